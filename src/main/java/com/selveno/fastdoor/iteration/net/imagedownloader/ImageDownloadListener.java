/*
 * Callers implement this to receive the image that the downloader loaded.
 */
package com.selveno.fastdoor.iteration.net.imagedownloader;

import android.graphics.Bitmap;

/**
 * 图片下载结果回调，下载失败时返回null。
 */
public interface ImageDownloadListener {
    void onDownloadResult(Bitmap candidate);
}
