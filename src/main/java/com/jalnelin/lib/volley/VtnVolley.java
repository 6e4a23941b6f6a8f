/*
 * getInstance creates the queue and loader on first use and returns the same pair afterwards; the
 * queue keeps its responses in a "volley" folder of the app's cache directory.
 */
package com.jalnelin.lib.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One request queue for the app, and an image loader over it with a small memory cache.
 */
public class VtnVolley {

    private static VtnVolley mInstance;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VtnVolley(Context context) {
        // Built over HttpURLConnection directly: Volley's own factory also refers to the old Apache
        // client, which newer platforms no longer ship.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Starts the queue's dispatcher threads; without this call, added requests would never be
        // processed.
        mRequestQueue.start();
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // LruCache's default size counts entries, so this keeps the 40 most recently used
            // bitmaps whatever their byte size.
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);

            @Override
            public Bitmap getBitmap(String url) {
                // Null on a miss, which makes ImageLoader fetch the image through the queue.
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that two first callers on different threads cannot build two queues.
     */
    public static synchronized VtnVolley getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VtnVolley(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
