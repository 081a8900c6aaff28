/*
 * Creates contact picker rows in code and binds their child views. The constructor registers the
 * row for view-change notification. build then calls onFinishInflate, which inflates the row once
 * and makes onViewChanged look up the name, phone and check-box views and attach
 * ContactPickerCheckListener. bind in the parent needs these fields, so rows must come from build.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactPickerItemLayoutImpl extends ContactPickerItemLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ContactPickerItemLayoutImpl(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // The previous notifier is restored after registration, so only this row's notifier holds
        // the listener.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static ContactPickerItemLayout build(Context context)
    {
        ContactPickerItemLayoutImpl contactpickeritemlayoutimpl = new ContactPickerItemLayoutImpl(context);
        contactpickeritemlayoutimpl.onFinishInflate();
        return contactpickeritemlayoutimpl;
    }

    @Override
    public final void onFinishInflate()
    {
        // A second call skips inflation, so the children are not added twice.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.contactpicker_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        nameView = (TextView)hasviews.findViewById(R.id.tv_name);
        checkBox = (CheckBox)hasviews.findViewById(R.id.cb_picker);
        phoneView = (TextView)hasviews.findViewById(R.id.tv_phoneNum);
        // If the layout has no check box, no check listener is attached and the adapter never
        // hears of selections.
        View view = hasviews.findViewById(R.id.cb_picker);
        if (view != null)
            ((CompoundButton)view).setOnCheckedChangeListener(new ContactPickerCheckListener(this));
    }
}
