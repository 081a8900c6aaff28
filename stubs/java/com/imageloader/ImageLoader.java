package com.imageloader;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the image-loading library under the readable names com.imageloader uses (outside
 * library, no registry serves it). The same library as com.b.a_2 (the mangled names), which does
 * the work; this names its calls.
 */
public class ImageLoader extends com.b.a_2 {
    public ImageLoader(Context context) {
        super(context);
    }

    public ImageLoader target(View view) {
        b(view);
        return this;
    }

    /** Loads url at about width pixels wide; shows fallbackId if it can't be had. */
    public ImageLoader loadUrl(String url, int width, int fallbackId) {
        a(url, width, fallbackId);
        return this;
    }

    public ImageLoader loadResource(int resId) {
        a(resId);
        return this;
    }
}
