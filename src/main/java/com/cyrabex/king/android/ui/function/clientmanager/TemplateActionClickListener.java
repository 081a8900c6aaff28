/*
 * Forwards clicks on the template screen's title action to onActionButtonClick, which adds in mode
 * 1 or deletes in mode 2.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class TemplateActionClickListener
    implements android.view.View.OnClickListener
{

    TemplateActionClickListener(SmsTemplateActivity_ smstemplateactivity_)
    {
        activity = smstemplateactivity_;
    }

    public final void onClick(View view)
    {
        activity.onActionButtonClick();
    }

    final SmsTemplateActivity_ activity;
}
