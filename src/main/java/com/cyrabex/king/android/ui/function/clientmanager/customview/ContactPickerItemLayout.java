/*
 * One row of the contact picker list, showing a name and phone number with a check box. bind
 * points the row at an entry and an adapter and shows the entry's checked state.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactPickerAdapter;

import net.cyrabex.king.android.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.contactpicker_list_item)
public class ContactPickerItemLayout extends LinearLayout {

	@ViewById(R.id.tv_name)
	TextView nameView;
	@ViewById(R.id.tv_phoneNum)
	TextView phoneView;
	@ViewById(R.id.cb_picker)
	CheckBox checkBox;

	ContactEntry contact;
	ContactPickerAdapter listener;

	public ContactPickerItemLayout(Context context) {
		super(context);
	}

	public final ContactPickerItemLayout bind(ContactEntry entry,
			ContactPickerAdapter contactpickeradapter) {

		// Contact and adapter are stored before setChecked. If the box changes state, the check
		// listener then reports this entry rather than one bound earlier.
		contact = entry;
		listener = contactpickeradapter;

		nameView.setText(entry.getName());
		phoneView.setText(entry.getPhone());
		checkBox.setChecked(entry.isChecked());

		return this;
	}
}
