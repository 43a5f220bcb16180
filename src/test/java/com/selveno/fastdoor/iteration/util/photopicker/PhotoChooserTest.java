/*
 * Writes a 3000 by 2000 JPEG into a temporary folder, asks PhotoChooser.thumbnail for a 1280 and a
 * 480 version, and reads back only the bounds of the files at the returned paths.
 */
package com.selveno.fastdoor.iteration.util.photopicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A chosen photo is uploaded as its thumbnail and becomes a head image from its small copy:
 * both keep the picture's proportions within 1280 and 480 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoChooserTest {

    /**
     * The rule deletes the photo after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thumbnailsFitTheirSizeAndKeepProportions() throws Exception {
        File photo = folder.newFile("camera_1.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 3:2 picture: scaled to 1280 wide it becomes 1280 × 2000 / 3000 = 853.3 high, hence
            // the tolerance of 1 below, while 480 wide gives exactly 320.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        BitmapFactory.Options thumbnail = size(PhotoChooser.thumbnail(photo, 1280, "_thumb"));
        BitmapFactory.Options small = size(PhotoChooser.thumbnail(photo, 480, "_small"));

        assertEquals(1280, thumbnail.outWidth);
        assertEquals(853, thumbnail.outHeight, 1);
        assertEquals(480, small.outWidth);
        assertEquals(320, small.outHeight);
    }

    private static BitmapFactory.Options size(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills outWidth and outHeight from the file header without decoding the pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }
}
