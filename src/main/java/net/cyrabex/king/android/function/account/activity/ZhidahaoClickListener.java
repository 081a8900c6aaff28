/*
 * Click handler in AccountEditActivity that records EDIT_ZHIDAHAO and opens a web page in
 * AppMainWebActivity, passing address, tab icon and localized title in a Bundle under webURL,
 * iconId and titleName.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class ZhidahaoClickListener
    implements android.view.View.OnClickListener
{

    final AccountEditActivity activity;

    ZhidahaoClickListener(AccountEditActivity accounteditactivity)
    {
        activity = accounteditactivity;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsHelper.onEvent(activity, "EDIT_ZHIDAHAO");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webURL", "http://m.merchant.example/zhidahao");
        bundle.putInt("iconId", R.drawable.tab_shanghu);
        bundle.putString("titleName", activity.getString(R.string.baidu_goto));
        intent.putExtras(bundle);
        // The target class and the extras are set independently, so calling setClass after
        // putExtras does not change what the activity receives.
        intent.setClass(activity, AppMainWebActivity.class);
        activity.startActivity(intent);
    }
}
