package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class SuccessActionListener
    implements View.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessActionListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Delegates to showPhotoMenu on the success activity; the view is unused.
        activity.showPhotoMenu();
    }
}
