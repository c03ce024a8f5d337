/*
 * Finds the device's last known position and turns it into a place name. getLocationName asks
 * getLastLocation for a fix, preferring GPS over the network provider, then passes the coordinates
 * to reverseGeocode, which asks Geocoder for a single address. Each failure along the way ends in
 * the text "Not Found" rather than an exception.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.location.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import net.belnetro.util.MessageUtil;

public final class LocationUtils {

	public static Location getLastLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null)
				return location;
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
				return location;
		} catch (Exception ex) {
			MessageUtil.logMessage(ex.toString());
		}
		return null;
	}

	private static String reverseGeocode(Context context, double lat, double lon) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String locality = "Not Found";
		try {
			// An empty result list makes get(0) throw; the catch below absorbs it and the caller
			// gets "Not Found".
			List<Address> list = geocoder.getFromLocation(lat, lon, 1);
			if (list.get(0).getLocality() == null) {

				// Without a locality, use the second-to-last address line (or the only one)
				int i = 0;
				while (true) {
					if (list.get(0).getAddressLine(i) == null) {
						break;
					}
					if (list.get(0).getAddressLine(i + 1) == null
							&& !locality.equals("Not Found")) {
						// keep the previous line
					} else {
						locality = list.get(0).getAddressLine(i);
					}
					i++;
				}

			} else {
				locality = list.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locality;
	}

	public static String getLocationName(Context context) {
		String Not_Found = "Not Found";
		Location loc = getLastLocation(context);

		if (loc == null)
			return Not_Found;
		if (loc == null)
			return Not_Found;
		return reverseGeocode(context, loc.getLatitude(), loc.getLongitude());
	}

}
