/*
 * Creates group-SMS name rows in code. The constructor registers the row for view-change
 * notification, and build inflates the row once. onViewChanged then looks up the three rows and
 * three text views that bind writes to. No listeners are attached.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSmsContactItemLayoutImpl extends GroupSmsContactItemLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private GroupSmsContactItemLayoutImpl(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens while this row's notifier is installed, and the prior notifier is
        // then put back.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static GroupSmsContactItemLayout build(Context context)
    {
        GroupSmsContactItemLayoutImpl groupsmscontactitemlayoutimpl = new GroupSmsContactItemLayoutImpl(context);
        // A row made with new would have null view fields and bind would throw, so build inflates
        // first.
        groupsmscontactitemlayoutimpl.onFinishInflate();
        return groupsmscontactitemlayoutimpl;
    }

    @Override
    public final void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.groupsmssend_contactitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // The fields are set from the inflated layout, and bind uses all six of them.
        thirdText = (TextView)hasviews.findViewById(R.id.tv_third);
        firstRow = (LinearLayout)hasviews.findViewById(R.id.ll_first);
        firstText = (TextView)hasviews.findViewById(R.id.tv_first);
        thirdRow = (LinearLayout)hasviews.findViewById(R.id.ll_third);
        secondText = (TextView)hasviews.findViewById(R.id.tv_second);
        secondRow = (LinearLayout)hasviews.findViewById(R.id.ll_second);
    }
}
