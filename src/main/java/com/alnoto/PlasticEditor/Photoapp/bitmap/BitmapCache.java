/*
 * Holds one process-wide LRU cache of bitmaps keyed by name. getInstance builds it lazily on the
 * first call, and LruBitmapCache measures each entry in kilobytes, so the budget below is a KB
 * count.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {

    private static BitmapCache instance;
    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // The budget is in the same KB units that sizeOf uses. For example, a 256 MB heap gives
        // 262144 KB, so the budget is 32768 KB.
        final int cacheSize = maxMemory / 8;

        cache = new LruBitmapCache(this, cacheSize);
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    public Bitmap get(String name) {
        return cache.get(name);
    }

    public void put(String name, Bitmap bitmap) {
        if (get(name) == null) {
            cache.put(name, bitmap);
        } else {
            cache.remove(name);
            cache.put(name, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
