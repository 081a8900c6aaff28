/*
 * Dispatches clicks from the share screen's buttons by view id. Each of the two share buttons logs
 * an event and calls shareHelper.shareWebpage with 1 or 2, showing a failure toast when that
 * returns false. The cancel button finishes ShareDialogActivity.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class ShareDialogClickListener implements View.OnClickListener {
	final ShareDialogActivity activity;

	ShareDialogClickListener(ShareDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		
		// Clicks from any other view id match no case and do nothing.
		switch ( view.getId() )
		{
			case R.id.share_weixin:
				AnalyticsHelper.onEvent( activity,"SHOP_SHARE_WX_FRIENDS" );
				if ( !activity.shareHelper.shareWebpage( 1 ))
					ToastUtil.showShortToast(activity, "分享失败！");
				break;
			
			case R.id.share_pengyouquan:
				AnalyticsHelper.onEvent( activity,"SHOP_SHARE_WX_CIRCLE" );
				if ( !activity.shareHelper.shareWebpage( 2 ))
					ToastUtil.showShortToast(activity, "分享失败！");
				break;	
				
			case R.id.share_cancel:
				activity.finish();
				break;	
		}
	}		
}
