package com.norvitec.taghvim.aseman.pages.pages.setting.location.util;

import android.content.Context;
import android.location.Location;

/**
 * The device's last known position and its city name, through LocationUtils.
 */
public final class LocationHelper {

    // The last GPS fix, else the last network fix; null when there is none.
    public static Location getLocation(Context context) {
        return LocationUtils.getLastLocation(context);
    }

    // The city of the last known position, or "Not Found".
    public static String getCityName(Context context) {
        return LocationUtils.getLocationName(context);
    }
}
