/*
 * Stand-in for the Baidu OCR UI's camera screen, a device: it "takes" the picture file named by the
 * system property fastdoor.camera (a path), copies it to the extra outputFilePath and finishes with
 * RESULT_OK, handing that path back in the same extra when the caller asks with the extra callback.
 * Without that file it finishes with RESULT_CANCELED, as when the user backs out.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    private static final String PROPERTY = "fastdoor.camera";
    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty(PROPERTY);
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        int result = RESULT_CANCELED;
        if (picture != null && output != null && new File(picture).isFile()) {
            try {
                copy(new File(picture), new File(output));
                result = RESULT_OK;
            } catch (IOException e) {
                Log.w("CameraActivity", "could not copy " + picture + ": " + e);
            }
        }
        setResult(result, getIntent().getBooleanExtra("callback", false) ? new Intent().putExtra(KEY_OUTPUT_FILE_PATH, output) : null);
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
