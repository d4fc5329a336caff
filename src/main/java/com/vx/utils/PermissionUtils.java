/*
 * Checks and requests the run-time permissions the dialer needs; the answer to requestPermissions
 * arrives in the activity's onRequestPermissionsResult with REQUEST_CODE.
 */
package com.vx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static final int REQUEST_CODE = 1;
    /** What the dialer asks for at run time. */
    public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true only if every listed permission is granted; with no arguments it returns
        // true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity) {
        activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
}
