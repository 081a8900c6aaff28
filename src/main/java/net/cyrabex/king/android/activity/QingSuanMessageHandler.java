/*
 * Handler for the QingSuan list screen that ignores every message once the activity is destroyed.
 * Code 1 opens MengCengActivity when the settlement tip preference is not set and then stores
 * qingsuanMengceng as true. Codes 2 and 3 switch between the list and empty layouts, and code 3
 * also reloads the records.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.cyrabex.king.android.network.AppPreferences;

final class QingSuanMessageHandler extends Handler {
    final QingSuanListActivity activity;

    QingSuanMessageHandler(QingSuanListActivity paramQingSuanListActivity)
    {
        this.activity = paramQingSuanListActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        // The destroyed check stops late messages from touching views of a closed screen.
        if (!this.activity.destroyed)
        {
            switch (paramMessage.what)
            {
                case 1:
                {
                    AppPreferences localAppPreferences = new AppPreferences(this.activity);
                    // The result of this first call is discarded; the condition on the next line
                    // makes the same call again.
                    localAppPreferences.isSettlementTip();
                    if (!localAppPreferences.isSettlementTip())
                    {
                        Intent localIntent = new Intent(this.activity, MengCengActivity.class);
                        localIntent.putExtra("from", "qingsuan");
                        this.activity.startActivity(localIntent);
                        // commit writes the preference synchronously before the handler returns.
                        localAppPreferences.preferences.edit().putBoolean("qingsuanMengceng", true).commit();
                    }
                    break;
                }
                case 2:
                    // Code 2 shows the list, code 3 shows the empty
                    // view and reloads.
                    this.activity.listLayout.setVisibility(View.VISIBLE);
                    this.activity.emptyLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    this.activity.listLayout.setVisibility(View.GONE);
                    this.activity.emptyLayout.setVisibility(View.VISIBLE);
                    // loadRecords is called after the empty view is shown, so that view stays up
                    // unless a later code 2 shows the list.
                    this.activity.loadRecords();
                    break;
                default:
                    break;
            }
        }
    }
}
