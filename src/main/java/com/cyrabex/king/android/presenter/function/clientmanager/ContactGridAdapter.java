/*
 * Shows a contact list in rows of three. getCount turns the contact count into a row count.
 * getView reuses or builds a row layout and fills its three cells with labels from getRowContacts,
 * which reads the shared contacts list by row offset.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsContactItemLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.GroupSmsContactItemLayoutImpl;

import java.util.List;

public final class ContactGridAdapter extends BaseAdapter {

	Context context;
	List<ContactEntry> contacts;
	
	public ContactGridAdapter(Context context, List<ContactEntry> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		int count = contacts.size();
		
		// Row count is count/3 rounded up, with a floor of one: 7 contacts give 7/3 = 2 plus 1 = 3
		// rows, 6 give 2, and 0 to 3 give a single row.
		if (count <= 3) {
			return 1;
		} else {
			if (count % 3 == 0) {
				return contacts.size() / 3;
			} else {
				return (contacts.size() / 3) + 1;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupSmsContactItemLayout contactItemLayout = (GroupSmsContactItemLayout) convertView;
		
		if (contactItemLayout == null) {
			contactItemLayout = GroupSmsContactItemLayoutImpl.build(context);
		}
		
		// Each call to getRowContacts rebuilds the same three labels for this row; cells past the
		// end of the list arrive as null.
		contactItemLayout.bind(getRowContacts(position)[0], getRowContacts(position)[1], getRowContacts(position)[2]);
		
		return contactItemLayout;
	}
	
	/**
	 * Row n covers indexes 3n to 3n+2; each label is the contact's name, or its phone when the
	 * name is the empty string.
	 */
	private String[] getRowContacts(int position) {
		String contact1 = null;
		String contact2 = null;
		String contact3 = null;
		
		ContactEntry entry1 = null;
		ContactEntry entry2 = null;
		ContactEntry entry3 = null;
		
		// the last row may hold fewer than three contacts; missing cells stay null
		try {
			entry1 = contacts.get(position * 3);
			entry2 = contacts.get(position * 3 + 1);
			entry3 = contacts.get(position * 3 + 2);
		} catch (Exception e) {}
		
		// Entries are read in order, so a null entry ends this block and leaves its label and any
		// later ones null; for row 2 of 7 contacts only index 6 exists, giving {label, null,
		// null}.
		try {
			if ("".equals(entry1.getName())) {
				contact1 = entry1.getPhone();
			} else {
				contact1 = entry1.getName();
			}
			
			if ("".equals(entry2.getName())) {
				contact2 = entry2.getPhone();
			} else {
				contact2 = entry2.getName();
			}
			
			if ("".equals(entry3.getName())) {
				contact3 = entry3.getPhone();
			} else {
				contact3 = entry3.getName();
			}
		} catch (Exception e) {}
		
		return new String[] {contact1, contact2, contact3};
	}

}
