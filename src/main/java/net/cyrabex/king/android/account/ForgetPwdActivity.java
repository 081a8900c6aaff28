/*
 * Shows the password reset page in a JavaScript-enabled WebView and closes the screen when a URL
 * carries a JSON payload asking for it. onCreate wires a progress bar, a download listener and
 * ForgetPwdWebViewClient before loading the page, and handleUrl decides per URL whether to load it
 * or read its payload.
 */
package net.cyrabex.king.android.account;

import net.cyrabex.king.android.activity.WebDownloadListener;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.URLDecoder;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * 忘记密码
 * @see WebView
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ForgetPwdActivity extends BaseActivity{

	WebView webView  = null;
	private String callback;
	private String module;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		setupBackButton("忘记密码");

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		ProgressBar pb=(ProgressBar)findViewById(R.id.progress);
		// The progress bar is stored as the WebView's tag so it can be reached from the WebView
		// alone.
		webView.setTag(pb);
		webView.setDownloadListener(new WebDownloadListener(ForgetPwdActivity.this));
		webView.setWebViewClient(new ForgetPwdWebViewClient(this));

		webView.loadUrl("https://payapp.example/mobile/account/resetpassword");

	}

	//判断实际的url，并作出相应操作
	protected final void handleUrl(String url) {
		// A URL where a JSON object follows "message" carries a payload and is never loaded. Any
		// other non-empty URL is loaded in the WebView as it came.
		try {
			if (url == null || url.equals("")) {
				return;
			}
			String rawUrl = url;
			// The decoded form is used only for inspection, and the undecoded rawUrl is what gets
			// loaded.
			url = URLDecoder.decode(url);
			Logger.logWarn("URLDecoder后的url : "+url);
			// The +8 skips "message" plus one separator, and Math.min keeps the index in range
			// when "message" ends the URL; e.g. x?message={"sm":{...}} leaves the text from "{"
			// on.
			if (url.indexOf("message") != -1 && url.substring(
					Math.min(url.indexOf("message") + 8, url.length())).trim().startsWith("{")){
				String strModule = url.substring(url.indexOf("message")+8);

				JSONObject jsonObject = new JSONObject(strModule);
				Logger.logWarn("jsonObject:"+jsonObject.toString());
				// The payload needs an "sm" object with string callback and module; a missing key
				// throws into the catch and the page stays open.
				jsonObject = jsonObject.getJSONObject("sm");
				callback = (String)jsonObject.get("callback");
				module = (String)jsonObject.get("module");

				//关闭当前页面，返回上一级页面
				if("forget_pwd".equals(module)&&"finish_current_page".equals(callback)){
					finish();
				}
			}else {
				webView.loadUrl(rawUrl);
			}
		} catch (Exception e) {
			Logger.logWarn("handleUrl failed: " + e);
		}
	};
}
