package com.selveno.fastdoor.permission;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;

import java.util.List;

/**
 * Tells the user why the permissions are needed before the system asks for them; the request goes
 * on only if the user agrees.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
    private final String message;

    public PermissionInterceptor(String message) {
        this.message = message;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去授权", (dialog, which) -> request.run())
                .setNegativeButton("取消", null)
                .show();
    }
}
