package com.ralrazo.core.event.model;

import android.provider.CalendarContract;

import com.norvitec.taghvim.aseman.R;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.ColorUtil;

import java.util.ArrayList;
import java.util.Locale;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;

/**
 * One event of the device calendar. startTime and endTime are local epoch millis; an all-day
 * event runs from 00:00 of its first day to 23:59 of its last day. color and calendarColor are
 * in the app's stored form (ColorUtil.reverseBits of the provider colour).
 */
public final class CalendarEvent {
    public long id = -1;
    // The id of the calendar (Calendar2.id) the event belongs to.
    public long tagId = -1;
    // The stored title, never null; getTitle() gives the text to show.
    public String title = "";
    public String description = "";
    public String location = "";
    public String timeZone;
    public int color;
    public int calendarColor;
    public boolean allDay;
    public long startTime;
    public long endTime;
    // A repeating event: the app edits and deletes single events only.
    public boolean readOnly;
    public int maxReminders;
    public int accessLevel = CalendarContract.Calendars.CAL_ACCESS_OWNER;
    public String allowedReminders = "";
    public ArrayList<EventReminder> reminders = new ArrayList<EventReminder>();

    public CalendarEvent() {
    }

    public CalendarEvent(long startTime, long endTime, int color, boolean allDay, String title, String description,
                         String location, String timeZone, ArrayList<EventReminder> reminders) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.allDay = allDay;
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
        this.location = location == null ? "" : location;
        this.timeZone = timeZone;
        if (reminders != null)
            this.reminders = reminders;
    }

    public String getTitle() {
        return title.length() == 0 ? AppContext.getString(R.string.no_title) : title;
    }

    // The colour as Android draws it, with full alpha.
    public int getColor() {
        return ColorUtil.toNativeColor(color);
    }

    public SortKey getStart() {
        return CalendarFormatter.fromMillis(startTime);
    }

    public SortKey getEnd() {
        return CalendarFormatter.fromMillis(endTime);
    }

    // The Persian date of the start, with its week day.
    public IntQuad getDate() {
        SortKey key = getStart();
        return PersianCalendarConverter.normalizePersian(key.first, key.second, key.third);
    }

    public IntQuad getEndDate() {
        SortKey key = getEnd();
        return PersianCalendarConverter.normalizePersian(key.first, key.second, key.third);
    }

    /**
     * The start time "HH:MM" for an event that starts on the given day. An all-day event, or one
     * that started on an earlier day, gives its start date "MM/DD" when showDate is set and an
     * empty text otherwise. Digits are Persian.
     */
    public String getTimeText(boolean showDate, IntQuad day) {
        SortKey start = getStart();
        if (allDay || !start.matchesPrefix(day)) {
            if (!showDate)
                return "";
            return TextFormatter.format(String.format(Locale.US, "%02d/%02d", start.second, start.third));
        }
        return TextFormatter.format(String.format(Locale.US, "%02d:%02d", start.fourth, start.fifth));
    }

    // The calendar lets the app write to it: any access level above "respond".
    public boolean isEditable() {
        return accessLevel > CalendarContract.Calendars.CAL_ACCESS_RESPOND;
    }
}
