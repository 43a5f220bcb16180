/*
 * Offers two ways to fetch a URL into a file. download hands the job to the system DownloadManager
 * and returns at once after a toast. downloadTo blocks the calling thread, streams the body into a
 * sibling ".part" file and renames it onto the target only once the whole body has arrived, so a
 * half-finished download never sits at the target path.
 */
package com.selveno.fastdoor.iteration.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads of files.
 */
public class DownloadUtil {

    private DownloadUtil() {
    }

    /**
     * Downloads into the public Downloads folder through the system's DownloadManager, which shows
     * the progress and the finished file in a notification.
     */
    public static void download(String url, String fileName, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Tips.tipShort("开始下载 " + fileName);
    }

    /**
     * Downloads at once into target (for worker threads); target appears only when complete.
     */
    public static void downloadTo(String url, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        try {
            // Any status other than 200 (for example 204 or 304) throws here, so no empty or stale
            // body is written to disk.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The copy goes to target plus ".part" first, so a failed or interrupted copy leaves
            // only that file; a later call overwrites it because FileOutputStream truncates.
            File part = new File(target.getPath() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo reports failure by returning false rather than throwing, hence the explicit
            // IOException.
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            // Runs on every path, including both throws above, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}
