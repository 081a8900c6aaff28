/*
 * Forwards a click on its view to the popup's SMS manager handler, which starts that screen and
 * closes the popup.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.view.View;

final class GroupSmsClickListener
    implements android.view.View.OnClickListener
{

    final ClientListPopupLayoutImpl owner;

    GroupSmsClickListener(ClientListPopupLayoutImpl clientlistpopuplayoutimpl)
    {
        owner = clientlistpopuplayoutimpl;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onSmsManagerClick();
    }
}
