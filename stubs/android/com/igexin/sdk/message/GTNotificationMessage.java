/*
 * Stand-in for the Getui push SDK (not served): a notification message. The stand-in delivers
 * only pass-through messages, so none is ever made; the type is there for the app's override.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
