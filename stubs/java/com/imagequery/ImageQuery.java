package com.imagequery;

import android.content.Context;
import android.view.View;

import com.b.b.d;

import java.io.File;

/**
 * Stand-in for the image-loading library under the readable names com.imagequery uses (outside
 * library, no registry serves it). The same library as com.b.a_2 (the mangled names), which does
 * the work; this names its calls.
 */
public class ImageQuery extends com.b.a_2 {
    public ImageQuery(Context context) {
        super(context);
    }

    public ImageQuery target(View view) {
        b(view);
        return this;
    }

    public ImageQuery loadFile(File file, int width, d callback) {
        a(file, width, callback);
        return this;
    }

    public ImageQuery loadUrl(String url) {
        a(url);
        return this;
    }

    public ImageQuery loadResource(int resId) {
        a(resId);
        return this;
    }

    public File getCachedFile(String url) {
        return b(url);
    }

    /** Drops the load pending on view. */
    public void release(View view) {
        a(view);
    }
}
