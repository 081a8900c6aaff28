/*
 * Completion callback for a banner loaded by URL: a 200 status shows the bitmap, any other status
 * shows the bundled default banner, with no further retry.
 */
package net.cyrabex.king.android.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.cyrabex.king.android.R;

final class DefaultBannerImageCallback
	extends com.b.b.d {
	
	final BannerPagerAdapter adapter;

	DefaultBannerImageCallback(BannerPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public final void a(ImageView view, Bitmap bitmap, com.b.b.c response) {
		if (response.h() == 200) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.adbanner);
		}
	}
}
