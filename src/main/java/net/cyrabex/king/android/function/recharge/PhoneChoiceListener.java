/*
 * Returns the phone number picked in the recharge activity's choice dialog to the web page. The
 * index chosen in the dialog selects from the same array the dialog lists. That entry is escaped
 * and passed as a quoted argument to the page's callback through a javascript: URL. Dialog 2 is
 * then removed, so it is rebuilt from fresh numbers the next time it is shown.
 */
package net.cyrabex.king.android.function.recharge;

import android.content.DialogInterface;

final class PhoneChoiceListener implements android.content.DialogInterface.OnClickListener
{

    final RechargeDefaultActivity activity;
    final CharSequence sequences[];

    PhoneChoiceListener(RechargeDefaultActivity rechargedefaultactivity, CharSequence acharsequence[])
    {
        activity = rechargedefaultactivity;
        sequences = acharsequence;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        String url = (new StringBuilder()).append("javascript:").append(activity.callback).append("('").append(RechargeDefaultActivity.escapeJs(sequences[which])).append("')").toString();
        activity.webView.loadUrl(url);
        activity.removeDialog(2);
    }
}
