/*
 * Opens the detail screen for a tapped pre-authorization row. The tapped position indexes the
 * activity's records list, and the row map found there is stored through storeSelectedTrade.
 * PreAuthorizationDetailActivity is then started with the row's amountString, sysdtm and cancel
 * values as string extras. An empty records list or an empty row map ends the click with no
 * navigation.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class PreAuthItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final PreAuthorizationListActivity activity;

    PreAuthItemClickListener(PreAuthorizationListActivity preauthorizationlistactivity)
    {
        activity = preauthorizationlistactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        if(activity.records == null || activity.records.size() <= 0)
            return;
        // The position indexes records directly, so the list must line up with the adapter's rows;
        // a position past its end makes get throw.
        HashMap hashmap = (HashMap)activity.records.get(i);
        if(hashmap == null || hashmap.isEmpty())
        {
            return;
        } else
        {
            PreAuthorizationListActivity.storeSelectedTrade(hashmap);
            Intent intent = new Intent();
            intent.setClass(activity, net.cyrabex.king.android.function.preauthorization.PreAuthorizationDetailActivity.class);
            Bundle bundle = new Bundle();
            // Each value is cast to String, so a row holding another type under these keys throws
            // ClassCastException before the activity starts.
            bundle.putString("amountString", (String)hashmap.get("amountString"));
            bundle.putString("sysdtm", (String)hashmap.get("sysdtm"));
            bundle.putString("cancel", (String)hashmap.get("cancel"));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
    }
}
