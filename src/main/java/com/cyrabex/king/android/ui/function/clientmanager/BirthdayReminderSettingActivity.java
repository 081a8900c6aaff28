/*
 * Base for the birthday reminder settings screen; it holds the enable row, its check box and the
 * cycle text, which BirthdayReminderSettingActivity_ looks up and fills in.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.birthdayremebersetting)
@WindowFeature( {Window.FEATURE_NO_TITLE} )
public class BirthdayReminderSettingActivity extends BaseActivity {

    @ViewById RelativeLayout enableRow;
    @ViewById CheckBox enableCheck;
    @ViewById
    TextView cycleText;
    // Key for the reminder-flag lookup; it is replaced by the user id once the views are bound.
    String user_cache="";

}
