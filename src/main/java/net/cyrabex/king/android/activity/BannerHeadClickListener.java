/*
 * Routes a tapped banner either to the activity's link handler or to an in-app web page, after
 * logging a CLICK_HEAD analytics event.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.adapter.BannerPagerAdapter;
import net.cyrabex.king.android.beans.BannerHead;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class BannerHeadClickListener implements BannerPagerAdapter.OnBannerClickListener {
    final AppMainActivity activity;

    BannerHeadClickListener(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBannerClick(BannerHead banner) {
        AnalyticsHelper.onEvent(activity, "CLICK_HEAD");
        // Type "1" goes through openLink with the banner's extra payload; any other type,
        // including null, opens the title and link as a web page.
        if ("1".equals(banner.getType())) {
            AppMainActivity.openLink(this.activity, banner.getLink(), banner.getExtra());
        } else {
            this.activity.openWebPage(banner.getTitle(), banner.getLink());
        }
    }
}
