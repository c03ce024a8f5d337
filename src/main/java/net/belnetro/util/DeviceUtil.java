/*
 * Device queries built on the shared context from AppContext and on Build constants. Screen size
 * comes in two forms: a coarse size name from the configuration's size bucket, which drives the
 * phone or tablet decision, and pixel sizes from the default display, which drive orientation and
 * smallest width. The other methods read the manufacturer and model, the telephony device id, the
 * ringer mode, the status bar dimension and the active network, and they return fallbacks such as
 * the empty string, false or 0 when the data is missing.
 */
package net.belnetro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceUtil {
	
	public static boolean isTablet() {
		return getDeviceType().equals("tablet");
	}
	
	public static String getScreenSizeName() {
		String screenSize = "";
		int screenLayout = AppContext.getContext().getResources().getConfiguration().screenLayout;

		// Maps each bucket one step down: xlarge becomes large, large becomes medium, and both
		// normal and small become small; an undefined bucket leaves the empty string.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			screenSize = "large";
		else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			screenSize = "medium";
		else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			screenSize = "small";
		else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
			screenSize = "small";

		return screenSize;
	}
	
	public static String getDeviceType() {
		// The large and medium names, that is the xlarge and large buckets, count as tablet; small
		// and the empty name of an undefined bucket count as phone.
		if ("large".equals(getScreenSizeName()) || "medium".equals(getScreenSizeName()))
			return "tablet";
		else
			return "phone";
	}

	@SuppressWarnings("deprecation")
	@TargetApi(13)
	public static int getScreenWidth() {
		Display display = ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Below API 13 the deprecated getWidth is used, because getSize(Point) only exists from
		// API 13.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			return size.x;
		}
		return display.getWidth();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(13)
	public static int getScreenHeight() {
		Display display = ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			return size.y;
		}
		return display.getHeight();
	}

	public static boolean isLandscape() {
		// Strict comparison, so a square display reports false.
		return getScreenHeight() < getScreenWidth();
	}

	public static int getSmallestWidth() {
		// In pixels, e.g. a 1080 by 1920 display gives 1080 whichever way it is turned.
		return Math.min(getScreenWidth(), getScreenHeight());
	}

	public static int getStatusBarHeight() {
		int resourceId = AppContext.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, and the height is then
		// reported as 0.
		return resourceId > 0 ? AppContext.getContext().getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static boolean isHuawei() {
		// Case-insensitive substring match on the manufacturer and model joined by a space;
		// isSamsung works the same way.
		return getDeviceName().toUpperCase().contains("HUAWEI");
	}

	public static boolean isSamsung() {
		return getDeviceName().toUpperCase().contains("SAMSUNG");
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	public static String getDeviceName() {
		// Null Build fields become empty strings, so the result is never null and always contains
		// the joining space.
		return getManufacturer() + " " + (Build.MODEL == null ? "" : Build.MODEL);
	}

	public static String getDeviceId2() {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// A null id becomes the empty string, and any exception, such as a missing permission,
			// also returns the empty string.
			deviceId = deviceId == null ? "" : deviceId;
		}
		catch (Exception e) {
			return "";
		}
		return deviceId;
	}

	public static boolean isSilentMode() {
		boolean silent = false;
		try {
			AudioManager audio = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			// Vibrate counts as silent too; an unrecognised mode or a failed lookup falls through
			// to false.
			switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				return false;
			case AudioManager.RINGER_MODE_SILENT:
				return true;
			case AudioManager.RINGER_MODE_VIBRATE:
				return true;
			}
		}
		catch (Exception e) {
			MessageUtil.logMessage(e.toString());
		}
		return silent;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, reported as null, counts as not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
