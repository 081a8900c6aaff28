/*
 * Volley error callback for the merchant background image request. It logs a fixed prefix and the
 * error message at debug level and does nothing else to the screen.
 */
package net.cyrabex.king.android.function.account.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.cyrabex.king.android.util.Logger;

final class BackgroundErrorListener implements Response.ErrorListener
{
    final AccountActivityV2 activity;

    BackgroundErrorListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        Logger.logDebug((new StringBuilder("商户背景请求失败==>")).append(error.getMessage()).toString());
    }
}
