/*
 * Activity that finds a WebView in its content, enables JavaScript, sets UTF-8 as the default text
 * encoding, turns off zoom, and loads mUrl through a ContactWebViewClient built with this
 * activity.
 */
package net.cyrabex.king.android.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    WebView mWebView = null;
    protected String mUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on a content view containing contact_webview already being set by this point;
        // findViewById returns null otherwise.
        mWebView = (WebView) findViewById(R.id.contact_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.contact_progress);
        // The progress bar is carried as the WebView's tag, so code holding the WebView can reach
        // it through getTag().
        mWebView.setTag(progress);
        // The WebView starts hidden, and this method does not make it visible again.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setWebViewClient(new ContactWebViewClient(this));

        mWebView.loadUrl(mUrl);

    }
}
