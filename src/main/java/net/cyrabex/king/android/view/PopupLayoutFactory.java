/*
 * Builds the single-item share menu for the web screen. Tapping the item closes the popup, then
 * passes the page title and the web view's current address to the social share panel.
 */
package net.cyrabex.king.android.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;

/**
 * 网页右上角的分享菜单：分享当前页面的地址
 */
public final class PopupLayoutFactory {

	public static View create(final AppMainWebActivity paramActivity) {
		TextView shareItem = new TextView(paramActivity);
		shareItem.setText(R.string.ms_web_share);
		shareItem.setTextColor(paramActivity.getResources().getColor(R.color.textblack));
		shareItem.setBackgroundResource(R.color.btn_enable);
		shareItem.setPadding(40, 24, 40, 24);
		shareItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The popup is dismissed first, so it is gone before the share panel opens over
				// the activity.
				paramActivity.dismissPopup();
				UMSocialService socialService = UMServiceFactory.getUMSocialService("cyrabex", RequestType.SOCIAL);
				// The address is read at tap time, so it is whatever page the web view shows then.
				socialService.setShareContent(paramActivity.getTitle() + " " + ((WebView) paramActivity.findViewById(R.id.contact_webview)).getUrl());
				socialService.openShare(paramActivity, false);
			}
		});
		return shareItem;
	}
}
