/*
 * Volley error callback for the avatar image request in AccountActivityV2. It only writes a debug
 * log line, a fixed prefix followed by the error's message, and leaves the screen unchanged.
 */
package net.cyrabex.king.android.function.account.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.cyrabex.king.android.util.Logger;

final class AvatarErrorListener implements Response.ErrorListener
{
    final AccountActivityV2 activity;

    AvatarErrorListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        Logger.logDebug((new StringBuilder("\u7528\u6237\u5934\u50CF\u8BF7\u6C42\u5931\u8D25==>")).append(error.getMessage()).toString());
    }
}
