/*
 * Each call runs one Reminders.query for the event id and turns every returned row into an
 * EventReminder. The id, method and minutes come from columns 0, 1 and 2 of PROJECTION. Any
 * failure is logged, and the method then returns whatever rows it had already read.
 */
package com.ralrazo.core.event.store;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Reminders;

import com.ralrazo.core.event.model.EventReminder;

import java.util.ArrayList;

import net.belnetro.util.MessageUtil;

/**
 * Reads the reminder rows of device-calendar events.
 */
public final class ReminderStore {
    /**
     * The column order must match the indexes read in getReminders; inserting a column shifts
     * method and minutes.
     */
    private static final String[] PROJECTION = new String[] {
            Reminders._ID,       // 0
            Reminders.METHOD,    // 1
            Reminders.MINUTES    // 2
    };

    /**
     * The reminders of the event; empty when it has none or the query fails.
     */
    public static ArrayList<EventReminder> getReminders(Context context, long eventId) {
        ArrayList<EventReminder> list = new ArrayList<EventReminder>();
        Cursor cursor = null;
        try {
            // Reminders.query filters the rows by event id itself, so no selection string is built
            // here.
            cursor = Reminders.query(context.getContentResolver(), eventId, PROJECTION);
            while (cursor != null && cursor.moveToNext())
                list.add(new EventReminder(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2)));
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
