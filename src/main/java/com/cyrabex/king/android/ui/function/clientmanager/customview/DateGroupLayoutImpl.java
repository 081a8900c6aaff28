/*
 * Creates date sections in code. The constructor registers the section for view-change
 * notification. build inflates the layout once, and onViewChanged fills the title and
 * contact-container fields that bind in the parent writes to. No listeners are attached here.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateGroupLayoutImpl extends DateGroupLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private DateGroupLayoutImpl(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static DateGroupLayout build(Context context)
    {
        DateGroupLayoutImpl dategrouplayoutimpl = new DateGroupLayoutImpl(context);
        // bind dereferences the view fields, so a section must be built through here before
        // binding.
        dategrouplayoutimpl.onFinishInflate();
        return dategrouplayoutimpl;
    }

    @Override
    public final void onFinishInflate()
    {
        // The flag keeps a later call from inflating a second copy of the layout.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.birthdayreminder_item_date, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        contactContainer = (LinearLayout)hasviews.findViewById(R.id.ll_contact);
        dateText = (TextView)hasviews.findViewById(R.id.tv_title);
    }
}
