/*
 * Runs two Baidu OCR SDK requests on an image file and adapts both replies to ServiceListener,
 * which may be null. recognizeAccurate asks for direction detection, vertex locations and
 * small-granularity words, and forwards the SDK result or error message as is.
 * recognizeByHandWriting parses the raw JSON reply with Gson into OcrResponse and wraps its words
 * in a new GeneralResult. Parse exceptions reach onError.
 */
package com.selveno.fastdoor.manager;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.Gson;

import java.io.File;

public class RecognizeService {

    public static void recognizeAccurate(Context context, String imgPath, final ServiceListener listener) {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(imgPath));
        // 调用高精度文字识别服务
        OCR.getInstance(context).recognizeAccurate(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(OCRError error) {
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }


    public static void recognizeByHandWriting(Context context, String imgPath, final ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imgPath));
        // 调用手写文字识别服务
        OCR.getInstance(context).recoginzeWrittenText(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                try {
                    // A null result or missing JSON ends the callback without calling the
                    // listener.
                    if (result != null && result.getJsonRes() != null) {
                        OcrResponse response = new Gson().fromJson(result.getJsonRes(), OcrResponse.class);
                        // Without words_result the listener gets no callback at all.
                        if (response == null || response.words_result == null) {
                            return;
                        }
                        if (listener != null) {
                            // The new GeneralResult gets only the word list, so callers read words
                            // the same way as from recognizeAccurate.
                            GeneralResult resultReal = new GeneralResult();
                            resultReal.setWordList(response.words_result);
                            listener.onResult(resultReal);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here and is reported through onError with the exception
                    // message.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * Both recognize methods report through this interface. With no listener the replies are
     * dropped.
     */
    public interface ServiceListener {
        void onResult(GeneralResult result);

        void onError(String err);
    }
}
