/*
 * Reports a picker row's check change to the adapter bound to that row, passing the row's contact
 * and the new state.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.widget.CompoundButton;

final class ContactPickerCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final ContactPickerItemLayoutImpl owner;

    ContactPickerCheckListener(ContactPickerItemLayoutImpl contactpickeritemlayoutimpl)
    {
        owner = contactpickeritemlayoutimpl;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
    	ContactPickerItemLayout that = owner;
        // Before bind runs there is no adapter, so changes made then are dropped.
        if (that.listener != null)
        	that.listener.onItemSelected(that.contact, flag);
    }
}
