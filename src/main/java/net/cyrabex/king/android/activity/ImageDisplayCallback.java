/*
 * Fills an image view once a load completes. It shows the given bitmap when h() on the third
 * argument returns 200, and the default_img drawable for any other value.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.b.c;
import com.b.b.d;

import net.cyrabex.king.android.R;

final class ImageDisplayCallback extends d {
    final AppMainActivity activity;

    ImageDisplayCallback(AppMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(ImageView imageView, Bitmap bitmap, c loadedFrom) {
        if (loadedFrom.h() == 200) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.default_img);
        }
    }
}
