/*
 * Renders text into QR code bitmaps with ZXing, encoding the text as UTF-8. createQRCode draws the
 * module matrix as opaque black on opaque white. createQRCodeWithLogo also raises error correction
 * to level H and overwrites a square in the middle with a scaled logo. createQRImage builds the
 * plain bitmap, optionally draws a logo over it via addLogo, and saves the result as a PNG. Errors
 * are printed and turned into a null or false result rather than thrown.
 */
package com.selveno.fastdoor.iteration.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 生成二维码工具类
 */
public class QRCodeUtil {

    /**
     * 根据字符串生成二维码.
     *
     * @param contents 字符串
     * @return 二维码
     */
    public static Bitmap createQRCode(String contents) {
        // Default side length of 500 pixels.
        return createQRCode(contents, 500);
    }

    /**
     * 生成二维码.
     *
     * @param text     字符串
     * @param material 二维码边长
     * @return 二维码
     */
    public static Bitmap createQRCode(String text, int material) {
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // ZXing renders the matrix at least `material` pixels on each side, adding quiet-zone
            // margin; the loop below reads only its top-left `material` by `material` area.
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE,
                    material, material, hst);
            int[] pixels = new int[material * material];
            for (int y = 0; y < material; y++) {
                for (int x = 0; x < material; x++) {
                    if (matrix.get(x, y)) {
                        // The pixel array is row-major, so pixel (x, y) sits at y * material + x;
                        // with material 500, x=3, y=2 gives index 1003.
                        pixels[y * material + x] = 0xff000000;
                    } else {
                        pixels[y * material + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(material, material,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array rows are packed without padding.
            bitmap.setPixels(pixels, 0, material, 0, 0, material, material);

            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encoding or bitmap creation threw, so callers must handle a null
        // result.
        return null;
    }

    /**
     * @see #createQRCodeWithLogo(String, int, Bitmap)
     */
    public static Bitmap createQRCodeWithLogo(String str, Bitmap logo) {
        return createQRCodeWithLogo(str, 500, logo);
    }

    public static Bitmap createQRCodeWithLogo(String contents, int material, Bitmap logo) {
        try {
            // `heat` is half the side of the logo square: with material 500 it is 50, so the logo
            // covers roughly the central 100 by 100 pixels.
            int heat = material / 10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the code readable with about 30% of it damaged, which leaves room for
            // the logo to hide the center modules.
            hst.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();

            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE,
                    material, material, hst);

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int centerx = width / 2;
            int centery = height / 2;
            Matrix m = new Matrix();
            // The scale factors stretch the logo to exactly 2*heat on each side regardless of its
            // aspect ratio; for example, a 200 by 100 logo with heat 50 gets sx 0.5 and sy 1.0.
            float sx = (float) 2 * heat / logo.getWidth();
            float sy = (float) 2 * heat / logo.getHeight();
            m.setScale(sx, sy);
            Bitmap bitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                    logo.getHeight(), m, false);
            int pixels[] = new int[material * material];
            for (int y = 0; y < material; y++) {
                for (int x = 0; x < material; x++) {
                    // The bounds are exclusive, so x - centerx + heat runs from 1 to 2*heat-1;
                    // with centerx 250 and heat 50, x from 201 to 299 reads logo columns 1 to 99.
                    if (x > centerx - heat && x < centerx + heat
                            && y > centery - heat && y < centery + heat) {
                        pixels[y * width + x] = bitmap.getPixel(x - centerx
                                + heat, y - centery + heat);
                    } else if (matrix.get(x, y)) {
                        pixels[y * material + x] = 0xff000000;
                    } else {
                        pixels[y * material + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bp = Bitmap.createBitmap(material, material,
                    Bitmap.Config.ARGB_8888);
            bp.setPixels(pixels, 0, material, 0, 0, material, material);
            return bp;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码
     *
     * @param content  needed to write into qrcod
     * @param widthPix qrcod size
     * @param logoBm   logo photo
     * @return whether the image was written to filePath
     */
    public static boolean createQRImage(String content, int widthPix,
                                        int heightPix, Bitmap logoBm, String filePath) {
        try {
            // Null or empty content returns false before any encoding happens.
            if (TextUtils.isEmpty(content)) {
                return false;
            }

            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //Error correction
            hst.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hst);

            // Unlike the square helpers, width and height may differ here, and widthPix is the row
            // stride.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);


            if (logoBm != null) {
                // addLogo may return a new bitmap, the same bitmap, or null; null makes this
                // method return false below.
                bitmap = addLogo(bitmap, logoBm);
            }

            if (bitmap != null) {
                // Try-with-resources closes the stream even when compress fails; the returned
                // value reports whether PNG encoding succeeded, and the quality argument has no
                // effect for lossless PNG.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                return false;
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies src onto a new ARGB bitmap and draws the logo centered on top, scaled so its width
     * becomes one fifth of src's width. A null or zero-sized src gives null, and a null or
     * zero-sized logo returns src unchanged.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        // getwidth
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // For example, a 500-pixel-wide code and a 200-pixel-wide logo give 500 / 5 / 200 = 0.625,
        // which draws the logo 125 pixels wide.
        float scaleFactor = srcWidth * 1.0F / 5 / logoWidth;


        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling around the canvas center keeps the logo centered, because it is placed at
            // the center in unscaled coordinates just below.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            //draw logo
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null, which createQRImage turns into false.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

}
