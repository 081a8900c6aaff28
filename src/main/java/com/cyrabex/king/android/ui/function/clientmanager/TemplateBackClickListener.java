/*
 * Forwards the template screen's back button to onBackClick, which leaves delete mode before it
 * closes the screen.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;

final class TemplateBackClickListener
    implements android.view.View.OnClickListener
{

    TemplateBackClickListener(SmsTemplateActivity_ smstemplateactivity_)
    {
        activity = smstemplateactivity_;
    }

    public final void onClick(View view)
    {
        activity.onBackClick();
    }

    final SmsTemplateActivity_ activity;
}
