/*
 * Base callback for the com.e.a client that reduces a finished exchange to onSuccess or onFailure
 * for subclasses. The overload that takes an exception and a message logs both and calls
 * onFailure. The overload that takes the response entity checks its status: on 200 it stores the
 * first Set-Cookie header value as the shared userToken before calling onSuccess, and on any other
 * status it calls onFailure.
 */
package net.cyrabex.king.android.http.request;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

public abstract class JsonCallback extends com.e.a.c.a.d<String> {

    @Override
    public void b() {
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
    }

    @Override
    public final void a(com.e.a.b.b exception, String error) {
        Logger.logWarn("异常：" + exception.toString() + "信息：" + error);
        onFailure();
    }

    @Override
    public final void a(com.e.a.c.e<String> entity) {
        int statusCode = entity.d;
        Logger.logDebug("网络返回的结果1==>" + entity.a);
        Logger.logDebug("网络返回的结果2==>" + entity.d);
        Logger.logDebug("网络返回的结果3==>" + entity.a().toString());

        if (statusCode == 200) {
            for (int i = 0; i < entity.a().length; ++i) {
                // Header names are matched without regard to case. Only the first Set-Cookie is
                // kept, and if there is none the earlier userToken stays unchanged.
                if (entity.a()[i].getName().equalsIgnoreCase("Set-Cookie")) {
                    String userToken = entity.a()[i].getValue();

                    BaseApplication.instance.userToken = userToken;
                    break;
                }
            }
            onSuccess();
        } else {
            onFailure();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure();
}
