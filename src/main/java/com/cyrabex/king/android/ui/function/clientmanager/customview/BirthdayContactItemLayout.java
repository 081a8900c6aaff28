/*
 * A checkable row for one contact in the birthday reminder list. Ticking the box updates three
 * things: the row's status text, the contact's checked flag and the hosting activity's select-all
 * text.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderActivity;

import net.cyrabex.king.android.R;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.birthdayreminder_item_contact)
public class BirthdayContactItemLayout extends LinearLayout {
	@ViewById(R.id.tv_name)
	TextView nameView;
	@ViewById(R.id.tv_phoneNum)
	TextView phoneView;
	@ViewById(R.id.tv_cbstates)
	TextView statusView;
	@ViewById(R.id.cb_picker)
	CheckBox checkBox;
	@ViewById(R.id.ll_content)
	LinearLayout contactContainer;

	/**
	 * Must be set before the box first changes state, because the check handler writes into it.
	 * DateGroupLayout assigns it before it calls setChecked.
	 */
	ContactEntry contact;
	private BirthdayReminderActivity activity;

	public BirthdayContactItemLayout(Context context) {
		super(context);
		// The context must be a BirthdayReminderActivity, or this cast throws ClassCastException.
		activity = (BirthdayReminderActivity) context;
	}

	@CheckedChange(R.id.cb_picker)
	final void onContactCheckedChanged(boolean checked) {
		if(checked)
			statusView.setText("选中");
		else
			statusView.setText("未选中");
			
		// The activity is told of every change, so its select-all text follows each single tick.
		contact.setChecked(checked);
		activity.updateSelectAllText(checked);
	}
}
