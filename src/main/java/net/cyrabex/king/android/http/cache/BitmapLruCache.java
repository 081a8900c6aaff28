/*
 * Serves as the store behind BitmapCache: an LRU map of URL to bitmap whose capacity is counted in
 * bitmap bytes rather than in entries.
 */
package net.cyrabex.king.android.http.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner) {
        // The limit is in the same units that sizeOf returns, so it is 10 × 1024 × 1024 bytes of
        // pixel data; a put that goes past it evicts the oldest entries.
        super(10485760);
        this.owner = owner;
    }

    // Size of an entry is the bitmap's byte count.
    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
