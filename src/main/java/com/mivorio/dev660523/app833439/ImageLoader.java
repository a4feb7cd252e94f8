/*
 * One process-wide loader owns an LRU cache of decoded thumbnails. A caller asks loadThumbnail,
 * and on a miss the passed ThumbnailLoadTask decodes the asset on the thread pool and stores the
 * result back through addToCache.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads thumbnails off the main thread and keeps them in a memory cache keyed by asset path.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(int maxBytes) {
        // sizeOf reports bytes, so the limit is a byte budget. With a 256 MB heap, the cache holds
        // up to 32 MB before it evicts the least recently used entries.
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // An eighth of the heap for thumbnails.
            instance = new ImageLoader((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or starts the task, which caches it and sets it on its view,
     * and returns null.
     */
    public BitmapDrawable loadThumbnail(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask can execute only once, so every call needs a fresh task. Two misses for
            // the same path before either task finishes decode that path twice.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void addToCache(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
