package com.norvitec.taghvim.aseman.widgets.tools.helper;

import com.ralrazo.util.time.CalendarHelper;
import com.ralrazo.util.time.DigitConverter;

/**
 * The current time as the widgets print it, with Latin digits.
 */
public final class WidgetTextFormatter {

    /**
     * Style 0 gives the 24-hour clock ("13:05"). Any other style gives a 12-hour clock with no
     * AM/PM marker, where hours 0 and 12 both show as 12 ("01:05").
     */
    public static String getTimeText(int style) {
        int hour = CalendarHelper.getHour();
        if (style != 0) {
            hour = hour % 12;
            if (hour == 0)
                hour = 12;
        }
        return DigitConverter.format(hour) + ":" + DigitConverter.format(CalendarHelper.getMinute());
    }

    public static String formatTime(int style) {
        return getTimeText(style);
    }

    public static String format(int style) {
        return getTimeText(style);
    }
}
