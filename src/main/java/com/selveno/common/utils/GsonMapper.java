/*
 * Holds one Gson, reached through getInstance, that converts objects to and from JSON for the
 * whole app.
 */
package com.selveno.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonMapper {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final GsonMapper INSTANCE = new GsonMapper();
    private final Gson gson = new Gson();

    private GsonMapper() {
    }

    public static GsonMapper getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
