/*
 * Returns calendars whose weeks start on Saturday; currentTimeMillis reads the current instant
 * through such a calendar.
 */
package net.belnetro.util;

import java.util.Calendar;

public final class CalendarUtils
{
	public static long currentTimeMillis()
	{
		return getCalendar().getTime().getTime();
	}
	
	public static Calendar getCalendar()
	{
		final Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SATURDAY);
		return cal;
	}
}
