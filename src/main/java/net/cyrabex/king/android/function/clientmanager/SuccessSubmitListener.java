package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class SuccessSubmitListener
    implements View.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessSubmitListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Delegates to the success activity's submit; the clicked view is unused.
        activity.submit();
    }
}
