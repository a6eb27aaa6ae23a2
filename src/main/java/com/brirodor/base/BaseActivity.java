package com.brirodor.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.brirodor.base.util.PermissionHelper;

/**
 * Base of the library's activities: once created, it asks for getRequiredPermissions() and calls
 * onPermissionsGranted() when all of them are held. onCreate needs no layout.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_REQUIRED_PERMISSIONS = 7001;

    /**
     * The permissions this screen needs; null or empty means none.
     */
    protected String[] getRequiredPermissions() {
        return null;
    }

    /**
     * Called once all of getRequiredPermissions() are granted.
     */
    protected void onPermissionsGranted() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        String[] permissions = getRequiredPermissions();
        if (permissions == null || permissions.length == 0 || PermissionHelper.hasPermission(this, permissions)) {
            onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_REQUIRED_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_REQUIRED_PERMISSIONS && permissions.length > 0
                && PermissionHelper.hasPermission(this, permissions)) {
            onPermissionsGranted();
        }
    }
}
