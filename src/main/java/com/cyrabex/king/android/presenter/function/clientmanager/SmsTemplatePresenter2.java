/*
 * Creates SmsTemplatePresenter instances through create, which stores the context and, if it is an
 * SmsTemplateActivity, sets the inherited activity field; any other context only logs a warning.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.util.Log;

import com.cyrabex.king.android.ui.function.clientmanager.SmsTemplateActivity;

public final class SmsTemplatePresenter2 extends SmsTemplatePresenter {
    private Context context;

    private SmsTemplatePresenter2(Context context) {
        this.context = context;
        // A null context fails this check and then throws NullPointerException at getClass in the
        // warning below.
        if (this.context instanceof SmsTemplateActivity) {
            activity = (SmsTemplateActivity) this.context;
        } else {
            Log.w("SmsTemplatePresenter_", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext SmsTemplateActivity won't be populated");
        }

    }

    public static SmsTemplatePresenter2 create(Context context) {
        return new SmsTemplatePresenter2(context);
    }

}
