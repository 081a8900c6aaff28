/*
 * Forwards clicks on the add-template submit button to onSubmitClick on the stored activity, which
 * checks the input and sends the template.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class AddTemplateClickListener
    implements android.view.View.OnClickListener
{

    AddTemplateClickListener(SmsTemplateAddActivity_ smstemplateaddactivity_)
    {
        activity = smstemplateaddactivity_;
    }

    public final void onClick(View view)
    {
        activity.onSubmitClick();
    }

    final SmsTemplateAddActivity_ activity;
}
