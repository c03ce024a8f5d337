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
     * Returns the month before m, wrapping around: 1 gives 12 and 12 gives 11.
     */
    public static int previousMonth(int m) {
        return (m - 1 + 11) % 12 + 1;
    }

    /**
     * Takes a Persian date plus a local hour and minute, converts the date to Gregorian and reads
     * it in the default zone. Calendar months start at 0, hence the -1.
     */
    public static long toMillis(IntQuad paramIntQuad, int paramInt1, int paramInt2) {
        IntQuad localIntQuad = PersianCalendarConverter.persianToGregorian(paramIntQuad.year, paramIntQuad.month, paramIntQuad.day);
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        localCalendar.set(localIntQuad.year, -1 + localIntQuad.month, localIntQuad.day, paramInt1, paramInt2, 0);
        return localCalendar.getTimeInMillis();
    }

    public static long toMillis(SortKey paramSortKey) {
        // The round trip through Gregorian rolls an overflowing day over before conversion. For
        // example, 1393/1/32 becomes 1393/2/1.
        return toMillis(PersianCalendarConverter.normalizePersian(paramSortKey.first, paramSortKey.second, paramSortKey.third), paramSortKey.fourth, paramSortKey.fifth);
    }

    /**
     * Gives midnight UTC at the start of the Persian day. With the flag set, hour 24 is used,
     * which the lenient Calendar rolls to the next day's midnight.
     */
    public static long toUtcMillis(SortKey paramSortKey, boolean paramBoolean) {
        IntQuad localIntQuad = PersianCalendarConverter.persianToGregorian(paramSortKey.first, paramSortKey.second, paramSortKey.third);
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        localCalendar.set(localIntQuad.year, -1 + localIntQuad.month, localIntQuad.day, paramBoolean ? 24 : 0, 0, 0);
        return localCalendar.getTimeInMillis();
    }

    public static SortKey fromMillis(long paramLong) {
        return fromMillisInZone(paramLong, TimeZone.getDefault().getID());
    }

    public static SortKey fromMillisInZone(long paramLong, String paramString) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeZone(TimeZone.getTimeZone(paramString));
        localCalendar.setTimeInMillis(paramLong);
        // The instant stays fixed; the fields below are read in the default zone. get(1), get(2),
        // get(5), get(11) and get(12) are year, zero-based month, day, hour of day and minute.
        localCalendar.setTimeZone(TimeZone.getDefault());
        // fromGregorian takes these Gregorian fields and returns the Persian date.
        IntQuad localIntQuad = PersianCalendarConverter.fromGregorian(localCalendar.get(Calendar.YEAR), 1 + localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH));
        return new SortKey(localIntQuad.year, localIntQuad.month, localIntQuad.day, localCalendar.get(Calendar.HOUR_OF_DAY), localCalendar.get(Calendar.MINUTE));
    }

    public static String getTodayGregorianMonthName() {
        return AppContext.getStringArray2(AppResources.StringArrays.miladi_months_fa).get(-1 + PersianCalendarConverter.fromDayOfEpoch(0).month);
    }

    /**
     * paramInt is a week day from 1 to 7. The flag picks the short names.
     */
    public static String getHejriWeekDayName(int paramInt, boolean paramBoolean) {
        int i = AppResources.StringArrays.hejri_week_days_fa;
        if (paramBoolean) {
            i = AppResources.StringArrays.hejri_week_days_fa_small;
        }
        return AppContext.getStringArray2(i).get(paramInt - 1);
    }

    public static String getWeekDayName(IntQuad paramIntQuad) {
        return getHejriWeekDayName(paramIntQuad.weekDay, false);
    }

    /**
     * True when the key's date is earlier than the given date, or is the same date at exactly
     * 00:00. Any later time on that date, or any later date, gives false.
     */
    public static boolean isAfter(SortKey paramSortKey, IntQuad paramIntQuad) {
        boolean bool = true;
        if (paramSortKey.first >= paramIntQuad.year) {
            if (paramSortKey.first > paramIntQuad.year) {
                bool = false;
            } else if (paramSortKey.second >= paramIntQuad.month) {
                if (paramSortKey.second > paramIntQuad.month) {
                    bool = false;
                } else if (paramSortKey.third >= paramIntQuad.day) {
                    if (paramSortKey.third > paramIntQuad.day) {
                        bool = false;
                    } else if ((paramSortKey.fifth != 0) || (paramSortKey.fourth != 0)) {
                        bool = false;
                    }
                }
            }
        }
        return bool;
    }

    /**
     * True only when the key's date is later than the given date. The same date gives false
     * whatever the time.
     */
    public static boolean isBefore(SortKey paramSortKey, IntQuad paramIntQuad) {
        boolean bool = true;
        if (paramSortKey.first <= paramIntQuad.year) {
            if (paramSortKey.first < paramIntQuad.year) {
                bool = false;
            } else if (paramSortKey.second <= paramIntQuad.month) {
                if (paramSortKey.second < paramIntQuad.month) {
                    bool = false;
                } else if (paramSortKey.third <= paramIntQuad.day) {
                    if (paramSortKey.third < paramIntQuad.day) {
                        bool = false;
                    } else {
                        bool = false;
                    }
                }
            }
        }
        return bool;
    }

    public static String getTodayHejriDateText() {
        IntQuad localIntQuad = PersianCalendarConverter.fromDayNumber(0);
        String str1 = "" + getWeekDayName(localIntQuad);
        String str2 = str1 + " " + localIntQuad.day;

        return TextFormatter.format(str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + localIntQuad.month));
    }

    public static String getTodayHejriDateTextWithYear() {
        IntQuad localIntQuad = PersianCalendarConverter.fromDayNumber(0);
        String str1 = "" + getWeekDayName(localIntQuad);
        String str2 = str1 + " " + localIntQuad.day;
        String str3 = str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + localIntQuad.month);
        // Writes a two-digit year, so 1393 prints as 93 and 1405 as 05. Unlike
        // getTodayHejriDateText, this text is not passed through TextFormatter.format.
        return str3 + " " + String.valueOf(localIntQuad.year).substring(2);
    }

    public static String getGhamariMonthName() {
        return AppContext.getStringArray2(AppResources.StringArrays.ghamari_month_fa).get(-1 + PersianCalendarConverter.todayGhamari().month);
    }

    public static String getHejriMonthName(int paramInt) {
        return AppContext.getStringArray2(
                AppResources.StringArrays.hejri_months_fa).get(paramInt - 1);
    }

    public static String getGregorianDateText(IntQuad paramIntQuad) {
        // toGregorian turns the Persian date into the Gregorian date that is shown.
        IntQuad localIntQuad = PersianCalendarConverter.toGregorian(paramIntQuad);
        return TextFormatter.format(localIntQuad.day + " " + AppContext.getStringArray2(AppResources.StringArrays.miladi_months_fa).get(-1 + localIntQuad.month) + " " + localIntQuad.year);
    }

    public static String getHejriDateText(IntQuad paramIntQuad) {
        String str = paramIntQuad.day + " " + AppContext.getStringArray2(AppResources.StringArrays.hejri_months_fa).get(-1 + paramIntQuad.month) + " " + paramIntQuad.year;
        return TextFormatter.format(str);
    }

    public static String getHejriFullDateText(IntQuad paramIntQuad) {
        String str1 = "" + getWeekDayName(paramIntQuad);
        String str2 = str1 + " " + paramIntQuad.day;
        String str3 = str2 + " " + AppContext.getStringArray2(
                        AppResources.StringArrays.hejri_months_fa).get(-1 + paramIntQuad.month);

        String str4 = TextFormatter.format(str3 + " " + paramIntQuad.year);
        return str4;
    }

    public static String getGhamariDateText(IntQuad paramIntQuad) {
        String str = "";
        // Outside 1393 to 1414 the lunar month is -1, which would index the array at -2, so the
        // text stays empty.
        if (PersianCalendarTables.isBoundaryDate(paramIntQuad)) {
            IntQuad localIntQuad = PersianCalendarConverter.toGhamariDate(paramIntQuad);
            str = localIntQuad.day + " " + AppContext.getStringArray2(AppResources.StringArrays.ghamari_month_fa).get(-1 + localIntQuad.month) + " " + localIntQuad.year;
        }
        return str;
    }

    /**
     * Reduces num to 0..7. For example, -3 gives 5 and 17 gives 1.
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

    public static String getPrayerTimeName(int paramInt) {
        // Negative values are lifted first because Java's % keeps the sign. For example, -1 names
        // entry 7.
        while (paramInt < 0) {
            paramInt += 8;
        }
        return AppContext.getStringArray2(AppResources.StringArrays.prayers_times_fa).get(paramInt % 8);
    }
}
