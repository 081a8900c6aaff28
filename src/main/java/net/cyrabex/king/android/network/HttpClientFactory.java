/*
 * Builds and lazily shares one Apache HttpClient for multipart uploads, with a pooled connection
 * manager and 30-second timeouts. getHttpClient creates it on the first call and returns the same
 * instance afterwards. warmUp does that creation ahead of time.
 */
package net.cyrabex.king.android.network;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 上传表单和图片用的HttpClient
 */
public final class HttpClientFactory {

    /** 连接和读取超时,毫秒 **/
    private static final int TIMEOUT = 30 * 1000;

    /** 共用的客户端,首次使用时创建 **/
    private static HttpClient sharedClient;

    /**
     * 新建一个客户端。证书信任库、代理等取自JVM的系统属性。
     */
    public static HttpClient createHttpClient() {
        // The same 30,000 ms applies to connecting, to waiting on socket reads, and to waiting for
        // a free pooled connection.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        // At most 10 open connections in total and 5 to any one host. Further requests wait up to
        // TIMEOUT for a free connection.
        manager.setMaxTotal(10);
        manager.setDefaultMaxPerRoute(5);
        return HttpClients.custom().useSystemProperties().setConnectionManager(manager)
                .setDefaultRequestConfig(config).build();
    }

    /**
     * 共用的客户端,多个线程可同时使用
     */
    public static synchronized HttpClient getHttpClient() {
        // The method is synchronized, so threads racing on the first call still create only one
        // client.
        if (sharedClient == null) {
            sharedClient = createHttpClient();
        }
        return sharedClient;
    }

    /**
     * 预先创建共用的客户端,首个上传请求不再等待其创建
     */
    public static void warmUp() {
        getHttpClient();
    }
}
