/*
 * List adapter with one row per distinct birthday among the given contacts, in ascending numeric
 * order. Each row view is bound to its date and to this adapter, and filterByDate returns that
 * row's contacts. The check helpers read and change the entries themselves, which are the caller's
 * objects.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.ui.function.clientmanager.customview.DateGroupLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.DateGroupLayoutImpl;

public final class ContactAdapter extends BaseAdapter {
    private List<String> dates;
    private List<ContactEntry> contacts;
    
    Context context;
    
    public ContactAdapter(List<ContactEntry> contacts, Context context) {
        this.context = context;
        this.dates = collectDates(contacts);
    }

    private List<String> collectDates(List<ContactEntry> contacts) {
        // The constructor relies on this side effect to keep the list; it is the caller's list,
        // not a copy.
        this.contacts = contacts;
        List<Integer> dates = new ArrayList<Integer>();
        for (ContactEntry c : contacts) {
            // Parsing base 10 drops leading zeros and throws NumberFormatException on non-digits;
            // birthdays 0105, 1201 and 0105 give the rows 105 and 1201.
            if (!dates.contains(Integer.parseInt(c.getBirthday(), 10))) {
                dates.add(Integer.parseInt(c.getBirthday(), 10));
            }
        }
        // Sorting integers keeps 905 before 1201, which a string sort would reverse.
        Collections.sort(dates);
        List<String> datesStr = new ArrayList<String>();
        for (int d : dates) {
            datesStr.add(String.valueOf(d));
        }
        
        return datesStr;
    }
    
    /**
     * Matches the space-stripped birthday read base 10 as the rows' dates are, so "0105" matches
     * the row "105". Returns a new list in input order.
     */
    public List<ContactEntry> filterByDate(String date) {
        List<ContactEntry> contacts = new ArrayList<ContactEntry>();
        for (ContactEntry c : this.contacts) {
            if (String.valueOf(Integer.parseInt(c.getBirthday(), 10)).equals(date)) contacts.add(c);
        }
        return contacts;
    }

    public void setAllChecked(boolean checked) {
        // Touches every contact reachable through some row, then redraws.
        for (String date : this.dates) {
            List<ContactEntry> cs = filterByDate(date);
            for (ContactEntry c: cs) {
                c.setChecked(checked);
            }
        }
        this.notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        int checked = 0;
        for (ContactEntry c : contacts) {
            if (!c.isChecked()) {
                return false;
            }
            checked++;
        }
        // Returns false at the first unchecked contact; an empty list gives true.
        return checked == this.contacts.size();
    }

    public List<ContactEntry> getCheckedContacts() {
        List<ContactEntry> checked = new ArrayList<ContactEntry>();
        for (ContactEntry c : this.contacts) {
            if (c.isChecked()) {
                checked.add(c);
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        // Counts dates, not contacts: three contacts sharing a birthday make one row.
        return this.dates.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateGroupLayout binder = (DateGroupLayout) convertView;
        // A recycled view is reused as it is; otherwise a new group layout is built.
        if (binder == null) {
            binder = DateGroupLayoutImpl.build(context);
        }
        binder.bind(this.dates.get(position), this);
        return binder;
    }

}
