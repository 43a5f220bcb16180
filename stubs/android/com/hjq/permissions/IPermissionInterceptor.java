/*
 * Stand-in for XXPermissions' interceptor (the library is not served): it runs before the system
 * permission request, e.g. to explain why the permissions are needed.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    /** Called before the system request; run {@code request} to go on with it. */
    void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request);
}
