package com.selveno.fastdoor.iteration.util;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.common.utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The release channel is the comment of the APK's zip file. An update keeps the channel of the
 * installed app: it is written into the downloaded APK before it is installed. An APK with an APK
 * Signature Scheme v2 block is left as it is, since that signature covers the comment.
 */
public class ChannelUtil {
    private static final int EOCD_SIZE = 22;
    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private ChannelUtil() {
    }

    /**
     * @return the channel of the installed app, or "" if it has none
     */
    public static String getChannelId(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            return readComment(apk);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeChannelInApk(File apkFile, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            long eocd = findEocd(apk);
            if (eocd < 0 || channel.equals(readComment(apk)) || hasSignatureBlock(apk, eocd)) {
                return;
            }
            byte[] comment = channel.getBytes(StandardCharsets.UTF_8);
            apk.seek(eocd + 20);
            apk.write(comment.length & 0xff);
            apk.write((comment.length >> 8) & 0xff);
            apk.write(comment);
            apk.setLength(eocd + EOCD_SIZE + comment.length);
        } catch (IOException e) {
            Logger.e("cannot write the channel into " + apkFile + ": " + e);
        }
    }

    private static String readComment(RandomAccessFile apk) throws IOException {
        long eocd = findEocd(apk);
        if (eocd < 0) {
            return "";
        }
        apk.seek(eocd + 20);
        byte[] comment = new byte[readShort(apk)];
        apk.readFully(comment);
        return new String(comment, StandardCharsets.UTF_8);
    }

    /**
     * @return the offset of the zip's end-of-central-directory record, or -1
     */
    private static long findEocd(RandomAccessFile apk) throws IOException {
        long last = apk.length() - EOCD_SIZE;
        for (long pos = last; pos >= 0 && pos >= last - 0xffff; pos--) {
            apk.seek(pos);
            if (apk.read() == 0x50 && apk.read() == 0x4b && apk.read() == 0x05 && apk.read() == 0x06) {
                return pos;
            }
        }
        return -1;
    }

    private static boolean hasSignatureBlock(RandomAccessFile apk, long eocd) throws IOException {
        apk.seek(eocd + 16);
        long centralDirectory = readShort(apk) | ((long) readShort(apk) << 16);
        if (centralDirectory < SIG_BLOCK_MAGIC.length) {
            return false;
        }
        byte[] magic = new byte[SIG_BLOCK_MAGIC.length];
        apk.seek(centralDirectory - magic.length);
        apk.readFully(magic);
        return Arrays.equals(magic, SIG_BLOCK_MAGIC);
    }

    private static int readShort(RandomAccessFile apk) throws IOException {
        return apk.read() | (apk.read() << 8);
    }
}
