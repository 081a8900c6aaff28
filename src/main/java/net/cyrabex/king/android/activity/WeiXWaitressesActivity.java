/*
 * Screen that, on creation, tries to start a VIEW intent restricted to the com.tencent.mm package
 * with a fixed URI. If starting it throws, the IWXAPI created here is queried and a long toast is
 * shown when that call returns false.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.ToastUtil;

public class WeiXWaitressesActivity extends BaseActivity
{
	private IWXAPI api;

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.main_weixin);
    setupBackButton(getString(R.string.text_notice_qpos));
    this.api = WXAPIFactory.createWXAPI(this, "", false);
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      Uri localUri = Uri.parse("");
      localIntent.setData(localUri);
      localIntent.setPackage("com.tencent.mm");
      startActivity(localIntent);
      // Returning after a successful start; the catch block runs only when startActivity throws,
      // for example ActivityNotFoundException when no matching activity exists in that package.
      return;
    }
    catch (Throwable localThrowable)
    {
      
    	if (!this.api.a())
        ToastUtil.showLongToast(this, "");
    }
  }
}
