/*
 * Creates the popup menu in code and connects its four entries to the parent's handlers. build
 * runs the constructor, which registers the instance for view-change notification. build then
 * calls onFinishInflate, which inflates the layout once and triggers onViewChanged. onViewChanged
 * attaches one small listener class per entry.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.view.View;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientListPopupLayoutImpl extends ClientListPopupLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ClientListPopupLayoutImpl(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // Installs this instance's notifier, registers, then restores the previous notifier. This
        // keeps the registration from reaching other views built at the same time.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static ClientListPopupLayout build(Context context)
    {
        ClientListPopupLayoutImpl clientlistpopuplayoutimpl = new ClientListPopupLayoutImpl(context);
        // Triggers inflation and listener wiring, since this instance is not inflated from XML.
        clientlistpopuplayoutimpl.onFinishInflate();
        return clientlistpopuplayoutimpl;
    }

    @Override
    public final void onFinishInflate()
    {
        // Guards against inflating the layout a second time if the callback runs again.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.clientlist_right_popupwin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // Any id absent from the layout is skipped, and that entry is left without a click
        // handler.
        View view = hasviews.findViewById(R.id.ll_groupsms);
        if (view != null)
            view.setOnClickListener(new GroupSmsClickListener(this));
        View view1 = hasviews.findViewById(R.id.ll_birthdayreminder);
        if (view1 != null)
            view1.setOnClickListener(new BirthdayReminderClickListener(this));
        View view2 = hasviews.findViewById(R.id.ll_addmember);
        if (view2 != null)
            view2.setOnClickListener(new AddMemberClickListener(this));
        View view3 = hasviews.findViewById(R.id.ll_setting);
        if (view3 != null)
            view3.setOnClickListener(new SettingClickListener(this));
    }
}
