package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.net.URLDecoder;
import java.util.Locale;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * 主功能中嵌入web页面
 */
public class AppMainWebActivity extends BaseActivity {

	/**
	 * Assigned in onCreate; CookieLoadTask and dealUrl both use it, so they must not run before
	 * onCreate.
	 */
	WebView webView = null;

	/**
	 * Set to "cyrabex.com" in onCreate and compared against page hosts by isDomainUrl.
	 */
	private String domain;
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around a one-second background sleep.
	 * The first drops session cookies when a user token exists; the second sets the token as a
	 * cookie for the domain and for the page URL, then loads the page.
	 */
	private final class CookieLoadTask extends AsyncTask {

		CookieManager cookieManager;

		String cookie;

		private CookieLoadTask() {
		}

		@Override
		protected final Object doInBackground(Object[] aobj) {
			// The background step only waits; onPostExecute ignores the false it returns.
			SystemClock.sleep(1000L);
			return Boolean.valueOf(false);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected final void onPostExecute(Object obj) {
			// Without a token no cookie is set, but the page still loads.
			if (cookie != null) {
				cookieManager.setCookie(".cyrabex.com", cookie);
				cookieManager.setCookie(url, cookie);
				// 同步在一个单独的线程中执行这个动作
				CookieSyncManager.getInstance().sync();
			}

			if (url.contains("https://")) {
				setSecureWebClient();
			} else {
				setDefaultWebClient();
			}
			Log.i("onPostExecute打开连接的url", url);
			webView.loadUrl(url);
		}

		@Override
		protected final void onPreExecute() {
			CookieSyncManager.createInstance(AppMainWebActivity.this);
			cookieManager = CookieManager.getInstance();
			cookie = BaseApplication.instance.userToken;
			if (cookie != null) {
				// Session cookies are removed only when a token will be set in their place.
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

	}

	public AppMainWebActivity() {
	}

	/**
	 * Returns true when the lower-cased host equals domain or ends with "." plus domain. For
	 * example, "m.cyrabex.com" matches but "notcyrabex.com" does not. A URL with no host returns
	 * false.
	 */
	private boolean isDomainUrl(String link) {
		String host = Uri.parse(link).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	@SuppressWarnings("deprecation")
	private void setSecureWebClient() {
		webView.setWebViewClient(new AppMainSslWebViewClient(this));
	}

	@SuppressWarnings("deprecation")
	private void setDefaultWebClient() {
		// Only the default-client path turns on built-in zoom controls.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new AppMainWebViewClient(this));
	}

	PopupWindow popupWindow;
	
	public final void dismissPopup() {
		// Checks that the popup exists and is showing, so calling this with no popup does nothing.
		if((popupWindow != null) && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	String url;

	private String module;
	
	private String callback;
	
	/**
	 * Read from the intent; it picks the share action bar or the navigation bar and decides which
	 * click listeners are wired in onCreate.
	 */
	private boolean hasShareMenu;
	
    /**
     * Decodes the URL and takes the trimmed text from eight characters after the first "message".
     * For "message={...}" this skips "message=" and starts at "{". Text starting with "{" is
     * handled as a JSON command; anything else loads the original, undecoded url. A null or empty
     * url does nothing. Exceptions such as bad JSON or a missing "sm", "callback" or "module" key
     * are logged and swallowed.
     */
    protected final void dealUrl(String url)
    {
        try{
            if(url != null && !url.equals("")){
               String lastUrl=URLDecoder.decode(url);
               Logger.logWarn("URLDecoder后的url : "+lastUrl);
               int messageIndex = lastUrl.indexOf("message");
               String message = messageIndex == -1 ? "" : lastUrl.substring(Math.min(messageIndex + 8, lastUrl.length())).trim();
               if(message.startsWith("{")){
            	   String pageUrl = webView.getUrl();
            	   String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            	   // A command is acted on only when the WebView's current page has the same host
            	   // as the URL this activity was opened with, compared ignoring case. If there is
            	   // no current page, or the hosts differ, the command is dropped.
            	   if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(this.url).getHost())) {
            		   return;
            	   }
            	   JSONObject jsonObject=new JSONObject(message);
            	   Logger.logWarn("jsonObject:"+jsonObject.toString());
               	   jsonObject=jsonObject.getJSONObject("sm");
               	   callback=(String)jsonObject.get("callback");
               	   module=(String)jsonObject.get("module");
               	   Logger.logInfo("测试：网页中处理页面js传回来的信息：module : "+module+" callback : "+callback);
               	   
               	   // The module names in these checks all differ, so at most one action runs per
               	   // message.
               	   if("register".equals(module)&&"finish_current_page".equals(callback)){
               		   finish();
               	   }
               	//判断涉及模块：银行卡，绑定成功之后的操作
               	   if("bankinfo".equals(module)&&"submit_successed".equals(callback)){
               	   		// The shared bank-card flag is set before dialog 0, which onCreateDialog
               	   		// builds, is shown.
               	   		BaseApplication.bankCardBound = true;
               	    	showDialog(0);
               	    	//绑卡成功
               	    	AnalyticsHelper.onEvent(this, "BIND_CARD_SUCCESS");
               	   }
               	   if("common".equals(module)&&"should_relogin".equals(callback)){
					// Starts the login screen first, then calls finishAllActivities on the
					// application instance.
					Intent intent = new Intent();
					intent.setClass(this,LoginActivity.class);
					startActivity(intent);				
					BaseApplication.instance.finishAllActivities();
				}
          }else{
				Log.i("dealUrl打开连接的url", lastUrl);
				// Loads the raw argument, not the decoded copy.
				webView.loadUrl(url);
          }
      }
    }catch(Exception e){
        Logger.logWarn("dealUrl failed: " + e);
    }
  }

	/**
	 * The extras bundle and "titleName" are dereferenced directly, so both must be present, and
	 * "webURL" is used unchecked further down.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_activity);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String titleName = extras.getString("titleName");
		int iconId = extras.getInt("iconId", -1);
		url = extras.getString("webURL");
		
		intent = getIntent();
		hasShareMenu = getIntent().getBooleanExtra("hasShareMenu", false);
		
		if (hasShareMenu) {
			findViewById(R.id.actionbar_share).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_share_menu).setOnClickListener(new ShowPopupClickListener(this));
			
			AnalyticsHelper.onEvent(this, "CLICK_KOUBEI");
		} else {
			findViewById(R.id.actionbar_web).setVisibility(View.VISIBLE);
		}
		// The refresh control is hidden only for the page whose title equals the localized
		// my-account string.
		if (titleName.equals(getString(R.string.my_account))) {
			findViewById(R.id.layout_refresh).setVisibility(View.GONE);
		}
		
		setupBackButton(titleName);
		sendLog(buildLogMessage(titleName));
		domain="cyrabex.com";
		webView = (WebView) findViewById(R.id.contact_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		ProgressBar contactProgress = (ProgressBar) findViewById(R.id.contact_progress);
		webView.setTag(contactProgress);
		// The WebView starts invisible and carries its progress bar as its tag.
		webView.setVisibility(View.INVISIBLE);
		
		if (this.hasShareMenu) {
			findViewById(R.id.layout_share_refresh).setOnClickListener(new AppMainReloadListener(this));
		} else {
			findViewById(R.id.layout_back).setOnClickListener(new GoBackClickListener(this));
			findViewById(R.id.layout_forward).setOnClickListener(new GoForwardClickListener(this));
			findViewById(R.id.layout_refresh).setOnClickListener(new ReloadClickListener(this));
		}
		
		webView.setDownloadListener(new WebDownloadListener(this));
		
		// Only domain URLs go through CookieLoadTask, which delays loading by about a second;
		// other URLs load at once with no token cookie.
		if (isDomainUrl(url)) {
			new CookieLoadTask().execute(new Void[]{});
		} else {
			if (url.contains("https://")) {
				setSecureWebClient();
			} else {
				setDefaultWebClient();
			}
			Log.i("loadWebView打开连接的url", url);
			webView.loadUrl(url);
		}
		
	}

	/**
	 * Only id 0, the bank-card success dialog with AppMainExitListener on its OK button, is built;
	 * any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		case 0:
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle(getString(R.string.tip));
			mAlertDialog.setMessage(R.string.bind_bankcard_success)
						.setPositiveButton(getString(R.string.ok), new AppMainExitListener( this));
			dialog = mAlertDialog.create();
		}

		return dialog;
	}

	/**
	 * Back steps through WebView history while it can and otherwise finishes the activity,
	 * consuming the key either way; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, keyEvent);
		}
		return flag;
	}

}
