/*
 * Builds a BirthdayPresenter by hand and fills the injected fields itself: the preferences come
 * from the given context, and the activity is set only when that context is a
 * BirthdayReminderActivity.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.util.Log;

import com.cyrabex.king.android.model.BirthdayReminderPrefs;
import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderActivity;

public final class BirthdayPresenterFactory extends BirthdayPresenter {
    private Context context;
    
    private BirthdayPresenterFactory(Context context) {
        this.context = context;
        prefs = new BirthdayReminderPrefs(this.context);
        if (this.context instanceof BirthdayReminderActivity) {
            activity = (BirthdayReminderActivity) this.context;
        } else {
            // activity stays null on this path, and loadBirthdays dereferences it.
            Log.w("BirthdayReminderPresenter_", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext BirthdayReminderActivity won't be populated");
        }
    }

    public static BirthdayPresenterFactory create(Context context) {
        // Each call makes a new presenter; none is shared.
        return new BirthdayPresenterFactory(context);
    }
    
}
