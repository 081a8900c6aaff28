/*
 * Shows the pre-authorization introduction screen with a titled back button. It makes the
 * top-right contact button visible and wires it to ShowDialogClickListener, and wires the start
 * button to FirstUseClickListener. onCreateDialog builds dialog 1, a prompt whose message includes
 * the phone string, with a call button and a cancel button. Each listener receives this activity.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class PreAuthorizationActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_authorization_introduce_activity);
		// 返回按钮
		setupBackButton(getString(R.string.pre_authorization));

		// 右上角联系我们按钮
		findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right).setOnClickListener(
				new ShowDialogClickListener(this));

		// 使用立即体验
		findViewById(R.id.btn_start).setOnClickListener(
				new FirstUseClickListener(this));
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the only id handled here; its call and dismiss listeners are given this
		// activity.
		case 1:
			dialog = new AlertDialog.Builder(this).setMessage(
					getString(R.string.dia_qf_phone, getString(R.string.qf_phone)))
					.setPositiveButton(R.string.dia_phone,
							new DialogCallListener(this))
					.setNegativeButton(R.string.cancel,
							new DismissDialogListener(this)).create();
			break;

		}
		// Any id other than 1 returns null.
		return dialog;
	}


}
