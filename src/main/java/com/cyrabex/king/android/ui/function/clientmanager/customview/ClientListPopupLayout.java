/*
 * Menu content for the client list popup. Each of its four entries launches a screen (add member,
 * group SMS, birthday reminder, reminder settings) and then asks the hosting activity to close the
 * popup. ClientListPopupLayoutImpl wires the click handlers to these methods.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderActivity_;
import com.cyrabex.king.android.ui.function.clientmanager.BirthdayReminderSettingActivity_;
import com.cyrabex.king.android.ui.function.clientmanager.SmsManagerActivity_;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.function.clientmanager.ClientAddActivity;
import net.cyrabex.king.android.function.clientmanager.ClientListActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.clientlist_right_popupwin)
public class ClientListPopupLayout extends LinearLayout {
	private Context context;
	private ClientListActivity activity;

    public ClientListPopupLayout(Context context) {
        super(context);
        this.context = context;
        // The context must be a ClientListActivity. The cast throws otherwise, and every handler
        // relies on it to call dismissPopup.
        activity = (ClientListActivity)context;
    }
  
	@Click(R.id.ll_addmember)
	final void onAddMemberClick() {
		AnalyticsHelper.onEvent(context, "CLICK_ADD_NEW_MEMBER");
		Intent i = new Intent(context, ClientAddActivity.class);
		context.startActivity(i);
		activity.dismissPopup();
	}

	@Click(R.id.ll_groupsms)
	final void onSmsManagerClick() {
		// Clears the global lock flag before the SMS manager starts.
		AppGlobals.isLocked = false;
		SmsManagerActivity_.createIntentBuilder(context).start();
		activity.dismissPopup();
	}

	@Click(R.id.ll_birthdayreminder)
	final void onBirthdayClick() {
		// The tip is only a toast. The reminder screen opens whether or not the check passes.
		if(!CommonUtils.isOffsetWithinHour()) {
			ToastUtil.showShortToast(context, context.getString(R.string.birthday_remind_tip));
		}
		
		AnalyticsHelper.onEvent(context, "MEMBER_BIRTH");
		BirthdayReminderActivity_.builder(context).start();
		activity.dismissPopup();
	}

	@Click(R.id.ll_setting)
	final void onSettingClick() {
		// Same check and non-blocking tip as the birthday entry.
		if(!CommonUtils.isOffsetWithinHour()) {
			ToastUtil.showShortToast(context, context.getString(R.string.birthday_remind_tip));
		}
		
		AnalyticsHelper.onEvent(context, "MEMBER_SETTING");
		BirthdayReminderSettingActivity_.builder(getContext()).start();
		activity.dismissPopup();
	}
}
