/*
 * Sizes each cached bitmap in whole kilobytes, so that the KB budget BitmapCache passes to the
 * constructor applies. It also keeps a reference to the owning BitmapCache.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.os.Build;

class LruBitmapCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    LruBitmapCache(BitmapCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(String key, Bitmap value) {
        // getByteCount exists from API 12. Below that level, the size counts the bytes of one
        // pixel row only, and integer division counts anything under 1 KB as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return value.getByteCount() / 1024;
        } else {
            return value.getRowBytes() / 1024;
        }
    }
}
