/*
 * Keeps decoded bitmaps keyed by URL in an LruCache that evicts the least recently used ones once
 * the byte budget is exceeded.
 */
package com.draranix.pssc.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按字节数计算，上限为可用内存的1/8
 */
public class MemoryCache {

    private LruCache<String, Bitmap> cache;

    public MemoryCache() {
        // maxMemory is in bytes, like sizeOf, so a 256 MB limit gives a 32 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 1000 px wide ARGB_8888 bitmap has about 4000 row bytes, so with 500 rows it
                // counts as roughly 2,000,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // LruCache rejects null keys and values, so such calls are skipped.
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    public void clearAll() {
        cache.evictAll();
    }
}
