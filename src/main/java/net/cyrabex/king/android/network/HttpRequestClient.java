/*
 * Sends a parameter map to a URL with HttpURLConnection in three forms: a query string (GET), a
 * form body (POST), or a JSON body (POST). The outcome is a Bundle with a "response" code. All
 * three methods share encode and request. Each request attaches the shared session cookie when one
 * exists and never throws; failures become response 3.
 */
package net.cyrabex.king.android.network;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * AsyncServerRequest 的 HTTP 客户端：参数作为查询串（get）、表单（post）或 JSON 对象（FXPOST）发送。
 * 返回的 bundle 中 response 为 1 时 response_data 是 2xx 应答的内容，4 时 http_error 是应答的状态码，
 * 连不上服务器时为 3。
 */
final class HttpRequestClient {

	private static final int TIMEOUT = 30 * 1000;

	final Bundle getRequest(String url, Map params) {
		String query = encode(params);
		// An empty map encodes to "", so the URL is used without a trailing "?".
		return request(query.length() > 0 ? url + "?" + query : url, null, null);
	}

	final Bundle postRequest(String url, Map params) {
		return request(url, "application/x-www-form-urlencoded", encode(params));
	}

	final Bundle fxPostRequest(String url, Map params) {
		return request(url, "application/json", new JSONObject(params).toString());
	}

	/**
	 * Example: {a=1, b="x y"} becomes "a=1&b=x+y". Keys are not encoded, and a null value becomes
	 * the text "null". Pair order follows the map's iteration order.
	 */
	private static String encode(Map<Object, Object> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<Object, Object> entry : params.entrySet()) {
				builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return builder.toString();
	}

	/** body 为 null 时用 GET，否则 POST */
	private static Bundle request(String url, String contentType, String body) {
		Bundle bundle = new Bundle();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (BaseApplication.instance.userToken != null) {
				connection.setRequestProperty("Cookie", BaseApplication.instance.userToken);
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status from 200 to 299 counts as success. Other statuses, such as redirects left
			// unfollowed or errors, give response 4 with the code.
			if (status / 100 == 2) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				// Reads in 4 KB chunks until the stream ends. The body is decoded as UTF-8.
				while ((count = in.read(buffer)) > 0) {
					data.write(buffer, 0, count);
				}
				in.close();
				bundle.putInt("response", 1);
				bundle.putString("response_data", data.toString("UTF-8"));
			} else {
				bundle.putInt("response", 4);
				bundle.putInt("http_error", status);
			}
		} catch (Exception e) {
			Logger.logException(e);
			// Timeouts, bad URLs and read failures all end here, even after a status code was
			// received.
			bundle.putInt("response", 3);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bundle;
	}
}
