/*
 * Drives the account step of registration, where the user enters a phone number, a confirmation
 * code and a password twice. The phone number is checked through SignupParser, a code is requested
 * through ValidateMobileApi and verified through VerifyCodeRequest, with replies going to the
 * handler fields. The flags phoneChecked, codeChecked, codeRequesting and codeVerifying hold the
 * results and in-flight state between these steps. access$5600 marks the next button selected only
 * when every check passes, and a connectivity receiver starts a code request or verification when
 * the network returns. Entries and check flags are saved to preferences in releaseResources and
 * restored in setupViews, and a one-time location fix stores latitude and longitude there too.
 */
package net.cyrabex.king.android.register.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.RegActivity;
import net.cyrabex.king.android.apis.response.SignupParser;
import net.cyrabex.king.android.apis.response.ValidateMobileApi;
import net.cyrabex.king.android.apis.response.VerifyCodeRequest;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

@SuppressWarnings("deprecation")
public class QfAccountSetting extends RegActivity implements LocationListener,
		Handler.Callback {
	Button nextButton;
	EditText phoneInput, confirmCodeInput, passwordInput, password2Input;
	Handler handler;
	/**
	 * Seconds shown on the code button by message 1; access$10200 resets it to 60.
	 */
	int countdown;
	/**
	 * Check results for the phone number and the confirmation code; persisted as isRightPhone and
	 * isRightCode and restored in setupViews.
	 */
	boolean phoneChecked, codeChecked;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * Starts true so input is not blocked before the first connectivity broadcast arrives;
	 * NetworkChangeReceiver updates it on each broadcast.
	 */
	boolean networkConnected = true;
	
	/**
	 * In-flight guards: set when a code request or verification is sent, cleared by access$9700
	 * and access$9900, and checked by the receiver so it does not send a second one.
	 */
	boolean codeRequesting, codeVerifying;

	/**
	 * Compiled in bindListeners and null until then, so isPhoneValid must not run earlier.
	 */
	private Pattern phonePattern;
	private Button getCodeButton;
	private TextView phoneResultView, confirmResultView;

	/**
	 * Removes all four compound drawables, such as the icon set by setCheckIcon, and invalidates
	 * so the field redraws without them.
	 */
	protected static void clearCompoundDrawables(EditText editText) {
		editText.setCompoundDrawables(null, null, null, null);
		editText.invalidate();
	}

	// Static helpers used by the listener and handler classes of this screen.
	static void access$4300(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Checks the form in a fixed order and toasts only the first failure: network, empty phone,
	 * phone format, phoneChecked, empty code, codeChecked, empty passwords, length under 6,
	 * mismatch. Returns true only when all pass; text made only of spaces counts as empty.
	 */
	static boolean access$4500(QfAccountSetting setting) {
		boolean res = false;
		if (!setting.networkConnected) {
			ToastUtil.showShortToast(setting, "网络未连接，请检查网络设置");
		} else {
			String phone = setting.phoneInput.getText().toString();
			String code = setting.confirmCodeInput.getText().toString();
			String pwd = setting.passwordInput.getText().toString();
			String pwd2 = setting.password2Input.getText().toString();
			if (phone != null && !phone.equals("") && !phone.trim().equals("")) {
				if (!setting.isPhoneValid()) {
					ToastUtil.showShortToast(setting, "不合法的手机号，请输入正确手机号");
				} else if (!setting.phoneChecked) {
					// A false phoneChecked is reported as the number already being registered.
					ToastUtil.showShortToast(setting, "已经注册手机号，不能提交请求");
				} else if (code != null && !code.equals("") && !code.trim().equals("")) {
					if (!setting.codeChecked) {
						ToastUtil.showShortToast(setting, "验证码有误，请重新获得验证码");
					} else if (pwd != null && !pwd.equals("") && !pwd.trim().equals("")) {
						if (pwd2 != null && !pwd2.equals("") && !pwd2.trim().equals("")) {
							// Length is checked before equality, so abc12 typed twice still fails
							// here, while abc123 and abc124 reach the mismatch toast.
							if (pwd.length() < 6) {
								ToastUtil.showShortToast(setting, "请输入至少6位密码");
							} else if (!pwd.equals(pwd2)) {
								ToastUtil.showShortToast(setting, "两次输入密码不一样，请检查");
							} else {
								res = true;
							}
						} else {
							ToastUtil.showShortToast(setting, "请再次输入密码");
						}
					} else {
						ToastUtil.showShortToast(setting, "请输入密码");
					}
				} else {
					ToastUtil.showShortToast(setting, "请输入验证码");
				}
			} else {
				ToastUtil.showShortToast(setting, "请输入手机号");
			}
		}
		return res;
	}

	// Marks the next button as selected only when every field is valid.
	static void access$5600(QfAccountSetting setting) {
		// Same order of checks as access$4500 but without toasts; input fields not yet looked up
		// in setupViews leave the button unselected.
		if (setting.phoneInput != null && setting.confirmCodeInput != null
				&& setting.passwordInput != null && setting.password2Input != null) {
			String phone = setting.phoneInput.getText().toString();
			String code = setting.confirmCodeInput.getText().toString();
			String pwd = setting.passwordInput.getText().toString();
			String pwd2 = setting.password2Input.getText().toString();
			if (phone != null && !phone.equals("") && !phone.trim().equals("")) {
				if (!setting.isPhoneValid()) {
					setting.nextButton.setSelected(false);
				} else if (!setting.phoneChecked) {
					setting.nextButton.setSelected(false);
				} else if (code != null && !code.equals("") && !code.trim().equals("")) {
					if (!setting.codeChecked) {
						setting.nextButton.setSelected(false);
					} else if (pwd != null && !pwd.equals("") && !pwd.trim().equals("")) {
						if (pwd2 != null && !pwd2.equals("") && !pwd2.trim().equals("")) {
							if (pwd.length() < 6) {
								setting.nextButton.setSelected(false);
							} else if (!pwd.equals(pwd2)) {
								setting.nextButton.setSelected(false);
							} else {
								setting.nextButton.setSelected(true);
							}
						} else {
							setting.nextButton.setSelected(false);
						}
					} else {
						setting.nextButton.setSelected(false);
					}
				} else {
					setting.nextButton.setSelected(false);
				}
			} else {
				setting.nextButton.setSelected(false);
			}
		} else {
			setting.nextButton.setSelected(false);
		}
	}

	static void access$6600(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$7900(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$8200(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$8400(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Sends the current phone text as mobile to SignupParser; the outcome goes to
	 * checkPhoneHandler.
	 */
	static void access$8600(QfAccountSetting setting) {
		String phone = setting.phoneInput.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", phone);
		new SignupParser().execute(bundle, setting.checkPhoneHandler);
	}

	static void access$8700(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$8900(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$9100(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$9300(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	// Sends the confirmation code for verification once the phone number has been checked.
	static void access$9400(QfAccountSetting setting) {
		String code = setting.confirmCodeInput.getText().toString();
		String phoneNumber = setting.phoneInput.getText().toString();
		boolean go = false;

		String codeString = setting.confirmCodeInput.getText().toString();

		String phone = setting.phoneInput.getText().toString();
		if (phone.equals("")) {
			ToastUtil.showShortToast(setting,
					setting.getString(R.string.phonenumbernotnull));
		} else {
			if (!setting.isPhoneValid()) {
				ToastUtil.showShortToast(setting,
						setting.getString(R.string.phoneNumberError));
			} else {
				// With phoneChecked false nothing is shown and no request is made.
				if (setting.phoneChecked) {
					if (codeString == null)
						ToastUtil
								.showShortToast(
										setting,
										setting.getString(R.string.confirmationCodenotnull));
					else if (codeString.equals(""))
						ToastUtil
								.showShortToast(
										setting,
										setting.getString(R.string.confirmationCodenotnull));
					else
						go = true;
				}
			}
		}
		// codeVerifying is set before the request so NetworkChangeReceiver does not start a second
		// verification meanwhile.
		if (go) {
			setting.codeVerifying = true;
			Bundle bundle = new Bundle();
			bundle.putString("mobile", phoneNumber);
			bundle.putString("code", code);
			new VerifyCodeRequest().execute(bundle,
					setting.verifyCodeHandler);
		}
	}

	static void access$9500(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$9600(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Clears the code request guard; the returned false is the new value of codeRequesting.
	 */
	static boolean access$9700(QfAccountSetting setting) {
		setting.codeRequesting = false;
		return false;
	}

	static void access$9800(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Clears the verification guard and returns its new value, false.
	 */
	static boolean access$9900(QfAccountSetting setting) {
		setting.codeVerifying = false;
		return false;
	}

	static void access$10100(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Restarts the countdown at 60 and returns it.
	 */
	static int access$10200(QfAccountSetting setting) {
		setting.countdown = 60;
		return 60;
	}

	static void access$10300(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$10500(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$10700(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$10800(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$11000(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	static void access$11200(QfAccountSetting setting, String text) {
		ToastUtil.showShortToast(setting, text);
	}

	/**
	 * Needs at least 11 characters and a pattern match; the anchored pattern allows exactly 11, a
	 * leading 1, then nine digits after the second character. For example 13812345678 passes and
	 * 1381234567 fails the length test.
	 */
	final boolean isPhoneValid() {
		String phone = phoneInput.getText().toString();
		if (phone == null || phone.equals("") || phone.length() < 11)
			return false;
		return phonePattern.matcher(phone).find();
	}

	/**
	 * Missing keys read as false, so a first visit starts with both checks unset.
	 */
	private boolean readBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * Restores earlier entries from the preferences written by releaseResources and wires the
	 * listeners; tmpPhone is reused for every restored value, not just the phone.
	 */
	@Override
	protected final void setupViews() {
		Button back = (Button) findViewById(R.id.btn_reg_back);
		back.setOnClickListener(new QfAccountCloseListener(this));

		back.setText(getString(R.string.reg_title_account));

		TextView tv = (TextView) findViewById(R.id.reg_title_tv_2);

		tv.setText(getString(R.string.reg_title_account2));

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new QfAccountNextClickListener(this));

		phoneInput = (EditText) findViewById(R.id.et_phoneNumber);
		/*
		 * 如果有填写过信息，将信息显示出来
		 */
		String tmpPhone = getPreference("mobile");
		if (!tmpPhone.equals("")) {
			phoneInput.setText(tmpPhone);
		}
		phoneChecked = readBoolean("isRightPhone");
		// The check icon is shown only for a full 11-character number, so a partly typed restored
		// number shows none.
		if (tmpPhone.length() == 11) {
			setCheckIcon(phoneChecked, phoneInput);
		}

		confirmCodeInput = (EditText) findViewById(R.id.et_confirm_code);

		tmpPhone = getPreference("confirmCode");
		if (!tmpPhone.equals("")) {
			confirmCodeInput.setText(tmpPhone);
		}
		codeChecked = readBoolean("isRightCode");
		// Likewise only a full 6-character code gets an icon.
		if (tmpPhone.length() == 6) {
			setCheckIcon(codeChecked, confirmCodeInput);
		}

		passwordInput = (EditText) findViewById(R.id.et_pw1);
		passwordInput.setLongClickable(false);
		
		tmpPhone = getPreference("password");
		if (!tmpPhone.equals("")) {
			passwordInput.setText(tmpPhone);
		}
		
		
		password2Input = (EditText) findViewById(R.id.et_pw2);
		password2Input.setLongClickable(false);

		// Order matters: the password watchers are attached before password2 is restored, so
		// restoring it fires QfAccountSecondWatcher, while the phone and code watchers are added
		// last so restoring those fields fires nothing.
		password2Input.setOnFocusChangeListener(new QfAccountFocusListener(this));
		passwordInput.addTextChangedListener(new QfAccountFirstWatcher(this));
		password2Input.addTextChangedListener(new QfAccountSecondWatcher(this));
		tmpPhone = getPreference("password2");
		if (!tmpPhone.equals("")) {
			password2Input.setText(tmpPhone);
		}
		
		getCodeButton = (Button) findViewById(R.id.btn_getconfirmation);

		getCodeButton.setOnClickListener(new SettingConfirmClickListener(this));

		phoneInput.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
		confirmCodeInput.setOnFocusChangeListener(new ConfirmFocusChangeListener(this));

		phoneResultView = (TextView) findViewById(R.id.tv_phone_result);
		confirmResultView = (TextView) findViewById(R.id.tv_confirm_result);

		confirmCodeInput.addTextChangedListener(new SettingCodeTextWatcher(this));
		phoneInput.addTextChangedListener(new QfAccountPhoneWatcher(this));
	}

	/**
	 * Hides the result line for the given view id; any other id is ignored.
	 */
	protected final void hidePhoneOrConfirmResult(int id)
{
  switch (id)
  {
  case R.id.tv_phone_result:
    phoneResultView.setVisibility(View.GONE);
    break;
  case R.id.tv_confirm_result:
    confirmResultView.setVisibility(View.GONE);
  default:
	  break;
  }
}

	/**
	 * setCompoundDrawables uses the drawable's existing bounds, so setBounds is needed first or
	 * the icon would have no size; the icon goes on the right side.
	 */
	protected final void setCheckIcon(boolean v, TextView txtView) {
		Drawable myIcon = null;

		if (v)
			myIcon = getResources().getDrawable(R.drawable.icon_yes);
		else
			myIcon = getResources().getDrawable(R.drawable.icon_no);

		myIcon.setBounds(0, 0, myIcon.getMinimumWidth(),
				myIcon.getMinimumHeight());
		txtView.setCompoundDrawables(null, null, myIcon, null);
		txtView.invalidate();
	}

	/**
	 * handler delivers its messages to handleMessage on this activity through the Callback
	 * interface.
	 */
	@Override
	protected final void bindListeners() {
		phonePattern = Pattern.compile("^[1][3,4,5,8]\\d{9}$");
		handler = new Handler(this);
	}

	/**
	 * Shows a red message from a string resource in the phone result view;
	 * hidePhoneOrConfirmResult hides it again.
	 */
	protected final void showPhoneError(int resId) {
		phoneResultView.setVisibility(View.VISIBLE);
		phoneResultView.setText(getResources().getString(resId));
		phoneResultView.setTextColor(getResources().getColor(
				R.color.red_color));
	}

	/**
	 * Same as showPhoneError but with literal text in the confirm result view.
	 */
	protected final void showConfirmError(String text) {
		confirmResultView.setVisibility(View.VISIBLE);
		confirmResultView.setText(text);
		confirmResultView.setTextColor(getResources().getColor(
				R.color.red_color));
	}

	/**
	 * Saves the four fields and both check flags under the keys setupViews reads back; commit
	 * writes synchronously before returning.
	 */
	@Override
	protected final void releaseResources() {
		SharedPreferences.Editor editor = prefs.edit();

		String phoneNumber = phoneInput.getText().toString();
		String pwdString = passwordInput.getText().toString();
		String confirmCodeString = confirmCodeInput.getText().toString();
		String pwdString2 = password2Input.getText().toString();

		editor.putString("mobile", phoneNumber);
		editor.putBoolean("isRightPhone", phoneChecked);

		editor.putString("confirmCode", confirmCodeString);
		editor.putBoolean("isRightCode", codeChecked);

		editor.putString("password", pwdString);
		editor.putString("password2", pwdString2);
		editor.commit();

	}

	/**
	 * Toasts and returns false for an empty or all-space first or second password or a mismatch;
	 * unlike access$4500 it sets no minimum length. Comparing lengths first only yields the same
	 * mismatch toast sooner.
	 */
	protected final boolean validatePasswords() {
		String firstPassword = passwordInput.getText().toString();
		String secondPassword = password2Input.getText().toString();
		boolean res = false;
		if (firstPassword.equals("") || firstPassword.trim().equals("")) {
			ToastUtil.showShortToast(this, "密码是空，请输入密码");
		} else {
			if (secondPassword.equals("") || secondPassword.trim().equals("")) {
				ToastUtil.showShortToast(this, "请再次输入密码");
			} else {
				if (firstPassword.length() != secondPassword.length())
					ToastUtil.showShortToast(this, "密码不一致，请核对");
				else {
					if (!firstPassword.equals(secondPassword))
						ToastUtil.showShortToast(this, "密码不一致，请核对");
					else
						res = true;
				}
			}
		}
		return res;
	}

	protected final void showInvalidCodeError() {
		confirmResultView.setVisibility(View.VISIBLE);
		confirmResultView.setText(getResources().getString(
				R.string.invalidateCode));
		confirmResultView.setTextColor(getResources().getColor(
				R.color.red_color));
	}

	/**
	 * True only for exactly 6 characters; the characters themselves are not checked.
	 */
	protected final boolean isCodeLengthValid() {
		String code = confirmCodeInput.getText().toString();
		if (code.length() != 6) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets codeRequesting before sending so the network receiver does not fire a duplicate
	 * request; the reply goes to sendCodeHandler.
	 */
	protected final void requestConfirmCode() {
		codeRequesting = true;
		Bundle bundle = new Bundle();
		bundle.putString("mobile", phoneInput.getText().toString());
		new ValidateMobileApi().execute(bundle, sendCodeHandler);
	}

	
	/**
	 * These handlers are created with the activity instance, before onCreate runs.
	 */
	private Handler sendCodeHandler = new QfAccountPhoneHandler(this);

	Handler verifyCodeHandler = new QfAccountConfirmHandler(this);
	Handler checkPhoneHandler = new QfAccountTimerHandler(this);
	Runnable countdownTask = new QfAccountCountdownRunnable(this);

	/**
	 * Updates the get-code button: 1 shows the countdown, for example 42 followed by the
	 * getConfirAfter string, 2 re-enables it with the reGetconfirmation text, 3 disables it.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			getCodeButton.setText(countdown + getString(R.string.getConfirAfter));
			break;
		case 2:
			getCodeButton.setEnabled(true);
			getCodeButton.setText(getString(R.string.reGetconfirmation));
			break;
		case 3:
			getCodeButton.setEnabled(false);
			break;
		default:
			break;
		}
		return false;
	}

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups made during the base onCreate
		// can find these views.
		setContentView(R.layout.reg_qf_account_signup);
		super.onCreate(savedInstanceState);
		AnalyticsHelper.onEvent(this, "REGISTER_STEP1");
		// Location setup uses coarse, cost-free criteria; any exception is caught and ignored so
		// the screen still opens without location.
		try {
			locationManager = com.amap.mapapi.b.a_2.a((Activity)this);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(false); 
			String provider = locationManager.a(criteria);
			locationManager.a(provider, 2000L, 10.0F, this); 
		}catch(Exception e) {
		}
	}

	@Override
	protected void onDestroy() { // 取消网络状态广播监听器
		unregisterReceiver(networkReceiver);
		// locationManager may already be null because onLocationChanged releases it after the
		// first fix.
		if (locationManager != null) {
			locationManager.a((LocationListener) this);
			locationManager.b();
			locationManager = null;
		}
		super.onDestroy();
	}

	public com.amap.mapapi.b.a_2 locationManager = null;

	/**
	 * On the first non-null fix, logs the coordinates as lat,lng (for example 31.2,121.5), stores
	 * both as strings under latitude and longitude, and stops listening by releasing and nulling
	 * locationManager.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityName = null;
			String lat = Double.toString(geoLat);
			String lng = Double.toString(geoLng);
			cityName = lat + "," + lng;
			Logger.logWarn("Get Location:" + cityName);
			Logger.logDebug(Integer.toString(cityName.length()));
			if (cityName != null) {
				Logger.logWarn("location success");
				Logger.logWarn("startLocationTime:"
						+ BaseApplication.locationTime);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("latitude", String.valueOf(geoLat));
				editor.putString("longitude", String.valueOf(geoLng));
				editor.commit();
				locationManager.a((LocationListener) this);
				locationManager.b();
				locationManager = null;
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	protected void onResume() { // 注册网络状态广播监听器
		// Any receiver from an earlier onResume is unregistered first so only one is registered at
		// a time.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Re-checks the phone number or the confirmation code once the network is connected.
	 */
	private final class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			Logger.logInfo("net work is ok validate phonenumber");
			networkConnected = ni != null && ni.isConnected();
			if (ni != null && ni.isConnected()) {
				if (!phoneChecked && isPhoneValid()) {
					if (!codeRequesting) {
						requestConfirmCode();
					}
				} else if (!codeChecked && phoneChecked && isPhoneValid()
						&& confirmCodeInput.getText().toString().length() == 6
						&& !codeVerifying) {
					QfAccountSetting.access$9400(QfAccountSetting.this);
				}
			}
		}
	}

}
