/*
 * Tests the settings hub opened from Main's left drawer, driving its pages through the Screens
 * helpers. Each test checks what a choice leaves behind: a stored preference, a rescheduled azan
 * alarm, a posted or cancelled date notification, Main's background drawable, or the events
 * EventCache loads. hub() starts each test from a fresh Main and stores it in the main field, so
 * tests can look at Main or use its content resolver after leaving it. nextAzan computes the
 * expected alarm time from the prayer calculator, and alarmTime reads the actual one from the
 * shadow AlarmManager.
 */
package com.norvitec.taghvim.aseman.pages;

import static com.norvitec.taghvim.aseman.pages.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.widget.ImageView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.data.BackgroundImages;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingSelect;
import com.norvitec.taghvim.aseman.pages.pages.setting.background.SettingBackground;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.CalendarEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings hub from Main's drawer, its pages and the lists, toggles and pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * Set by hub(); background and calendar tests use it after navigating away.
     */
    private Main main;

    /**
     * main() runs before anything touches the calendar provider, because main() installs the
     * provider stub.
     */
    private Activity hub() {
        main = main(false);
        drawer(main, Gravity.LEFT);
        Activity hub = go(main, "Settings");
        assertTrue(hub instanceof Setting);
        return hub;
    }

    /** The time, in millis, of the first azan due after the current minute among the given prayer indexes. */
    static long nextAzan(int... prayers) {
        // If no prayer time falls after the current minute, Long.MAX_VALUE is returned unchanged.
        long best = Long.MAX_VALUE;
        // minuteEnd is the last millisecond of the current minute, so a prayer due within this
        // minute is skipped.
        Calendar minuteEnd = Calendar.getInstance();
        minuteEnd.set(Calendar.SECOND, 59);
        minuteEnd.set(Calendar.MILLISECOND, 999);
        // Checking today and tomorrow finds tomorrow's first prayer once today's have passed.
        for (int day = 0; day <= 1; day++) {
            for (int prayer : prayers) {
                // The result is read as hhmm; for example, 1315 gives hour 13 and minute 15 below.
                int hhmm = PrayerTimeCalculator.prayerTime(PersianCalendarConverter.fromDayNumber(day), prayer);
                Calendar at = Calendar.getInstance();
                // The day is added before the hour and minute are set, so tomorrow's time keeps
                // tomorrow's date.
                at.add(Calendar.DAY_OF_YEAR, day);
                at.set(Calendar.HOUR_OF_DAY, hhmm / 100);
                at.set(Calendar.MINUTE, hhmm % 100);
                // Second 2 and millisecond 0 give the exact value the scheduled alarm must equal.
                at.set(Calendar.SECOND, 2);
                at.set(Calendar.MILLISECOND, 0);
                // Both conditions are strict, so of two equal times the first one found wins.
                if (at.after(minuteEnd) && at.getTimeInMillis() < best) {
                    best = at.getTimeInMillis();
                }
            }
        }
        return best;
    }

    static long alarmTime() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The trigger time of the alarm Robolectric reports as next, compared in millis with
        // nextAzan.
        return shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void hubListsPagesAndGeneralPageWritesItsChoices() {
        Activity hub = hub();
        List<String> shown = texts(hub);
        // The first shown text is skipped; the next eight must be the page names in this order.
        assertEquals(Arrays.asList("General", "Background", "Date notification", "Day page cards", "Notebook and calendar",
                "Location", "Azan", "Prayer times calculation"), shown.subList(1, 9));

        Activity general = go(hub, "General");
        Activity select = go(general, "Lunar calendar correction");
        assertTrue(select instanceof SettingSelect);
        // The list closes itself on a choice; "One day ahead" is stored as 3.
        tap(select, "One day ahead");
        assertTrue(select.isFinishing());
        assertEquals(3, prefs().getInt("hejri.ghamari.move", 0));
        assertTrue(Setting.hejriCalendar);
        // The result is handed back so the general page shows the new choice.
        back(select, general);
        find(general, "One day ahead");

        // Turning the exit page off is a paid feature: unpaid, the purchase page opens instead.
        tap(general, "Hide exit page");
        // The false default proves the value was stored as true.
        assertTrue(prefs().getBoolean("__Exit_Page_State__", false));
        assertFalse(UpgradeHelper.isUpgradePurchased(general));
    }

    @Test
    public void prayerMethodChoiceReschedulesTheAzanAlarm() {
        Activity page = go(hub(), "Prayer times calculation");
        Activity select = go(page, "Calculation method");
        tap(select, "Muslim World League");
        // "Muslim World League" is stored as method 6.
        assertEquals(6, prefs().getInt("__OghatMethod__", 0));
        back(select, page);
        find(page, "Muslim World League");
        // Fajr, Dhuhr and Maghrib are on by default: the alarm is set for the first of them due.
        assertEquals(nextAzan(0, 2, 5), alarmTime());
    }

    @Test
    public void notificationPageShowsCancelsAndRestylesTheDateNotification() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Activity page = go(hub(), "Date notification");
        // Main has already posted the notification before the page is used.
        assertNotNull(shadowOf(notifications).getNotification(100000001));
        // The first tap turns the toggle off, which stores false and cancels the notification; the
        // second tap turns it back on and re-posts it.
        tap(page, "Date notification");
        assertFalse(prefs().getBoolean("__NotificationCalendarState__", true));
        assertNull(shadowOf(notifications).getNotification(100000001));
        tap(page, "Date notification");
        assertTrue(prefs().getBoolean("__NotificationCalendarState__", false));
        assertNotNull(shadowOf(notifications).getNotification(100000001));

        Activity styles = go(page, "Notification style");
        tap(styles, "Dark blue");
        // "Dark blue" is stored as style 1, and the notification is still posted after the
        // restyle.
        assertEquals(1, prefs().getInt("__NotificationCalendarStyle__v4.0.0__", -1));
        assertNotNull(shadowOf(notifications).getNotification(100000001));
    }

    @Test
    public void backgroundChoiceChangesMainsBackground() {
        Activity page = go(hub(), "Background");
        // The Background entry opens a screen that itself starts SettingBackground, so one more
        // open is needed.
        Activity backgrounds = open(page);
        assertTrue(backgrounds instanceof SettingBackground);
        tap(backgrounds, "Sea");
        // "Sea" is stored as 2.
        assertEquals(2, prefs().getInt("__BACKGROUND_SETTING_v5.0.0_", 0));
        backgrounds.onBackPressed();
        // Going back returns to the Main kept from hub(), whose background image reflects the
        // stored choice.
        ImageView image = (ImageView) main.findViewById(R.id.backgroundImage);
        // On a 720 px wide screen Main takes the image's third size.
        assertEquals(BackgroundImages.images[2][2], shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // Calendars come from the provider; only those ticked here feed their events to EventCache.
    @Test
    public void accountPageChoosesTheCalendarsWhoseEventsShow() throws Exception {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@work.example");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@work.example");
        // The hub is opened before the insert because the provider stub exists only after main()
        // runs.
        Activity hub = hub();
        Uri work = main.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        long now = System.currentTimeMillis();
        // One event goes in calendar 1 and one in the new Work calendar; both run for an hour
        // starting now.
        for (String[] event : new String[][] {{"1", "Phone call"}, {work.getLastPathSegment(), "Meeting"}}) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(event[0]));
            values.put(CalendarContract.Events.TITLE, event[1]);
            values.put(CalendarContract.Events.DTSTART, now);
            values.put(CalendarContract.Events.DTEND, now + 3600000);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Tehran");
            main.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        }
        Activity accounts = go(go(hub, "Notebook and calendar"), "Calendar accounts");
        find(accounts, "me@work.example");
        tap(accounts, "Work");
        // Ticking a calendar stores true under "_" + its id + "_set_".
        assertTrue(prefs().getBoolean("_" + work.getLastPathSegment() + "_set_", false));

        EventCache.initialize();
        List<String> titles = new ArrayList<String>();
        // Polls up to 100 rounds of a 50 ms sleep and 100 ms of looper time, stopping at the first
        // non-empty load.
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            Thread.sleep(50);
            idle(100);
            ArrayList<CalendarEvent> events = EventCache.getAllEvents();
            if (events != null) {
                for (CalendarEvent event : events) {
                    titles.add(event.title);
                }
            }
        }
        // Only the ticked Work calendar's event is loaded; "Phone call" in calendar 1 is left out.
        assertEquals(Arrays.asList("Meeting"), titles);
    }
}
