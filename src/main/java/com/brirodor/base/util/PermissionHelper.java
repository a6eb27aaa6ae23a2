package com.brirodor.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionHelper {

    private static final int REQUEST_PERMISSION = 7002;

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permission when it is not granted yet.
     */
    public static void requestPermission(Activity activity, String permission) {
        if (!hasPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    /**
     * Asks through Dexter, which reports the outcome to the listener.
     */
    public static void requestPermissions(Activity activity, MultiplePermissionsListener listener, String... permissions) {
        Dexter.withContext(activity).withPermissions(permissions).withListener(listener).check();
    }
}
