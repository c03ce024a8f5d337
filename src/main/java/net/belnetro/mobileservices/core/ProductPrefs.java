/*
 * Wrappers that read and write booleans and ints in the "productPreferences" store from
 * Prefs.getPrefs. The save methods use commit, so a write is finished when they return. A null
 * Boolean or Integer argument fails on unboxing with NullPointerException.
 */
package net.belnetro.mobileservices.core;

import android.content.SharedPreferences;

import net.belnetro.util.Prefs;

public final class ProductPrefs {
    public static void saveBoolean(String storeKey, Boolean storeValue) {
        SharedPreferences productPrefs=Prefs.getPrefs("productPreferences");
        SharedPreferences.Editor editor = productPrefs.edit();
        editor.putBoolean(storeKey, storeValue);
        editor.commit();
    }
    public static void saveInt(String storeKey, Integer storeValue) {
        SharedPreferences productPrefs=Prefs.getPrefs("productPreferences");
        SharedPreferences.Editor editor = productPrefs.edit();
        editor.putInt(storeKey, storeValue);
        editor.commit();
    }
    public static Boolean loadBoolean(String storeKey, Boolean defaultValue) {
        SharedPreferences productPrefs=Prefs.getPrefs("productPreferences");
        return productPrefs.getBoolean(storeKey, defaultValue);
    }
    public static Integer loadInt(String storeKey, Integer defaultValue) {
        SharedPreferences productPrefs=Prefs.getPrefs("productPreferences");
        return productPrefs.getInt(storeKey, defaultValue);
    }
}
