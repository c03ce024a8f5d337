/*
 * Drives the old notebook screens under Robolectric: notes, tasks and events are added through
 * Add, then listed, opened, shared, edited and deleted. Results are checked against the JSON files
 * read through FileManager or against the calendar content provider. Screens are reached by
 * clicking views found by their text or hint through the OldScreens helpers, and the activity a
 * click starts is taken as the next screen. One test installs a provider subclass that records
 * every cursor and moves the default time zone west of UTC, then reads an all-day event. Another
 * test counts the free limit on new tasks.
 */
package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.click;
import static com.norvitec.taghvim.aseman.OldScreens.edit;
import static com.norvitec.taghvim.aseman.OldScreens.idle;
import static com.norvitec.taghvim.aseman.OldScreens.open;
import static com.norvitec.taghvim.aseman.OldScreens.pageOf;
import static com.norvitec.taghvim.aseman.OldScreens.root;
import static com.norvitec.taghvim.aseman.OldScreens.startMain;
import static com.norvitec.taghvim.aseman.OldScreens.text;
import static com.norvitec.taghvim.aseman.OldScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.papers.Frag_Add;
import com.norvitec.taghvim.aseman.selectors.CalendarSelector;
import com.norvitec.taghvim.aseman.selectors.ColorSelector;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.selectors.DaySelector;
import com.norvitec.taghvim.aseman.selectors.TimeSelector;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.tools.FileManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The old notebook, reached from the old Main's right drawer: add, lists, views, selectors and
 * the free limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldNotebookTest {

    @Before
    public void setUp() {
        // The all-day test registers KeptCursors over this provider for its own run.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    }

    /** The right drawer's row of notebook icons: 0 notes, 2 events, 4 tasks. */
    private static View notebookEntry(Main main, int index) {
        ViewGroup right = (ViewGroup) main.findViewById(R.id.right_drawer);
        // Child 9 of the right drawer is the row of icons. Its children 0, 2 and 4 are the entries
        // used here.
        return ((ViewGroup) right.getChildAt(9)).getChildAt(index);
    }

    /** The list's add icon, the first entry of its tab strip. */
    private static View addIcon(android.app.Activity list) {
        return ((ViewGroup) list.findViewById(R.id.tab)).getChildAt(0);
    }

    /** An event view's edit and delete icons. */
    private static ViewGroup tabs(Event event) {
        return (ViewGroup) ((ViewGroup) event.findViewById(R.id.tab)).getChildAt(0);
    }

    /** The Add pager's page holding the field with this hint. */
    private static View page(Add add, int hint) {
        ViewPager pager = (ViewPager) add.findViewById(R.id.main);
        // The returned page is the pager child that contains the field, so later lookups by hint
        // or text stay within that page.
        View field = edit(pager, add.getString(hint));
        assertNotNull(field);
        return pageOf(field, pager);
    }

    /** The stored list of ids (an emptied list's file is deleted). */
    private static JSONArray list(String file) {
        JSONArray list = FileManager.read_json("", file).optJSONArray("List");
        // A missing "List" becomes an empty array, so length() reads 0 once the last item is
        // deleted.
        return list == null ? new JSONArray() : list;
    }

    @Test
    public void noteAddedListedViewedSharedEditedDeleted() throws Exception {
        Main main = startMain();
        Notes notes = open(main, notebookEntry(main, 0), Notes.class);
        Add add = open(notes, addIcon(notes), Add.class);
        View page = page(add, R.string.matn);
        edit(page, add.getString(R.string.titr)).setText("Shopping");
        edit(page, add.getString(R.string.matn)).setText("Bread and milk");
        text(page, add.getString(R.string.add)).performClick();
        // Add finishes only after the item is stored. The fourth-task case in the limit test shows
        // Add staying open when nothing is stored.
        assertTrue(add.isFinishing());
        int id = list("Note").getInt(0);
        assertEquals("Bread and milk", FileManager.read_json(id).getString("Text"));

        // The idle gives the list screen time to refresh after Add finishes, before the card is
        // searched for.
        idle(600);
        View card = text(root(notes), "Shopping");
        assertNotNull(card);
        // The title's parent is the clickable card row that opens Note.
        Note note = open(notes, (View) card.getParent(), Note.class);
        idle(100);
        ViewGroup tabs = (ViewGroup) note.findViewById(R.id.tab);
        Intent share = click(note, tabs.getChildAt(4));
        // The started intent carries the real send intent in EXTRA_INTENT, as a chooser does. Its
        // text begins with the title, a newline, the body and another newline.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Shopping\nBread and milk\n"));

        Add edit = open(note, tabs.getChildAt(2), Add.class);
        assertEquals("Bread and milk", edit(root(edit), edit.getString(R.string.matn)).getText().toString());
        edit(root(edit), edit.getString(R.string.matn)).setText("Bread");
        text(edit, R.string.save).performClick();
        assertEquals("Bread", FileManager.read_json(id).getString("Text"));
        // The edit rewrites the same id, so the list still holds exactly one note.
        assertEquals(1, list("Note").length());

        // A fresh Note is built directly with the stored id in its "ID" extra, instead of being
        // reached from the list.
        note = Robolectric.buildActivity(Note.class, new Intent(notes, Note.class).putExtra("ID", id)).setup().get();
        ConfirmDelete confirm = open(note, ((ViewGroup) note.findViewById(R.id.tab)).getChildAt(0), ConfirmDelete.class);
        text(confirm, R.string.delete).performClick();
        assertTrue(note.isFinishing());
        // Deleting removes the id from the "Note" list, and the card disappears once the list
        // refreshes.
        assertEquals(0, list("Note").length());
        idle(600);
        assertNull(text(root(notes), "Shopping"));
    }

    @Test
    public void taskOnAPickedDayThenTheFreeLimitOpensUpgrade() throws Exception {
        Main main = startMain();
        Tasks tasks = open(main, notebookEntry(main, 4), Tasks.class);
        Add add = open(tasks, addIcon(tasks), Add.class);
        View page = page(add, R.string.tozih);
        edit(page, add.getString(R.string.titr)).setText("Call home");
        ViewGroup titleRow = (ViewGroup) edit(page, add.getString(R.string.titr)).getParent();
        titleRow.getChildAt(2).performClick();
        Point today = Manager.getHS();
        // The day line opens the day selector; its left arrow moves to the next month's first day.
        TextView day = text(page, Frag_Add.getShamsiFullText(add, today));
        DaySelector selector = open(add, day, DaySelector.class);
        ViewGroup arrows = (ViewGroup) ((ViewGroup) selector.findViewById(R.id.MainLayout)).getChildAt(1);
        // The arrow is driven by a raw ACTION_DOWN touch event dispatched to it, not by
        // performClick.
        arrows.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text(selector, R.string.done).performClick();
        // This is the first day of the next month, rolling the year over after month 12. For
        // example, month 7 gives 7 % 12 + 1 = 8, and month 12 gives month 1 of the following year.
        Point next = Manager.GetHS(today.getM() == 12 ? today.getY() + 1 : today.getY(), today.getM() % 12 + 1, 1);
        assertEquals(Frag_Add.getShamsiFullText(add, next), day.getText().toString());
        text(page, add.getString(R.string.add)).performClick();
        int id = list("Task").getInt(0);
        JSONObject task = FileManager.read_json(id);
        assertEquals("Call home", task.getString("Titr"));
        assertEquals(next.getM(), task.getInt("Month"));
        assertEquals(1, task.getInt("Day"));
        // A newly added task's stored state reads true.
        assertTrue(FileManager.get_task_state(id));

        // Unpaid, three new items of a kind are allowed; the fourth opens Upgrade and stores nothing.
        for (int i = 2; i <= 4; i++) {
            add = open(tasks, addIcon(tasks), Add.class);
            page = page(add, R.string.tozih);
            edit(page, add.getString(R.string.titr)).setText("Task " + i);
            // Only for the fourth task is the Add click routed through click, which returns the
            // started intent, here Upgrade. For tasks 2 and 3 it is a plain performClick.
            Intent upgrade = i < 4 ? null : click(add, text(page, add.getString(R.string.add)));
            if (upgrade == null) {
                text(page, add.getString(R.string.add)).performClick();
            }
            // Add stays open when it sends the user to Upgrade.
            assertEquals(i < 4, add.isFinishing());
            assertEquals(i < 4 ? null : Upgrade.class.getName(), upgrade == null ? null : upgrade.getComponent().getClassName());
        }
        assertEquals(3, list("Task").length());
        idle(600);
        assertNotNull(text(root(tasks), "Task 3"));
    }

    /** The calendar provider, keeping each cursor it hands out. */
    public static class KeptCursors extends CalendarProviderStub {
        /**
         * The list is static, so cursors from every provider instance are collected in one place
         * for the test to inspect.
         */
        static final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Each cursor is kept after it is handed out, so its isClosed state can be checked
            // once the app code has finished with it.
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void allDayEventWestOfUtcStaysOnItsDayAndCursorsAreClosed() {
        TimeZone zone = TimeZone.getDefault();
        // New York is behind UTC, so UTC midnight of a date falls on the previous local evening.
        // The event must still be read as today.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(KeptCursors.class, "com.android.calendar");
            // The event is inserted into calendar 1, and this preference key, which carries that
            // id, is set before the events are read.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("_1_set_", true).commit();
            // An all-day event is kept from UTC midnight of its day to the next.
            java.util.Calendar day = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            java.util.Calendar local = java.util.Calendar.getInstance();
            day.clear();
            // clear zeroes every field, so day becomes UTC midnight of the local year, month and
            // day.
            day.set(local.get(java.util.Calendar.YEAR), local.get(java.util.Calendar.MONTH), local.get(java.util.Calendar.DAY_OF_MONTH));
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, "Holiday");
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            values.put(CalendarContract.Events.DTSTART, day.getTimeInMillis());
            // The end time is exactly 86,400,000 ms after the start, which is UTC midnight of the
            // following day.
            values.put(CalendarContract.Events.DTEND, day.getTimeInMillis() + 24 * 60 * 60 * 1000L);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            Point today = Manager.getHS();
            List<MyCalendar.MyEvent> events = MyCalendar.getEvents(app, today, today);
            assertEquals(1, events.size());
            // The event's start day must equal today's Shamsi date, not the previous day that the
            // local time of the UTC midnight start would give.
            assertTrue(events.get(0).getDayStart().equal(today));
            // Every cursor handed out by the provider during getEvents must already be closed.
            for (Cursor cursor : KeptCursors.cursors) {
                assertTrue(cursor.isClosed());
            }
        } finally {
            // The original zone is restored in finally, so later tests run under it even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eventOnAChosenCalendarColourAndTimeThenEditedAndDeleted() throws Exception {
        ContentValues work = new ContentValues();
        work.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        work.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        work.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        work.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        work.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF28921F);
        Application app = RuntimeEnvironment.getApplication();
        // parseId reads the new calendar's row id from the returned URI. The stored event's
        // calendar_id is later compared against it.
        long workId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, work));

        Main main = startMain();
        Events events = open(main, notebookEntry(main, 2), Events.class);
        Add add = open(events, addIcon(events), Add.class);
        View page = page(add, R.string.location);
        // The parent of the "Phone" label opens CalendarSelector. Picking "Work" replaces that
        // label.
        CalendarSelector calendars = open(add, (View) text(page, "Phone").getParent(), CalendarSelector.class);
        text(root(calendars), "Work").performClick();
        TextView label = text(page, "Work");
        assertNotNull(label);
        ViewGroup colour = (ViewGroup) ((ViewGroup) label.getParent().getParent()).getChildAt(1);
        // The colour swatch is visible once a calendar is chosen.
        assertEquals(View.VISIBLE, colour.getChildAt(0).getVisibility());
        ColorSelector colours = open(add, colour, ColorSelector.class);
        // The event has the calendar's colour, so the swatch after it is the first fixed one, 0xFFB00006.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) colours.findViewById(R.id.MainLayout)).getChildAt(0);
        // This path through the selector's layout reaches the swatch cell after the calendar's own
        // colour.
        ViewGroup cell = (ViewGroup) ((ViewGroup) ((ViewGroup) swatches.getChildAt(1)).getChildAt(1)).getChildAt(0);
        cell.getChildAt(0).performClick();
        text(colours, R.string.done).performClick();

        ViewGroup body = (ViewGroup) text(page, add.getString(R.string.starttime)).getParent();
        int at = body.indexOfChild(text(page, add.getString(R.string.starttime)));
        // The start-time box sits two children after the "starttime" label within the same parent.
        ViewGroup startBox = (ViewGroup) ((ViewGroup) body.getChildAt(at + 2)).getChildAt(0);
        String before = ((TextView) startBox.getChildAt(0)).getText().toString();
        TimeSelector times = open(add, startBox, TimeSelector.class);
        View hourUp = ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) times.findViewById(R.id.MainLayout))
                .getChildAt(5)).getChildAt(0))).getChildAt(2);
        hourUp.performClick();
        text(times, R.string.done).performClick();
        // The expected hour is the first two characters plus one, modulo 24. For example, "23:30"
        // becomes "00:30", and %02d keeps it at two digits.
        int hour = (Integer.parseInt(before.substring(0, 2)) + 1) % 24;
        assertEquals(String.format("%02d", hour) + before.substring(2), ((TextView) startBox.getChildAt(0)).getText().toString());

        edit(page, add.getString(R.string.titr)).setText("Meeting");
        edit(page, add.getString(R.string.location)).setText("Office");
        text(page, add.getString(R.string.add)).performClick();
        assertTrue(add.isFinishing());
        // The list is polled until the new title appears, because the provider write completes off
        // the main thread.
        waitFor(() -> text(root(events), "Meeting") != null);
        Cursor stored = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"_id", "calendar_id", "eventColor", "eventLocation", "dtstart"}, "title = ?", new String[]{"Meeting"}, null);
        assertTrue(stored.moveToFirst());
        long eventId = stored.getLong(0);
        assertEquals(workId, stored.getLong(1));
        assertEquals(0xFFB00006, stored.getInt(2));
        assertEquals("Office", stored.getString(3));
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTimeInMillis(stored.getLong(4));
        // The stored start, read in the default zone, has the picked hour.
        assertEquals(hour, start.get(java.util.Calendar.HOUR_OF_DAY));
        stored.close();

        Event event = open(events, text(root(events), "Meeting"), Event.class);
        // The event screen fills in asynchronously, so the test waits until the location text
        // appears.
        waitFor(() -> text(root(event), "Office") != null);
        Add edit = open(event, tabs(event).getChildAt(2), Add.class);
        assertEquals("Meeting", edit(root(edit), edit.getString(R.string.titr)).getText().toString());
        edit(root(edit), edit.getString(R.string.titr)).setText("Team meeting");
        text(edit, R.string.save).performClick();
        waitFor(() -> text(root(events), "Team meeting") != null);

        Event again = open(events, text(root(events), "Team meeting"), Event.class);
        ConfirmDelete confirm = open(again, tabs(again).getChildAt(0), ConfirmDelete.class);
        text(confirm, R.string.delete).performClick();
        // The delete finishes the event screen straight away, while the provider row disappears
        // later.
        assertTrue(again.isFinishing());
        // The calendar provider is written on worker threads.
        waitFor(() -> MyCalendar.getEvent(app, eventId) == null);
    }
}
