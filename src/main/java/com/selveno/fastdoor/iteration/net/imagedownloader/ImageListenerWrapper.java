/*
 * Adapts Volley ImageLoader callbacks to ImageDownloadListener, so callers get a single result per
 * load instead of a cache probe followed by a network answer.
 */
package com.selveno.fastdoor.iteration.net.imagedownloader;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 将Volley的ImageListener回调转换为ImageDownloadListener回调
 */
class ImageListenerWrapper implements ImageLoader.ImageListener {

    private final ImageDownloadListener listener;

    public ImageListenerWrapper(ImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.getBitmap();
        // Volley first calls onResponse immediately with whatever the cache holds. A null bitmap
        // there only means a network fetch follows, so it is not reported, and the later
        // non-immediate call or onErrorResponse delivers the result.
        if (isImmediate && bitmap == null) {
            Log.d("ImageListenerWrapper", "cannot found cache bitmap , start request from net.");
            return;
        }
        if (isImmediate) {
            Log.d("ImageListenerWrapper", "found a cached bitmap = " + bitmap);
        } else {
            Log.d("ImageListenerWrapper", "get downloaded bitmap = " + bitmap);
        }

        if (listener != null) {
            listener.onDownloadResult(bitmap);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors reach the listener as a null bitmap.
        error.printStackTrace();
        if (listener != null) {
            listener.onDownloadResult(null);
        }
    }
}
