/*
 * Stand-in for the Getui push SDK (not served): a wrong push set-up in the manifest. Like the
 * SDK's, it is a Throwable outside the Exception tree, so callers catch it beside Exception.
 */
package com.igexin.sdk;

public class GetuiPushException extends Throwable {

    public GetuiPushException(String message) {
        super(message);
    }
}
