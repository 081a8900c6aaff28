/*
 * Hosts the recharge web page and carries out commands the page sends as URLs. onCreate sets up
 * the WebView and its toolbar buttons. CookieSyncTask then waits a second, sets the user token as
 * a cookie and loads the recharge page with RechargeWebViewClient. handleUrl parses a JSON message
 * out of a URL. A recharge command opens the contact picker, and onActivityResult returns the
 * picked number to the page's callback, directly or through dialog 2. A swipecardpage command
 * checks network, account and device, then fills a new TradeInfo and starts ReaderActivity.
 */
package net.cyrabex.king.android.function.recharge;

import net.cyrabex.king.android.activity.WebDownloadListener;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.URLDecoder;
import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public class RechargeDefaultActivity extends BaseActivity {
	/**
	 * Name of the page's JavaScript function, set by the latest command in handleUrl and used to
	 * build the javascript: URLs that return a phone number.
	 */
	String callback;
	WebView webView;
	String type;
	/**
	 * Cookie domain under which CookieSyncTask stores the session token.
	 */
	private String domain = "merchant.example";
	/**
	 * Numbers of the last picked contact; onActivityResult refills it and onCreateDialog reads it,
	 * so it must be filled before dialog 2 is built.
	 */
	private ArrayList<String> phoneNumbers = new ArrayList<String>();

	/**
	 * Handles a URL coming from the web page: a URL where a JSON object follows "message" carries
	 * a command; any other URL is loaded as it came.
	 */
	static void handleUrl(RechargeDefaultActivity activity, String url) {
		try {
			if (url != null && !url.equals("")) {
				// The command test and the JSON parse use the decoded text, while the fallback at
				// the end loads the original url.
				String decodedUrl = URLDecoder.decode(url);
				// Parsing starts 8 characters past the start of "message", skipping the word and
				// one separator character; for "...message={...}" it begins at the brace. Math.min
				// keeps the index in range when the URL ends right after the word.
				if (decodedUrl.indexOf("message") != -1 && decodedUrl.substring(
						Math.min(decodedUrl.indexOf("message") + 8, decodedUrl.length())).trim().startsWith("{")) {
					// the JSON payload follows "message="
					JSONObject message = new JSONObject(decodedUrl.substring(decodedUrl.indexOf("message") + 8));
					Logger.logDebug("jsonObject:" + message.toString());
					JSONObject sm = message.getJSONObject("sm");
					// get throws when callback or type is missing, and the cast fails on a
					// non-string; the catch then only logs, and the URL is neither loaded nor
					// acted on.
					activity.callback = (String) sm.get("callback");
					activity.type = (String) sm.get("type");
					if ("recharge".equals(activity.type)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						intent.setData(ContactsContract.Contacts.CONTENT_URI);
						// Request code 1 ties the picker's result to the branch in
						// onActivityResult.
						activity.startActivityForResult(intent, 1);
					} else if ("swipecardpage".equals(activity.type)) {
						JSONObject params = message.getJSONObject("params");
						Logger.logDebug("paramsObject:" + params);
						String amount = (String) params.get("amount");
						String phoneNum = (String) params.get("phonenum");
						// The checks run in order and the first one that fails shows its dialog: 1
						// when offline, 4 when the user code is "1", and 3 when a cached device
						// list exists but DeviceChecker finds no bonded device. A trade starts
						// only when all of them pass.
						if (!CommonUtils.isNetworkAvailable((Context) activity)) {
							activity.showDialog(1);
						} else if (BaseApplication.instance.userInfo.getUserCode() != null
								&& BaseApplication.instance.userInfo.getUserCode().equals("1")) {
							AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
							activity.showDialog(4);
						} else if (BaseApplication.cachedArray != null
								&& !DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
							activity.showDialog(3);
						} else {
							BaseApplication.tradeInfo = null;
							BaseApplication.tradeInfo = new TradeInfo();
							// The page sends the amount in yuan; it is converted with yuanToFen
							// and stored as a string, which RechargeResultActivity later turns
							// back with centsToYuan for display.
							BaseApplication.tradeInfo.setTxamt(String.valueOf(CommonUtils.yuanToFen(amount)));
							BaseApplication.tradeInfo.setType(13);
							BaseApplication.tradeInfo.setPhoneNum(phoneNum);
							activity.startActivity(new Intent(activity, ReaderActivity.class));
						}
					}
				} else {
					// URLs without a JSON message are loaded as they came.
					activity.webView.loadUrl(url);
				}
			}
		} catch (Exception e) {
			Logger.logWarn("handleUrl failed: " + e);
		}
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	static String escapeJs(CharSequence value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled as well. For example, a'b\ becomes a'b\\ and
		// then a\'b\\.
		return value.toString().replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Only the contact picker request is handled, and a cancelled pick leaves the numbers
			// and the page untouched.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				String phoneNum = "";
				Cursor phones = null;

				Uri contactData = data.getData();

				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				// The contact's _ID is joined into the selection for the phone table. If data is
				// null or the cursor is empty, the call throws and the empty catch leaves the page
				// with no reply.
				String contactId = c.getString(c.getColumnIndex(BaseColumns._ID));

				// Create query for the contacts phone
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
				String[] projection = null;
				phones = resolver.query(uri, projection, selection, null, null);

				// Old numbers are cleared so that a new pick does not add to the previous
				// contact's list.
				if (phoneNumbers != null && phoneNumbers.size() > 0) {
					phoneNumbers.clear();
				}
				while (phones.moveToNext()) {
					phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					phoneNumbers.add(phoneNum);
				}

				// A single number goes straight to the page callback. Several numbers open dialog
				// 2, which is removed first so onCreateDialog rebuilds it from the new list. A
				// contact with no number gets no reply.
				if (phoneNumbers.size() == 1) {
					String url = "javascript:" + callback + "('" + escapeJs(phoneNumbers.get(0)) + "')";
					Logger.logDebug("javascript:" + url);
					webView.loadUrl(url);
				} else if (phoneNumbers.size() > 1) {
					removeDialog(2);
					showDialog(2);
				}
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "SdCardPath" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_record_activity);
		setupBackButton(getString(R.string.recharge_function));

		findViewById(R.id.actionbar_web).setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// 开启DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setDatabasePath("/data/data/" + getClass().getPackage().getName() + "/app_database/");

		// The page is loaded only when this task finishes, after the cookie is set; until then the
		// WebView is hidden and has no client.
		CookieSyncTask cookieSyncTask = new CookieSyncTask();
		cookieSyncTask.execute();

		final ProgressBar progress = (ProgressBar) findViewById(R.id.help_progress);
		// The progress bar is kept as the WebView's tag, so code holding only the view can reach
		// it.
		webView.setTag(progress);
		webView.setVisibility(View.INVISIBLE);
		webView.setDownloadListener(new WebDownloadListener(this));
		findViewById(R.id.layout_back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.layout_forward).setOnClickListener(new ForwardClickListener(this));
		findViewById(R.id.layout_refresh).setOnClickListener(new RefreshClickListener(this));
	}
	
	
	/**
	 * Runs the cookie setup around a background wait. onPreExecute removes session cookies when a
	 * token exists, and doInBackground only sleeps. onPostExecute then writes the token under
	 * domain, syncs, and sets the client before loading the page on the main thread.
	 */
	final class CookieSyncTask extends AsyncTask<Void, Void, Boolean> {
		final RechargeDefaultActivity activity = RechargeDefaultActivity.this;

		String sessionCookie;
		CookieManager cookieManager;

		@Override
		protected void onPreExecute() {
			CookieSyncManager.createInstance(RechargeDefaultActivity.this);
			cookieManager = CookieManager.getInstance();
			sessionCookie = BaseApplication.instance.userToken;
			if (sessionCookie != null) {
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			SystemClock.sleep(1000);
			// The returned value is ignored by onPostExecute; only the one-second wait matters.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (sessionCookie != null) {
				cookieManager.setCookie(domain, sessionCookie);
				CookieSyncManager.getInstance().sync();
			}

			webView.setWebViewClient(new RechargeWebViewClient(this));

			webView.loadUrl("https://merchant.example/mobile/account/recharge");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog ids used by handleUrl and onActivityResult: 1 no network, built by the base
		// class; 2 phone choice; 3 no bonded device; 4 registration reminder.
		switch (id) {
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		case 2:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getString(R.string.recharge_choose_phonenum));
			// The numbers are copied when the dialog is built, which is why callers remove dialog
			// 2 before showing it again.
			final CharSequence[] phones = phoneNumbers.toArray(new CharSequence[phoneNumbers.size()]);
			// Item 0 is preselected, and PhoneChoiceListener gets the same array, so the chosen
			// index maps to the listed number.
			dialogBuilder.setSingleChoiceItems(phones, 0, new PhoneChoiceListener(this,phones));
			dialog = dialogBuilder.create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_bonded_device)
					.setPositiveButton(R.string.ok, new DismissDialogListener(this)).setCancelable(false).create();

			break;
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.easy_register_user_tip).setMessage(R.string.easy_register_user_reminder)
					.setCancelable(false).setPositiveButton(R.string.easy_register_user, new AgentApplyClickListener(this))
					.setNegativeButton(R.string.later, new LaterClickListener(this)).create();

			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first walks the WebView history and leaves the activity only when no earlier page
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
