package com.ralrazo.core.event.store;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;

import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.Calendar2;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.MessageUtil;

/**
 * Reads the calendars (accounts) of the device calendar provider.
 */
public final class CalendarLoader {
    // Owner account of Google's contacts (birthdays) calendar.
    private static final String CONTACTS_OWNER = "#contacts@group.v.calendar.google.com";
    // Owner account suffix of Google's Iranian holidays calendars (fa.ir#..., en.ir#...); the app
    // shows its own occasions instead.
    private static final String IRAN_HOLIDAYS_OWNER = "ir#holiday@group.v.calendar.google.com";

    private static final String[] PROJECTION = new String[] {
            Calendars._ID,                     // 0
            Calendars.ACCOUNT_NAME,            // 1
            Calendars.CALENDAR_DISPLAY_NAME,   // 2
            Calendars.OWNER_ACCOUNT,           // 3
            Calendars.CALENDAR_COLOR,          // 4
            Calendars.ACCOUNT_TYPE,            // 5
            Calendars.MAX_REMINDERS,           // 6
            Calendars.CALENDAR_ACCESS_LEVEL,   // 7
            Calendars.ALLOWED_REMINDERS        // 8
    };

    /**
     * The synced calendars in id order; empty when the provider is missing or the query fails.
     */
    public static ArrayList<Calendar2> loadCalendars(Context context) {
        ArrayList<Calendar2> list = new ArrayList<Calendar2>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Calendars.CONTENT_URI, PROJECTION,
                    Calendars.SYNC_EVENTS + "=?", new String[] {"1"}, Calendars._ID);
            while (cursor != null && cursor.moveToNext()) {
                Calendar2 calendar = new Calendar2();
                calendar.id = cursor.getLong(0);
                fill(calendar, cursor);
                list.add(calendar);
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
     * Reloads the names, type and colour of the calendar from the provider.
     */
    public static void loadDetails(Calendar2 calendar) {
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(
                    ContentUris.withAppendedId(Calendars.CONTENT_URI, calendar.id), PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                fill(calendar, cursor);
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static void fill(Calendar2 calendar, Cursor cursor) {
        calendar.accountName = text(cursor.getString(1));
        calendar.displayName = text(cursor.getString(2));
        calendar.ownerAccount = text(cursor.getString(3));
        calendar.color = ColorUtil.reverseBits(cursor.getInt(4));
        calendar.accountType = text(cursor.getString(5));
        calendar.maxReminders = cursor.getInt(6);
        calendar.accessLevel = cursor.getInt(7);
        calendar.allowedReminders = text(cursor.getString(8));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    // The contacts (birthdays) calendar, shown only when "calender.contacts.events.show" is set.
    public static boolean isContacts(Calendar2 calendar) {
        return calendar.ownerAccount.equals(CONTACTS_OWNER);
    }

    // Calendars the app never shows or offers.
    public static boolean isExcluded(Calendar2 calendar) {
        return calendar.ownerAccount.endsWith(IRAN_HOLIDAYS_OWNER);
    }

    // The preference that makes the calendar's events visible (AccountPage), default off.
    public static String getPrefKey(Calendar2 calendar) {
        return "_" + calendar.id + "_set_";
    }
}
