/*
 * Binds SmsTemplateAddActivity's views and clicks. onCreate makes this activity a listener of its
 * own notifier around the base onCreate, then sets the layout. Each setContentView overload
 * notifies, so onViewChanged assigns contentEdit, titleEdit and progressBar. It also hooks the add
 * button to AddTemplateClickListener and the back button to AddTemplateBackClickListener.
 * IntentBuilder launches the screen from any Context.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsTemplateAddActivity_ extends SmsTemplateAddActivity
    implements HasViews, OnViewChangedListener
{
    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        // registerOnViewChangedListener attaches to the notifier current at that moment, which is
        // why this activity's notifier is swapped in first and the old one restored after the base
        // onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.smstemplate_add);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        // These fields must be set before any submit, because onSubmitClick and setLoading use
        // them without null checks.
        contentEdit = (EditText)hasviews.findViewById(R.id.et_content);
        titleEdit = (EditText)hasviews.findViewById(R.id.et_title);
        progressBar = (ProgressBar)hasviews.findViewById(R.id.pg_loading);
        View view = hasviews.findViewById(R.id.btn_add);
        if (view != null)
            view.setOnClickListener(new AddTemplateClickListener(this));
        View view1 = hasviews.findViewById(R.id.title_btn_back);
        if (view1 != null)
            view1.setOnClickListener(new AddTemplateBackClickListener(this));
    }

    public final void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after the layout is inflated lets onViewChanged find the views.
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

        public final void start()
        {
            context.startActivity(intent);
        }

        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context1)
        {
            context = context1;
            intent = new Intent(context1, SmsTemplateAddActivity_.class);
        }
    }

}
