/*
 * Lets a fragment get a picture either from a camera app, which writes straight into a file the
 * chooser created, or from the gallery, whose picked stream is copied into a new file. Build with
 * Builder and call pick, then forward the fragment's onActivityResult to onResult on the same
 * instance, because onResult reads the cameraFile that pick set. onResult writes two JPEG
 * thumbnails beside the original and reports the three paths, or an error text, to the listener.
 */
package com.selveno.fastdoor.iteration.util.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selveno.common.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera app or picks one from the gallery for a fragment. The fragment
 * hands its onActivityResult to onResult; the listener then gets the picture, copied under the
 * app's picture folder with a thumbnail and a small thumbnail beside it.
 */
public class PhotoChooser {

    /**
     * onResult uses these to tell its own results from the fragment's other results; any other
     * code is ignored.
     */
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    /** The FileProvider of the manifest, also used by AppUpdateManager. */
    private static final String FILE_PROVIDER = "com.huishunda.customer.fileprovider";

    private final Fragment fragment;
    private final PhotoTakeType type;
    private final PhotoChooserListener listener;
    /**
     * Set by pick for camera requests and read back in onResult; it lives only in this instance.
     */
    private File cameraFile;

    private PhotoChooser(Fragment fragment, PhotoTakeType type, PhotoChooserListener listener) {
        this.fragment = fragment;
        this.type = type;
        this.listener = listener;
    }

    public PhotoChooser pick() {
        Context context = fragment.requireContext();
        try {
            if (type == PhotoTakeType.CAMERA) {
                cameraFile = newFile(context, "camera");
                // The camera app gets a content URI with a write grant rather than a raw file
                // path.
                Uri output = FileProvider.getUriForFile(context, FILE_PROVIDER, cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                fragment.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Logger.e("PhotoChooser pick", e);
            // Also reached when FileProvider rejects a file outside its configured roots, which it
            // signals with IllegalArgumentException.
            listener.onError("没有可用的相机或相册");
        }
        // Returns this so the caller can keep the instance for onResult.
        return this;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancel from either source reaches the listener as onError with the text
            // "cancelled".
            listener.onError("cancelled");
            return;
        }
        Context context = fragment.requireContext();
        try {
            // For camera results the picture is already in cameraFile; only gallery picks need
            // copying.
            File original = cameraFile;
            if (requestCode == REQUEST_GALLERY) {
                if (data == null || data.getData() == null) {
                    throw new IOException("no picture returned");
                }
                // The gallery content is copied so the thumbnails and ExifInterface can work on a
                // plain file path.
                original = newFile(context, "gallery");
                try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(original)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // Each thumbnail decodes the original again; an error in either lands in the catch,
            // and the listener then gets only the message.
            listener.onPhotoChosen(new ChosenPhoto(original.getPath(),
                    thumbnail(original, 1280, "_thumb"), thumbnail(original, 480, "_small")));
        } catch (IOException | RuntimeException e) {
            Logger.e("PhotoChooser result", e);
            listener.onError("读取图片失败");
        }
    }

    private static File newFile(Context context, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name is the prefix, the current milliseconds and ".jpg"; thumbnail replaces that
        // ending, so camera_1000.jpg yields camera_1000_thumb.jpg and camera_1000_small.jpg.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** Writes a JPEG of the picture, upright and at most maxSide pixels on its longer side. */
    static String thumbnail(File source, int maxSide, String suffix) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halves only while the side is at least twice maxSide, so the decoded side stays at or
        // above maxSide: 4000 px with maxSide 1280 gives sample 2 (2000 px), since 2000 is under
        // 2560.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize >= 2 * maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        int orientation = new ExifInterface(source.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations map to degrees; mirrored orientations get 0.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // Capped at 1 so small pictures are never enlarged; a 2000 px longest side with maxSide
        // 1280 gives 0.64.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degrees != 0 || scale < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The EXIF turn is applied to the pixels, since the JPEG written below carries no
            // orientation tag.
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The output sits next to the source; with names from newFile, ".jpg" appears only at the
        // end.
        File out = new File(source.getParent(), source.getName().replace(".jpg", suffix + ".jpg"));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        }
        return out.getPath();
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static class Builder {
        private final Fragment fragment;
        /**
         * Defaults to the gallery when type is never called.
         */
        private PhotoTakeType type = PhotoTakeType.GALLERY;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder type(PhotoTakeType type) {
            this.type = type;
            return this;
        }

        public PhotoChooser create(PhotoChooserListener listener) {
            return new PhotoChooser(fragment, type, listener);
        }
    }
}
