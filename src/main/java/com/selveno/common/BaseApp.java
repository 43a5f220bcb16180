/*
 * Holds process-wide application state that is set once at startup. init stores the Application,
 * the debug flag and the load time in milliseconds as a string, and get throws
 * IllegalStateException if it runs before init.
 */
package com.selveno.common;

import android.app.Application;

public class BaseApp {
    private static Application application;
    private static boolean isDebug;
    /**
     * Empty string until init runs.
     */
    private static String loadTime = "";


    public static void init(Application application, boolean isDebug){
        BaseApp.application = application;
        BaseApp.isDebug = isDebug;
        BaseApp.loadTime = System.currentTimeMillis() + "";
    }

    public static Application get(){
        if(application == null){
            throw new IllegalStateException("you should call BaseApp.init() on Application onCreate()");
        }
        return application;
    }

    public static String getLoadTime() {
        return loadTime;
    }

    public static boolean isDebug() {
        return isDebug;
    }


}
