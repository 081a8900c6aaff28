package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientAddSubmitListener
    implements View.OnClickListener
{
    final ClientAddActivity activity;

    ClientAddSubmitListener(ClientAddActivity clientaddactivity)
    {
        activity = clientaddactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Delegates to the activity's submit; the view is unused.
        activity.submit();
    }
}
