/*
 * Thin wrappers over Android SharedPreferences for two stores: the app's default preferences, used
 * by methods without a file name, and named private files, used by methods taking aPrefsName.
 * Every write creates its own editor and calls commit, which writes synchronously on the calling
 * thread.
 */
package net.belnetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs
{
	/**
	 * The boxed parameters are unboxed, so a null value throws NullPointerException; the same
	 * holds for null defaults passed to the boxed getters.
	 */
	public static void putBoolean2(String aKey, Boolean aValue)
	{
		PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean(aKey, aValue).commit();
	}
	
	public static void putFloat2(String aKey, Float aValue)
	{
		PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putFloat(aKey, aValue).commit();
	}
	
	public static void putInt2(String aKey, Integer aValue)
	{
		PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putInt(aKey, aValue).commit();
	}
	
	public static void putLong2(String aKey, Long aValue)
	{
		PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putLong(aKey, aValue).commit();
	}
	
	public static SharedPreferences getPrefs(String aPrefsName)
	{
		return AppContext.getContext().getSharedPreferences(aPrefsName, Context.MODE_PRIVATE);
	}
	
	public static void putLongPref(String aPrefsName, String aKey, Long aValue)
	{
		// Writes go to the named file, so they stay separate from keys with the same name in the
		// default store.
		getPrefs(aPrefsName).edit().putLong(aKey, aValue).commit();
	}
	
	public static void putStringPref(String aPrefsName, String aKey, String aValue)
	{
		getPrefs(aPrefsName).edit().putString(aKey, aValue).commit();
	}
	
	/**
	 * Checks only the named file; hasKey checks the default store.
	 */
	public static boolean hasPref(String aPrefsName, String aKey)
	{
		return getPrefs(aPrefsName).contains(aKey);
	}
	
	/**
	 * Reading a key that was stored under another type throws ClassCastException, as
	 * SharedPreferences does.
	 */
	public static Boolean getBoolean2(String aKey, Boolean aDefaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean(aKey, aDefaultValue);
	}
	
	public static Float getFloat2(String aKey, Float aDefaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getFloat(aKey, aDefaultValue);
	}
	
	public static Integer getInt2(String aKey, Integer aDefaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getInt(aKey, aDefaultValue);
	}
	
	public static Long getLongPref(String aPrefsName, String aKey, Long aDefaultValue)
	{
		return getPrefs(aPrefsName).getLong(aKey, aDefaultValue);
	}
	
	public static String getStringPref(String aPrefsName, String aKey, String aDefaultValue)
	{
		return getPrefs(aPrefsName).getString(aKey, aDefaultValue);
	}
	
	public static void putString2(String aKey, String aValue)
	{
		PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putString(aKey, aValue).commit();
	}
	
	public static boolean hasKey(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).contains(key);
	}
	
	public static String getString2(String key)
	{
		// A missing key reads as an empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, "");
	}
	
	public static String getStringOrDefault(String key, String def)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, def);
	}
	
	/**
	 * Missing keys read as 0 here and as false in getBooleanDefault.
	 */
	public static Integer getIntDefault(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getInt(key, 0);
	}
	
	public static Boolean getBooleanDefault(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean(key, false);
	}
}
