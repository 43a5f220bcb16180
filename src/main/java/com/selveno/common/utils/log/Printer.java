/*
 * Declares a logger contract: init takes a tag and returns Settings, t returns a Printer for a tag
 * and method count, and the level methods take a message plus variable arguments, alongside json,
 * xml and clear.
 */
package com.selveno.common.utils.log;

public interface Printer {
    Settings init(String tag);

    Settings getSettings();

    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void e(Throwable e, String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void w(String message, Object... args);

    void wtf(String message, Object... args);

    void e(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void clear();
}
