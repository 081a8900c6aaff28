/*
 * Wires the SMS manager menu screen for the annotation library. onCreate installs this activity's
 * own view-change notifier and registers itself as listener, runs the base onCreate, puts the
 * previous notifier back and then sets the layout. Each setContentView overload calls
 * notifyViewChanged, which reaches onViewChanged. There the new-message, template-setting, back
 * and history rows get their click handlers. IntentBuilder starts this screen from any Context.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsManagerActivity_ extends SmsManagerActivity
    implements HasViews, OnViewChangedListener
{

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        // registerOnViewChangedListener adds to whichever notifier is current, so this notifier is
        // swapped in first; that makes later notifyViewChanged calls reach onViewChanged.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.smssendmanager);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        View view = hasviews.findViewById(R.id.smssendmanager_rl_groupsmssend);
        // Each lookup is null-checked, so a layout without one of these rows leaves that action
        // unbound.
        if (view != null)
            view.setOnClickListener(new SmsManagerNewMessageListener(this));
        View view1 = hasviews.findViewById(R.id.smssendmanager_rl_templatesetting);
        if (view1 != null)
            view1.setOnClickListener(new SmsManagerTemplateListener(this));
        View view2 = hasviews.findViewById(R.id.title_btn_back);
        if (view2 != null)
            view2.setOnClickListener(new SmsManagerCloseListener(this));
        // The sent-SMS history opens from its own row.
        View view3 = hasviews.findViewById(R.id.smssendmanager_rl_history);
        if (view3 != null)
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SmsManagerActivity_.this, SmsHistoryActivity_.class));
                }
            });
    }

    public final void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying only after super.setContentView means the views exist when onViewChanged looks
        // them up.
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

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static final class IntentBuilder
    {


        /**
         * Starts the screen with a bare intent that carries no extras.
         */
        public final void start()
        {
            context.startActivity(intent);
        }

        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context1)
        {
            context = context1;
            intent = new Intent(context1, SmsManagerActivity_.class);
        }
    }

}
