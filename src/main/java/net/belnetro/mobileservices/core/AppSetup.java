/*
 * Holds the app Context and runs startup work. init stores the context and, once, renames
 * product_prefrences.xml to productPreferences.xml. It then records the first-start time and sets
 * ProductCache's directories. The scale helpers map the screen-size name to multipliers, and
 * getDayStamp rounds the current time down to a multiple of a number of days. init must run before
 * ProductCache builds any path.
 */
package net.belnetro.mobileservices.core;

import android.content.Context;

import java.io.File;

import net.belnetro.util.AppContext;
import net.belnetro.util.CalendarUtils;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

public final class AppSetup {

    public static Context appContext;

    /**
     * "small" gives 1.0, "medium" gives 1.04, and any other name gives 1.10. getTextScale uses
     * 1.0, 1.1 and 1.20.
     */
    public static double getScale() {
        double scale = 1.0;
        if (DeviceUtil.getScreenSizeName().equals("small")) {
            scale = 1.0;
        } else if (DeviceUtil.getScreenSizeName().equals("medium")) {
            scale = 1.04;
        } else {
            scale = 1.10;
        }
        return scale;
    }

    public static double getTextScale() {
        double textScale = 1.0;
        if (DeviceUtil.getScreenSizeName().equals("small")) {
            textScale = 1.0;
        } else if (DeviceUtil.getScreenSizeName().equals("medium")) {
            textScale = 1.1;
        } else {
            textScale = 1.20;
        }
        return textScale;
    }

    public static String getDayStamp(int days) {

        long time = 0;
        // The long cast comes before the multiplication so that large counts don't overflow int.
        // For example, days = 30 gives 2,592,000,000 ms, which is above Integer.MAX_VALUE. days
        // must be positive, because 0 makes the modulo throw ArithmeticException.
        long interval = (long) (days) * 24 * 60 * 60 * 1000;

        time = CalendarUtils.currentTimeMillis();

        // With days = 1, this rounds the time down to midnight UTC of the current day.
        time = time - (time % interval);

        return Long.toString(time);
    }

    private static boolean oldPrefsExist() {
        try {
            String prefsDir = AppContext.getContext().getCacheDir().getPath().replace("cache", "shared_prefs");
            return new File(prefsDir + "/product_prefrences.xml").exists();
        } catch (Exception e) {
            return false;
        }
    }

    static public void init(Context context) {

        AppSetup.appContext = context;

        // Older versions stored the preferences under a misspelled file name.
        if (oldPrefsExist() || !ProductPrefs.loadBoolean("is_migrated", false)) {
            // The migration runs when the old file exists or is_migrated is unset. The flag is
            // then saved as true even if the rename failed.
            try {
                String prefsDir = AppContext.getContext().getCacheDir().getPath().replace("cache", "shared_prefs");
                String filePath1 = prefsDir + "/product_prefrences.xml";
                String filePath2 = prefsDir + "/productPreferences.xml";
                File from = new File(filePath1);
                File to = new File(filePath2);
                if (from.exists()) {
                    if (from.renameTo(to)) {
                        MessageUtil.logWithTag("msLog","migrated preferences.");
                    }
                }
            } catch (Exception e) {
                MessageUtil.logWithTag("msLog","migration preferences error.");
            }
            ProductPrefs.saveBoolean("is_migrated", true);
        }

        // firstStart is written only when it is still absent, where -1 is the default read.
        if (Prefs.getLongPref("productPreferences", "firstStart", (long) -1) == -1) {

            Prefs.putLongPref("productPreferences", "firstStart", CalendarUtils.currentTimeMillis());

        }
        // This must follow the assignment of appContext above, because initDirs reads its cache
        // dir.
        ProductCache.initDirs();
    }
}
