/*
 * Gives SmsTemplateActivity its view binding, extras and launch helper. onCreate reads the
 * activityStates extra and creates the presenter before the base onCreate, then sets the layout.
 * The setContentView overloads fire notifyViewChanged, and onViewChanged assigns the view fields,
 * attaches the four listener classes and finally calls initViews. IntentBuilder opens the screen,
 * in mode 0 through withDefaultState if asked, and can start it for a result with request code 1.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.presenter.function.clientmanager.SmsTemplatePresenter2;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsTemplateActivity_ extends SmsTemplateActivity
    implements HasViews, OnViewChangedListener
{

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * With no extras or no activityStates key, activityState keeps its field default of 1.
     */
    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            if (extras.containsKey("activityStates"))
                activityState = extras.getInt("activityStates");
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
        // The presenter must exist before initViews, which runs from the setContentView call
        // below.
        presenter = SmsTemplatePresenter2.create(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.smstemplate);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        selectButton = (Button)hasviews.findViewById(R.id.btn_select);
        titleName = (TextView)hasviews.findViewById(R.id.title_tv_name);
        listView = (ListView)hasviews.findViewById(R.id.lv_contact);
        rightText = (TextView)hasviews.findViewById(R.id.title_tv_right);
        progressBar = (ProgressBar)hasviews.findViewById(R.id.pg_loading);
        View view = hasviews.findViewById(R.id.title_tv_right);
        if (view != null)
            view.setOnClickListener(new TemplateActionClickListener(this));
        View view1 = hasviews.findViewById(R.id.btn_select);
        if (view1 != null)
            view1.setOnClickListener(new TemplateSelectClickListener(this));
        View view2 = hasviews.findViewById(R.id.title_btn_back);
        if (view2 != null)
            view2.setOnClickListener(new TemplateBackClickListener(this));
        // The same list view also gets the long-press listener, which drives the switch into
        // delete mode.
        AdapterView adapterview = (AdapterView)hasviews.findViewById(R.id.lv_contact);
        if (adapterview != null)
            adapterview.setOnItemLongClickListener(new TemplateItemLongClickListener(this));
        // initViews runs last, so every view field above is set before the mode is applied.
        initViews();
    }

    public final void setContentView(int i)
    {
        super.setContentView(i);
        notifier.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        notifier.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras so that activityState follows the newest intent.
     */
    public final void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        loadExtras();
    }

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static final class IntentBuilder
    {

        public final void start()
        {
            context.startActivity(intent);
        }

        /**
         * A set fragment receives the result first. Otherwise an Activity context starts the
         * screen for a result with request code 1, and any other context starts it normally with
         * no result coming back.
         */
        public final void startForResult()
        {
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, 1);
                return;
            }
            if (context instanceof Activity)
            {
                ((Activity)context).startActivityForResult(intent, 1);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }

        /**
         * Mode 0 shows the select button and hides the title action, so the user can pick a
         * template whose id TemplateSelectClickListener returns.
         */
        public final IntentBuilder withDefaultState()
        {
            intent.putExtra("activityStates", 0);
            return this;
        }

        private android.support.v4.app.Fragment fragment;
        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context1)
        {
            context = context1;
            intent = new Intent(context1, SmsTemplateActivity_.class);
        }
    }

}
