/*
 * Converts between Persian, Gregorian and tabulated lunar dates by counting days. A Persian date
 * becomes a day number through dayCountFromEpoch, and a Gregorian date through dayCountFromBase.
 * dayNumberToDate and persianToGregorian walk a day number back by subtracting whole year and
 * month lengths from PersianCalendarTables. Week days come from the day number as (n + 3) % 7 + 1;
 * day 287, Tuesday 1 January 1929, gets 4, so 1 is Saturday and 7 is Friday. The current date
 * enters only through CalendarHelper, in fromDayOfEpoch and daysFromEpoch.
 */
package com.ralrazo.app.date;

import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.util.time.CalendarHelper;

import java.util.Calendar;
import java.util.TimeZone;

import net.belnetro.util.Prefs;

/**
 * Both directions share one day number, where 1 is Persian 1307/1/1. persianToGregorian and
 * toGregorian take a Persian date and return the Gregorian one. fromGregorian takes a Gregorian
 * date and returns the Persian one.
 */
public final class PersianCalendarConverter {

    public static IntQuad today() {
        return fromDayNumber(0);
    }

    /**
     * Carries an overflowing or zero day into the neighbouring month by a round trip through the
     * Gregorian date: 1393/1/32 gives 1393/2/1, and 1393/2/0 gives 1393/1/31. Month must stay
     * within 1 to 12 for the month lengths.
     */
    public static IntQuad normalizePersian(int year, int month, int day) {
        IntQuad gregorian = persianToGregorian(year, month, day);
        return fromGregorian(gregorian.year, gregorian.month, gregorian.day);
    }

    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1. The week days built from day numbers use another
     * numbering, so the two must not be mixed.
     */
    public static IntQuad fromDayOfEpoch(int dayOffset) {
        return new IntQuad(
                CalendarHelper.getYear(dayOffset),
                CalendarHelper.getMonth(dayOffset),
                CalendarHelper.getDay(dayOffset),
                CalendarHelper.getCalendar(dayOffset).get(Calendar.DAY_OF_WEEK));
    }

    public static IntQuad fromGregorian(int year, int month, int day) {
        return dayNumberToDate(dayCountFromBase(year, month, day));
    }

    /**
     * Reads fromDayOfEpoch's year, month and day as a Gregorian date and converts it to Persian.
     * The week day is therefore recomputed in the Saturday-first numbering instead of
     * Calendar.DAY_OF_WEEK.
     */
    public static IntQuad fromDayNumber(int day_count) {
        int numDaysFromBaseDate = PersianCalendarConverter
                .dayCountFromBase(PersianCalendarConverter.fromDayOfEpoch(day_count).year,
                        PersianCalendarConverter.fromDayOfEpoch(day_count).month,
                        PersianCalendarConverter.fromDayOfEpoch(day_count).day);

        return PersianCalendarConverter.dayNumberToDate(numDaysFromBaseDate);
    }

    /**
     * Gives the same result as normalizePersian.
     */
    public static IntQuad fromPersianDate(int year, int month,
                                          int dayOfMonth) {
        IntQuad gregorianDate = PersianCalendarConverter
                .persianToGregorian(year, month, dayOfMonth);
        return PersianCalendarConverter.fromGregorian(gregorianDate);
    }

    public static IntQuad fromGregorian(IntQuad date) {
        return fromGregorian(date.year, date.month, date.day);
    }

    /**
     * Counts whole Persian years from 1307 up to year - 1, then the months before month, then day.
     * 1307/1/1 gives 1, and 1307/2/1 gives 31 + 1 = 32.
     */
    private static int dayCountFromEpoch(int year, int month, int day) {
        int n = 0;
        int i = PersianCalendarTables.persianEpoch.year + 1;
        while (i < year) {
            n += PersianCalendarTables.persianYearLength(i);
            i++;
        }
        for (int j = 1; j < month; j++) {
            n += PersianCalendarTables.persianMonthLength(year, j);
        }
        return n + day;
    }

    /**
     * Inverse of dayCountFromEpoch for n of 1 or more: subtracts year lengths from 1307 on, then
     * month lengths, leaving the day of the month. n = 32 stays in 1307, drops 31 for month 1, and
     * gives 1307/2/1.
     */
    private static IntQuad dayNumberToDate(int n) {
        int i = 1;
        int j = PersianCalendarTables.persianEpoch.year + 1;
        int w = ((n + PersianCalendarTables.persianEpoch.weekDay - 1) % 7) + 1;
        while (n > PersianCalendarTables.persianYearLength(j)) {
            n -= PersianCalendarTables.persianYearLength(j);
            j++;
        }
        while (n > PersianCalendarTables.persianMonthLength(j, i)) {
            n -= PersianCalendarTables.persianMonthLength(j, i);
            i++;
        }
        return new IntQuad(j, i, n, w);
    }

    public static IntQuad todayGhamari() {
        return PersianCalendarConverter.toGhamari(fromDayNumber(0).year, PersianCalendarConverter.fromDayNumber(0).month, PersianCalendarConverter.fromDayNumber(0).day);
    }

    /**
     * Turns the Persian date into a day number and drops the 286 days before Gregorian 1929. It
     * then subtracts Gregorian year and month lengths from 1929 on, so day 287 gives 1929/1/1. The
     * date must fall in Gregorian 1929 or later for the result to be a real date.
     */
    public static IntQuad persianToGregorian(int year, int month, int day) {
        int i = dayCountFromEpoch(year, month, day);
        int j = PersianCalendarTables.miladiEpoch.year + 1;
        int k = (i + PersianCalendarTables.miladiEpoch.weekDay - 1) % 7 + 1;

        int m;
        for (m = i - PersianCalendarTables.epochOffset; m > PersianCalendarTables.gregorianYearLength(j); j++) {
            m -= PersianCalendarTables.gregorianYearLength(j);
        }

        int n = 1;
        while (m > PersianCalendarTables.gregorianMonthLength(j, n)) {
            m -= PersianCalendarTables.gregorianMonthLength(j, n);
            n++;
        }

        return new IntQuad(j, n, m, k);
    }

    public static IntQuad toGregorian(IntQuad date) {
        return persianToGregorian(date.year, date.month, date.day);
    }

    /**
     * Gregorian counterpart of dayCountFromEpoch on the same day numbers. 286 days stand for 1928,
     * then whole years from 1929 and the months are added, so 1929/1/1 gives 287.
     */
    private static int dayCountFromBase(int year, int month, int day) {
        int n = PersianCalendarTables.epochOffset;
        for (int i = PersianCalendarTables.miladiEpoch.year + 1; i < year; i++) {
            n += PersianCalendarTables.gregorianYearLength(i);
        }
        for (int mo = 1; mo < month; mo++) {
            n += PersianCalendarTables.gregorianMonthLength(year, mo);
        }

        return n + day;
    }

    public static IntQuad toGhamariDate(IntQuad date) {
        return toGhamari(date.year, date.month, date.day);
    }

    // Lunar dates are only tabulated for the years 1393 to 1414; the stored
    // setting shifts the result by -2 to +2 days.
    public static IntQuad toGhamari(int year, int month, int day) {
        return toGhamari(year, month, day, Prefs.getInt2("hejri.ghamari.move", Integer.valueOf(2)));
    }

    // The same with the shift given (the older version passes its own setting).
    public static IntQuad toGhamari(int year, int month, int day, int change) {
        if (!PersianCalendarTables.isBoundaryYear(year)) {
            return new IntQuad(-1, -1, -1, -1);
        }

        int ebd = dayCountFromEpoch(year, month, day);
        int sbd = dayCountFromEpoch(1393, 1, 1);
        // change indexes this array, so it must be 0 to 4: 0 shifts by -2 days, 2 by none and 4 by
        // +2.
        int[] arr = {-2, -1, 0, 1, 2};
        // gdd counts days from 1393/1/1 plus 2. With no shift, 1393/1/1 gives 2 and maps to lunar
        // 1435/5/19, and every gdd up to 12 stays in lunar month 5, with 12 giving its day 29.
        int gdd = ebd - sbd + 2 + arr[change];

        if (gdd <= 12) {
            return new IntQuad(1435, 5, 12 + 5 + gdd,
                    PersianCalendarConverter.persianToGregorian(year, month, day).weekDay);
        }

        // After month 5, gdd = 1 is day 1 of month 6, which lines up with monthLengthTable index
        // 5. m stays zero-based in the loop, wrapping 12 to 0 with a year increment, and ++m makes
        // it one-based. gdd 43 leaves 31 here, passes the 30 days of month 6, and gives 1435/7/1.
        gdd = gdd - 12;
        int y = 1435;
        int m = 5;

        int index;
        for (index = 5; gdd > PersianCalendarTables.monthLengthTable[index]; index++) {
            gdd -= PersianCalendarTables.monthLengthTable[index];
            m++;
            if (m == 12) {
                m = 0;
                y++;
            }
        }
        ++m;
        return new IntQuad(y, m, gdd,
                PersianCalendarConverter.persianToGregorian(year, month, day).weekDay);
    }

    /**
     * Counts whole days from the Gregorian date of 1350/1/1 to the Gregorian date of
     * fromDayNumber(dayNum); the result is positive for later dates.
     */
    public static int daysSince1350(int dayNum) {
        IntQuad ssd = persianToGregorian(PersianCalendarConverter
                .fromDayNumber(dayNum).year, PersianCalendarConverter
                .fromDayNumber(dayNum).month, PersianCalendarConverter
                .fromDayNumber(dayNum).day);

        // Both dates are counted in UTC, whose days are all 24 hours: in a zone that once moved
        // its clock by a day (Pacific/Kiritimati skipped 31 December 1994) the count stays whole.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(ssd.year, ssd.month - 1, ssd.day);

        IntQuad ssy = persianToGregorian(1350, 1, 1);
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar1.set(ssy.year, ssy.month - 1, ssy.day);

        // Rounding to whole days absorbs the milliseconds between the two readings.
        double datediff = Math
                .round((calendar.getTime().getTime() - calendar1
                        .getTime().getTime()) / (1000.0 * 60 * 60 * 24));

        return (int) datediff;
    }

    /**
     * Moves date forward one day in place. The month check runs first so its overflow can roll the
     * year: 1393/12/29 becomes 1394/1/1 because 1393 is not a leap year, and week day 7 becomes 1.
     */
    public static void nextDay(IntQuad date) {
        date.day += 1;
        if (date.day > PersianCalendarTables.persianMonthLength(date.year, date.month)) {
            date.day = 1;
            date.month += 1;
        }
        if (date.month > 12) {
            date.month = 1;
            date.year += 1;
        }
        date.weekDay = ((date.weekDay % 7) + 1);
    }

    /**
     * Moves date back one day in place, and (weekDay + 5) % 7 + 1 steps the week day back so that
     * 1 becomes 7. 1396/1/1 becomes 1395/12/30 because 1395 is a leap year.
     */
    public static void previousDay(IntQuad date) {
        date.day -= 1;
        if (date.day == 0) {
            date.month -= 1;
            if (date.month == 0) {
                date.year -= 1;
                date.month = 12;
            }
            date.day = PersianCalendarTables.persianMonthLength(date.year, date.month);
        }
        date.weekDay = (((date.weekDay + 5) % 7) + 1);
    }

    /**
     * Gives the whole days from the CalendarHelper calendar for offset 0 to the Gregorian date of
     * date, positive when date is later. Setting only year, month and day keeps the hour fields
     * from getCalendar(0), and rounding absorbs a daylight-saving hour.
     */
    public static int daysFromEpoch(IntQuad date) {
        IntQuad gregorian = persianToGregorian(date.year, date.month, date.day);
        Calendar day = CalendarHelper.getCalendar(0);
        day.set(gregorian.year, -1 + gregorian.month, gregorian.day);
        Calendar today = CalendarHelper.getCalendar(0);
        return (int) Math.round((day.getTime().getTime() - today.getTime().getTime()) / 86400000.0D);
    }
}
