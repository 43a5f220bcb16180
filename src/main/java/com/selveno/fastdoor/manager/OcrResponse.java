/*
 * Gson target for handwriting OCR JSON. words_result carries the recognized words.
 */
package com.selveno.fastdoor.manager;

import com.baidu.ocr.sdk.model.WordSimple;

import java.util.List;

public class OcrResponse {


    public List<WordSimple> words_result;
}
