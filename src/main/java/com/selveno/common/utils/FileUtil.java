package com.selveno.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Output files of the OCR camera: one picture for a whole page, one for a single field.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public static File getSaveFile2(Context context) {
        return new File(context.getFilesDir(), "pic2.jpg");
    }
}
