/*
 * Closes the template-adding screen when its back control is clicked, by finishing the activity it
 * was constructed with.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class AddTemplateBackClickListener
    implements android.view.View.OnClickListener
{

    AddTemplateBackClickListener(SmsTemplateAddActivity_ smstemplateaddactivity_)
    {
        activity = smstemplateaddactivity_;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final SmsTemplateAddActivity_ activity;
}
