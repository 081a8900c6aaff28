/*
 * Click handler for a trade's repeal button. It parses the current date and the trade's
 * channelTime with the activity's dateFormat; if now is after channelTime it shows dialog 2, with
 * no network it shows dialog 1, and otherwise it opens RepealActivity.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.text.ParseException;
import java.util.Date;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class TradeDetailRepealClickListener implements View.OnClickListener {

    final TradeDetailActivity activity;

    TradeDetailRepealClickListener(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        Date currentDate;

        try {

            currentDate = activity.dateFormat.parse(CommonUtils.getCurrentDate());

            Logger.logWarn("currentData:" + currentDate);

            Date chnltmDate = activity.dateFormat.parse(activity.channelTime);

            Logger.logWarn("chnltmDate:" + chnltmDate);

            // Date.after is strict, so equal parsed values fall through to the network check; the
            // time check always runs first.
            if (currentDate.after(chnltmDate)) {

                activity.showDialog(2);

            } else if (!CommonUtils.isNetworkAvailable((Context) activity)) {

                activity.showDialog(1);

            } else {

                Intent intent = new Intent();

                intent.setClass(activity, RepealActivity.class);

                activity.startActivity(intent);

            }

        } catch (ParseException e) {

            // If either date fails to parse, nothing is shown and only the stack trace is printed.
            e.printStackTrace();

        }

    }

}
