/*
 * Reacts to a banner tap on the acquiring screen. It asks the activity to open the banner's title
 * and link, then records a CLICK_BANNER_BUTTON analytics event.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.beans.BannerHead;
import net.cyrabex.king.android.adapter.OnBannerClickListener;
import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：广告页面banner监听
 * 使用位置：AcquiringActivity
 */
final class AcquiringBannerListener implements OnBannerClickListener {
	
	final AcquiringActivity activity;
	 
	AcquiringBannerListener(AcquiringActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBannerClick(final BannerHead head) {
		activity.startBanner(head.getTitle(), head.getLink());
		AnalyticsHelper.onEvent(activity ,
				"CLICK_BANNER_BUTTON");
	}
}
