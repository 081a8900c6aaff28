/*
 * Lists SMS templates held by the presenter and tracks which one is picked. The adapter reads
 * presenter.getTemplates on every call instead of keeping its own copy, so changes the presenter
 * makes show after notifyDataSetChanged. Each row layout is bound with the template, the
 * activity's result code and this adapter.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrabex.king.android.model.MemberDetail;
import com.cyrabex.king.android.ui.function.clientmanager.SmsTemplateActivity;
import com.cyrabex.king.android.ui.function.clientmanager.customview.SmsTemplateItemLayout;
import com.cyrabex.king.android.ui.function.clientmanager.customview.SmsTemplateItemLayoutImpl;

public final class SmsTemplateAdapter extends BaseAdapter {
	
	SmsTemplatePresenter presenter;
	SmsTemplateActivity activity;
	
	private boolean selectMode = false;
	
	public SmsTemplateAdapter(SmsTemplatePresenter presenter, SmsTemplateActivity context) {
		this.presenter = presenter;
		this.activity = context;
	}
	
	public final void selectTemplate(String id) {
		// Marks change only when the activity's result code is 4: every template whose member id
		// equals id is selected and the rest are cleared.
		if (activity.getResultCode() == 4) {
			for (MemberDetail oMemberDetail : presenter.getTemplates()) {
				if (id.equals(oMemberDetail.getMemberId())) {
					oMemberDetail.setSelected(true);
				} else {
					oMemberDetail.setSelected(false);
				}
			}
		}
		
		// The list redraws and the select button is enabled whether or not any mark changed.
		notifyDataSetChanged();
		activity.setSelectButtonEnabled(true);
	}
	
	public final void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
	
	public final boolean getSelectMode() {
		return this.selectMode;
	}
	
	/**
	 * Returns the phone value of the first selected template, or null when none is selected.
	 */
	public final String getSelectedTemplateId() {
		for (MemberDetail detail : presenter.getTemplates()) {
			if (detail.isSelected()) {
				return detail.getPhone();
			}
		}
		return null;
	}
	
	public final void refresh() {
		// Refreshing is handed to the activity's long-press handler.
		activity.onTemplateLongPress();
	}

	@Override
	public int getCount() {
		return presenter.getTemplates().size();
	}

	@Override
	public Object getItem(int position) {
		return presenter.getTemplates().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsTemplateItemLayout smsTemplateItemLayout = (SmsTemplateItemLayout) convertView;
		
		// A recycled row is rebound; a new one is built only when none is passed in.
		if (smsTemplateItemLayout == null) {
			smsTemplateItemLayout = SmsTemplateItemLayoutImpl.build(activity);
		}
		
		smsTemplateItemLayout.bind(presenter.getTemplates().get(position), activity.getResultCode(), this);
		
		return smsTemplateItemLayout;
	}

}
