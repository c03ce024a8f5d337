/*
 * Tests the ongoing date notification as the app posts it, driving the screens through the Screens
 * helpers and reading results from Robolectric's shadow NotificationManager and AlarmManager. One
 * test switches the notification's style settings, and another checks the layout on a small
 * screen. A third follows a widget update through TimeService to its one-minute repeating alarm
 * and the refresh that follows. The last inserts calendar events with due reminders and checks one
 * notification per event. Each test starts from Main through main(false), except the widget test,
 * which begins at the update broadcast.
 */
package com.norvitec.taghvim.aseman.pages;

import static com.norvitec.taghvim.aseman.pages.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.Gravity;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;
import com.norvitec.taghvim.aseman.services.maintask.TimeService;
import com.norvitec.taghvim.aseman.widgets.prayer.PrayersWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The ongoing date notification in its styles, event reminders and the minute refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationTest {

    /**
     * The shadow of this manager records every notification posted or cancelled, and the helpers
     * below read it.
     */
    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Null when nothing is posted under this id, so tests can assert both presence and
     * cancellation.
     */
    private static Notification date() {
        return shadowOf(manager()).getNotification(100000001);
    }

    @Test
    public void dateNotificationFollowsItsStyleSettings() {
        // Main is reached with the first-run wizard marked as seen, and the app has already posted
        // the date notification with its default settings.
        Main main = main(false);
        // The time to the next prayer is on by default: it shows in the expanded view.
        Notification first = date();
        // The default 360dp xhdpi screen gets the large simple layout;
        // smallScreenTakesTheSmallLayout checks the other size.
        assertEquals(R.layout.notification_simple_large, first.contentView.getLayoutId());
        assertEquals(R.layout.notification_expanded_2, first.bigContentView.getLayoutId());
        // Tapping it opens the app (the default target).
        assertEquals(Splash.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        drawer(main, Gravity.LEFT);
        // Main's left drawer holds the Settings entry, whose hub opens the date notification page.
        Activity page = go(go(main, "Settings"), "Date notification");
        // Turning the countdown off leaves nothing for the expanded view, so the notification is
        // re-posted with no bigContentView.
        tap(page, "Time to next prayer");
        Notification plain = date();
        assertNull(plain.bigContentView);
        // The notification keeps FLAG_NO_CLEAR while restyled, so the user cannot swipe it away.
        assertTrue((plain.flags & Notification.FLAG_NO_CLEAR) != 0);
        // Showing prayer times gives the expanded view back, in the default expanded_2 layout.
        tap(page, "Show prayer times");
        assertEquals(R.layout.notification_expanded_2, date().bigContentView.getLayoutId());
        Activity select = go(page, "Prayer times style");
        tap(select, "Next prayer");
        // The default of -1 in getInt proves the choice was written; "Next prayer" is stored as 0.
        assertEquals(0, prefs().getInt("__NotificationPrayerStyle__v4.2.0__", -1));
        // Style 0 swaps the expanded view to the expanded_1 layout.
        assertEquals(R.layout.notification_expanded_1, date().bigContentView.getLayoutId());
    }

    @Test
    @Config(qualifiers = "w240dp-h400dp-mdpi")
    public void smallScreenTakesTheSmallLayout() {
        main(false);
        // At 240dp mdpi the collapsed view takes the small simple layout.
        assertEquals(R.layout.notification_simple_small, date().contentView.getLayoutId());
    }

    // After boot the system updates the placed widgets, which start TimeService; its minute tick
    // refreshes the notification.
    @Test
    public void widgetUpdateStartsTheMinuteRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        // The notification is enabled before the broadcast so that the minute refresh has
        // something to post.
        prefs().edit().putBoolean("__NotificationCalendarState__", true).commit();
        // Registers one placed PrayersWidget so the update broadcast carries a real widget id.
        int[] ids = {shadowOf(AppWidgetManager.getInstance(app)).createWidget(PrayersWidget.class, R.layout.widget_prayers_1)};
        // The component is set so Robolectric delivers the broadcast to PrayersWidget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, PrayersWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        idle(500);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
        // The service is created from the captured Intent, and that creation schedules the alarm
        // checked next.
        Robolectric.buildService(TimeService.class, started).create();
        // Only the first scheduled alarm is read; it must be the repeating one.
        ShadowAlarmManager.ScheduledAlarm repeat = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);
        // An interval of 60000 ms repeats the service once a minute.
        assertEquals(60000, repeat.interval);
        assertEquals(TimeService.class.getName(), shadowOf(repeat.operation).getSavedIntent().getComponent().getClassName());

        // Clearing everything first means the assertion below can pass only if the tick posts the
        // notification again.
        manager().cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(2000);
        assertNotNull(date());
    }

    // Two events whose reminders fall due now: each gets its notification and each tap opens its own event.
    @Test
    public void remindersPostOneNotificationPerEventAndKeepEachTap() throws Exception {
        // main() also installs the calendar provider stub that the inserts below write into.
        main(false);
        long now = System.currentTimeMillis();
        long[] events = new long[2];
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, "Meeting " + i);
            // Each event starts 10 minutes from now and has a 10-minute reminder, so the reminder
            // falls due now; with the end at 70 minutes, each event lasts one hour.
            values.put(CalendarContract.Events.DTSTART, now + 10 * 60000);
            values.put(CalendarContract.Events.DTEND, now + 70 * 60000);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Tehran");
            Uri event = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // The provider's row id becomes the notification id and the IDT extra checked below.
            events[i] = Long.parseLong(event.getLastPathSegment());
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, events[i]);
            // Method 1 is CalendarContract.Reminders.METHOD_ALERT.
            reminder.put(CalendarContract.Reminders.METHOD, 1);
            reminder.put(CalendarContract.Reminders.MINUTES, 10);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        // The calendar provider's broadcast; Robolectric hands the app's receiver only an explicit one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.EVENT_REMINDER",
                Uri.parse("content://com.android.calendar/" + now)).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), com.norvitec.taghvim.aseman.services.receivers.ReminderReceiver.class)));
        // Polls up to 60 rounds, each a 50 ms real sleep and 100 ms of looper time, and stops once
        // the second event's notification is posted.
        for (int i = 0; i < 60 && shadowOf(manager()).getNotification((int) events[1]) == null; i++) {
            Thread.sleep(50);
            idle(100);
        }
        for (int i = 0; i < 2; i++) {
            // Each notification is posted under its event id, cast to int.
            Notification notification = shadowOf(manager()).getNotification((int) events[i]);
            assertEquals("Meeting " + i, notification.extras.getString(Notification.EXTRA_TITLE));
            // The first event's tap intent must still be live after the second one is posted.
            assertFalse(shadowOf(notification.contentIntent).isCanceled());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(EventView.class.getName(), tap.getComponent().getClassName());
            // The tap carries the event's own id in IDT, and the default of 0 would not match.
            assertEquals(events[i], tap.getLongExtra("IDT", 0));
        }
    }
}
