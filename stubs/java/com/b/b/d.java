package com.b.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the image library's bitmap callback under its mangled name com.b.b.d (outside
 * library, no registry serves it): a(view, bitmap, status) runs on the main thread when a load
 * ends; by default it shows the bitmap if there is one.
 */
public class d {
    public void a(ImageView imageView, Bitmap bitmap, c status) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
