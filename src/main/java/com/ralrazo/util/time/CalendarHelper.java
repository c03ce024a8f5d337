package com.ralrazo.util.time;

import java.util.Calendar;

/**
 * Gregorian fields of the day that lies a number of days from today, and the time of day now.
 */
public final class CalendarHelper {

    public static Calendar getCalendar(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar;
    }

    public static int getYear(int dayOffset) {
        return getCalendar(dayOffset).get(Calendar.YEAR);
    }

    // 1 for January.
    public static int getMonth(int dayOffset) {
        return getCalendar(dayOffset).get(Calendar.MONTH) + 1;
    }

    public static int getDay(int dayOffset) {
        return getCalendar(dayOffset).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    // Minutes since midnight, e.g. 14:05 gives 845.
    public static int getCurrentMinute() {
        return getHour() * 60 + getMinute();
    }

    // HHMM, e.g. 14:05 gives 1405.
    public static int currentHourMinute() {
        return getHour() * 100 + getMinute();
    }
}
