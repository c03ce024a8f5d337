/*
 * Holds the fixed tables behind the converters: Persian and Gregorian month lengths, Persian leap
 * years, solar and lunar holiday month/day pairs, lunar month lengths, and the epoch values that
 * anchor day numbers. Persian leap years come only from the leapYears list, so a year missing from
 * it counts as common. isHoliday ties the tables together by checking a date's week day, then its
 * solar month/day, then its lunar month/day.
 */
package com.ralrazo.app.date;

import com.ralrazo.core.date.model.IntQuad;

public final class PersianCalendarTables {

    /**
     * Month 12 has 29 days here; persianMonthLength raises it to 30 in a leap year.
     */
    private static final int[] persianMonthLengths = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    // years whose last month has 30 days
    private static final int[] leapYears = {1305, 1309, 1313, 1317, 1321, 1325, 1329, 1333, 1337, 1342, 1346, 1350, 1354, 1358, 1362, 1366, 1370, 1375, 1379, 1383, 1387, 1391, 1395, 1399, 1403, 1408, 1412, 1416, 1420, 1424, 1428, 1432, 1436};
    // month/day pairs of holidays by solar date
    private static final int[] fixedHolidays = {1, 1, 1, 2, 1, 3, 1, 4, 1, 12, 1, 13, 3, 14, 3, 15, 11, 22, 12, 29};
    // month/day pairs of holidays by lunar date
    private static final int[] movableHolidays = {1, 9, 1, 10, 2, 20, 2, 28, 2, 30, 3, 17, 6, 3, 7, 13, 7, 27, 8, 15, 9, 21, 10, 1, 10, 2, 10, 25, 12, 10, 12, 18};
    /**
     * February is 28 here; gregorianMonthLength returns 29 in a leap year.
     */
    private static final int[] gregorianMonthLengths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    // lunar month lengths; index 4 is month 5 of 1435; from 1439/8 on, the Umm al-Qura lengths
    static final int[] monthLengthTable = {29, 30, 29, 29, 29, 30, 29, 30, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 30, 29, 30, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 29, 30, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 30, 29, 30, 29, 30, 30, 29, 29, 30, 29, 30, 29, 30, 29, 30, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 30, 29, 30, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 30, 29, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 29, 30, 30, 30, 29, 29, 30, 29, 29, 30, 30, 29, 30, 30, 29, 30, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 30, 29, 30, 29, 30, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 29, 30, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 29, 30, 30, 30};
    /**
     * Only year + 1, the first counted year 1307, and weekDay are read. weekDay 4 belongs to day
     * number 0, so day 1 gets 5.
     */
    static final IntQuad persianEpoch = new IntQuad(1306, 12, 29, 4);
    /**
     * Read the same way: Gregorian years are counted from year + 1, which is 1929, and weekDay
     * gives the same phase as persianEpoch.
     */
    static final IntQuad miladiEpoch = new IntQuad(1928, 3, 20, 4);
    /**
     * Day numbers up to this value lie before Gregorian 1929; persianToGregorian subtracts it so
     * that day 287 becomes 1929/1/1.
     */
    static final Integer epochOffset = 286;

    public static int gregorianMonthLength(int year, int month) {
        if ((month == 2) && (isGregorianLeap(year))) {
            return 29;
        }
        return gregorianMonthLengths[(month - 1)];
    }

    private static boolean isGregorianLeap(int year) {
        // Under this rule 2000 is a leap year, 1900 is not, and 2024 is.
        return (year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0));
    }

    static int gregorianYearLength(int year) {
        return isGregorianLeap(year) ? 366 : 365;
    }

    /**
     * Inclusive at both ends, so 1414 is inside and 1415 is not.
     */
    public static boolean isBoundaryYear(int year) {
        return (year >= 1393) && (year <= 1414);
    }

    public static boolean isBoundaryDate(IntQuad date) {
        return isBoundaryYear(date.year);
    }

    /**
     * Takes the Persian year and the month, from 1 to 12. Any other month falls
     * outside the array.
     */
    public static int persianMonthLength(int year, int month) {
        if ((month == 12) && (isPersianLeap(year))) {
            return 30;
        }
        return persianMonthLengths[(month - 1)];
    }

    static int persianYearLength(int year) {
        return isPersianLeap(year) ? 366 : 365;
    }

    /**
     * Searches leapYears one entry at a time: 1395 is a leap year, while 1396 and any year outside
     * 1305 to 1436 are not.
     */
    private static boolean isPersianLeap(int year) {
        int[] arrayOfInt = leapYears;
        int i = arrayOfInt.length;
        int j = 0;
        int k = 0;
        while (j < i) {
            if (year == arrayOfInt[j]) {
                k = 1;
                break;
            }
            j++;
        }

        return k != 0;
    }

    /**
     * Takes a Persian date. It is a holiday on week day 7, on a listed Persian month/day, or on a
     * listed lunar month/day. The lunar check can only match in 1393 to 1414, because elsewhere
     * the lunar date is all -1.
     */
    public static boolean isHoliday(IntQuad date) {
        int i = date.year;
        int j = date.month;
        int k = date.day;
        if (PersianCalendarConverter.persianToGregorian(i, j, k).weekDay == 7) {
            return true;
        }
        int l = 0;
        int m;
        m = 0;
        // Scans the pairs two at a time, month at l and day at l + 1; 1/13 matches the sixth pair.
        while (l < fixedHolidays.length) {
            m = fixedHolidays[l];
            if ((j == m) && (k == fixedHolidays[(l + 1)])) {
                return true;
            }
            l += 2;
        }
        // toGhamari applies the stored shift, so the lunar holidays move with that setting.
        IntQuad lunar = PersianCalendarConverter.toGhamari(i, j, k);
        int i1 = 0;
        while (i1 < movableHolidays.length) {
            if ((lunar.month == movableHolidays[i1]) && (lunar.day == movableHolidays[(i1 + 1)])) {
                return true;
            }
            i1 += 2;
        }
        return false;
    }

    /**
     * Walks month by month from lunar 1435/5 at table index 4 until it reaches year and month,
     * then reads that index. 1435/6 gives index 5 and 30 days, and 1436/1 gives index 12 and 29
     * days.
     */
    public static int lookupMonthLength(int year, int month) {
        int i = 1435;
        int j = 5;
        int k = 4;
        while ((i < year) || (j < month)) {
            j++;
            k++;
            if (j >= 13) {
                j = 1;
                i++;
            }
        }
        int m = 30;
        try {
            m = monthLengthTable[k];
        } catch (Exception e) {
            // outside the table: keep the default of 30 days
        }
        return m;
    }

}
