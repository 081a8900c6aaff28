/*
 * Receives the result of the contact-list request for the presenter and refills its lists. For a
 * what of 1 with a "0000" reply, it fetches the parsed rows from CacheManager by the key in the
 * Bundle and builds one contact per row from its name and mobile fields. It then copies them into
 * the filtered list and enables search, while a non-"0000" code or another what shows a failure
 * toast. It always clears the presenter's loading flag, which loadContacts checks before sending
 * another request.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import com.cyrabex.king.android.model.ContactEntry;

import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.ToastUtil;

final class ContactPickerLoadHandler extends Handler {

	final ContactPickerPresenter presenter;
	
	ContactPickerLoadHandler(ContactPickerPresenter outerPresenter) {
	    presenter = outerPresenter;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String respCode;
		String respErr;

		switch (msg.what) {
			case 1:
				// Both lists are emptied before the reply is checked, so a failed reload leaves
				// the picker empty.
				if (presenter.contacts != null) {
				    presenter.contacts.removeAll(presenter.contacts);
				}
				if (presenter.filteredContacts != null) {
				    presenter.filteredContacts.removeAll(presenter.filteredContacts);
				}

				if (bundle != null && bundle.containsKey("json_return")) {
					respCode = bundle.getString("respCode");
					respErr = bundle.getString("resperr");
					if (respCode != null && respCode.equals("0000")) {
						ArrayList<HashMap<String, Object>> temp = CacheManager.getInstance().get(bundle.getString("json_cache_key"));
						HashMap<String, Object> map;
						ContactEntry entry;
						if (temp != null) {
							for (Object rawMap : temp) {
								map = (HashMap<String, Object>) rawMap;
								entry = new ContactEntry((String) map.get("name"), (String) map.get("mobile"));
								presenter.contacts.add(entry);
							}
						}

						presenter.filteredContacts.addAll(presenter.contacts);
						presenter.activity.enableSearch();
					} else {
						ToastUtil.showShortToast(presenter.activity, "获取记录失败");
					}
				}
				break;

			default:
				ToastUtil.showShortToast(presenter.activity, "获取记录失败");
		}

		// Runs for every message, success or failure, so the next loadContacts call is not
		// blocked.
		presenter.activity.setLoading(false);
		presenter.isLoading = false;
	}

}
