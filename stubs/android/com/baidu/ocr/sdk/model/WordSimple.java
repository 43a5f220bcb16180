/*
 * Stand-in for the Baidu OCR SDK (not served): one recognised piece of text (a line).
 */
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String words;

    public WordSimple() {
    }

    public WordSimple(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
