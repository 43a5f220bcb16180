/*
 * Stand-in for AndPermission's 2.0.0-rc API (the served 2.0.2 lacks with(Context).permission(..) and
 * the List<String> Action that the code calls). Requests runtime permissions through the real
 * permission state, with a headless fragment that receives the system's answer.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks each permission with ContextCompat. When all of them are held, or the context is not a
 * FragmentActivity, it answers at once without asking the system, so a missing permission then
 * goes straight to onDenied. Otherwise a RequestFragment asks only for the missing ones. On the
 * answer, onGranted gets the whole requested list and onDenied only the refused ones.
 */
public final class AndPermission {
    private final Context mContext;
    private String[] mPermissions = new String[0];
    private Action mGranted;
    private Action mDenied;

    private AndPermission(Context context) {
        mContext = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public AndPermission permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    public AndPermission onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty() || !(mContext instanceof FragmentActivity)) {
            deliver(denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mRequest = this;
        Bundle args = new Bundle();
        args.putStringArray("permissions", denied.toArray(new String[0]));
        fragment.setArguments(args);
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, "andpermission").commitAllowingStateLoss();
    }

    private void deliver(List<String> denied) {
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    /** Asks the system once it is attached, hands the answer on and removes itself. */
    public static class RequestFragment extends Fragment {
        AndPermission mRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(requireArguments().getStringArray("permissions"), 1026);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mRequest != null) {
                mRequest.deliver(denied);
            }
        }
    }
}
