/*
 * Pages a list of banners, each shown as a stretched ImageView that reports clicks to an optional
 * OnBannerClickListener. When the loader returns a file for a banner's URL, the image is loaded
 * from it with BannerImageCallback, which retries by URL on a non-200 status. Otherwise
 * loadBannerImage fetches by URL with DefaultBannerImageCallback, which falls back to the bundled
 * default banner.
 */
package net.cyrabex.king.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.beans.BannerHead;

public final class BannerPagerAdapter
extends PagerAdapter {
	private Context context;
	private com.b.a_2 imageLoader;
	private ArrayList<BannerHead> banners;
	OnBannerClickListener clickListener;

	public BannerPagerAdapter(Context context, ArrayList<BannerHead> banners) {
		this.context = context;
		this.banners = banners;
		// A failure while creating the loader or setting its directory is printed and not
		// rethrown.
		try {
			this.imageLoader = new com.b.a_2(context);
			String cacheDir = StoragePaths.getBannerDir();
			// The loader's directory is set only when StoragePaths provides one.
			if (cacheDir != null) {
				com.b.c.a_2.a(new File(cacheDir));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadBannerImage(ImageView imageView, String imgUrl) {
		// Null, empty or blank URLs are skipped, leaving the view without an image.
		if ((imgUrl == null) || (imgUrl.trim().equals(""))) {
			return;
		}
		this.imageLoader.b(imageView).a(imgUrl, 0, new DefaultBannerImageCallback(this));
	}

	public final void setOnBannerClickListener(OnBannerClickListener listener) {
		this.clickListener = listener;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView that instantiateItem added and returned for this position.
		container.removeView((View)object);
	}

	public final int getCount() {
		return this.banners.size();
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(this.context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		BannerHead banner = this.banners.get(position);
		String imgUrl = banner.getImgurl();
		File imgFile = this.imageLoader.b(imgUrl);
		// A non-null file selects the file load with a retry on failure; otherwise the URL load
		// with the default-image fallback.
		if (imgFile != null) {
			//  Load image from cache
			this.imageLoader.b(imageView).a(imgFile, 0, new BannerImageCallback(this, imageView, imgUrl));
		} else {
			loadBannerImage(imageView, imgUrl);
		}
		imageView.setOnClickListener(new BannerClickListener(this, banner));
		return imageView;
	}

	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the match.
		return view == object;
	}

	public static abstract interface OnBannerClickListener {
		public abstract void onBannerClick(BannerHead paramBannerHead);
	}
}
