/*
 * Posts one URL-encoded "data" form field to the URL in requestMap and returns the response body
 * for HTTP 200, or null for any other status. It attaches the shared session cookie unless
 * requestMode is 0, and stores any Set-Cookie from a 200 reply back into it. stop may be called
 * from another thread: it disconnects the current connection, and send then throws
 * TimeoutException instead of IOException.
 */
package net.cyrabex.king.android.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

/**
 * 支付服务器请求的发送：把 requestMap 的 data（JSON 报文）作为表单字段 data POST 到 url，返回响应内容.
 * requestMode 0（初始化、登录）不带会话 Cookie，其他带上；响应的 Set-Cookie 保存为会话 Cookie，
 * 和其他网络请求共用。stop 在另一个线程中断正在进行的请求。
 */
public final class NetworkGuard {

    /**
     * Holds the connection of the request in progress. It is written and read under the instance
     * lock, so stop can reach it from another thread.
     */
    private HttpURLConnection connection;
    private volatile boolean stopped;

    public final String send(Map<String, String> requestMap, int requestType, int requestMode)
            throws KeyManagementException, NoSuchAlgorithmException, UnknownHostException, IOException,
            TimeoutException {
        URL url = new URL(requestMap.get("url"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The check and the assignment share a lock with stop. Either stop sees this connection
        // and disconnects it, or send sees stopped and never starts.
        synchronized (this) {
            if (stopped) {
                throw new TimeoutException("stopped");
            }
            connection = conn;
        }
        try {
            // Connecting may take up to 15 seconds, and each read waits up to 60 seconds.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String cookie = BaseApplication.instance.userToken;
            // Mode 0 never sends the cookie. Other modes send it only when it is non-null and
            // non-empty.
            if (requestMode != 0 && cookie != null && !cookie.equals("")) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Example: data {"a":1} is sent as data=%7B%22a%22%3A1%7D, UTF-8 encoded.
            byte[] body = ("data=" + URLEncoder.encode(requestMap.get("data"), "UTF-8")).getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int status = conn.getResponseCode();
            Logger.logInfo("pay server " + requestType + " " + url.getPath() + " -> " + status);
            // Only exactly 200 is accepted. Any other status returns null, and the cookie is left
            // unchanged.
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String setCookie = conn.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Replaces the shared cookie used by the other request helpers.
                BaseApplication.instance.userToken = setCookie;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bout.write(buffer, 0, len);
            }
            in.close();
            return bout.toString("UTF-8");
        } catch (IOException e) {
            // An I/O error caused by stop is rethrown as TimeoutException, so callers can tell a
            // deliberate stop from a network failure.
            if (stopped) {
                throw new TimeoutException("stopped");
            }
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    /** 中断正在进行的请求 */
    public final synchronized void stop() {
        // The flag is never reset. After stop, every later send on this instance throws
        // TimeoutException at once.
        stopped = true;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
