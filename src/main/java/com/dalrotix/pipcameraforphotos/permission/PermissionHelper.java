/*
 * checkPermissions tests the three fixed permissions one by one. When all are held it calls back
 * at once; otherwise it requests only the missing ones under REQUEST_CODE and drops the callback.
 * The activity's onRequestPermissionsResult must hand the answer to handlePermissionResult. That
 * method calls onGranted only when the request code matches and every returned result is a grant,
 * and onDenied in all other cases.
 */
package com.dalrotix.pipcameraforphotos.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera and storage permissions: granted ones let the action run at once, missing ones are asked
 * for, and the answer comes back through handlePermissionResult.
 */
public class PermissionHelper {
    // The support library's FragmentActivity takes only the lower 8 bits as a request code.
    public static final int REQUEST_CODE = 100;

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface GrantedCallback {
        void onGranted();
    }

    public interface ResultCallback {
        void onGranted();

        void onDenied();
    }

    public static void checkPermissions(Activity activity, GrantedCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            // The callback is not kept on this branch, so whatever handles the result has to start
            // the action again after a grant.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults, ResultCallback callback) {
        // An empty result array or a different request code counts as denied before the loop runs.
        boolean granted = requestCode == REQUEST_CODE && grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial clears the flag: GRANTED, DENIED, GRANTED ends in onDenied.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
