package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadCallback extends com.b.b.d {
    final ImageView imageView;
    final String url;
    final AppMainActivity activity;

    ImageLoadCallback(final AppMainActivity activity, final ImageView imageView, final String url) {
        super();
        this.activity = activity;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void a(ImageView imageView, Bitmap bitmap, com.b.b.c loadingOptions) {

        // Only h() == 200 shows the loaded bitmap. Any other value hands the stored view and url
        // back to AppMainActivity.loadImageInto.
        if (loadingOptions.h() == 200) {
            imageView.setImageBitmap(bitmap);
        } else {
            AppMainActivity.loadImageInto(activity, this.imageView, this.url);

        }
    }
}
