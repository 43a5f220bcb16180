package com.selveno.common.core.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resources Action
 */

public  interface ResourcesAction {

    /**
     * Every default method resolves through this context, so it must not be null.
     */
    Context getContext();

    default Resources getResources(){
        return getContext().getResources();
    }


    /**
     * 获取字符串
     *
     * @param id strings.xml
     */
    default String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * 获取字符串
     *
     * @param id   strings.xml
     * @param args format
     */
    default String getString(int id, Object... args) {
        // args are passed on as format arguments for the string resource.
        return getResources().getString(id, args);
    }

    /**
     * 获取图片资源
     *
     * @param id mipmap.xml or drawable.xml
     */
    default Drawable getDrawable(int id) {
        // ContextCompat applies the context's theme where the platform supports it.
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取颜色资源
     *
     * @param id color.xml
     */
    default int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 获取系统服务
     *
     * @param cls class
     */
    default <S> S getSystemService(Class<S> cls) {
        // Returns null when cls is not a known system service.
        return ContextCompat.getSystemService(getContext(), cls);
    }

}
