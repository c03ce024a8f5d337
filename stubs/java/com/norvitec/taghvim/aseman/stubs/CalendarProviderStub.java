package com.norvitec.taghvim.aseman.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import java.util.List;

/**
 * STAND-IN for the device's calendar provider (authority com.android.calendar), which the
 * Robolectric host does not have. It is not part of the app: tests and the start example register
 * it, e.g. Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar").
 * <p>
 * It keeps Calendars, Events and Reminders in an in-memory SQLite database and answers the
 * queries the app makes: calendars and events (with their calendar's colour, access level and
 * reminder columns joined in, as the real provider does), reminders by selection, and
 * instances/when/&lt;begin&gt;/&lt;end&gt; as one instance per event overlapping the range
 * (recurrence is not expanded). It starts with one local calendar, as a device has.
 */
public class CalendarProviderStub extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, "
                        + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.OWNER_ACCOUNT + " TEXT, "
                        + Calendars.CALENDAR_COLOR + " INTEGER DEFAULT 0, " + Calendars.SYNC_EVENTS + " INTEGER DEFAULT 1, "
                        + Calendars.VISIBLE + " INTEGER DEFAULT 1, " + Calendars.MAX_REMINDERS + " INTEGER DEFAULT 5, "
                        + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER DEFAULT " + Calendars.CAL_ACCESS_OWNER + ", "
                        + Calendars.ALLOWED_REMINDERS + " TEXT DEFAULT '0,1,2')");
                // Inserts here accept any values, whereas Android's calendar provider rejects an
                // event lacking a calendar id, start time, time zone, and an end or a duration.
                db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, "
                        + Events.EVENT_LOCATION + " TEXT, " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                        + Events.DURATION + " TEXT, " + Events.EVENT_TIMEZONE + " TEXT, " + Events.EVENT_END_TIMEZONE + " TEXT, "
                        + Events.ALL_DAY + " INTEGER DEFAULT 0, " + Events.EVENT_COLOR + " INTEGER, "
                        + Events.RRULE + " TEXT, " + Events.RDATE + " TEXT, " + Events.HAS_ALARM + " INTEGER DEFAULT 0, "
                        + Events.ACCESS_LEVEL + " INTEGER DEFAULT " + Events.ACCESS_DEFAULT + ", "
                        + Events.DELETED + " INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE reminders (" + Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Reminders.EVENT_ID + " INTEGER, " + Reminders.METHOD + " INTEGER DEFAULT 0, "
                        + Reminders.MINUTES + " INTEGER DEFAULT -1)");
                db.execSQL("CREATE VIEW view_events AS SELECT events.*, calendars." + Calendars.CALENDAR_COLOR + ", calendars."
                        + Calendars.MAX_REMINDERS + ", calendars." + Calendars.CALENDAR_ACCESS_LEVEL + ", calendars."
                        + Calendars.ALLOWED_REMINDERS + ", calendars." + Calendars.OWNER_ACCOUNT + ", calendars."
                        + Calendars.ACCOUNT_NAME + ", calendars." + Calendars.ACCOUNT_TYPE + ", calendars."
                        + Calendars.CALENDAR_DISPLAY_NAME + ", calendars." + Calendars.VISIBLE
                        + " FROM events JOIN calendars ON events." + Events.CALENDAR_ID + " = calendars." + Calendars._ID);
                // END is DTEND or else DTSTART, so an event given only DURATION ends where it
                // begins here, while Android's provider works the end out from the duration;
                // Instances columns such as START_DAY or START_MINUTE are absent, so a projection
                // naming them fails.
                db.execSQL("CREATE VIEW view_instances AS SELECT " + Events._ID + " AS " + Instances.EVENT_ID + ", "
                        + Events.DTSTART + " AS " + Instances.BEGIN + ", COALESCE(" + Events.DTEND + ", " + Events.DTSTART
                        + ") AS " + Instances.END + ", * FROM view_events WHERE " + Events.DELETED + " = 0");
                ContentValues local = new ContentValues();
                local.put(Calendars.ACCOUNT_NAME, "Phone");
                local.put(Calendars.ACCOUNT_TYPE, "LOCAL");
                local.put(Calendars.CALENDAR_DISPLAY_NAME, "Phone");
                local.put(Calendars.OWNER_ACCOUNT, "Phone");
                local.put(Calendars.CALENDAR_COLOR, 0xFF4285F4);
                db.insert("calendars", null, local);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The table for the uri's first path segment, or null for an unknown uri.
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty())
            return null;
        String first = path.get(0);
        if (first.equals("calendars") || first.equals("events") || first.equals("reminders"))
            return first;
        return null;
    }

    // The row id of a "<table>/<id>" uri, or -1.
    private static long rowId(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() == 2 ? Long.parseLong(path.get(1)) : -1;
    }

    private static String withId(String selection, long id) {
        String byId = "_id = " + id;
        return selection == null || selection.length() == 0 ? byId : "(" + selection + ") AND " + byId;
    }

    /**
     * No READ_CALENDAR or WRITE_CALENDAR permission is checked here, unlike Android's calendar
     * provider.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> path = uri.getPathSegments();
        Cursor cursor;
        if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
            // instances/when/<begin>/<end>: events overlapping the range.
            String range = Instances.BEGIN + " <= CAST(? AS INTEGER) AND " + Instances.END + " >= CAST(? AS INTEGER)";
            String where = selection == null || selection.length() == 0 ? range : "(" + selection + ") AND " + range;
            int extra = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[extra + 2];
            for (int i = 0; i < extra; i++)
                args[i] = selectionArgs[i];
            args[extra] = path.get(3);
            args[extra + 1] = path.get(2);
            cursor = db.query("view_instances", projection, where, args, null, null, sortOrder);
        } else {
            String table = table(uri);
            // An unknown uri gives null here; Android's calendar provider throws
            // IllegalArgumentException instead.
            if (table == null)
                return null;
            long id = rowId(uri);
            if (id != -1)
                selection = withId(selection, id);
            cursor = db.query(table.equals("events") ? "view_events" : table, projection, selection, selectionArgs, null, null, sortOrder);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || rowId(uri) != -1)
            return null;
        long id = helper.getWritableDatabase().insert(table, null, values);
        if (id == -1)
            return null;
        if (table.equals("reminders"))
            setHasAlarm(values.getAsLong(Reminders.EVENT_ID));
        notifyChange(uri);
        return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null)
            return 0;
        long id = rowId(uri);
        int count = helper.getWritableDatabase().update(table, values, id == -1 ? selection : withId(selection, id), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null)
            return 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = rowId(uri);
        String where = id == -1 ? selection : withId(selection, id);
        // Only reminders follow a deleted event here; deleting a calendar leaves its events
        // behind, whereas Android's provider removes them along with it.
        if (table.equals("events"))
            // An event's reminders go with it.
            db.delete("reminders", Reminders.EVENT_ID + " IN (SELECT _id FROM events" + (where == null ? "" : " WHERE " + where) + ")", selectionArgs);
        int count = db.delete(table, where, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void setHasAlarm(Long eventId) {
        if (eventId == null)
            return;
        ContentValues values = new ContentValues();
        values.put(Events.HAS_ALARM, 1);
        helper.getWritableDatabase().update("events", values, "_id = ?", new String[] {String.valueOf(eventId)});
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null)
            context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if (table == null)
            return null;
        return (rowId(uri) == -1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table;
    }
}
