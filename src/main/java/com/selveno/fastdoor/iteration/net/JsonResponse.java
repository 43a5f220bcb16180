/*
 * Holder with final fields that pairs a parsed model with its headers, HTTP status and network
 * time; listeners read model for routing and networkTimeMs for slow-call checks.
 */
package com.selveno.fastdoor.iteration.net;

import java.util.Map;

public class JsonResponse<JSON_TYPE> {
    public final Map<String, String> headers;
    public final long networkTimeMs;
    public final JSON_TYPE model;
    public final int statusCode;

    public JsonResponse(JSON_TYPE model, Map<String, String> headers, int statusCode, long networkTimeMs) {
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
        this.model = model;
        this.statusCode = statusCode;
    }
}
