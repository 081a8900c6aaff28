/*
 * When constructed, computes the MMdd bounds of the offset calendar's month, from its first day to
 * its last.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.cyrabex.king.android.util.CommonUtils;

public final class MonthRange extends DateRange {
    private Context context;
    
    private MonthRange(Context context) {
        this.context = context;
        Calendar calendar = CommonUtils.getOffsetCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.start = new SimpleDateFormat("MMdd", Locale.CHINA).format(calendar
                .getTime());
        // roll stays in the month and wraps day 1 to the last day: March gives 0301 to 0331, and a
        // non-leap February gives 0201 to 0228.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        this.end = new SimpleDateFormat("MMdd", Locale.CHINA).format(calendar
                .getTime());
    }
    
    public static MonthRange create(Context context) {
        return new MonthRange(context);
    }
}
