/*
 * Declares six logging methods, each taking a tag and a message, named after Android log levels.
 */
package com.selveno.common.utils.log;

/**
 *  log 打印接口
 */
public interface LogTool {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);

    void wtf(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

}
