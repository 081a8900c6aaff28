/*
 * Forwards a click on its view to the popup's settings handler, which opens the reminder settings
 * and closes the popup.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.view.View;

final class SettingClickListener
    implements android.view.View.OnClickListener
{

    final ClientListPopupLayoutImpl owner;

    SettingClickListener(ClientListPopupLayoutImpl clientlistpopuplayoutimpl)
    {
        owner = clientlistpopuplayoutimpl;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onSettingClick();
    }
}
