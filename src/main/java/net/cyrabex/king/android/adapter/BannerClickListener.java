/*
 * Handles a click on one banner page by passing its BannerHead to the adapter's listener, and does
 * nothing if the banner or listener is null.
 */
package net.cyrabex.king.android.adapter;

import android.view.View;

import net.cyrabex.king.android.beans.BannerHead;

final class BannerClickListener
implements View.OnClickListener {

	final BannerPagerAdapter adapter;
	final BannerHead banner;

	BannerClickListener(BannerPagerAdapter adapter, BannerHead banner) {
		this.adapter = adapter;
		this.banner = banner;
	}

	public final void onClick(View v) {
		// The listener is read at click time, so one set after the page was built still gets
		// clicks.
		if ((this.banner != null) && (this.adapter.clickListener != null)) {
			this.adapter.clickListener.onBannerClick(this.banner);
		}
	}
}
