/*
 * Draws a two-colour 200 by 100 photo, saves it as PNG, loads it into a ClipImageLayout sized 340
 * by 500, and checks the size and colours of the bitmap that clip returns.
 */
package com.selveno.fastdoor.iteration.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The new head image is the square under the frame: the middle of the photo, filling it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clipIsTheFramedSquareOfThePhoto() throws Exception {
        // 200 x 100: red left half, blue right half
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // Limits the next fill to x 100 through 200, so only the right half turns blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = folder.newFile("head.png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication());
        // With 20 pixels on each side, the 340-wide view leaves a 300-wide frame, which is the
        // size asserted below.
        layout.setHorizontalPadding(20);
        layout.setImage(file.getPath());
        // Measure and layout must run before clip, because the frame depends on the view's size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 340, 500);
        Bitmap head = layout.clip();

        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());
        // To fill 300 pixels of height, the photo is scaled by 3 to 600 × 300. The centred square
        // then covers photo x 50 to 150, so its left half is red and its right half blue.
        assertEquals(Color.RED, head.getPixel(10, 150));
        assertEquals(Color.BLUE, head.getPixel(290, 150));
    }
}
