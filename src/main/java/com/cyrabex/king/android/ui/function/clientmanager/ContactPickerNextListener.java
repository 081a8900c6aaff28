package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class ContactPickerNextListener implements OnClickListener {
	final ContactPickerActivity_ activity;
	
	ContactPickerNextListener(ContactPickerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ContactPickerActivity activity = this.activity;
		if (activity.searchPresenter.getSelectedContacts().size() == 0) {
			ToastUtil.showShortToast(activity, "您还未选中会员");
		} else {
			AnalyticsHelper.onEvent(activity, "MEMBER_MESSAGE_CHOSE_NEXT");
			GroupSmsSendActivity_.builder(activity).putContacts(
					activity.searchPresenter.getSelectedContacts()
			).start();
			// The picker finishes after it launches the send screen, so going back from that
			// screen skips the picker.
			activity.finish();
		}
	}

}
