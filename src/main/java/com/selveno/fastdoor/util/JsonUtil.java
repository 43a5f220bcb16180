/*
 * Wraps one shared Gson instance for reformatting JSON text, reading JSON into a given type and
 * writing objects out. Gson syntax errors are rethrown as JsonParseException, their supertype,
 * with the cause kept.
 */
package com.selveno.fastdoor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtil {

    /**
     * Pretty printing applies to toJson as well as format, so all output here is indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final JsonParser PARSER = new JsonParser();

    private JsonUtil() {

    }

    //使输出的格式可读
    public static String format(String json) throws JsonParseException {
        try {
            // Parsing to a tree and writing it back re-indents the text without binding to any
            // class.
            JsonElement element = PARSER.parse(json);
            return GSON.toJson(element);
        } catch (JsonSyntaxException e) {
            // 包装原始异常
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    //使Json转为实体类
    public static <T> T parse(String json, Type typeOfT) throws JsonParseException {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }


    //使类转为Json
    public static String toJson(Object object){
        return GSON.toJson(object);
    }

}
