package com.ralrazo.core.event.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

/**
 * The events of the device calendar (CalendarContract): load, insert, update and delete. All-day
 * rows are stored the provider's way (UTC midnights, DTEND the day after the last day) and are
 * read as local 00:00 of the first day to 23:59 of the last day.
 */
public final class EventStore {

    public static interface RefreshCallback {
        public abstract void onRefresh();
    }

    private static final ArrayList<RefreshCallback> listeners = new ArrayList<RefreshCallback>();

    private static final String[] EVENT_PROJECTION = new String[] {
            Events.TITLE,                  // 0
            Events.DESCRIPTION,            // 1
            Events.EVENT_LOCATION,         // 2
            Events.CALENDAR_COLOR,         // 3
            Events.EVENT_COLOR,            // 4
            Events.DTSTART,                // 5
            Events.DTEND,                  // 6
            Events.CALENDAR_ID,            // 7
            Events.ALL_DAY,                // 8
            Events.EVENT_TIMEZONE,         // 9
            Events.DELETED,                // 10
            Events.RRULE,                  // 11
            Events.RDATE,                  // 12
            Events.MAX_REMINDERS,          // 13
            Events.CALENDAR_ACCESS_LEVEL,  // 14
            Events.ALLOWED_REMINDERS       // 15
    };

    /**
     * The events with an instance between 00:00 of the first day and the end of the last day
     * (both moved 30 s earlier), one entry per instance with that instance's times.
     */
    public static ArrayList<CalendarEvent> loadEvents(Context context, IntQuad firstDay, IntQuad lastDay) {
        ArrayList<CalendarEvent> list = new ArrayList<CalendarEvent>();
        long rangeStart = CalendarFormatter.toMillis(firstDay, 0, 0) - 30000L;
        long rangeEnd = CalendarFormatter.toMillis(lastDay, 24, 0) - 30000L;
        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, rangeStart);
        ContentUris.appendId(builder, rangeEnd);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(builder.build(),
                    new String[] {Instances.EVENT_ID, Instances.BEGIN, Instances.END}, null, null, Instances.BEGIN);
            while (cursor != null && cursor.moveToNext()) {
                CalendarEvent event = loadEvent(context, cursor.getLong(0));
                if (event == null)
                    continue;
                setTimes(event, cursor.getLong(1), cursor.getLong(2));
                // An all-day instance read in the local zone may end before the range.
                if (event.endTime < rangeStart)
                    continue;
                list.add(event);
            }
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * The event with its reminders, or null when it does not exist, is deleted or the query
     * fails.
     */
    public static CalendarEvent loadEvent(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(Events.CONTENT_URI, id),
                    EVENT_PROJECTION, null, null, null);
            if (cursor == null || !cursor.moveToFirst() || cursor.getInt(10) == 1)
                return null;
            CalendarEvent event = new CalendarEvent();
            event.id = id;
            event.title = text(cursor.getString(0));
            event.description = text(cursor.getString(1));
            event.location = text(cursor.getString(2));
            event.calendarColor = ColorUtil.reverseBits(cursor.getInt(3));
            // A zero event colour means the event takes its calendar's colour.
            event.color = cursor.getInt(4) == 0 ? event.calendarColor : ColorUtil.reverseBits(cursor.getInt(4));
            event.tagId = cursor.getLong(7);
            event.allDay = cursor.getInt(8) == 1;
            event.timeZone = cursor.getString(9);
            event.readOnly = cursor.getString(11) != null || cursor.getString(12) != null;
            event.maxReminders = cursor.getInt(13);
            event.accessLevel = cursor.getInt(14);
            event.allowedReminders = text(cursor.getString(15));
            long start = cursor.getLong(5);
            // A repeating row has a DURATION instead of DTEND; loadEvents sets each instance's end.
            setTimes(event, start, cursor.isNull(6) ? start : cursor.getLong(6));
            event.reminders = ReminderStore.getReminders(context, id);
            return event;
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Inserts the event into calendar event.tagId with its reminders; returns the new id, or -1.
     */
    public static long insert(Context context, CalendarEvent event) {
        try {
            ContentValues values = toValues(event);
            values.put(Events.CALENDAR_ID, event.tagId);
            Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
            event.id = Long.parseLong(uri.getLastPathSegment());
            insertReminders(context.getContentResolver(), event.id, event.reminders);
            notifyListeners();
            return event.id;
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
            return -1;
        }
    }

    /**
     * Writes the event's fields to row event.id (its calendar stays), deletes the reminder rows
     * listed in deletedReminderIds and adds event.reminders as new rows.
     */
    public static void update(Context context, CalendarEvent event, ArrayList<Long> deletedReminderIds) {
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.update(ContentUris.withAppendedId(Events.CONTENT_URI, event.id), toValues(event), null, null);
            if (deletedReminderIds != null)
                for (Long reminderId : deletedReminderIds)
                    resolver.delete(ContentUris.withAppendedId(Reminders.CONTENT_URI, reminderId), null, null);
            insertReminders(resolver, event.id, event.reminders);
            notifyListeners();
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }

    /**
     * Deletes the event from the provider and marks it deleted in EventCache.
     */
    public static void deleteEvent(Context context, long id) {
        try {
            context.getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, id), null, null);
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
            return;
        }
        EventCache.markEventDeleted(id);
        notifyListeners();
    }

    /**
     * Whether the event's calendar is shown: the contacts calendar when
     * "calender.contacts.events.show" is set, excluded calendars never, others when their
     * CalendarLoader.getPrefKey preference is set.
     */
    public static boolean isVisible(CalendarEvent event) {
        Calendar2 calendar = EventCache.getTag(event.tagId);
        if (calendar == null) {
            EventCache.loadTags();
            calendar = EventCache.getTag(event.tagId);
        }
        if (calendar == null || CalendarLoader.isExcluded(calendar))
            return false;
        if (CalendarLoader.isContacts(calendar))
            return Prefs.getBoolean2("calender.contacts.events.show", Boolean.valueOf(false));
        return Prefs.getBoolean2(CalendarLoader.getPrefKey(calendar), Boolean.valueOf(false));
    }

    public static void removeListener(RefreshCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners() {
        ArrayList<RefreshCallback> copy;
        synchronized (listeners) {
            copy = new ArrayList<RefreshCallback>(listeners);
        }
        for (RefreshCallback listener : copy)
            listener.onRefresh();
    }

    private static ContentValues toValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        if (event.allDay) {
            values.put(Events.EVENT_TIMEZONE, "UTC");
            values.put(Events.DTSTART, utcMidnight(event.startTime, 0));
            values.put(Events.DTEND, utcMidnight(event.endTime, 1));
        } else {
            String zone = event.timeZone != null ? event.timeZone : TimeZone.getDefault().getID();
            values.put(Events.EVENT_TIMEZONE, zone);
            values.put(Events.DTSTART, event.startTime);
            values.put(Events.DTEND, event.endTime);
        }
        values.put(Events.ALL_DAY, event.allDay ? 1 : 0);
        values.put(Events.EVENT_COLOR, ColorUtil.toNativeColor(event.color));
        values.put(Events.TITLE, event.title);
        values.put(Events.DESCRIPTION, event.description);
        values.put(Events.EVENT_LOCATION, event.location);
        return values;
    }

    private static void insertReminders(ContentResolver resolver, long eventId, ArrayList<EventReminder> reminders) {
        if (reminders == null)
            return;
        for (EventReminder reminder : reminders) {
            ContentValues values = new ContentValues();
            values.put(Reminders.EVENT_ID, eventId);
            values.put(Reminders.METHOD, reminder.method);
            values.put(Reminders.MINUTES, reminder.minutes);
            reminder.id = Long.parseLong(resolver.insert(Reminders.CONTENT_URI, values).getLastPathSegment());
        }
    }

    private static void setTimes(CalendarEvent event, long start, long end) {
        if (event.allDay) {
            event.startTime = localFromUtcDay(start, 0, 0, 0);
            event.endTime = Math.max(event.startTime, localFromUtcDay(end, -1, 23, 59));
        } else {
            event.startTime = start;
            event.endTime = end;
        }
    }

    // Local time h:m of the UTC calendar day of utcMillis, moved dayShift days.
    private static long localFromUtcDay(long utcMillis, int dayShift, int h, int m) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMillis);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH) + dayShift, h, m, 0);
        return local.getTimeInMillis();
    }

    // UTC midnight of the local calendar day of localMillis, moved dayShift days.
    private static long utcMidnight(long localMillis, int dayShift) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(localMillis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH) + dayShift, 0, 0, 0);
        return utc.getTimeInMillis();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
