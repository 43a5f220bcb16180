/*
 * Declares a single callback that receives a TypeToken, the JSON text and the JsonToken actually
 * found.
 */
package com.selveno.common.utils.gson;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

public interface JsonCallback {
    void onTypeException(TypeToken<?> typeToken, String jsonText, JsonToken actual);
}
