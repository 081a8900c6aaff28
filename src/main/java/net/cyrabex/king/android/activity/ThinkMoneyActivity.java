/*
 * Shows a fixed web page in a WebView with back, forward and reload controls and a progress bar.
 * The progress bar is stored as the WebView's tag, and the download listener and
 * ThinkMoneyWebViewClient each receive this activity. The back key first steps back through the
 * page history and closes the screen only when there is no history left.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class ThinkMoneyActivity extends BaseActivity {

  WebView webView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.think_money_activity);

    setupBackButton("思考致富");

    webView = (WebView) findViewById(R.id.webview);
    // JavaScript and built-in zoom are on, and utf-8 is the default text encoding for pages that
    // declare none.
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDefaultTextEncodingName("utf-8");

    findViewById(R.id.layout_back)
        .setOnClickListener(new ThinkMoneyBackClickListener(this));
    findViewById(R.id.layout_forward)
        .setOnClickListener(new ThinkMoneyForwardClickListener(this));
    findViewById(R.id.layout_refresh)
        .setOnClickListener(new ThinkMoneyReloadClickListener(this));

    ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
    // The progress bar travels as the WebView's tag rather than as a field.
    webView.setTag(progress);
    webView.setDownloadListener(new WebDownloadListener(this));
    webView.setWebViewClient(new ThinkMoneyWebViewClient(this));
    webView
        .loadUrl("http://m.baidu.com/from=1650a/bd_page_type=1/ssid=0/uid=75976F4D46ECFDB2DA52ABD30B765F90/pu=usm%403%2Csz%401320_2001%2Cta%40iphone_1_6.0_3_536/w=0_10_%E6%80%9D%E8%80%83%E8%87%B4%E5%AF%8C/t=iphone/tc?ref=www_iphone&lid=13845318542784478426&order=1&tj=wise_novel_book_1_0_10_l1&appui=alaxs&gid=2911967195&srct=dir&srd=1&waplogo=2&sec=28880&di=b4b5406dae7e01cd&bdenc=1&nsrc=Z-LI0QEptyoA_yixCFOxXnANedT62v3IEBuF_yxL0TH5jkStebrgHtkoYT7qAp7YHEbygTCcgc-JcSj9OHhmkNJOrho7fDR9znqRb4vvgh_");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is always consumed: it goes back in history when possible and otherwise
    // finishes.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView.canGoBack()) {
        webView.goBack();

        return true;
      } else {
        finish();

        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

}
