/*
 * Shows the client-manager protocol page in a WebView. onCreate starts ProtocolLoadTask, which
 * hands the logged-in user token to the cookie store and waits about a second off the main thread.
 * The task then enables JavaScript and zoom and loads the page through a
 * ClientProtocolWebViewClient.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

public class ClientProtocolActivity extends BaseActivity {
    WebView webView = null;
    private String protocolUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_protocol_activity);
        setupBackButton(getString(R.string.clientmanager_qf_protocol));
        protocolUrl = "https://m.merchant.example/xieyi_1";
        ProtocolLoadTask loadTask = new ProtocolLoadTask();
        // execute runs onPreExecute at once, but onPostExecute is delivered on the main thread
        // only after this onCreate returns, so webView is assigned by the time the task uses it.
        loadTask.execute();
        webView = (WebView) findViewById(R.id.contact_webview);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.contact_progress);
        // The progress bar is stored as the web view's tag, so code that holds only the view can
        // reach it.
        webView.setTag(progressBar);
        webView.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(
                new ClientProtocolCloseListener(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    final class ProtocolLoadTask extends AsyncTask<Void, Void, Boolean> {
        String cookieValue;
        CookieManager cookieManager;
        // The outer screen, for the web view client that this task hands on.
        final ClientProtocolActivity activity = ClientProtocolActivity.this;

        @Override
        protected final Boolean doInBackground(Void... params) {
            SystemClock.sleep(1000L);
            return false;
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // With a token, every cookie is removed, the token is set as the cookie for the
            // protocol URL, and the store is synced. Without a token the cookie store is left as
            // it is.
            if (cookieValue != null) {
                cookieManager.removeAllCookie();
                cookieManager.setCookie(protocolUrl, cookieValue);
                CookieSyncManager.getInstance().sync();
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            webView.setWebViewClient(new ClientProtocolWebViewClient(this));
            webView.loadUrl(protocolUrl);
        }

        @Override
        protected final void onPreExecute() {
            // CookieSyncManager has to be created before getInstance().sync() is called in
            // onPostExecute.
            CookieSyncManager.createInstance(ClientProtocolActivity.this);
            cookieManager = CookieManager.getInstance();
            cookieValue = BaseApplication.instance.userToken;
            if (cookieValue != null) {
                cookieManager.removeSessionCookie();
            }
            // Only whether a token exists is logged, never its value.
            Logger.logInfo("session cookie :" + (cookieValue != null ? "set" : "null"));
            super.onPreExecute();
        }
    }
}
