/*
 * Builds a template row without an XML parent. build constructs the view and then calls
 * onFinishInflate itself. That call inflates the layout into this view once and notifies the
 * registered listener. The listener's onViewChanged looks up the three child views and wires the
 * check box click to onSelectClick. The views exist only after build returns, so bind must be
 * called after it.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates smstemplate_item itself and binds the title, text and check box. Create it only
 * through build().
 */
public final class SmsTemplateItemLayoutImpl extends SmsTemplateItemLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SmsTemplateItemLayoutImpl(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // The private notifier is made current only while this view registers as a listener, and
        // then the previous one is put back, so any outer builder's notifier is left as it was.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static SmsTemplateItemLayout build(Context context)
    {
        SmsTemplateItemLayoutImpl smstemplateitemlayoutimpl = new SmsTemplateItemLayoutImpl(context);
        smstemplateitemlayoutimpl.onFinishInflate();
        return smstemplateitemlayoutimpl;
    }

    @Override
    public final void onFinishInflate()
    {
        // The flag stops a later onFinishInflate from inflating the layout a second time.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.smstemplate_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        titleView = (TextView)hasviews.findViewById(R.id.tv_title);
        contentView = (TextView)hasviews.findViewById(R.id.tv_content);
        checkBox = (CheckBox)hasviews.findViewById(R.id.cb_select);
        // The click listener is set only when the inflated layout has a check box.
        View view = hasviews.findViewById(R.id.cb_select);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectClick();
                }
            });
    }
}
