/*
 * Volley string request that carries a parameter map, the cookie session token and its own
 * timeout. The constructor settles the URL once: for GET (method 0) the parameters are encoded
 * into a query string, and for other methods they go out as the form body through getParams. The
 * constructor then gives a ResponseCallback listener the URL and a key made of the URL plus the
 * creation time, and the listener starts its timeout with them. RequestQueueManager tags the
 * request with the same key, so the timeout can cancel it. Each 200 response also refreshes the
 * shared userToken from Set-Cookie.
 */
package net.cyrabex.king.android.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.util.Logger;

public class ParamsRequest
        extends StringRequest {
    private static final int DEFAULT_TIMEOUT = StoragePaths.pageSize;
    private Response.Listener<String> listener;
    private int method;
    private Response.ErrorListener errorListener;
    private Map<String, Object> params;
    private String requestUrl;
    private long timestamp = System.currentTimeMillis();
    /**
     * -1 means "use the default", and TimeoutTask then waits 1000 × StoragePaths.pageSize ms.
     */
    private int timeoutMs = -1;

    public ParamsRequest(int method, Map<String, Object> params, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, params, url, listener, errorListener, DEFAULT_TIMEOUT);
    }

    public ParamsRequest(int method, Map<String, Object> params, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeout) {
        super(method, url, listener, errorListener);
        // A timeout equal to the default leaves timeoutMs at -1, so it takes the same default
        // branch in TimeoutTask as the shorter constructor.
        if (timeout != DEFAULT_TIMEOUT) {
            this.timeoutMs = timeout;
        }
        this.method = method;
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        if (method == 0) {
            // GET: append the parameters to the URL as a query string
            try {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(url);
                // Only the values are URL-encoded and the keys are added as given, in the map's
                // iteration order. For example, {a=1, b=x y} gives url?a=1&b=x+y.
                if (params != null && !params.isEmpty()) {
                    pathBuilder.append('?');
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        pathBuilder.append(entry.getKey()).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
                    }
                    // Removes the '&' left by the last entry. The map is non-empty here, so there
                    // is always one to remove.
                    pathBuilder.deleteCharAt(-1 + pathBuilder.length());
                }
                Logger.logDebug("httpGet\u8bf7\u6c42url==>" + pathBuilder.toString());
                this.requestUrl = pathBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.requestUrl = url;
        }
        // The key uses the timestamp set when the fields were initialised, so it matches the tag
        // that RequestQueueManager.addRequest later gives this same object.
        if (listener != null && listener instanceof ResponseCallback) {
            ((ResponseCallback) listener).setUrl(this.requestUrl);
            ((ResponseCallback) listener).startTimeout(this.getRequestKey(), this.timeoutMs);
        }
        // Volley's own socket timeout is always 1000 × DEFAULT_TIMEOUT ms, with one retry and a
        // backoff multiplier of 1, whatever timeout was passed in; the timeout passed in only
        // drives TimeoutTask.
        this.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(1000 * DEFAULT_TIMEOUT, 1, 1.0f));
        this.setShouldCache(false);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse.statusCode == 200) {
            // The raw header value replaces the shared token, which getHeaders and PostClient send
            // back as Cookie.
            if (networkResponse.headers.containsKey("Set-Cookie")) {
                BaseApplication.instance.userToken = networkResponse
                        .headers.get("Set-Cookie");
            }
            return this.listener != null ? super.parseNetworkResponse(networkResponse) : super.parseNetworkResponse(null);
        }
        // Every status other than 200 becomes an error, and the response is attached to it only
        // when an error listener exists.
        return this.errorListener != null ? Response.<String>error(new VolleyError(networkResponse))
                : Response.<String>error(new VolleyError());
    }

    @Override
    protected final void deliverResponse(String string) {
        super.deliverResponse(string);
    }

    @Override
    public final String getUrl() {
        return requestUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Rebuilt on each call from the session store, giving for example "QPOS/<appVersion>
        // Android/<osVersion> HttpClient/4.2.2".
        StringBuilder userAgent = new StringBuilder();
        userAgent = userAgent.append("QPOS/")
                .append(BaseApplication.sessionStore.getAppVersion());
        userAgent = userAgent.append(" Android/")
                .append(BaseApplication.sessionStore.getOsVersion());
        userAgent = userAgent.append(" HttpClient/4.2.2");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", BaseApplication.instance.userToken);
        headers.put("User-Agent", userAgent.toString());
        return headers;
    }

    @Override
    protected final Map<String, String> getParams() {
        // Each value is turned into a string with toString and logged, and Volley encodes the
        // returned map as the form body. A null value throws NullPointerException here.
        HashMap postMap = new HashMap();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            postMap.put(entry.getKey(), entry.getValue().toString());
            Logger.logDebug("post\u8bf7\u6c42\u53c2\u6570 ==>" + entry.getKey() + " = " + entry.getValue().toString());
        }
        return postMap;
    }

    /**
     * The URL and the creation time in milliseconds, joined by "_", so two requests to the same
     * URL differ unless they were created in the same millisecond.
     */
    public final String getRequestKey() {
        return this.requestUrl + "_" + this.timestamp;
    }
}
