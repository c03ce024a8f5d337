/*
 * Static helpers for the calendar screens: lazily loaded typefaces from the app assets, and moving
 * a date between Intent extras, a Bundle and an IntQuad. The public static context must be
 * assigned before any font getter runs, because loading reads its assets. putDateExtras writes the
 * same four keys that dateFromIntent reads, so a date written by one is read back by the other.
 */
package com.norvitec.taghvim.aseman.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import net.belnetro.util.DeviceUtil;

public final class CalendarUtils {

    public static Context context;

    private static Typeface boldFont;
    private static Typeface ultraLightFont;
    private static Typeface titrFont;

    /**
     * Each font getter loads its file on first use and returns the cached Typeface on every later
     * call.
     */
    public static Typeface getTitrFont() {
        if (titrFont == null) {
            titrFont = loadFont("titr");
        }
        return titrFont;


    }

    public static Typeface getBoldFont() {
        if (boldFont == null) {
            boldFont = loadFont("iransans/iran_sans_bold");
        }
        return boldFont;
    }

    public static Typeface getUltraLightFont() {
        if (ultraLightFont == null) {
            ultraLightFont = loadFont("iransans/iran_sans_ultra_light");
        }
        return ultraLightFont;
    }

    private static Typeface loadFont(String fontName) {
        // The name is a path under the assets fonts folder without its extension, e.g. "titr"
        // becomes fonts/titr.ttf.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
    }

    public static IntQuad dateFromIntent(Intent intent) {
        // Any missing extra is returned as -1 in the IntQuad.
        int Year = intent.getIntExtra("year", -1);
        int Month = intent.getIntExtra("month", -1);
        int Day = intent.getIntExtra("day", -1);
        int dayOfWeek = intent.getIntExtra("day_of_week", -1);

        return new IntQuad(Year, Month, Day, dayOfWeek);
    }

    /**
     * Unlike dateFromIntent, no day_of_week key is read here, and the values go through
     * normalizePersian.
     */
    public static IntQuad dateFromBundle(Bundle bundle) {
        int year0 = bundle.getInt("year", -1);
        int month0 = bundle.getInt("month", -1);
        int day0 = bundle.getInt("day", -1);
        // Missing keys reach normalizePersian as -1.
        return PersianCalendarConverter.normalizePersian(year0, month0, day0);
    }

    public static void putDateExtras(Intent intent, IntQuad date) {
        intent.putExtra("year", date.year);
        intent.putExtra("month", date.month);
        intent.putExtra("day", date.day);
        intent.putExtra("day_of_week", date.weekDay);
    }

    public static boolean isLegacyVersion() {
        // True when DeviceUtil reports a screen width below 330.
        return DeviceUtil.getScreenWidth() < 330;
    }


}
