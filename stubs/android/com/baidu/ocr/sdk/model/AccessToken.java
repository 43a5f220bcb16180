/*
 * Stand-in for the Baidu OCR SDK (not served): the grant to use the recognition service. The local
 * engine (tesseract) needs no account, so the grant carries nothing.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
