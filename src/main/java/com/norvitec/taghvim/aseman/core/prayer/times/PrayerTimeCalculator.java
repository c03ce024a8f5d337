package com.norvitec.taghvim.aseman.core.prayer.times;

import com.norvitec.taghvim.aseman.tools.PrayTime;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.belnetro.util.Prefs;

/**
 * Prayer times of a Persian date at the chosen place, by the chosen method. Indexes: 0 Sobh
 * (Fajr), 1 Toloo (sunrise), 2 Zohr, 3 Asr, 4 Ghoroob (sunset), 5 Maghreb, 6 Esha, 7 Nimeshab
 * (midnight). An index below 0 or from 8 up moves by whole days: -1 is the previous day's
 * midnight and 8 the next day's Sobh. Times are HHMM ints (e.g. 542 for 05:42) in the local
 * clock, daylight time included.
 */
public final class PrayerTimeCalculator {
    // The settings' method order (Tehran, Jafari, Makkah, Egypt, Karachi, ISNA, MWL) to PrayTime's.
    private static final int[] METHODS = {PrayTime.TEHRAN, PrayTime.JAFARI, PrayTime.MAKKAH, PrayTime.EGYPT,
            PrayTime.KARACHI, PrayTime.ISNA, PrayTime.MWL};
    // Used while no place is set (the keys hold 2000): Tehran, as Main's defaults.
    private static final double DEFAULT_LATITUDE = 35.70677;
    private static final double DEFAULT_LONGITUDE = 51.387573;

    private static PrayTime prayTime;
    private static TimeZone zone;
    private static int midnightRule;

    /**
     * Reads the place, method, Asr rule, midnight rule and time zone from the preferences. Every
     * calculation calls it, so changed settings apply at once.
     */
    public static synchronized void prepare() {
        boolean auto = Prefs.getBoolean2("__AutoLocation__", Boolean.valueOf(false)).booleanValue();
        double latitude = Prefs.getFloat2(auto ? "__GPS_Latatiude__" : "__List_Latatiude__", Float.valueOf(2000)).floatValue();
        double longitude = Prefs.getFloat2(auto ? "__GPS_Longitude__" : "__List_Longitude__", Float.valueOf(2000)).floatValue();
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            latitude = DEFAULT_LATITUDE;
            longitude = DEFAULT_LONGITUDE;
        }
        // Iran's zone (UTC+3:30 and its daylight time) for a place from the list, the device's
        // for a GPS fix.
        zone = auto ? TimeZone.getDefault() : TimeZone.getTimeZone("Asia/Tehran");
        int method = Prefs.getInt2("__OghatMethod__", Integer.valueOf(0)).intValue();
        prayTime = new PrayTime();
        prayTime.setLat(latitude);
        prayTime.setLng(longitude);
        prayTime.setTimeZone(zone.getRawOffset() / 3600000.0);
        prayTime.setCalcMethod(METHODS[method >= 0 && method < METHODS.length ? method : 0]);
        prayTime.setAsrJuristic(Prefs.getInt2("__OghatAsr__", Integer.valueOf(0)).intValue() == 1 ? 1 : 0);
        midnightRule = Prefs.getInt2("__OghatShab__", Integer.valueOf(0)).intValue();
    }

    /**
     * The time of the index on the date, as HHMM. Midnight (7) after 00:00 is below 500.
     */
    public static synchronized int prayerTime(IntQuad date, int index) {
        prepare();
        Calendar day = gregorian(date);
        while (index < 0) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            index += 8;
        }
        while (index >= 8) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            index -= 8;
        }
        int[] times = standardTimes(day);
        if (index != 7)
            return withDaylightTime(day, times[index]);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        int[] nextTimes = standardTimes(next);
        // 0: halfway from sunset to the next Sobh; 1: halfway from sunset to the next sunrise;
        // 2: 11 h 15 min after Zohr.
        int minutes;
        if (midnightRule == 2)
            minutes = times[2] + 675;
        else
            minutes = times[4] + (1440 - times[4] + nextTimes[midnightRule == 1 ? 1 : 0]) / 2;
        if (minutes >= 1440)
            return withDaylightTime(next, minutes - 1440);
        return withDaylightTime(day, minutes);
    }

    // The time of the index on the date as "HH:MM" (ASCII digits).
    public static String getPrayerTimeText(IntQuad date, int index) {
        int time = prayerTime(date, index);
        return String.format(Locale.US, "%02d:%02d", time / 100, time % 100);
    }

    /**
     * The smallest index from -1 to 7 whose time on the date is not yet past at the present
     * clock time, or 8 when all are past. Asr (3) and Esha (6) count only when
     * "__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__" is set.
     */
    public static Integer nextPrayerIndex(IntQuad date) {
        boolean asrAndEsha = Prefs.getBoolean2("__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__", Boolean.valueOf(false)).booleanValue();
        Calendar now = Calendar.getInstance();
        int clock = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        int next = 8;
        for (int i = 7; i >= -1; i--) {
            if (!asrAndEsha && (i == 3 || i == 6))
                continue;
            int time = prayerTime(date, i);
            // A midnight after 00:00 belongs to the end of this day.
            if (i == 7 && time < 500)
                time += 2400;
            // The previous day's midnight counts only when it fell after 00:00.
            if (i == -1 && time > 1700)
                continue;
            if (time >= clock)
                next = i;
        }
        return Integer.valueOf(next);
    }

    // Minutes from now to today's next prayer time (nextPrayerIndex).
    public static int remainingMinutes() {
        IntQuad today = PersianCalendarConverter.today();
        int index = nextPrayerIndex(today).intValue();
        int time = prayerTime(today, index);
        if ((index == 7 && time < 500) || index == 8)
            time += 2400;
        Calendar now = Calendar.getInstance();
        int minutes = time / 100 * 60 + time % 100 - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        return Math.max(0, minutes);
    }

    // The Gregorian day of the Persian date.
    private static Calendar gregorian(IntQuad date) {
        IntQuad g = PersianCalendarConverter.persianToGregorian(date.year, date.month, date.day);
        return new GregorianCalendar(g.year, g.month - 1, g.day);
    }

    // PrayTime's seven times of the day, as minutes of standard (non-daylight) time.
    private static int[] standardTimes(Calendar day) {
        ArrayList<String> texts = prayTime.getDatePrayerTimes(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), prayTime.getLat(), prayTime.getLng(), prayTime.getTimeZone());
        int[] minutes = new int[7];
        for (int i = 0; i < 7; i++) {
            String text = texts.get(i);
            try {
                minutes[i] = Integer.parseInt(text.substring(0, 2)) * 60 + Integer.parseInt(text.substring(3, 5));
            } catch (NumberFormatException e) {
                minutes[i] = 0;
            }
        }
        return minutes;
    }

    // HHMM of the standard-time minutes on the day, moved by daylight time when the zone has it then.
    private static int withDaylightTime(Calendar day, int minutes) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long instant = utc.getTimeInMillis() + minutes * 60000L - zone.getRawOffset();
        // The zone's offset then beyond its standard offset (Iran kept daylight time until 2022).
        minutes += (zone.getOffset(instant) - zone.getRawOffset()) / 60000;
        minutes = ((minutes % 1440) + 1440) % 1440;
        return minutes / 60 * 100 + minutes % 60;
    }
}
