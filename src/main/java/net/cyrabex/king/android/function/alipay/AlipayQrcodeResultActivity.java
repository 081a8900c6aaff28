/*
 * Shows the outcome of a QR payment passed in the "result" extra and waits for the user to leave
 * through a button. On success it shows the amount and a merchant name and stores the "type" extra
 * in preferences. On failure it shows the passed error text, and for code "1117" it turns the
 * button into a relogin action. onDestroy clears the shared trade, so the trade ends with this
 * screen.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.clientmanager.ClientAddFromSuccessResultActivity;
import net.cyrabex.king.android.network.AppPreferences;
import net.cyrabex.king.android.util.CommonUtils;

public class AlipayQrcodeResultActivity extends BaseActivity {
	/**
	 * Opens the add-client screen first, then has the application finish the trade activities.
	 */
	static void openAddClient(AlipayQrcodeResultActivity activity) {
		activity.startActivity(new Intent(activity, ClientAddFromSuccessResultActivity.class));
		BaseApplication.instance.finishTradeActivities();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_qrcode_result_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both the extras and the current trade are required; without either the screen closes
		// before any view is filled.
		if (getIntent().getExtras() == null || BaseApplication.tradeInfo == null) {
			finish();
			return;
		}
		String result = getIntent().getStringExtra("result");
		// Anything but the exact string "true", including a missing extra, counts as failure.
		boolean flagResult = result != null && result.equals("true");
		if (flagResult) {
			AppPreferences prefs = new AppPreferences(this);
			// AlipayQrcodeActivity puts no "type" extra, so 0 is stored after a payment started
			// there.
			int type = getIntent().getIntExtra("type", 0);
			prefs.preferences.edit().putInt("wechat_pay_type", type).commit();
			findViewById(R.id.linear_failure).setVisibility(View.GONE);
			findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_add_member).setOnClickListener(new QrcodeResultClickListener(this));
			TextView amountText = (TextView) findViewById(R.id.tv_amount);
			TextView nameText = (TextView) findViewById(R.id.tv_merchantname);
			amountText.setText(CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt()) + getString(R.string.dollar));
			BaseApplication.resetAmount = true;
			String name = BaseApplication.tradeInfo.getMchntnm();
			// The name falls back from the trade's merchant name, to the channel user name, to the
			// signed-in merchant's name; blank or whitespace-only values count as missing.
			if (name == null || name.trim().equals(""))
				name = BaseApplication.tradeInfo.getChnlusernm();
			if (name == null || name.trim().equals(""))
				name = BaseApplication.instance.userInfo.getMerchantName();
			nameText.setText(name);
			findViewById(R.id.btn_success).setOnClickListener(new ResultRefreshClickListener(this));
		} else {
			findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_success).setVisibility(View.GONE);
			if (AppGlobals.isSignatureRequired) {
				BaseApplication.tradeInfo.getOrderId();
				AppGlobals.isSignatureRequired = false;
			}
			findViewById(R.id.btn_failure).setOnClickListener(new ResultFinishClickListener(this));
			// AlipayQrcodeActivity always sends errorInfo on failure, even when empty, so this
			// branch runs for its results.
			if (getIntent().getStringExtra("errorInfo") != null) {
				String hintError = getIntent().getStringExtra("errorInfo");
				TextView errorText = (TextView) findViewById(R.id.tv_failed_text);
				errorText.setText(hintError);
				String respCode = getIntent().getStringExtra("respCode");
				// For code "1117" the failure button is relabelled, and the logout listener
				// replaces the finish listener set above.
				if (respCode != null && respCode.equals("1117")) {
					Button button = (Button) findViewById(R.id.btn_failure);
					button.setText(getString(R.string.relogin));
					findViewById(R.id.btn_failure).setOnClickListener(new ResultLogoutClickListener(this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once cleared, AlipayQrcodeActivity and this screen both close at once until a new trade
		// is set.
		BaseApplication.tradeInfo = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed without calling super, so the user must leave through a button.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}
}
