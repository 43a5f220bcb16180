/*
 * Loads pictures into ImageViews from web URLs, local paths, content URIs or drawable resources,
 * as described by a GliderOption. load shows a placeholder, records in PENDING which uri the view
 * now waits for, and hands fetching and decoding to a single worker thread. The worker fills the
 * memory cache and posts the bitmap back to the main thread, where it is shown only if PENDING
 * still names the same uri for that view. Web pictures also go into a disk cache under the app
 * cache dir, named by the MD5 of the URL.
 */
package com.selveno.fastdoor.iteration.util.imageglider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.selveno.common.utils.MD5Util;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: http(s) URLs (downloaded on a worker thread, kept in a memory and
 * a disk cache), "file://" and plain paths, "content://" URIs and "drawable://RES_ID". The picture
 * is set on the main thread, unless the view was given another picture meanwhile.
 */
public class Glider {
    private static final String DRAWABLE = "drawable://";
    /**
     * Longest side a decoded file may keep, reached by halving: a 4000x3000 photo gets sample 4
     * and decodes to 1000x750.
     */
    private static final int MAX_SIZE_PX = 1280;
    /**
     * Corner radius in dp for loadRound; show multiplies it by display density, so 6 dp is 18 px
     * at density 3.
     */
    private static final float ROUND_DP = 6;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One worker: pictures are fetched and decoded one at a time.
     */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();
    /**
     * The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap by its
     * byte size, so eviction goes by memory rather than entry count; keys are the uri strings.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * The uri each view waits for, read and written on the main thread only.
     */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private Glider() {
    }

    public static void load(ImageView view, String uri) {
        load(builderDefault(new GliderOption.Builder(view, uri)).create());
    }

    public static void load(ImageView view, String uri, GliderListener listener) {
        load(builderDefault(new GliderOption.Builder(view, uri)).listener(listener).create());
    }

    /**
     * The defaults of every load: a light grey placeholder while the picture loads.
     */
    public static GliderOption.Builder builderDefault(GliderOption.Builder builder) {
        return builder.placeholder(new ColorDrawable(0xFFF2F2F2));
    }

    public static void loadCircle(ImageView view, String uri, int placeholderRes) {
        // No grey default here: the given resource is the placeholder, and circle() makes show
        // crop the result to a circle.
        load(new GliderOption.Builder(view, uri).placeholder(placeholderRes).circle().create());
    }

    public static void loadCircleHead(ImageView view, String uri) {
        loadCircle(view, uri, R.drawable.head);
    }

    public static void loadCircleHead(ImageView view, int res) {
        loadCircle(view, DRAWABLE + res, R.drawable.head);
    }

    public static void loadRound(ImageView view, String uri) {
        load(builderDefault(new GliderOption.Builder(view, uri)).cornerRadius(ROUND_DP).create());
    }

    public static void loadResource(ImageView view, int res) {
        load(new GliderOption.Builder(view, DRAWABLE + res).create());
    }

    public static void loadGif(ImageView view, int res) {
        loadGifAsCount(view, res, AnimatedImageDrawable.REPEAT_INFINITE);
    }

    /**
     * Plays a GIF resource loopCount times (API 28 and up); below that, or for a picture that is
     * no GIF, shows it still.
     */
    public static void loadGifAsCount(ImageView view, int res, int loopCount) {
        // Dropping the view from PENDING makes any load still running for it discard its result,
        // so that result cannot overwrite the GIF.
        PENDING.remove(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Decodes on the calling thread; a picture that is not animated comes back as a
                // plain Drawable and is set as it is.
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(view.getResources(), res));
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).setRepeatCount(loopCount);
                    ((AnimatedImageDrawable) drawable).start();
                }
                view.setImageDrawable(drawable);
                return;
            } catch (IOException | RuntimeException e) {
                Logger.d("not a gif: " + res);
            }
        }
        // Shows the resource as a still image.
        view.setImageResource(res);
    }

    public static void clearDiskCache(Context context) {
        // The memory cache empties at once; the file deletes are queued on the same single worker,
        // so they run after loads already queued and before later ones.
        MEMORY.evictAll();
        final File dir = cacheDir(context);
        POOL.execute(() -> {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        });
    }

    public static void load(final GliderOption option) {
        final ImageView view = option.imageView;
        final String uri = option.uri;
        // With a null or empty uri nothing is fetched, the placeholder is shown and the listener
        // hears onFailed.
        if (TextUtils.isEmpty(uri)) {
            PENDING.remove(view);
            showPlaceholder(option);
            notify(option, false);
            return;
        }
        // A memory hit is shown synchronously on the calling thread, with no placeholder in
        // between.
        Bitmap cached = MEMORY.get(uri);
        if (cached != null) {
            PENDING.remove(view);
            show(option, cached);
            return;
        }
        // Registered before the worker starts, so a later load for the same view replaces this uri
        // and this worker's result is then dropped.
        PENDING.put(view, uri);
        showPlaceholder(option);
        final Context context = view.getContext().getApplicationContext();
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(context, option);
            } catch (IOException | RuntimeException e) {
                Logger.e("Glider cannot load " + uri + ": " + e);
            }
            final Bitmap result = bitmap;
            if (result != null && !uri.startsWith(DRAWABLE)) {
                MEMORY.put(uri, result);
            }
            MAIN.post(() -> {
                // PENDING is touched only on the main thread, so this check needs no lock; a
                // mismatch means the view was given another uri or loadGifAsCount cleared it, and
                // the result is dropped without calling the listener.
                if (!uri.equals(PENDING.get(view))) {
                    return;
                }
                PENDING.remove(view);
                if (result == null) {
                    notify(option, false);
                } else {
                    show(option, result);
                }
            });
        });
    }

    private static Bitmap decode(Context context, GliderOption option) throws IOException {
        String uri = option.uri;
        if (uri.startsWith(DRAWABLE)) {
            // The text after the prefix must be a decimal int; otherwise NumberFormatException is
            // caught by load as a RuntimeException.
            Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(uri.substring(DRAWABLE.length())));
            // Drawables with no intrinsic size report -1, so they are drawn at 1x1 to keep
            // createBitmap valid.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
        File file;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            // The cache file is named by the MD5 of the full URL, and an existing file is reused
            // without asking the server again.
            file = new File(cacheDir(context), MD5Util.encryptToMD5(uri));
            if (!file.exists()) {
                DownloadUtil.downloadTo(uri, file);
            }
            try {
                return decodeFile(file);
            } finally {
                // With diskCache off, the file is still downloaded into the cache dir and then
                // deleted after decoding, whether decoding succeeded or threw.
                if (!option.diskCache) {
                    file.delete();
                }
            }
        } else if (uri.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                return BitmapFactory.decodeStream(in);
            }
        }
        file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        return decodeFile(file);
    }

    /**
     * Decodes at most MAX_SIZE_PX on the longer side, to keep camera pictures small.
     */
    private static Bitmap decodeFile(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they stay -1, sample stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        // Power-of-two steps: a 3000 px side needs 4, because 3000/2 = 1500 is still above 1280.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE_PX) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private static void show(GliderOption option, Bitmap bitmap) {
        ImageView view = option.imageView;
        // circle wins over cornerRadiusDp when both are set.
        if (option.circle || option.cornerRadiusDp > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            if (option.circle) {
                drawable.setCircular(true);
            } else {
                drawable.setCornerRadius(option.cornerRadiusDp * view.getResources().getDisplayMetrics().density);
            }
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
        notify(option, true);
    }

    private static void showPlaceholder(GliderOption option) {
        // placeholderRes beats a placeholder Drawable; with neither set, the view keeps whatever
        // it showed.
        if (option.placeholderRes != 0) {
            option.imageView.setImageResource(option.placeholderRes);
        } else if (option.placeholder != null) {
            option.imageView.setImageDrawable(option.placeholder);
        }
    }

    private static void notify(GliderOption option, boolean ready) {
        if (option.listener == null) {
            return;
        }
        if (ready) {
            option.listener.onReady();
        } else {
            option.listener.onFailed();
        }
    }

    private static File cacheDir(Context context) {
        // Called on each use, so a cache dir the system removed is recreated before the next
        // download.
        File dir = new File(context.getCacheDir(), "glider");
        dir.mkdirs();
        return dir;
    }
}
