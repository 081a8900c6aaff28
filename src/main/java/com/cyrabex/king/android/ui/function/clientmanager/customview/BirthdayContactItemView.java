/*
 * Builds the birthday contact row in code. The constructor registers the row with its own
 * view-change notifier. build then inflates the layout, and the resulting notification fills the
 * view fields and attaches the listeners. A tap on the content area flips the check box, and the
 * change reaches onContactCheckedChanged through ContactItemCheckListener. The fields stay null
 * until build or onFinishInflate has run.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BirthdayContactItemView extends BirthdayContactItemLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private BirthdayContactItemView(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // replaceNotifier installs this instance's notifier and returns the previous one. The
        // registration therefore lands only here, and the previous notifier is put back right
        // after.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static BirthdayContactItemLayout build(Context context)
    {
        BirthdayContactItemView birthdaycontactitemview = new BirthdayContactItemView(context);
        // A row made in code gets no inflation callback, so build calls it itself. The child views
        // exist only after this call.
        birthdaycontactitemview.onFinishInflate();
        return birthdaycontactitemview;
    }

    @Override
    public final void onFinishInflate()
    {
        // The flag stops a second call from inflating the layout twice and adding duplicate
        // children.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.birthdayreminder_item_contact, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        phoneView = (TextView)hasviews.findViewById(R.id.tv_phoneNum);
        contactContainer = (LinearLayout)hasviews.findViewById(R.id.ll_content);
        statusView = (TextView)hasviews.findViewById(R.id.tv_cbstates);
        nameView = (TextView)hasviews.findViewById(R.id.tv_name);
        checkBox = (CheckBox)hasviews.findViewById(R.id.cb_picker);
        // Listeners are attached only when the layout holds these ids. A missing view leaves that
        // interaction unwired.
        View view = hasviews.findViewById(R.id.ll_content);
        if (view != null)
            view.setOnClickListener(new ContactItemClickListener(this));
        View view1 = hasviews.findViewById(R.id.cb_picker);
        if (view1 != null)
            ((CompoundButton)view1).setOnCheckedChangeListener(new ContactItemCheckListener(this));
    }
}
