/*
 * Sends each URL navigation the forget-password WebView offers to the activity's handleUrl instead
 * of loading it. It also toggles the view stored as the WebView's tag: shown when a page starts,
 * gone when it finishes.
 */
package net.cyrabex.king.android.account;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 忘记密码页的跳转交给 ForgetPwdActivity.handleUrl；加载时显示 WebView 的 tag 上的进度条.
 */
final class ForgetPwdWebViewClient extends WebViewClient {
    final ForgetPwdActivity activity;

    /**
     * The WebView's tag must already hold a View, because both page callbacks cast it without a
     * check.
     */
    ForgetPwdWebViewClient(ForgetPwdActivity paramForgetPwdActivity) {
        activity = paramForgetPwdActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        activity.handleUrl(paramString);
        // Returning true stops the WebView from loading the URL itself, so what happens next is up
        // to handleUrl.
        return true;
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        ((View) paramWebView.getTag()).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString) {
        ((View) paramWebView.getTag()).setVisibility(View.GONE);
    }
}
