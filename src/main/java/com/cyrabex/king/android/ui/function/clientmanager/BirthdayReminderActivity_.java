/*
 * Concrete birthday reminder screen that fills in the fields of BirthdayReminderActivity. onCreate
 * creates the presenter and the date range. setContentView then notifies onViewChanged, which
 * looks up every view, attaches the click handlers, widens the loading bar and starts
 * loadBirthdays for the range's start and end. Each setContentView overload repeats that
 * notification, and the nested builder starts this class through an explicit intent.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.presenter.function.clientmanager.BirthdayPresenterFactory;
import com.cyrabex.king.android.presenter.function.clientmanager.MonthRange;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BirthdayReminderActivity_ extends BirthdayReminderActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before registering puts the listener on
        // onViewChangedNotifier_, the one the setContentView overrides notify later; the previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ must run before setContentView, because onViewChanged uses birthdayPresenter and
        // dataProvider right away.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.birthdayreminder);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = MonthRange.create(this);
        birthdayPresenter = BirthdayPresenterFactory.create(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        hintText = (TextView) hasViews.findViewById(R.id.tv_show_hint);
        sendButton = (Button) hasViews.findViewById(R.id.btn_send);
        dataList = (ListView) hasViews.findViewById(R.id.lv_data);
        loadingBar = (ProgressBar) hasViews.findViewById(R.id.pg_loading);
        selectAllText = (TextView) hasViews.findViewById(R.id.title_tv_right);
        // Each click builds a new BirthdaySendClickListener bound to this activity and hands the
        // view to it; a missing view just gets no handler.
        View view_sendButton = hasViews.findViewById(R.id.btn_send);
        if (view_sendButton != null) {
            view_sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BirthdaySendClickListener(BirthdayReminderActivity_.this).onClick(view);
                }
            });
        }
        View view_back = hasViews.findViewById(R.id.title_btn_back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BirthdayReminderBackClickListener(BirthdayReminderActivity_.this).onClick(view);
                }
            });
        }
        View view_selectAllText = hasViews.findViewById(R.id.title_tv_right);
        if (view_selectAllText != null) {
            view_selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BirthdayReminderActivity_.this.onSelectAllClicked(view);
                }
            });
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The bar width is the screen width plus 10 pixels, for example 1090 on a 1080-pixel-wide
        // display.
        int screenWidth = metrics.widthPixels+10;
        ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
        params.width = screenWidth;
        loadingBar.setLayoutParams(params);

        // This runs after every view field and handler above is set. Calling any setContentView
        // again repeats the lookup and starts another load.
        birthdayPresenter.loadBirthdays(dataProvider.getStart(),dataProvider.getEnd());
    }

    /**
     * All three overloads notify only after the content is set, so the views exist when
     * onViewChanged searches for them.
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

    public static BirthdayReminderIntentBuilder builder(Context context) {
        return new BirthdayReminderIntentBuilder(context);
    }

    public static final class BirthdayReminderIntentBuilder {
        private Context context_;
        private final Intent intent_;

        public BirthdayReminderIntentBuilder(Context context) {
            context_ = context;
            intent_ = new Intent(context_, BirthdayReminderActivity_.class);
        }

        /**
         * The intent carries no extras and targets this subclass, since only the subclass binds
         * the views and creates the beans.
         */
        public final void start() {
            context_.startActivity(intent_);
        }
    }

}
