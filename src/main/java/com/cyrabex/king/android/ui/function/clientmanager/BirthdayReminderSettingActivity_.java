/*
 * Concrete settings screen for BirthdayReminderSettingActivity. onCreate registers it on its own
 * notifier, and setContentView then calls onViewChanged. onViewChanged binds the three views,
 * attaches the row and back handlers and shows the stored on/off reminder flag for the current
 * user. Unlike the list screen, it creates no beans before super.onCreate. The nested builder
 * starts it through an explicit intent.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BirthdayReminderSettingActivity_ extends BirthdayReminderSettingActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The listener must be registered while onViewChangedNotifier_ is current, since that is
        // the notifier the setContentView overrides notify; the previous notifier is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.birthdayremebersetting);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        enableRow = (RelativeLayout) hasViews.findViewById(R.id.rl_enable);
        enableCheck = (CheckBox) hasViews.findViewById(R.id.cb_enable);
        cycleText = (TextView) hasViews.findViewById(R.id.tv_cycle);
        // Each tap on the row goes to a new BirthdayReminderToggleListener bound to this activity;
        // a missing row just gets no handler.
        View view_enableRow = hasViews.findViewById(R.id.rl_enable);
        if (view_enableRow != null) {
            view_enableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BirthdayReminderToggleListener(BirthdayReminderSettingActivity_.this).onClick(view);
                }
            });
        }
        View view_close = hasViews.findViewById(R.id.title_btn_back);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BirthdayReminderCloseListener(BirthdayReminderSettingActivity_.this).onClick(view);
                }
            });
        }
        // If reading the user id throws, the exception is dropped and user_cache keeps its
        // previous value.
        try {
            user_cache = BaseApplication.instance.userInfo.getUserId();
        } catch (Exception ex) {
        }
        enableCheck.setChecked(BaseApplication.sessionStore.isReminderBirthday(user_cache));
        // The box only shows the stored flag. Because it is not clickable, it leaves touches to
        // the row and its listener.
        enableCheck.setClickable(false);
    }

    /**
     * Each overload notifies after the content is set, so calling one again rebinds the views,
     * reattaches the handlers and reloads the flag.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BirthdayReminderSettingIntentBuilder builder(Context context) {
        return new BirthdayReminderSettingIntentBuilder(context);
    }

    public static final class BirthdayReminderSettingIntentBuilder {
        private Context context_;
        private final Intent intent_;

        public BirthdayReminderSettingIntentBuilder(Context context) {
            context_ = context;
            intent_ = new Intent(context_, BirthdayReminderSettingActivity_.class);
        }

        public final void start() {
            context_.startActivity(intent_);
        }
    }

}
