/*
 * Stand-in for the Baidu OCR SDK (not served): the picture for general recognition. Direction
 * detection, vertex positions and granularity shape the cloud service's answer; the local engine
 * always answers text lines, so they change nothing.
 */
package com.baidu.ocr.sdk.model;

public class GeneralParams extends OcrRequestParams {

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setVertexesLocation(boolean vertexesLocation) {
    }

    public void setRecognizeGranularity(String granularity) {
    }
}
