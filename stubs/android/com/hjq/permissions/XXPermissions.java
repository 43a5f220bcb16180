/*
 * Stand-in for the XXPermissions library (not served): checks and requests runtime permissions through
 * the real permission state, with a headless fragment that receives the system's answer.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private IPermissionInterceptor mInterceptor;

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    /**
     * Every permission is checked with checkSelfPermission alone. XXPermissions itself tests
     * special permissions such as drawing over other apps through their own settings checks.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final String[] asked = mPermissions.toArray(new String[0]);
        Runnable request = () -> {
            if (isGranted(mActivity, asked)) {
                callback.onGranted(new ArrayList<>(mPermissions), true);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.mCallback = callback;
            Bundle args = new Bundle();
            args.putStringArray("permissions", asked);
            fragment.setArguments(args);
            mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "xxpermissions").commitAllowingStateLoss();
        };
        if (mInterceptor != null) {
            mInterceptor.launchPermissionRequest(mActivity, new ArrayList<>(mPermissions), request);
        } else {
            request.run();
        }
    }

    /** Asks the system once it is attached, hands the answer on and removes itself. */
    public static class RequestFragment extends Fragment {
        OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(requireArguments().getStringArray("permissions"), 1025);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // When nothing is granted, this stub calls back nothing, since its callback has only
            // onGranted. XXPermissions itself reports the refused permissions to the callback's
            // onDenied.
            if (mCallback != null && !granted.isEmpty()) {
                mCallback.onGranted(granted, granted.size() == permissions.length);
            }
        }
    }
}
