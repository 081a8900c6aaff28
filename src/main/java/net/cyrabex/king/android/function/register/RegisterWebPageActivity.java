/*
 * Activity that shows the sign-up page in a WebView with back, forward and refresh controls.
 * onCreate clears cookies, enables JavaScript and stores the ProgressBar in the view's tag for the
 * web clients. It picks RegisterWebViewClient for an https home URL and PlainWebViewClient
 * otherwise. Links come back through handleUrl, which either closes the activity on a matching
 * JSON "message" or loads the URL.
 */
package net.cyrabex.king.android.function.register;

import net.cyrabex.king.android.activity.WebDownloadListener;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.URLDecoder;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class RegisterWebPageActivity extends BaseActivity {

	// Package-visible so that the listeners and web clients in this package can drive the same
	// view.
	WebView webView = null;

	String homeUrl;
	private String callbackName;
	private String moduleName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.bbs_activity);

		String title = getString(R.string.register);
		setupBackButton(title);
		sendLog(buildLogMessage(title));

		homeUrl = "https://merchant.example/mobile/account/signup";

		CookieSyncManager.createInstance(this);
		// CookieSyncManager.createInstance runs before CookieManager is used, which older
		// platforms need; the page then starts with no stored cookies.
		CookieManager.getInstance().removeAllCookie();

		webView = (WebView) findViewById(R.id.contact_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		ProgressBar p = (ProgressBar) findViewById(R.id.contact_progress);
		// The web clients find the spinner through this tag, and the view stays hidden until a
		// page finishes loading or fails.
		webView.setTag(p);
		webView.setVisibility(View.INVISIBLE);

		findViewById(R.id.layout_back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.layout_forward).setOnClickListener(new ForwardClickListener(this));
		findViewById(R.id.layout_refresh).setOnClickListener(new RefreshClickListener(this));
		webView.setDownloadListener(new WebDownloadListener(this));

		if(homeUrl.contains("https://")){
			webView.setWebViewClient(new RegisterWebViewClient(this));
		} else {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setWebViewClient(new PlainWebViewClient(this));
		}

		webView.loadUrl(homeUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView history first and closes the activity only when there is
		// nothing to go back to; returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听手机的返回键
			if (webView.canGoBack()) {
				webView.goBack();// 返回上一个页面
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected final void handleUrl(String url) {
		// Bad JSON or a missing "sm" object is logged, and the page stays as it is.
		try {
			// A null or empty URL does nothing.
			if (url != null && !url.equals("")) {
				// The one-argument decode uses the platform default charset.
				String tempUrl = URLDecoder.decode(url);
				Logger.logWarn("URLDecoder后的url : " + tempUrl);
				// "message" in the URL marks a JSON payload when a JSON object starts 8 characters
				// later, past "message" and one separator. For example, in "x?message={...}" parsing
				// starts at "{".
				if (tempUrl.indexOf("message") != -1 && tempUrl.substring(
						Math.min(tempUrl.indexOf("message") + 8, tempUrl.length())).trim().startsWith("{")) {
					// The first "message" in the decoded URL is used both for the check above and
					// for the parse here.
					int indexMessage = tempUrl.indexOf("message");
					@SuppressWarnings("deprecation") JSONObject jsonObject = new JSONObject(
							tempUrl.substring(indexMessage + 8));
					Logger.logWarn("jsonObject:" + jsonObject.toString());

					// "sm" must be an object whose "callback" and "module" are strings; a missing
					// key or another type throws and ends in the catch.
					JSONObject jsonObject2 = jsonObject.getJSONObject("sm");
					callbackName = (String) jsonObject2.get("callback");
					moduleName = (String) jsonObject2.get("module");

					// Only module "register" with callback "finish_current_page" closes the
					// activity; other values are just kept in the fields.
					if ("register".equals(moduleName)
							&& "finish_current_page".equals(callbackName)) {
						finish();
					}

				} else {
					// The original undecoded URL is loaded, not tempUrl.
					webView.loadUrl(url);
				}
			}
		} catch (Exception e) {
			Logger.logWarn("handleUrl failed: " + e);
		}
	}
}
