/*
 * Converts Persian dates to milliseconds and back, compares date keys with dates, and builds
 * display text for Persian, Gregorian and lunar dates. Every calendar conversion goes through
 * PersianCalendarConverter. Month and week day names come from AppResources string arrays through
 * AppContext.getStringArray2, read at the one-based value minus one. SortKey carries year, month,
 * day, hour and minute in first to fifth, and IntQuad carries year, month, day and week day.
 */
package com.ralrazo.app.date;

import com.ralrazo.app.AppResources;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;

import java.util.Calendar;
import java.util.TimeZone;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;

public final class CalendarFormatter {

    /**
     * Steps back one month within 1 to 12 and wraps January to December. m = 1 gives (0 + 11) % 12
     * + 1 = 12, and m = 5 gives 15 % 12 + 1 = 4.
     */
    public static int previousMonth(int m) {
        return (m - 1 + 11) % 12 + 1;
    }

    /**
     * Reads the Persian date as wall-clock time in the default zone. Calendar months are
     * zero-based, hence the -1, and seconds are set to 0.
     */
    public static long toMillis(IntQuad date, int hour, int minute) {
        IntQuad gregorian = PersianCalendarConverter.persianToGregorian(date.year, date.month, date.day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        calendar.set(gregorian.year, -1 + gregorian.month, gregorian.day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * normalizePersian first carries an overflowing day into the next month, so a key for
     * 1393/1/32 is read as 1393/2/1. fourth and fifth are the hour and minute.
     */
    public static long toMillis(SortKey key) {
        return toMillis(PersianCalendarConverter.normalizePersian(key.first, key.second, key.third), key.fourth, key.fifth);
    }

    /**
     * Gives UTC midnight at the start of the Gregorian day. With endOfDay it sets hour 24, which
     * the lenient Calendar rolls to midnight of the next day, so the two calls bracket the whole
     * day.
     */
    public static long toUtcMillis(SortKey key, boolean endOfDay) {
        IntQuad gregorian = PersianCalendarConverter.persianToGregorian(key.first, key.second, key.third);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(gregorian.year, -1 + gregorian.month, gregorian.day, endOfDay ? 24 : 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static SortKey fromMillis(long millis) {
        return fromMillisInZone(millis, TimeZone.getDefault().getID());
    }

    public static SortKey fromMillisInZone(long millis, String zoneId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
        calendar.setTimeInMillis(millis);
        // The instant stays fixed; the fields below are read in the default zone. MONTH is
        // zero-based.
        calendar.setTimeZone(TimeZone.getDefault());
        // fromGregorian takes these Gregorian fields and returns the Persian date.
        IntQuad date = PersianCalendarConverter.fromGregorian(calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return new SortKey(date.year, date.month, date.day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Uses the month of fromDayOfEpoch(0) directly; fromDayNumber passes that same field on as a
     * Gregorian month.
     */
    public static String getTodayGregorianMonthName() {
        return AppContext.getStringArray2(AppResources.StringArrays.miladi_months_fa).get(-1 + PersianCalendarConverter.fromDayOfEpoch(0).month);
    }

    /**
     * weekDay is a week day from 1 to 7. The flag picks the short names.
     */
    public static String getHejriWeekDayName(int weekDay, boolean small) {
        int i = AppResources.StringArrays.hejri_week_days_fa;
        if (small) {
            i = AppResources.StringArrays.hejri_week_days_fa_small;
        }
        return AppContext.getStringArray2(i).get(weekDay - 1);
    }

    public static String getWeekDayName(IntQuad date) {
        return getHejriWeekDayName(date.weekDay, false);
    }

    /**
     * Returns true when key lies before the start of date's day, and false when it is later. On
     * the same day it is true only at 00:00. For date 1393/5/10, the keys 1393/5/9 23:00 and
     * 1393/5/10 00:00 give true, and 1393/5/10 08:30 gives false.
     */
    public static boolean isAfter(SortKey key, IntQuad date) {
        boolean bool = true;
        if (key.first >= date.year) {
            if (key.first > date.year) {
                bool = false;
            } else if (key.second >= date.month) {
                if (key.second > date.month) {
                    bool = false;
                } else if (key.third >= date.day) {
                    if (key.third > date.day) {
                        bool = false;
                    } else if ((key.fifth != 0) || (key.fourth != 0)) {
                        bool = false;
                    }
                }
            }
        }
        return bool;
    }

    /**
     * Returns true only when key's day is later than date. Any key on the same day or earlier
     * gives false, and hour and minute are never read. For date 1393/5/10, key 1393/5/11 00:00
     * gives true and 1393/5/10 23:59 gives false.
     */
    public static boolean isBefore(SortKey key, IntQuad date) {
        boolean bool = true;
        if (key.first <= date.year) {
            if (key.first < date.year) {
                bool = false;
            } else if (key.second <= date.month) {
                if (key.second < date.month) {
                    bool = false;
                } else if (key.third <= date.day) {
                    if (key.third < date.day) {
                        bool = false;
                    } else {
                        bool = false;
                    }
                }
            }
        }
        return bool;
    }

    /**
     * Builds week day name, day and Persian month name for fromDayNumber(0), without the year,
     * then formats the whole text.
     */
    public static String getTodayHejriDateText() {
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);
        String str1 = "" + getWeekDayName(today);
        String str2 = str1 + " " + today.day;

        return TextFormatter.format(str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + today.month));
    }

    public static String getTodayHejriDateTextWithYear() {
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);
        String str1 = "" + getWeekDayName(today);
        String str2 = str1 + " " + today.day;
        String str3 = str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + today.month);
        // Writes a two-digit year, so 1393 prints as 93 and 1405 as 05. Unlike
        // getTodayHejriDateText, this text is not passed through TextFormatter.format.
        return str3 + " " + String.valueOf(today.year).substring(2);
    }

    public static String getGhamariMonthName() {
        return AppContext.getStringArray2(AppResources.StringArrays.ghamari_month_fa).get(-1 + PersianCalendarConverter.todayGhamari().month);
    }

    public static String getHejriMonthName(int month) {
        return AppContext.getStringArray2(
                AppResources.StringArrays.hejri_months_fa).get(month - 1);
    }

    public static String getGregorianDateText(IntQuad date) {
        // toGregorian turns the Persian date into the Gregorian date that is shown.
        IntQuad gregorian = PersianCalendarConverter.toGregorian(date);
        return TextFormatter.format(gregorian.day + " " + AppContext.getStringArray2(AppResources.StringArrays.miladi_months_fa).get(-1 + gregorian.month) + " " + gregorian.year);
    }

    /**
     * Uses the same order as getGregorianDateText but keeps the Persian fields as they are; month
     * 1 reads item 0 of hejri_months_fa.
     */
    public static String getHejriDateText(IntQuad date) {
        String str = date.day + " " + AppContext.getStringArray2(AppResources.StringArrays.hejri_months_fa).get(-1 + date.month) + " " + date.year;
        return TextFormatter.format(str);
    }

    /**
     * date.weekDay must lie in 1 to 7, as it does for dates built by PersianCalendarConverter,
     * because getWeekDayName reads item weekDay - 1.
     */
    public static String getHejriFullDateText(IntQuad date) {
        String str1 = "" + getWeekDayName(date);
        String str2 = str1 + " " + date.day;
        String str3 = str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + date.month);

        String str4 = TextFormatter.format(str3 + " " + date.year);
        return str4;
    }

    public static String getGhamariDateText(IntQuad date) {
        String str = "";
        // Outside 1393 to 1414 the lunar month is -1, which would index the array at -2, so the
        // text stays empty.
        if (PersianCalendarTables.isBoundaryDate(date)) {
            IntQuad lunar = PersianCalendarConverter.toGhamariDate(date);
            str = lunar.day + " " + AppContext.getStringArray2(AppResources.StringArrays.ghamari_month_fa).get(-1 + lunar.month) + " " + lunar.year;
        }
        return str;
    }

    /**
     * Folds any int into 0 to 7 by adding or removing 8, one step per loop pass, so -3 gives 5 and
     * 17 gives 1.
     */
    public static int wrapToEight(int num) {
        while (num < 0) {
            num += 8;
        }
        while (num >= 8) {
            num -= 8;
        }
        return num;
    }

    /**
     * Maps the index the same way as wrapToEight: the loop lifts negatives and % 8 folds the rest,
     * so -1 reads item 7 and 10 reads item 2.
     */
    public static String getPrayerTimeName(int index) {
        while (index < 0) {
            index += 8;
        }
        return AppContext.getStringArray2(AppResources.StringArrays.prayers_times_fa).get(index % 8);
    }
}
