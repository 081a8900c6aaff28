/*
 * Injectable start and end strings, null until a subclass such as MonthRange sets them.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import org.androidannotations.annotations.EBean;

@EBean
public class DateRange {
    String start;
    String end;
    
    public final String getStart() {
        return start;
    }
    
    public final String getEnd() {
        return end;
    }
}
