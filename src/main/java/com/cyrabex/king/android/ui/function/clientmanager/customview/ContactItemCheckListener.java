/*
 * Forwards check-box changes from a birthday contact row to the row's onContactCheckedChanged.
 * That method updates the status text, the contact and the activity's select-all text.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.widget.CompoundButton;

final class ContactItemCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final BirthdayContactItemView item;

    ContactItemCheckListener(BirthdayContactItemView birthdaycontactitemview)
    {
        item = birthdaycontactitemview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        item.onContactCheckedChanged(flag);
    }
}
