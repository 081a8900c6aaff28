/*
 * Opens the private BirthdayReminderPref preferences file and hands it to the annotation library's
 * SharedPreferencesHelper, keeping the context.
 */
package com.cyrabex.king.android.model;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class BirthdayReminderPrefs extends SharedPreferencesHelper {
    private Context context;
    
    public BirthdayReminderPrefs(Context context) {
        super(context.getSharedPreferences("BirthdayReminderPref", Context.MODE_PRIVATE));
        this.context = context;
    }

}
