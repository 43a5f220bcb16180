/*
 * Plays a voice clip from a local file, or first downloads it on a background thread and then
 * plays it on the main thread. All playing goes through one static MediaPlayer, and starting a
 * clip releases the previous player, so a new clip cuts off the old one. A finished clip, a failed
 * download and a failed start each call complete once; a clip cut off this way gets no call,
 * because its player is released.
 */
package com.selveno.fastdoor.util.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selveno.common.BaseApp;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays voice messages, one at a time.
 */
public class PlaySound {

    /**
     * Carries the download result from the worker thread back to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The player in use, or null when nothing plays.
     */
    private static MediaPlayer player;

    /**
     * Plays localPath if that file exists. Otherwise it downloads url into the cache, keeps the
     * file's path in PrefUtil under the key url (where callers look for localPath) and plays it.
     * complete runs on the main thread once playing ends or fails.
     */
    public static void playSound(final String url, String localPath, final RecorderUtils.PlayCompleteI complete) {
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            play(localPath, complete);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache name comes from the url's hash, so repeating a url writes to the same
                // file name again.
                final File file = new File(BaseApp.get().getCacheDir(), "voice_" + Integer.toHexString(url.hashCode()));
                final boolean downloaded = download(url, file);
                // The preference write, the playback and complete all run on the main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            PrefUtil.applyString(url, file.getPath());
                            play(file.getPath(), complete);
                        } else {
                            // A failed download still calls complete, so the caller is not left
                            // waiting.
                            complete.onPlayComplete();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.e("download voice failed: " + url, e);
            // Deleting the part-written file keeps a broken clip out of the cache.
            file.delete();
            return false;
        }
    }

    private static void play(String path, final RecorderUtils.PlayCompleteI complete) {
        // Releasing the old player first keeps playback to one clip at a time.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                complete.onPlayComplete();
            }
        });
        try {
            player.setDataSource(path);
            // prepare blocks until the file is ready. setDataSource, prepare and start can also
            // throw unchecked state and argument errors, so both kinds are caught and reported
            // through complete.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Logger.e("play voice failed: " + path, e);
            stop();
            complete.onPlayComplete();
        }
    }

    /**
     * Release frees the native player, and nulling the field makes later calls do nothing.
     */
    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
