/*
 * Enforces ResponseCallback's timeout from outside Volley. After the delay, if no result has been
 * posted and the callback has a tag, it cancels the queued request by that tag and passes a
 * VolleyError to onErrorResponse, which posts it as what 5.
 */
package net.cyrabex.king.android.http.request;

import com.android.volley.VolleyError;

import net.cyrabex.king.android.base.StoragePaths;

final class TimeoutTask
        implements Runnable {
    final ResponseCallback owner;
    final int timeoutMs;

    TimeoutTask(ResponseCallback owner, int timeoutMs) {
        this.owner = owner;
        this.timeoutMs = timeoutMs;
    }

    // Waits for the timeout, then cancels the request and reports an error if nothing arrived yet.
    @Override
    public final void run() {
        try {
            // -1 is ParamsRequest's default and waits 1000 × StoragePaths.pageSize ms; any other
            // value is used directly as milliseconds.
            if (this.timeoutMs == -1) {
                Thread.sleep(1000 * StoragePaths.pageSize);
            } else {
                Thread.sleep(this.timeoutMs);
            }
            if (!this.owner.responded && owner.tag != null &&
                    !owner.tag.equals("")) {
                RequestQueueManager.getInstance().cancelRequest(owner.tag);
                owner.onErrorResponse(new VolleyError("\u8bf7\u6c42\u8d85\u65f6\uff01"));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
