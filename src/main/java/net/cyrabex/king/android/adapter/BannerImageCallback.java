/*
 * Completion callback for a banner read from a cached file: a 200 status shows the bitmap, any
 * other status makes the adapter load the stored URL again.
 */
package net.cyrabex.king.android.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BannerImageCallback
extends com.b.b.d {
	final BannerPagerAdapter adapter;
	final ImageView view;
	final String imgUrl;

	BannerImageCallback(BannerPagerAdapter adapter, ImageView view, String imgUrl) {
		this.adapter = adapter;
		this.view = view;
		this.imgUrl = imgUrl;
	}

	public final void a(ImageView view, Bitmap bitmap, com.b.b.c response) {
		if (response.h() == 200) {
			view.setImageBitmap(bitmap);
		} else {
			this.adapter.loadBannerImage(this.view, this.imgUrl);
		}
	}
}
