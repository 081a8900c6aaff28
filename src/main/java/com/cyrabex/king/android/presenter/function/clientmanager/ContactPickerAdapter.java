/*
 * Checkbox adapter for the contact picker that also drives the activity's next button and
 * select-all state. getView binds each row to its entry and to this adapter. onItemSelected sets
 * the entry's flag, then asks the presenter whether all or any entries are selected.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.ui.function.clientmanager.ContactPickerActivity;
import com.cyrabex.king.android.ui.function.clientmanager.customview.ContactPickerItemLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.ContactPickerItemLayoutImpl;

import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.util.Logger;

/**
 * Checkbox list that starts on the presenter's filteredContacts list, so checking an entry changes
 * the presenter's objects.
 */
public final class ContactPickerAdapter extends BaseAdapter {
    ContactPickerPresenter presenter;
    ContactPickerActivity activity;
    List<ContactEntry> items;
    
    public ContactPickerAdapter(
            ContactPickerPresenter presenter,
            ContactPickerActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
        // Until setItems replaces it, the presenter and the adapter read one list object.
        this.items = presenter.filteredContacts;
    }

    public void onItemSelected(ContactEntry entity, boolean checked) {
        Logger.logInfo("onItemSelect方法中，当checkbox状态改变之后，isChecked的值：" + checked);
        // The flag is set before the presenter is asked, so its checks include this change.
        entity.setChecked(checked);
        if (checked) {
            activity.setNextEnabled(true);
            Logger.logInfo("当选中一个按钮的时候判断当前是否为全选状态：" + "当前是否为全选状态：" + !this.presenter.isAllSelected());
            // setSelectState(0) is called only when this check completes the set; partial states
            // are left alone here.
            if (this.presenter.isAllSelected()) {
                activity.setSelectState(0);
            }
        } else {
            // Unchecking the last checked entry disables next; otherwise state 1 is set.
            if (!this.presenter.hasAnySelected()) {
                    activity.setNextEnabled(false);
            } else {
                Logger.logInfo("当前的状态为有选中，非全选状态");
                activity.setSelectState(1);
            }
        }
    }
    
    public void setItems(List<ContactEntry> items) {
        // A null list becomes an empty one, so getCount does not fail afterwards.
        this.items = items == null ? new ArrayList<ContactEntry>() : items;
        this.notifyDataSetChanged();
    }

    public boolean selectAll(boolean checked) {
        // With nothing to change, it returns false without redrawing, so the caller can tell.
        if (this.items==null || this.items.size() == 0) return false;
        for (ContactEntry c : this.items) {
            // Only entry flags change here; the next button and the select state are not updated.
            c.setChecked(checked);
        }
        this.notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactPickerItemLayout binder = (ContactPickerItemLayout) convertView;
        if (binder == null) {
            binder = ContactPickerItemLayoutImpl.build(activity);
        }
        binder.bind(this.items.get(position), this);
        return binder;
    }

}
