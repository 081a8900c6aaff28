/*
 * Turns the template-list reply into the presenter's template list. On a "0000" reply with a
 * template_list, it resets the list to the built-in defaults, prepends each server template, then
 * calls the activity's onDeleteSuccess. A missing list or another code reports a failed load, and
 * other what values report an error. The loading indicator is hidden at the end in every case.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import com.cyrabex.king.android.model.MemberDetail;

import net.cyrabex.king.android.util.Logger;

final class SmsTemplateLoadHandler extends Handler {

    final SmsTemplatePresenter presenter;

    SmsTemplateLoadHandler(SmsTemplatePresenter outerPresenter) {
        presenter = outerPresenter;
    }

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		String respCode;
		String respErr;
		Bundle bundle = msg.getData();

		switch (msg.what) {
			case 1:
				if (bundle != null && bundle.containsKey("json_return")) {
					respCode = bundle.getString("respCode");
					respErr = bundle.getString("resperr");
					if (respCode != null && respCode.equals("0000")) {
						List<HashMap<String, String>> list = (List<HashMap<String, String>>) bundle.getSerializable("template_list");
						// break leaves the switch, so the loading indicator is still hidden.
						if (list == null) {
                            presenter.activity.onTemplateLoadFailed();
                            break;
						} else {
						    // Resetting to defaults first means each reload replaces, not appends
						    // to, earlier server templates.
						    presenter.initDefaultTemplates();

							for (HashMap<String, String> map : list) {
								MemberDetail detail = null;
								try {
									detail = new MemberDetail(map.get("id"), map.get("title"), map.get("tag"), map.get("content"), map.get("createtime"), map
											.get("modifytime"));
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}

								// Inserting at index 0 puts server templates ahead of the defaults
								// in reverse reply order: a reply [A, B] gives [B, A,
								// defaults...].
								presenter.templates.add(0, detail);
							}
							presenter.activity.onDeleteSuccess();
						}
					} else {
						presenter.activity.onTemplateLoadFailed();
					}
				}
				break;

			default:
			    presenter.activity.onTemplateLoadError();
		}
		Logger.logWarn("context.resetProgressbar(false)");
        presenter.activity.showLoading(false);
	}
}
