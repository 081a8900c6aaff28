package net.cyrabex.king.android.network;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * AsyncServerRequest 的 HTTP 交互。结果放在 Bundle 里：response 为 1 时 response_data 是响应内容，
 * 3 为超时，4 为其它失败。
 */
public final class HttpRequestClient {

    /** 连接和读取超时,毫秒 **/
    private static final int TIMEOUT = 30 * 1000;

    /** 表单方式提交 */
    public final Bundle postRequest(String url, Map params) {
        return send(url, "POST", encode(params), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /** 参数拼在地址后面 */
    public final Bundle getRequest(String url, Map params) {
        String query = encode(params);
        return send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, "GET", null, null);
    }

    /** 参数以 JSON 提交（统计和注册跟踪的服务器） */
    public final Bundle fxPostRequest(String url, Map params) {
        return send(url, "POST", new JSONObject(params).toString(), "application/json; charset=UTF-8");
    }

    private static String encode(Map params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return sb.toString();
    }

    private static Bundle send(String url, String method, String body, String contentType) {
        Bundle bundle = new Bundle();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (BaseApplication.instance.userToken != null) {
                connection.setRequestProperty("Cookie", BaseApplication.instance.userToken);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                BaseApplication.instance.userToken = cookie;
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while (in != null && (count = in.read(buffer)) > 0) {
                data.write(buffer, 0, count);
            }
            if (status == HttpURLConnection.HTTP_OK) {
                bundle.putInt("response", 1);
                bundle.putString("response_data", data.toString("UTF-8"));
            } else {
                bundle.putInt("response", 4);
            }
        } catch (SocketTimeoutException e) {
            bundle.putInt("response", 3);
        } catch (Exception e) {
            Logger.logException(e);
            bundle.putInt("response", 4);
        }
        return bundle;
    }
}
