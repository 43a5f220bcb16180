/*
 * Stand-in for XXPermissions' callback (the library is not served).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Called with the permissions that are granted; allGranted tells whether every asked one is. */
    void onGranted(List<String> permissions, boolean allGranted);
}
