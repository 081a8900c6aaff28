/*
 * Makes a tap anywhere on a birthday contact row toggle its check box, so the row and the box
 * share one selection path.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.view.View;

final class ContactItemClickListener
    implements android.view.View.OnClickListener
{

    final BirthdayContactItemView item;

    ContactItemClickListener(BirthdayContactItemView birthdaycontactitemview)
    {
        item = birthdaycontactitemview;
    }

    @Override
    public final void onClick(View view)
    {
        BirthdayContactItemLayout birthdaycontactitemlayout = item;
        // Skips the toggle when the layout had no check box. Otherwise setChecked flips the state
        // and fires the row's check listener.
        if (birthdaycontactitemlayout.checkBox != null)
            birthdaycontactitemlayout.checkBox.setChecked(!birthdaycontactitemlayout.checkBox.isChecked());
    }
}
