/*
 * Activity shown as a dialog: it inflates the dialog layout and shows the "msg" string from the
 * launching intent's extras. The confirm button closes it through DialogCloseListener, so the
 * intent must carry extras.
 */
package net.cyrabex.king.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import net.cyrabex.king.android.R;

/**
 * 对话框基类.
 */

public class BaseDialog extends BaseActivity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String msg = (String) extras.get("msg");

		TextView tvError = (TextView) findViewById(R.id.tv_error);
		tvError.setText(msg);

		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new DialogCloseListener(this));
	}
}
