/*
 * Stand-in for the Baidu OCR SDK (not served): recognition runs Debian's tesseract on this machine,
 * `tesseract IMAGE stdout -l chi_sim+eng` (packages tesseract-ocr, tesseract-ocr-chi-sim), on a
 * worker thread; each non-empty line of its output is one word. Listeners are called on the main
 * thread. The local engine needs no cloud account: the access token is granted without asking
 * anyone, whatever the keys.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static OCR sInstance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    /**
     * The keys and context are ignored and onError is never called; the SDK fetches a token from
     * Baidu's server and reports a failure through onError.
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String apiKey, String secretKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new AccessToken());
            }
        });
    }

    public void recognizeAccurate(final GeneralParams params, final OnResultListener<GeneralResult> listener) {
        recognize(params, new Answer<GeneralResult>() {
            @Override
            public GeneralResult from(List<WordSimple> words) {
                GeneralResult result = new GeneralResult();
                result.setWordList(words);
                return result;
            }
        }, listener);
    }

    public void recoginzeWrittenText(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, new Answer<OcrResponseResult>() {
            @Override
            public OcrResponseResult from(List<WordSimple> words) throws JSONException {
                JSONArray array = new JSONArray();
                for (WordSimple word : words) {
                    // Each entry holds only the recognized text, with no location box, where the
                    // SDK's written-text result gives a location with each word.
                    array.put(new JSONObject().put("words", word.getWords()));
                }
                return new OcrResponseResult(new JSONObject()
                        .put("words_result_num", words.size()).put("words_result", array).toString());
            }
        }, listener);
    }

    private interface Answer<T> {
        T from(List<WordSimple> words) throws JSONException;
    }

    private <T> void recognize(final OcrRequestParams params, final Answer<T> answer,
                               final OnResultListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                OCRError error = null;
                try {
                    // Only the image file is read from params; options such as the language type
                    // are ignored, whereas the SDK sends them with its cloud request.
                    result = answer.from(tesseract(params.getImageFile()));
                } catch (OCRError e) {
                    error = e;
                } catch (JSONException e) {
                    error = new OCRError(e.toString());
                }
                final T r = result;
                final OCRError err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            listener.onError(err);
                        } else {
                            listener.onResult(r);
                        }
                    }
                });
            }
        }, "ocr").start();
    }

    private static List<WordSimple> tesseract(File image) throws OCRError {
        if (image == null || !image.isFile()) {
            throw new OCRError("no picture: " + image);
        }
        List<WordSimple> words = new ArrayList<>();
        try {
            ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout",
                    "-l", "chi_sim+eng").redirectError(new File("/dev/null"));
            // one thread: tesseract's spinning worker threads take minutes on a busy machine
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process process = builder.start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = out.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        words.add(new WordSimple(line.trim()));
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new OCRError("tesseract failed with exit code " + process.exitValue());
            }
        } catch (IOException e) {
            throw new OCRError("tesseract could not run: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError("interrupted");
        }
        return words;
    }
}
