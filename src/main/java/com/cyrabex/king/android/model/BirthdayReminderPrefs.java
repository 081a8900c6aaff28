package com.cyrabex.king.android.model;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class BirthdayReminderPrefs extends SharedPreferencesHelper {
    private Context context;
    
    public BirthdayReminderPrefs(Context context) {
        // Mode 0 opens the private "BirthdayReminderPref" file.
        super(context.getSharedPreferences("BirthdayReminderPref", 0));
        this.context = context;
    }

}
