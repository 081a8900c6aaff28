/*
 * Fills range with a MonthRange for the current month on each broadcast before delegating to the
 * parent receiver.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.content.Intent;

public final class BirthdayReminderReceiver_ extends BirthdayReminderReceiver {

    private Context context2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context2 = context;
        this.range = MonthRange.create(context2);
        super.onReceive(context, intent);
    }


}
