package com.norvitec.taghvim.aseman.pages.pages.setting.location.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks the app's location permission.
 */
public final class PermissionUtil {

    /**
     * The last known position when the app holds a location permission and a fix exists;
     * null otherwise.
     */
    public static Object checkGpsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        return LocationHelper.getLocation(activity);
    }
}
