package com.norvitec.taghvim.aseman.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.CalendarLoader;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.belnetro.util.Prefs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * A plain linear scan of a JSON id list; optInt reads any entry that is not a number as 0.
     */
    private static boolean listed(JSONArray list, int id) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notesAndTasksAreSavedListedCheckedAndDeleted() {
        IntQuad day = new IntQuad(1404, 1, 10, 0);
        int note = EventStore.nextObjectId();
        EventStore.save(day, note, "Shopping", "bread", 3);
        int task = EventStore.nextObjectId();
        // Both entries go on the same day, so the day list must hold the two ids while only the
        // task reaches the per-type "Task" list.
        EventStore.saveTaskEntry(day, task, "Call", "mum", 5, false);

        assertEquals("bread", EventStore.getEvent(note).optString("Text"));
        assertEquals(10, EventStore.getDate(EventStore.getEvent(task)).day);
        JSONArray dayList = EventStore.getDayJson(day).optJSONArray("List");
        assertTrue(listed(dayList, note) && listed(dayList, task));
        assertTrue(listed(EventStore.readJson("", "Task").optJSONArray("List"), task));
        assertFalse(listed(EventStore.readJson("", "Task").optJSONArray("List"), note));

        assertFalse(EventStore.isChecked(task));
        // Being checked is the notification flag, so it turns true only after this call.
        EventStore.setNotificationEnabled(task, true);
        assertTrue(EventStore.isChecked(task));

        // Deleting clears the entry's "Type" and drops its id from the day list, and the note on
        // that day stays listed.
        EventStore.delete(day, task);
        assertFalse(EventStore.getEvent(task).has("Type"));
        assertFalse(listed(EventStore.getDayJson(day).optJSONArray("List"), task));
        assertTrue(listed(EventStore.getDayJson(day).optJSONArray("List"), note));
    }

    @Test
    public void calendarEventGoesThroughTheProviderAndTheCache() throws Exception {
        // Registered first because loadCalendars and the event store query the
        // "com.android.calendar" authority.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        Application app = RuntimeEnvironment.getApplication();
        Calendar2 calendar = CalendarLoader.loadCalendars(app).get(0);
        Prefs.putBoolean2(CalendarLoader.getPrefKey(calendar), true);

        int dayNumber = 2;
        IntQuad day = PersianCalendarConverter.fromDayNumber(dayNumber);
        ArrayList<EventReminder> reminders = new ArrayList<EventReminder>();
        reminders.add(new EventReminder(0, 1, 10));
        reminders.add(new EventReminder(0, 1, 60));
        // The event runs from 10:00 to 11:00 on the day with number 2 and carries the two
        // reminders, which the later check for two reminders relies on.
        CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(day, 10, 0), CalendarFormatter.toMillis(day, 11, 0),
                0, false, "Meeting", "", "", TimeZone.getDefault().getID(), reminders);
        event.tagId = calendar.id;
        long id = com.ralrazo.core.event.store.EventStore.insert(app, event);

        // loadDaysAsync reports through the callback, so the latch blocks until it does, and the
        // test fails if that takes more than 10 s.
        final CountDownLatch loaded = new CountDownLatch(1);
        EventCache.loadDaysAsync(dayNumber, dayNumber, new EventCache.LoadCallback() {
            public void onComplete() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ArrayList<CalendarEvent> onDay = EventCache.getEventsForDay(dayNumber);
        assertEquals(1, onDay.size());
        assertEquals("Meeting", onDay.get(0).title);
        assertEquals(2, com.ralrazo.core.event.store.EventStore.loadEvent(app, id).reminders.size());

        CalendarEvent edited = com.ralrazo.core.event.store.EventStore.loadEvent(app, id);
        edited.title = "Meeting moved";
        // As the editor does: the list holds only the reminders added in the form, and the ids
        // of the removed ones go separately.
        ArrayList<Long> dropped = new ArrayList<Long>();
        // Dropping the first reminder's id while emptying the list leaves 2 - 1 = 1 reminder in
        // the provider after the update.
        dropped.add(edited.reminders.get(0).id);
        edited.reminders = new ArrayList<EventReminder>();
        com.ralrazo.core.event.store.EventStore.update(app, edited, dropped);
        CalendarEvent reread = com.ralrazo.core.event.store.EventStore.loadEvent(app, id);
        assertEquals("Meeting moved", reread.title);
        assertEquals(1, reread.reminders.size());

        // Deleting must clear both the provider row and the cache entry for the id.
        com.ralrazo.core.event.store.EventStore.deleteEvent(app, id);
        assertNull(com.ralrazo.core.event.store.EventStore.loadEvent(app, id));
        assertNull(EventCache.getEvent(id));
    }

    @Test
    public void tehranPrayerTimes() {
        // Tehran (the default place), Tehran method, 1 Farvardin 1403 (20 March 2024); the times
        // agree with an ephemeris within a minute.
        IntQuad nowruz = new IntQuad(1403, 1, 1, 4);
        // The calculator answers in hhmm form, so 4 * 60 + 44 = 284 minutes is compared with, for
        // example, 444.
        assertNear(4 * 60 + 44, PrayerTimeCalculator.prayerTime(nowruz, 0));
        assertNear(12 * 60 + 12, PrayerTimeCalculator.prayerTime(nowruz, 2));
        assertNear(18 * 60 + 34, PrayerTimeCalculator.prayerTime(nowruz, 5));
    }

    @Test
    public void nextPrayerIndexFollowsTheClock() {
        // The host clock cannot be moved, so the device's zone is chosen to make it read the time.
        TimeZone zone = TimeZone.getDefault();
        IntQuad nowruz = new IntQuad(1403, 1, 1, 4);
        try {
            clockAt(13, 0);
            // After Dhuhr (12:12) the next is sunset (4); Asr counts only when its setting is on.
            assertEquals(4, PrayerTimeCalculator.nextPrayerIndex(nowruz).intValue());
            Prefs.putBoolean2("__CALCULATE_NEXT_PRAYERS_BY_ASR_AND_ESHA__v4.5.1__", true);
            assertEquals(3, PrayerTimeCalculator.nextPrayerIndex(nowruz).intValue());
            clockAt(23, 50);
            // Past midnight's 23:29 every time of the day is gone.
            assertEquals(8, PrayerTimeCalculator.nextPrayerIndex(nowruz).intValue());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Picks a zone whose offset maps the current UTC minute of the day onto the wanted local time.
     */
    private static void clockAt(int hour, int minute) {
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        // Java's % can return a negative value, so 1440 is added before folding the result into
        // [-720, 720); for example, at 23:20 UTC (1400) a target of 13:00 (780) gives (-620 +
        // 2160) % 1440 - 720 = -620, a zone at -10:20.
        int offset = (int) (((hour * 60 + minute - utcMinutes) % 1440 + 1440 + 720) % 1440 - 720);
        TimeZone.setDefault(new java.util.SimpleTimeZone(offset * 60000, "clock"));
    }

    private static void assertNear(int expectedMinutes, int hhmm) {
        // For example, 1212 becomes 12 * 60 + 12 = 732 minutes, and a gap of up to 2 minutes from
        // the expected value is accepted.
        int minutes = hhmm / 100 * 60 + hhmm % 100;
        assertTrue("got " + hhmm, Math.abs(minutes - expectedMinutes) <= 2);
    }
}
