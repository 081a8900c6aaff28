/*
 * Forwards long presses on template rows to onTemplateLongPress, ignoring which row was pressed.
 * It returns true, so the long press counts as handled and no item click follows.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.widget.AdapterView;

final class TemplateItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    TemplateItemLongClickListener(SmsTemplateActivity_ smstemplateactivity_)
    {
        activity = smstemplateactivity_;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.onTemplateLongPress();
        return true;
    }

    final SmsTemplateActivity_ activity;
}
