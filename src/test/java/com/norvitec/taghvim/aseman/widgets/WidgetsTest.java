/*
 * Exercises the app's home-screen widgets under Robolectric at a 360 x 640 dp xhdpi screen, where
 * dp(n) works out to 2n pixels. Each test places a provider at a size and usually opens its
 * configuration page, picks options and saves. It then checks the drawn bitmaps, the option string
 * stored under "widgetPreferences" as "Widget_" plus the id, and the intents the widget's buttons
 * send. Pro-only widgets are first refused with an upgrade request and then accepted once pay()
 * has run. The helpers here gather the repeated checks: upgrade asked, widget added, today's date
 * extras, the save click and a list row's fill-in intent.
 */
package com.norvitec.taghvim.aseman.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendarLauncher;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.pages.pages.setting.primary.PrimarySettingsPage;
import com.norvitec.taghvim.aseman.services.maintask.TimeService;
import com.norvitec.taghvim.aseman.widgets.add.AddWidget;
import com.norvitec.taghvim.aseman.widgets.add.LinkWidget;
import com.norvitec.taghvim.aseman.widgets.clock.ClockWidget;
import com.norvitec.taghvim.aseman.widgets.lockscreen.LockScreenWidget;
import com.norvitec.taghvim.aseman.widgets.month.MonthWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.NotebookWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.service.NotebookWidgetService;
import com.norvitec.taghvim.aseman.widgets.prayer.PrayersWidget;
import com.norvitec.taghvim.aseman.widgets.smart.SmartWidget;
import com.norvitec.taghvim.aseman.widgets.time.TimeWidget;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.CalendarLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.belnetro.purchase.PurchasePage;
import net.belnetro.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The nine widgets of the new version, each added, configured, updated and tapped as a launcher
 * does it (WidgetHost), at xhdpi (2 px a dp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest extends WidgetHost {

    /**
     * Same value as AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED; the tests broadcast it by
     * hand after updateAppWidgetOptions so that the provider re-reads the new size or category.
     */
    static final String OPTIONS_CHANGED = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";

    /**
     * Reads the text of the most recent toast; it needs a toast to have been shown and its view to
     * be a TextView, or the call fails before any assertion runs.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The page asked for the upgrade instead of adding the widget. */
    void assertUpgradeAsked(Activity page) {
        // An upgrade request means two things together: the next started activity is the purchase
        // page, and a toast asks for the pro version.
        assertEquals(PurchasePage.class.getName(), target(shadowOf(page).getNextStartedActivity()));
        assertEquals(app.getString(R.string.first_upgrade_application_to_pro_version), toast());
        // The check is only that the result is not OK, so both an unset result and RESULT_CANCELED
        // pass.
        assertFalse(shadowOf(page).getResultCode() == Activity.RESULT_OK);
    }

    /** The page finished as the host needs: OK, carrying the widget's id. */
    void assertAdded(Activity page, int id) {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default -1 is never a real widget id, so a result intent without the extra fails
        // this check.
        assertEquals(id, shadowOf(page).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /**
     * Each extra defaults to 0 when absent, and no Persian year, month or day is 0, so a missing
     * extra always fails the comparison with today.
     */
    static void assertToday(Intent intent) {
        IntQuad today = PersianCalendarConverter.today();
        assertEquals(today.year, intent.getIntExtra("year", 0));
        assertEquals(today.month, intent.getIntExtra("month", 0));
        assertEquals(today.day, intent.getIntExtra("day", 0));
    }

    @Test
    public void addWidgetOpensAddOnToday() throws Exception {
        int id = place(AddWidget.class, 40, 40);
        // The button's PendingIntent carries the provider's own action, while the tap delivers an
        // intent aimed at the Add page.
        assertEquals(AddWidget.ACTION, pending(id, R.id.add).getAction());
        Intent add = tap(id, R.id.add);
        assertEquals(Add.class.getName(), target(add));
        // Type -1 here, while the link widget's notebook buttons send 0, 1 and 2, so -1 marks an
        // add with no tab chosen.
        assertEquals(-1, add.getIntExtra("type", 0));
        assertToday(add);
    }

    @Test
    public void linkWidgetButtonsOpenAddAndTheNotebookTabs() throws Exception {
        int id = place(LinkWidget.class, 250, 40);
        assertEquals(Add.class.getName(), target(tap(id, R.id.add)));
        int[] buttons = {R.id.todo, R.id.event, R.id.note};
        for (int tab = 0; tab < 3; tab++) {
            Intent notebook = tap(id, buttons[tab]);
            assertEquals(NoteBook.class.getName(), target(notebook));
            assertEquals(tab, notebook.getIntExtra("type", -1));
            assertToday(notebook);
        }
    }

    @Test
    public void clockWidgetIsProOnlyAndDrawsTheDial() throws Exception {
        int id = place(ClockWidget.class, 110, 110);
        // Before pay() the first config page refuses. A second page for the same id, opened after
        // pay(), adds the widget.
        assertUpgradeAsked(configure(ClockWidget.class, id));
        pay();
        assertAdded(configure(ClockWidget.class, id), id);
        broadcast(ClockWidget.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // dp(200) is 400 px at xhdpi, so the dial is drawn at 400 x 400 px whatever the 110 x 110
        // dp placement.
        assertEquals(dp(200), bitmap(id, R.id.main_image).getWidth());
        assertEquals(dp(200), bitmap(id, R.id.main_image).getHeight());
        assertEquals(Splash.class.getName(), target(tap(id, R.id.main_image)));
        // A new time redraws it; the provider starts the minute service.
        Object before = view(id);
        broadcast(ClockWidget.class, Intent.ACTION_TIME_CHANGED);
        assertNotSame(before, view(id));
        assertEquals(TimeService.class.getName(), target(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void timeWidgetFontChoiceIsSavedAndDrawn() throws Exception {
        int id = place(TimeWidget.class, 180, 110);
        Activity page = configure(TimeWidget.class, id);
        // Picking row index 1 of the font setting opens a selection page whose list_id names the
        // font label array.
        Intent select = choose(page, R.string.widget_font_title, 1);
        assertEquals(R.array.widget_font_label_2, select.getIntExtra("list_id", 0));
        // Opening the row again shows that the page now passes index 1 as the current "select"
        // value.
        clickRow(page, R.string.widget_font_title);
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("select", -1));
        save(page);
        assertAdded(page, id);
        // Only the font choice is stored, as "1_", under the widget's own key.
        assertEquals("1_", Prefs.getStringPref("widgetPreferences", "Widget_" + id, ""));
        Bitmap time = bitmap(id, R.id.main_image);
        assertEquals(dp(200), time.getWidth());
        // 200 x 100 dp, that is 400 x 200 px, for the 180 x 110 dp placement.
        assertEquals(dp(100), time.getHeight());
        assertEquals(Splash.class.getName(), target(tap(id, R.id.main_image)));
        // Back out of a second page: cancelled, nothing stored for it.
        Activity other = configure(TimeWidget.class, 99);
        // Pressing back must give RESULT_CANCELED and leave no "Widget_99" preference.
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertFalse(Prefs.hasPref("widgetPreferences", "Widget_99"));
    }

    /** The done button of the config page's action bar. */
    static void save(Activity page) {
        // Collects the clickable views under the action bar and clicks the first. The test relies
        // on that one being done; an action bar with no clickable view throws
        // IndexOutOfBoundsException.
        ArrayList<View> buttons = new ArrayList<View>();
        clickable(page.findViewById(R.id.action_bar), buttons);
        buttons.get(0).performClick();
    }

    @Test
    public void lockScreenWidgetIsProOnlyAndShowsTimeAndDates() throws Exception {
        int id = place(LockScreenWidget.class, 250, 110);
        Activity page = configure(LockScreenWidget.class, id);
        // Saving before pay() asks for the upgrade but keeps the page open, so the same page can
        // be saved again after paying.
        save(page);
        assertUpgradeAsked(page);
        assertFalse(page.isFinishing());
        assertFalse(Prefs.hasPref("widgetPreferences", "Widget_" + id));

        pay();
        // Index 3 of the background setting opens a colour picker fed by the simple widget colour
        // list.
        Intent picker = choose(page, R.string.widget_background_title, 3);
        assertEquals(R.array.simple_widget_color_types, picker.getIntExtra("color_list", 0));
        choose(page, R.string.widget_click_title, 2);
        save(page);
        assertAdded(page, id);
        // The whole option string is compared, so the two choices above and the defaults of every
        // other setting are fixed at once.
        assertEquals("2_2_3_2_2_0_", Prefs.getStringPref("widgetPreferences", "Widget_" + id, ""));
        // 170 x 62 dp is 340 x 124 px; the two date lines are 220 and 240 dp wide, 440 and 480 px.
        assertEquals(dp(170), bitmap(id, R.id.time_image).getWidth());
        assertEquals(dp(62), bitmap(id, R.id.time_image).getHeight());
        assertEquals(dp(220), bitmap(id, R.id.hejri_shamsi_image).getWidth());
        assertEquals(dp(240), bitmap(id, R.id.hejri_ghamari_miladi_image).getWidth());
        // Click choice "nothing": no intent behind the widget.
        assertNull(pending(id, R.id.main_layout));

        // On the keyguard, taller than wide, mode 2 shows the month instead.
        Bundle keyguard = size(150, 300);
        // The keyguard category together with a portrait size makes the provider swap to the month
        // layout: main_image appears and time_image is gone.
        keyguard.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        manager.updateAppWidgetOptions(id, keyguard);
        broadcast(LockScreenWidget.class, OPTIONS_CHANGED);
        assertNotNull(view(id).findViewById(R.id.main_image));
        assertNull(view(id).findViewById(R.id.time_image));
    }

    @Test
    public void monthWidgetStyleIsSavedAndRefitOnResize() throws Exception {
        // Placed at 270 x 260 dp; the saved style is then fitted into that box.
        int id = place(MonthWidget.class, 270, 260);
        Activity page = configure(MonthWidget.class, id);
        choose(page, R.string.widget_bottom_title, 3);
        save(page);
        assertAdded(page, id);
        // Style 3 is 1500 x 1900 units, fitted into the stored 270 x 260 dp.
        assertEquals(dp(260), bitmap(id, R.id.main_image).getHeight());
        // dp(260) is 520 px, and 520 * 1500 / 1900 = 410 in integer division (410.5 exact), so a
        // delta of 1 accepts 410 or 411.
        assertEquals(dp(260) * 1500 / 1900, bitmap(id, R.id.main_image).getWidth(), 1);
        assertEquals(Splash.class.getName(), target(tap(id, R.id.main_image)));

        manager.updateAppWidgetOptions(id, size(300, 200));
        broadcast(MonthWidget.class, OPTIONS_CHANGED);
        // After the resize the stored string ends in 600 and 400, twice the new 300 x 200 dp, and
        // the image height follows the 200 dp side, 400 px.
        assertEquals("3_0_0_600_400_", Prefs.getStringPref("widgetPreferences", "Widget_" + id, ""));
        assertEquals(dp(200), bitmap(id, R.id.main_image).getHeight());
    }

    @Test
    public void notebookWidgetListsTheDaysNotesTasksAndEvents() throws Exception {
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);
        int note = EventStore.nextObjectId();
        // A note and a task are stored for day number 0 (the ints 3 and 5 are stored with them),
        // so the widget has entries to list for that day.
        EventStore.save(today, note, "Shopping list", "bread and milk", 3);
        int task = EventStore.nextObjectId();
        EventStore.saveTaskEntry(today, task, "Call the bank", "", 5, false);
        Calendar2 calendar = CalendarLoader.loadCalendars(app).get(0);
        // The first device calendar is switched on through its preference key so that its events
        // are read.
        Prefs.putBoolean2(CalendarLoader.getPrefKey(calendar), true);
        // A one-hour event, 10:00 to 11:00 on the same day, tagged with that calendar's id.
        CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(today, 10, 0), CalendarFormatter.toMillis(today, 11, 0),
                0, false, "Dentist", "", "", TimeZone.getDefault().getID(), new ArrayList<EventReminder>());
        event.tagId = calendar.id;
        long eventId = com.ralrazo.core.event.store.EventStore.insert(app, event);

        int id = place(NotebookWidget.class, 180, 250);
        Activity page = configure(NotebookWidget.class, id);
        int[] kinds = {R.string.notebook_widget_note_enable_title, R.string.notebook_widget_task_enable_title,
                R.string.notebook_widget_event_enable_title};
        // Clicking each content row switches it; with all three switched the save has nothing to
        // show and is refused.
        for (int kind : kinds)
            clickRow(page, kind);
        // Nothing to list: the page says so and stays open.
        save(page);
        assertFalse(page.isFinishing());
        assertEquals(app.getString(R.string.note_book_widget_empty), toast());
        // The second pass switches the three kinds back, so the next save has notes, tasks and
        // events to list.
        for (int kind : kinds)
            clickRow(page, kind);
        choose(page, R.string.notebook_widget_interval_title, 0);
        save(page);
        assertAdded(page, id);
        // The page draws the widget it added: buttons and the list.
        assertEquals(Add.class.getName(), target(tap(id, R.id.add)));
        // The event button opens the notebook with type 1, the same tab index the link widget
        // uses.
        assertEquals(1, tap(id, R.id.event).getIntExtra("type", -1));

        Intent adapter = new Intent(app, NotebookWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(NotebookWidgetService.class).onGetViewFactory(adapter);
        // Twenty rounds of a 100 ms sleep and 100 ms of looper time give work started for the new
        // factory up to 2 s of both real and scheduled time before the data is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(100);
        }
        rows.onDataSetChanged();
        // Today's header, the day's entries newest first (the task, the note), then the event.
        assertEquals(4, rows.getCount());
        // The list holds its row click template as its tag.
        Intent template = shadowOf((PendingIntent) view(id).findViewById(R.id.data_list).getTag()).getSavedIntent();
        Class<?>[] opens = {TaskView.class, NoteView.class, EventView.class};
        for (int row = 1; row < 4; row++) {
            RemoteViews views = rows.getViewAt(row);
            View card = views.apply(app, null);
            // Row 1, the task, has a title 45 dp narrower: 350 - 90 = 260 px against 350 px for
            // the other rows.
            assertEquals(dp(175) - (row == 1 ? dp(45) : 0), ((BitmapDrawable)
                    ((ImageView) card.findViewById(R.id.title)).getDrawable()).getBitmap().getWidth());
            // A fresh copy of the template is filled with the row's own extras, as the host does
            // on a list click, then delivered.
            Intent click = new Intent(template);
            click.fillIn(fillIn(views), 0);
            deliver(click);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[row - 1].getName(), target(opened));
            // Tasks and notes carry an int "ID" equal to their stored object id; the calendar
            // event carries the long "IDT" returned by insert.
            if (row < 3)
                assertEquals(row == 1 ? task : note, opened.getIntExtra("ID", -1));
            else
                assertEquals(eventId, opened.getLongExtra("IDT", -1));
        }

        // The first list widget was free; a second one needs the upgrade.
        int second = place(NotebookWidget.class, 180, 250);
        // Same size and a fresh page, but now it is a second notebook widget: saving asks for the
        // upgrade and the result is RESULT_CANCELED.
        Activity secondPage = configure(NotebookWidget.class, second);
        save(secondPage);
        assertUpgradeAsked(secondPage);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(secondPage).getResultCode());
    }

    /** The row's fill-in intent (RemoteViews keeps it in its click action). */
    static Intent fillIn(RemoteViews row) throws Exception {
        // RemoteViews does not expose its click data, so its private action list is read through
        // reflection.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object action : (List<?>) actions.get(row)) {
            // Only the first action whose class is named SetOnClickResponse is used; its response
            // object holds the fill-in intent.
            if (!action.getClass().getSimpleName().equals("SetOnClickResponse"))
                continue;
            Field response = action.getClass().getDeclaredField("mResponse");
            response.setAccessible(true);
            Object value = response.get(action);
            Field intent = value.getClass().getDeclaredField("mFillIntent");
            intent.setAccessible(true);
            return (Intent) intent.get(value);
        }
        // null when the row sets no click response.
        return null;
    }

    @Test
    public void prayersWidgetShowsTimesAndOpensThePrayerList() throws Exception {
        int id = place(PrayersWidget.class, 250, 110);
        Activity page = configure(PrayersWidget.class, id);
        save(page);
        assertAdded(page, id);
        for (int slot : new int[] {R.id.prayer_text_1, R.id.prayer_text_6})
            assertEquals(dp(50), bitmap(id, slot).getWidth());
        assertEquals(PrayersListPage.class.getName(), target(tap(id, R.id.main_layout)));

        // The next-prayer type: its icon and the remaining time beside it.
        page = configure(PrayersWidget.class, id);
        // Type 1 shows a next-prayer icon, and the second text slot widens to 220 dp, 440 px.
        choose(page, R.string.widget_prayers_type, 1);
        save(page);
        assertNotNull(view(id).findViewById(R.id.prayer_icon_1));
        assertEquals(dp(220), bitmap(id, R.id.prayer_text_2).getWidth());
        assertEquals(PrayersListPage.class.getName(), target(tap(id, R.id.main_layout)));
    }

    @Test
    public void smartWidgetIsProOnlyAndPicksTheDesignThatFills() throws Exception {
        // A tall 200 x 700 dp placement, used to check which design the provider picks.
        int id = place(SmartWidget.class, 200, 700);
        Activity page = configure(SmartWidget.class, id);
        save(page);
        assertUpgradeAsked(page);
        pay();
        save(page);
        assertAdded(page, id);
        broadcast(SmartWidget.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // 200 x 700 dp gets design 10 (three dates, double size), which fills the height.
        assertEquals(10, (int) WidgetIntents.loadOptions(id).get(0));
        Bitmap smart = bitmap(id, R.id.main_image);
        // The height is 1400 px within 1; the width stays within 400 px, so the drawing keeps its
        // aspect ratio inside the box.
        assertEquals(dp(700), smart.getHeight(), 1);
        assertTrue(smart.getWidth() <= dp(200));
        // Click by size: a large widget opens the app, a small one the float calendar.
        assertEquals(Splash.class.getName(), target(tap(id, R.id.main_image)));
        manager.updateAppWidgetOptions(id, size(110, 110));
        broadcast(SmartWidget.class, OPTIONS_CHANGED);
        // At 110 x 110 dp the click intent's action becomes ".service.Launcher", which the package
        // manager resolves to FloatCalendarLauncher.
        assertEquals(".service.Launcher", pending(id, R.id.main_image).getAction());
        assertEquals(FloatCalendarLauncher.class.getName(),
                app.getPackageManager().resolveActivity(pending(id, R.id.main_image), 0).activityInfo.name);
    }

    @Test
    public void timeServiceTickRedrawsTheTimeWidgetsWhileTheScreenIsOn() throws Exception {
        int time = place(TimeWidget.class, 180, 110);
        // The time widget is configured and saved first so that it has stored options when the
        // ticks redraw it.
        save(configure(TimeWidget.class, time));
        int clock = place(ClockWidget.class, 110, 110);
        broadcast(ClockWidget.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The provider's update starts the service; it registers the minute receiver and a
        // one-minute alarm that starts it again.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), target(start));
        // Create and one start command with flags 0 and startId 1, as the system would run the
        // started service.
        Robolectric.buildService(TimeService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 60000 ms is the one-minute repeat; the alarm's operation restarts TimeService.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(TimeService.class.getName(), target(shadowOf(alarm.operation).getSavedIntent()));

        View[] shown = {view(time), view(clock)};
        // With the screen off a tick must leave both views as the same instances; with it on, both
        // are replaced.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertSame(shown[0], view(time));
        assertSame(shown[1], view(clock));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertNotSame(shown[0], view(time));
        assertNotSame(shown[1], view(clock));
        assertEquals(dp(100), bitmap(time, R.id.main_image).getHeight());
        // The redraw writes "time_widget_tag", so the key no longer returns the "_" default.
        assertFalse("_".equals(Prefs.getStringOrDefault("time_widget_tag", "_")));
    }

    @Test
    public void leavingTheFirstRunSettingsRedrawsEachWidgetInTurn() throws Exception {
        Class<?>[] providers = {SmartWidget.class, LockScreenWidget.class, PrayersWidget.class, MonthWidget.class, NotebookWidget.class};
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) {
            // Each provider is placed at 250 x 250 dp and drawn once, so a later redraw shows as a
            // new view instance.
            ids[i] = place(providers[i], 250, 250);
            broadcast(providers[i], AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        }
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Two seconds let the splash move on to Main, whose started intent is then fed to
        // buildActivity.
        idle(2000);
        Activity main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(100);
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimarySettingsPage.class.getName(), target(wizard));
        Activity settings = Robolectric.buildActivity(PrimarySettingsPage.class, wizard).setup().get();
        // Leaving the settings page with back starts the staged redraws being checked below.
        settings.onBackPressed();
        View[] shown = new View[5];
        for (int i = 0; i < 5; i++)
            shown[i] = view(ids[i]);
        // Smart after 1 s, then the lock screen, prayers, month and notebook at 2, 4, 6 and 8 s.
        int[] seconds = {1, 2, 4, 6, 8};
        for (int i = 0; i < 5; i++) {
            // Advances by the gap to the next mark, 1, 1, 2, 2 and 2 s, plus 20 ms of margin. At
            // step i exactly the widgets with k <= i must have a new view.
            idle((seconds[i] - (i == 0 ? 0 : seconds[i - 1])) * 1000);
            idle(20);
            for (int k = 0; k < 5; k++)
                assertEquals(providers[k].getSimpleName() + " at " + seconds[i] + " s", k <= i, shown[k] != view(ids[k]));
        }
    }
}
