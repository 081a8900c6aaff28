package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK's UMImage (outside SDK, no registry serves it): the image to
 * share.
 */
public class UMImage implements UMediaObject {
    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap paramBitmap) {
        bitmap = paramBitmap;
    }
}
