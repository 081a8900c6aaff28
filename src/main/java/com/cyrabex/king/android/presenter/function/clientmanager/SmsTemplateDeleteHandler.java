/*
 * Handles the reply to a template delete request for SmsTemplatePresenter, holding the list of
 * templates that request sent.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class SmsTemplateDeleteHandler extends Handler {

    final SmsTemplatePresenter presenter;
	final List deletedTemplates;

	SmsTemplateDeleteHandler(SmsTemplatePresenter outerPresenter,
	                         List deletedTemplates) {
	    this.presenter = outerPresenter;
		this.deletedTemplates = deletedTemplates;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();

		String respCode;
		String respErr;
		switch (msg.what) {
			case 1:
				if (bundle != null && bundle.containsKey("json_return")) {
					respCode = bundle.getString("respCode");
					respErr = bundle.getString("resperr");
					// On "0000" the deleted entries leave the presenter's list, the activity is
					// told, and a full reload starts. Returning early skips hiding the loading
					// indicator, which the reload shows again and its own handler hides.
					if (respCode != null && respCode.equals("0000")) {
					    presenter.getTemplates().removeAll(deletedTemplates);
					    presenter.activity.onDataChanged();
					    presenter.loadTemplates("");
					    return;
					} else {
						// A non-"0000" code reports a failed delete; a Bundle without json_return
						// reports nothing, and either way the loading indicator is hidden below.
						presenter.activity.onDeleteFailed();
					}
				}
				break;

			default:
	            presenter.activity.onDeleteError();
		}

		presenter.activity.showLoading(false);
	}

}
