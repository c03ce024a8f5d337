/*
 * Static holder for one shared Context, set by init or setContext, through which the other helpers
 * reach resources, package data and system services. Most lookups read that field, so calling them
 * before a context is set either throws or falls back to a default. Lookups that can fail return
 * fixed fallbacks: -1 for version codes, the empty string for strings and version names, and
 * no-set for the package name.
 */
package net.belnetro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;
import java.util.Collections;

public final class AppContext {
	
	private static Context context = null;
	/**
	 * Stays -1 until init stores the launcher icon id; setContext alone leaves it at -1.
	 */
	private static int appIconResId = -1;
	
	public static float pxToDp(int pixel) {
		// Divides by the system display density, e.g. 42 px at density 2.0 gives 21.0 dp.
		return pixel / Resources.getSystem().getDisplayMetrics().density;
	}
	
	public static int dpToPx(double dp) {
		// The cast truncates toward zero, e.g. 9 dp at density 2.625 is 23.625 and becomes 23 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// Any package the package manager knows counts as installed; only
			// NameNotFoundException yields false, and other exceptions propagate.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	public static int getAppIconResId() {
		return appIconResId;
	}
	
	public static int getColor2(int id) {
		return context.getResources().getColor(id);
	}
	
	public static int getVersionCode(String packageName) {
		int versionCode = -1;
		try {
			// Stays -1 when the package is not found.
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) { }
		return versionCode;
	}
	
	public static void init(Context con) {
		context = con;
		appIconResId = R.mipmap.icon;
	}
	
	public static String readPackageName() {
		String packageName = "no-set";
		try {
			// Any exception, such as the one thrown when no context has been set, leaves the
			// no-set value.
			packageName = context.getPackageName();
		}
		catch (Exception e) { }
		return packageName;
	}
	
	public static String getString(int resourceId) {
		String resultText = "";
		try {
			// Any failure, such as an unknown resource id, yields the empty string.
			resultText = context.getString(resourceId);
		}
		catch (Exception e) {
			return "";
		}
		return resultText;
	}
	
	private static String getVersionName(String packageName) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) { }
		return versionName;
	}
	
	public static ArrayList<String> getStringArray2(int id) {
		String[] stringText = context.getResources().getStringArray(id);
		ArrayList<String> result = new ArrayList<String>();
		// The resource array is copied into a new list that callers can modify.
		Collections.addAll(result, stringText);
		return result;
	}
	
	public static boolean isBazaarInstalled() {
		// Checks for the store app by its package name; both store intents in IntentUtil branch on
		// this result.
		return isPackageInstalled("com.farsitel.bazaar");
	}
	
	public static int getCurrentVersionCode() {
		// Version code of this app itself, or -1 when the lookup fails.
		return AppContext.getVersionCode(readPackageName());
	}
	
	public static ArrayList<Integer> getIntArray2(int id) {
		int[] intText = context.getResources().getIntArray(id);
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int each : intText)
			result.add(each);
		return result;
	}
	
	public static String getCurrentVersionName() {
		return getVersionName(readPackageName());
	}

}
