/*
 * Stand-in for the Baidu OCR SDK (not served): the text a general recognition found.
 */
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private List<WordSimple> wordList;

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordSimple> wordList) {
        this.wordList = wordList;
    }
}
