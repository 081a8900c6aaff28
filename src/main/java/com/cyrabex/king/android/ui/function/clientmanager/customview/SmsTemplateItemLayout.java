package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrabex.king.android.model.MemberDetail;
import com.cyrabex.king.android.presenter.function.clientmanager.SmsTemplateAdapter;

import net.cyrabex.king.android.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One template row: title and text, with a check box in pick mode (result code 4) and, for the
 * merchant's own templates, in delete mode (result code 5).
 */
@EViewGroup(R.layout.smstemplate_item)
public class SmsTemplateItemLayout extends LinearLayout {

	@ViewById(R.id.tv_title)
	TextView titleView;
	@ViewById(R.id.tv_content)
	TextView contentView;
	@ViewById(R.id.cb_select)
	CheckBox checkBox;

	MemberDetail template;
	SmsTemplateAdapter adapter;
	int resultCode;

	public SmsTemplateItemLayout(Context context) {
		super(context);
	}

	/**
	 * The template's text is held in its phone field; built-in templates carry the fixed card
	 * number and cannot be deleted, so they get no check box in delete mode.
	 */
	public final SmsTemplateItemLayout bind(MemberDetail detail, int code, SmsTemplateAdapter smsTemplateAdapter) {
		template = detail;
		resultCode = code;
		adapter = smsTemplateAdapter;

		titleView.setText(detail.getName());
		contentView.setText(detail.getPhone());
		boolean selectable = code == 4 || (code == 5 && !"deflaut12312312313123".equals(detail.getCardNo()));
		checkBox.setVisibility(selectable ? VISIBLE : GONE);
		checkBox.setChecked(detail.isSelected());
		return this;
	}

	@Click(R.id.cb_select)
	final void onSelectClick() {
		// Pick mode keeps one template selected; delete mode toggles each one.
		if (resultCode == 4) {
			adapter.selectTemplate(template.getMemberId());
		} else {
			template.setSelected(checkBox.isChecked());
		}
	}
}
