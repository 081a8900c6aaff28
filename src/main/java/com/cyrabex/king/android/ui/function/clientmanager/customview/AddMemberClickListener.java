/*
 * Forwards a click on its view to the popup's add-member handler, which opens the add screen and
 * then dismisses the popup.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.view.View;

final class AddMemberClickListener
    implements android.view.View.OnClickListener
{

    final ClientListPopupLayoutImpl owner;

    AddMemberClickListener(ClientListPopupLayoutImpl clientlistpopuplayoutimpl)
    {
        owner = clientlistpopuplayoutimpl;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onAddMemberClick();
    }
}
