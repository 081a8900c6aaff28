/*
 * Lazily created singleton that owns the app's single Volley RequestQueue. init must be called
 * with a Context first; until then addRequest queues nothing, cancelRequest cancels nothing and
 * getQueue returns null. A ParamsRequest is tagged with its own request key, so TimeoutTask can
 * cancel exactly that request.
 */
package net.cyrabex.king.android.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import net.cyrabex.king.android.util.Logger;

public final class RequestQueueManager {
    private static RequestQueueManager instance;
    private RequestQueue queue;

    private RequestQueueManager() {
    }

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    private <T> void addToQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to "VolleyPatterns", so cancelling that tag cancels every
        // request added without a key.
        request.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : (Object) tag);
        if (this.queue != null) {
            Logger.logDebug("Volley : 将请求加入到队列中,tag = " + request.getTag().toString());
            this.queue.add(request);
        }
    }

    public final void init(Context context) {
        // Later calls keep the first queue and ignore their Context.
        if (this.queue == null) {
            this.queue = Volley.newRequestQueue(context);
        }
    }

    public final <T> void addRequest(Request<T> request) {
        if (request instanceof ParamsRequest) {
            this.addToQueue(request, ((ParamsRequest) request).getRequestKey());
        } else {
            this.addToQueue(request, "");
        }
    }

    public final void cancelRequest(Object tag) {
        if (this.queue != null) {
            Logger.logDebug("Volley : 从请求队列中取消请求 ,tag = " + tag.toString());

            this.queue.cancelAll(tag);
        }
    }

    public final RequestQueue getQueue() {
        return this.queue != null ? this.queue : null;
    }
}
