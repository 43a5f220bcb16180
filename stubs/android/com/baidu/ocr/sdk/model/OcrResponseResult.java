/*
 * Stand-in for the Baidu OCR SDK (not served): a recognition's answer as JSON text,
 * {"words_result_num": N, "words_result": [{"words": ".."}, ...]}.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
