/*
 * Places the old home-screen widgets through ShadowAppWidgetManager and checks their drawn images,
 * click intents, size handling and config pages. It also covers the services and receivers around
 * them: the list service, the boot and midnight renewal of the ongoing date notification, and
 * calendar reminders. The widget id that createWidget returns ties these together. image and tap
 * read the placed view for an id, Help_Widget.Get reads that id's stored settings, and config
 * pages receive the id in EXTRA_APPWIDGET_ID. Alarms and started services do not run by themselves
 * here, so each test pulls the scheduled or started intent from a shadow and builds the target
 * component with it by hand.
 */
package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.idle;
import static com.norvitec.taghvim.aseman.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.service.BootReceiver;
import com.norvitec.taghvim.aseman.service.Notifier;
import com.norvitec.taghvim.aseman.service.ReminderReceiver;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.widgets.Config_Lock;
import com.norvitec.taghvim.aseman.widgets.Config_Month;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;
import com.norvitec.taghvim.aseman.widgets.Service_Monitor;
import com.norvitec.taghvim.aseman.widgets.Service_Widget;
import com.norvitec.taghvim.aseman.widgets.Widget_Day;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Service;
import com.norvitec.taghvim.aseman.widgets.Widget_Lock;
import com.norvitec.taghvim.aseman.widgets.Widget_Month;
import com.norvitec.taghvim.aseman.widgets.Widget_Move;
import com.norvitec.taghvim.aseman.widgets.Widget_Pray;
import com.norvitec.taghvim.aseman.widgets.Widget_Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The old widgets as the home screen hosts them, their config pages, and the old services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken fresh in setUp. It places widgets and inflates the RemoteViews that each provider
     * sets, so getViewFor returns the current view of a placed widget.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        // Gives the calendar authority a provider, so that events inserted by the reminder test
        // and calendar reads by the widgets and Main reach the stub.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    private Drawable image(int id) {
        // The drawable in main_image of the placed widget; the redraw checks compare these objects
        // by identity with assertNotSame.
        return ((ImageView) host.getViewFor(id).findViewById(R.id.main_image)).getDrawable();
    }

    /** Taps the view on the placed widget and returns the activity the app opened. */
    private Intent tap(int id, int view) {
        // Clicking a view inflated from RemoteViews runs its pending intent; the idle lets the
        // started activity be recorded.
        host.getViewFor(id).findViewById(view).performClick();
        idle(100);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Widget options for a placed size of dp x dp. */
    private static android.os.Bundle square(int dp) {
        android.os.Bundle size = new android.os.Bundle();
        // All four min and max width and height options get the same value, so a provider sees a
        // dp by dp size whichever option it reads; square(160) reports 160 x 160 dp.
        for (String option : new String[]{AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT}) {
            size.putInt(option, dp);
        }
        return size;
    }

    @Test
    public void imageWidgetsDrawnOpenTheAppAndRedrawEachMinute() {
        // The four image widgets share the widget layout, whose main_image holds the bitmap each
        // provider draws.
        int time = host.createWidget(Widget_Time.class, R.layout.widget);
        int month = host.createWidget(Widget_Month.class, R.layout.widget);
        int pray = host.createWidget(Widget_Pray.class, R.layout.widget);
        int lock = host.createWidget(Widget_Lock.class, R.layout.widget);
        for (int id : new int[]{time, month, pray, lock}) {
            // A BitmapDrawable shows that each provider drew its image when placed.
            assertTrue(image(id) instanceof BitmapDrawable);
        }
        // Tapping the time and month images opens Belnetro, the same activity startMain begins
        // from.
        assertEquals(Belnetro.class.getName(), tap(time, R.id.main_image).getComponent().getClassName());
        assertEquals(Belnetro.class.getName(), tap(month, R.id.main_image).getComponent().getClassName());

        // Placing them started the monitor; with the screen on it sets the repeating alarm.
        Intent monitor = shadowOf(app).getNextStartedService();
        // Placing the widgets started Service_Monitor, which is the next started service.
        assertEquals(Service_Monitor.class.getName(), monitor.getComponent().getClassName());
        // create alone runs the service's setup, which schedules the repeating alarm read next.
        Robolectric.buildService(Service_Monitor.class, monitor).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // That alarm's saved intent targets Service_Widget; running it stands for one tick of the
        // per-minute redraw.
        Intent tick = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Service_Widget.class.getName(), tick.getComponent().getClassName());
        Drawable before = image(time);
        Robolectric.buildService(Service_Widget.class, tick).create().startCommand(0, 1);
        // The redraw sets a new drawable object on the time widget.
        assertNotSame(before, image(time));

        // Resized to 160 x 160 dp, it takes the 2 x 2 layout, which shows today's lunar date.
        android.os.Bundle size = square(160);
        // The options are stored with the manager first, then the OPTIONS_CHANGED broadcast
        // carries them to Widget_Time, as a launcher does after a resize.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(time, size);
        before = image(time);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, Widget_Time.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, time).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        idle(100);
        // Help_Widget.Get returns the id's stored settings list; entry 5 must read 8 after the 160
        // dp resize.
        assertEquals(8, (int) Help_Widget.Get(app, time).get(5));
        assertNotSame(before, image(time));
    }

    /**
     * The home screen's wallpaper, as the config pages show it behind the preview: none here.
     * (Robolectric's own wallpaper shadow names an SDK 36 class and cannot load on SDK 35.)
     */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            // Returning null means the config pages find no wallpaper drawable and draw their
            // preview without one.
            return null;
        }
    }

    @Test
    @Config(shadows = NoWallpaper.class)
    public void configPagesStoreChoicesAndKeepThePurchaseGate() {
        int month = host.createWidget(Widget_Month.class, R.layout.widget);
        // Placed 160 dp square, smaller than the screen.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(month, square(160));
        // The config page gets the placed id the way a launcher's configure request passes it.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, Config_Month.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, month);
        Config_Month page = Robolectric.buildActivity(Config_Month.class, configure).setup().get();
        // The first menu (title colour) moves to its second choice.
        OldScreens.first(page.getWindow().getDecorView(), android.widget.Button.class).performClick();
        ((android.view.ViewGroup) page.findViewById(R.id.top)).getChildAt(0).performClick();
        // Done sets RESULT_OK, which a host needs in order to keep a widget after its config page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Entry 0 of the stored list is the title colour choice, now 1 after one step of that
        // menu.
        assertEquals(1, (int) Help_Widget.Get(app, month).get(0));
        // The size kept is the placed widget's, not the screen's.
        assertEquals(Widget_Month.GetWidgetSize(app, month, false), (int) Help_Widget.Get(app, month).get(1));
        assertTrue(Widget_Month.GetWidgetSize(app, month, false) < Widget_Month.GetWidgetSize(app, -1, false));

        int lock = host.createWidget(Widget_Lock.class, R.layout.widget);
        configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, Config_Lock.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lock);
        Config_Lock locked = Robolectric.buildActivity(Config_Lock.class, configure).setup().get();
        // The settings are read before the tap, so the comparison below shows that the unpaid Done
        // stored nothing.
        java.util.List<Integer> kept = Help_Widget.Get(app, lock);
        ((android.view.ViewGroup) locked.findViewById(R.id.top)).getChildAt(0).performClick();
        // Unpaid: the lock widget's Done opens Upgrade, keeps nothing and stays open.
        assertEquals(Upgrade.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // The page stays open so that the user can come back from Upgrade to it.
        assertTrue(!locked.isFinishing());
        assertEquals(kept, Help_Widget.Get(app, lock));
    }

    @Test
    public void dayListAndMoveWidgetsOpenTheNotebook() {
        // Init must come before reserve and add_note; reserve returns the id that the note is
        // stored under.
        FileManager.Init(app);
        int note = FileManager.reserve();
        // The note is dated today through getHS, so it belongs in the day widget's list.
        FileManager.add_note("Groceries", "Bread", Manager.getHS(), note);
        int day = host.createWidget(Widget_Day.class, R.layout.widget_day);
        assertEquals(Notes.class.getName(), tap(day, R.id.note).getComponent().getClassName());
        assertEquals(Events.class.getName(), tap(day, R.id.event).getComponent().getClassName());
        Intent add = tap(day, R.id.add);
        assertEquals(Add.class.getName(), add.getComponent().getClassName());
        // Add opens with a type extra of -1 from the day widget.
        assertEquals(-1, add.getIntExtra("type", 0));

        // The list comes from the widget's RemoteViewsService, as the host binds it.
        Widget_Day_Service service = Robolectric.buildService(Widget_Day_Service.class).create().get();
        RemoteViewsService.RemoteViewsFactory list = service.onGetViewFactory(new Intent(app, Widget_Day_Service.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, day));
        list.onCreate();
        list.onDataSetChanged();
        assertTrue(list.getCount() > 0);
        // The note is read from the last row; apply inflates the RemoteViews with no parent so its
        // text can be searched.
        View row = list.getViewAt(list.getCount() - 1).apply(app, null);
        assertNotNull(text(row, "Groceries"));

        int move = host.createWidget(Widget_Move.class, R.layout.widget_mini);
        assertEquals(Tasks.class.getName(), tap(move, R.id.todo).getComponent().getClassName());
        assertEquals(Add.class.getName(), tap(move, R.id.add).getComponent().getClassName());
    }

    @Test
    public void bootSetsTheOngoingDateNotificationAndNotifierRenewsIt() {
        // The old version had been opened before the reboot (its first run turns the notification on).
        OldScreens.startMain();
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears what Main's run posted, so the notification checked next can only come from the
        // boot receiver.
        shown.cancelAll();
        // The receiver is called directly with the boot action instead of through a broadcast.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification date = shadowOf(notifications).getNotification(100000001);
        assertNotNull(date);
        // FLAG_ONGOING_EVENT keeps the date notification from being swiped away.
        assertTrue((date.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent renew = null;
        // Among all scheduled alarms, the renewal is the one whose intent action is
        // .service.Notifier, and its trigger hour must be 0. If several match, the last one found
        // is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            if (".service.Notifier".equals(fires.getAction())) {
                java.util.Calendar midnight = java.util.Calendar.getInstance();
                midnight.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(0, midnight.get(java.util.Calendar.HOUR_OF_DAY));
                renew = fires;
            }
        }
        assertNotNull(renew);

        // Clearing again shows that running Notifier posts the notification again on its own.
        notifications.cancelAll();
        // Notifier is an activity; started with the alarm's intent, it posts the notification and
        // finishes during setup.
        Notifier notifier = Robolectric.buildActivity(Notifier.class, renew).setup().get();
        assertTrue(notifier.isFinishing());
        assertNotNull(shadowOf(notifications).getNotification(100000001));
    }

    @Test
    public void reminderReceiverNotifiesADueEventReminder() {
        // The event starts in ten minutes (600000 ms) with a 10-minute alert reminder, so the
        // reminder is due now.
        long start = System.currentTimeMillis() + 10 * 60 * 1000;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        // The inserted row's id is both the reminder's EVENT_ID and, cast to int, the id of the
        // notification waited for below.
        long id = android.content.ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        reminder.put(CalendarContract.Reminders.MINUTES, 10);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        // The calendar is shown, as Main marks new calendars.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("_1_set_", true).commit();

        // The reminder broadcast's data URI ends in the event's start in milliseconds, which the
        // receiver must match to the inserted event.
        app.sendBroadcast(new Intent(CalendarContract.ACTION_EVENT_REMINDER, android.net.Uri.parse("content://com.android.calendar/" + start))
                .setClass(app, ReminderReceiver.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts off the UI thread, so waitFor polls until a notification with the
        // event's id appears.
        OldScreens.waitFor(() -> shadowOf(notifications).getNotification((int) id) != null);
        // The card is drawn as an image; a tap opens the old version.
        Intent open = shadowOf(shadowOf(notifications).getNotification((int) id).contentIntent).getSavedIntent();
        // The notification's content intent opens Belnetro.
        assertEquals(Belnetro.class.getName(), open.getComponent().getClassName());
    }
}
