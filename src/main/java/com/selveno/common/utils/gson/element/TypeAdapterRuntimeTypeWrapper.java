/*
 * Wraps a Gson TypeAdapter built for a declared type. Reads go straight to that delegate, while
 * writes may switch to the adapter for the value's runtime class. write asks
 * getRuntimeTypeIfMoreSpecific for a type and fetches a fresh adapter from Gson only when that
 * type differs. It then falls back to the delegate when the runtime adapter is reflective but the
 * delegate is not.
 */
package com.selveno.common.utils.gson.element;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Use this to serialize {@code src} using the runtime type when the
 * reflected type is an interface Class.class, Object.class, or a type variable.
 */
public class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {

    private final Gson mGson;
    private final TypeAdapter<T> mDelegate;
    private final Type mType;

    public TypeAdapterRuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        mGson = gson;
        mDelegate = delegate;
        mType = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return mDelegate.read(in);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = mDelegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(mType, value);
        // Identity comparison is enough: when the value's class is the declared Class itself,
        // getClass returns that same object and no lookup happens.
        if (runtimeType != mType) {
            chosen = mGson.getAdapter(TypeToken.get(runtimeType));
            // prefer the declared delegate when only the runtime adapter is reflective
            if (chosen instanceof ReflectiveTypeAdapterFactory.Adapter) {
                // Keeps a non-reflective delegate, such as a custom adapter registered for the
                // declared type, instead of reflecting over the subclass's fields.
                if (!(mDelegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                    chosen = mDelegate;
                }
            }
        }
        chosen.write(out, value);
    }

    /**
     * 判断是否编译时类型是否完整，如果不完整，使用运行时类型
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // Every Class qualifies, Object.class included, so any non-null value's own class replaces
        // a plain declared class; for example, declared Object holding "a" becomes String.class.
        // Parameterized types and null values keep the declared type.
        if (value != null
                && (type == Object.class
                || type instanceof TypeVariable
                || type instanceof Class)) {
            type = value.getClass();
        }
        return type;
    }
}
