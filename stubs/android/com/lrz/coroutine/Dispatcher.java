/*
 * Stand-in for the lrz coroutine library (not served): the thread a task runs on.
 */
package com.lrz.coroutine;

public enum Dispatcher {
    MAIN, IO
}
