/*
 * Stand-in for the Tiny image compression library (not served): scales a picture down and writes it
 * as JPEG on a background thread, then reports on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * compress works on a new thread and doubles the sample size until the longer side is at most 1280
 * (a 4000 px side gives 4). It writes a JPEG over the source or to source + ".tiny.jpg", then
 * posts the result to the main thread; a failure reports false with the source path.
 */
public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1280;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressor source(String path) {
        return new FileCompressor(path);
    }

    public static class FileCompressOptions {
        public boolean overrideSource;
        public int quality = 76;
    }

    public interface FileCallback {
        void callback(boolean isSuccess, String outfile);
    }

    public static class FileCompressor {
        private final String mSource;
        private FileCompressOptions mOptions = new FileCompressOptions();

        FileCompressor(String source) {
            mSource = source;
        }

        public FileCompressor asFile() {
            return this;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String out = mOptions.overrideSource ? mSource : mSource + ".tiny.jpg";
                boolean ok = write(out);
                main.post(() -> callback.callback(ok, ok ? out : mSource));
            }, "tiny").start();
        }

        private boolean write(String out) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mSource, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(mSource, opts);
            if (bitmap == null) {
                return false;
            }
            try (OutputStream os = new FileOutputStream(new File(out))) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, mOptions.quality, os);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
