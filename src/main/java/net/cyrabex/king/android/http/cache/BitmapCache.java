/*
 * Stores downloaded bitmaps for Volley's ImageLoader by URL. getBitmap and putBitmap pass straight
 * through to a BitmapLruCache that the constructor creates, and that cache drops
 * least-recently-used bitmaps once their total byte size passes its limit.
 */
package net.cyrabex.king.android.http.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache;

    @TargetApi(12)
    public BitmapCache() {
        this.cache = new BitmapLruCache(this);
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return this.cache.get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }
}
