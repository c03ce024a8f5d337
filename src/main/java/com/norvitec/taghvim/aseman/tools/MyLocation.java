/*
 * Finds the device's last known position and turns coordinates into a place name through Android's
 * Geocoder, returning the NotFound string whenever no position or name is found. The no-argument
 * CityName calls GetLocation, then the Location overload, then the coordinate overload.
 */
package com.norvitec.taghvim.aseman.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class MyLocation {
	
	public static final String NotFound="Not Found";
	
	/**
	 * Uses the first result's locality. Without one, it walks the address lines and keeps the
	 * second-to-last, or the only line when there is just one. Any exception, including one from
	 * an empty result list, leaves NotFound.
	 */
	public static String CityName(Context context,double latatude, double longitude) {

		String name = NotFound;
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		try {
			List<Address> addresses = gcd.getFromLocation(latatude, longitude,1);
			if(addresses.get(0).getLocality()==null)
			{
				for(int i=0;addresses.get(0).getAddressLine(i)!=null;i++)
					if((addresses.get(0).getAddressLine(i+1)!=null) ||(name.equals(NotFound) ))
						name= addresses.get(0).getAddressLine(i);
			}
			else name= addresses.get(0).getLocality();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	
	public static String CityName(Context context,Location location) {

		if (location == null){
			return NotFound;
		}
		else{
		    return CityName(context, location.getLatitude(), location.getLongitude());  
		}
	}

	public static String CityName(Context context) {
		Location location = GetLocation(context);
		if (location == null){
			return NotFound;
		}
		else
			return CityName(context, location);

	}
	
	/**
	 * Prefers the GPS provider's last fix over the network provider's. It returns null when
	 * neither has one or the lookup throws, for example without location permission.
	 */
	public static Location GetLocation(Context context) {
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
		} catch (Exception e) {
		}
		return null;
	}
}
