/*
 * Returns the chosen template from selection mode. It records an analytics event, puts the
 * adapter's selected template id under the content extra, sets result code 1 and finishes, so a
 * caller that started the screen for a result receives it.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class TemplateSelectClickListener
    implements android.view.View.OnClickListener
{

    TemplateSelectClickListener(SmsTemplateActivity_ smstemplateactivity_)
    {
        activity = smstemplateactivity_;
    }

    public final void onClick(View view)
    {
        SmsTemplateActivity smstemplateactivity = activity;
        AnalyticsHelper.onEvent(smstemplateactivity, "MEMBER_MESSAGE_CHOSE_TEMPLATE_NEXT");
        Intent intent = new Intent();
        intent.putExtra("content", smstemplateactivity.adapter.getSelectedTemplateId());
        smstemplateactivity.setResult(1, intent);
        smstemplateactivity.finish();
    }

    final SmsTemplateActivity_ activity;
}
