/*
 * Robolectric tests of Main, each starting the app through Splash and driving Main's pagers,
 * drawers and overlays as a user would. Main keeps its state in static fields (viewMode,
 * dayOffset, the three pagers, actionBar), which the tests read directly after each step. idle()
 * advances the main looper's clock so delayed work such as the splash hand-off, the drawer hint
 * and the exit menu's timeout runs. The day pager runs backwards in time: todayPage() is today's
 * index and todayPage() - n the page n days ahead, and the week and month pagers must follow it.
 * Notes and calendar events are stored before start() so the first day page draws them, calendar
 * events coming from a stub content provider.
 */
package com.norvitec.taghvim.aseman.pages.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.content.HejriEventsPage;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.setting.primary.PrimarySettingsPage;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.CalendarLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.purchase.PurchasePage;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's jobs, reached as the app reaches them: Splash hands on to Main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTest {

    @Before
    public void setUp() {
        // Registers the stub under the calendar provider's authority, so the app's calendar
        // queries and the event insert in the day-page test reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    }

    private static void idle(int millis) {
        // Advances the main looper's clock by millis, running every task posted or falling due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app: the splash, then Main built from the intent the splash sends. */
    private static Main start() {
        // The 2 s idle lets the splash start Main; Main is then built from that very intent, so
        // any extras the splash adds reach it.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        // The extra 100 ms runs work Main posts during setup before the test reads its state.
        idle(100);
        return main;
    }

    private static int todayPage() {
        // Indices fall as days advance, so day offset n sits at todayPage() - n, e.g. tomorrow at
        // todayPage() - 1.
        return 29584 - PersianCalendarConverter.daysSince1350(0);
    }

    private static String title() {
        // Main.actionBar is static, so this reads the title of the most recently started Main.
        return Main.actionBar.getCenterTextView().getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when none
     * matches, which the tests use to assert that a view is absent.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The right drawer's row at the given index of R.array.RightToolsList. */
    private static View rightRow(Main main, int index) {
        // Returns the drawer's direct child that holds the label, so performClick goes to the
        // whole row rather than to the label; null when no row carries it.
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.right_drawer);
        String label = main.getResources().getStringArray(R.array.RightToolsList)[index];
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (find(drawer.getChildAt(i), label) != null) {
                return drawer.getChildAt(i);
            }
        }
        return null;
    }

    private static String nextScreen(Main main) {
        // Takes the next started activity from Main's shadow, consuming it, or null when nothing
        // has been started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashHandsOnToTodaysWeekWithTheDayPage() {
        Main main = start();
        // Day number 0 is today.
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);
        // First run: week view, titled with the month and year; the first-run wizard opens.
        assertEquals(2, Main.viewMode);
        // The title ends with the Hejri date text minus its first word, the month and year part.
        assertTrue(title().endsWith(CalendarFormatter.getHejriDateText(today).split(" ", 2)[1]));
        assertEquals(View.VISIBLE, Main.weekPager.getVisibility());
        assertEquals(todayPage(), Main.mainPager.getCurrentItem());
        assertEquals(PrimarySettingsPage.class.getName(), nextScreen(main));
        // Today's page: the Gregorian and lunar date card and the prayer-times card.
        View page = Main.mainPager;
        assertNotNull(find(page, TextFormatter.format(CalendarFormatter.getGregorianDateText(today))));
        String lunar = CalendarFormatter.getGhamariDateText(today);
        assertFalse(lunar.isEmpty());
        assertNotNull(find(page, TextFormatter.format(lunar)));
        // The prayer-times card is found by the first name in the prayers_times_fa array.
        assertNotNull(find(page, main.getResources().getStringArray(com.ralrazo.app.AppResources.StringArrays.prayers_times_fa)[0]));
        // The help hint opens the right drawer after 2 s and is marked shown.
        assertFalse(Prefs.getBoolean2("slide_menu_help_message", false));
        idle(2500);
        assertTrue(Prefs.getBoolean2("slide_menu_help_message", false));
        // The add button opens Add for a new item on the shown day.
        main.findViewById(R.id.add_button).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(Add.class.getName(), add.getComponent().getClassName());
        // type -1 stands for a new item, and day carries the shown day's day of month.
        assertEquals(-1, add.getIntExtra("type", 0));
        assertEquals(today.day, add.getIntExtra("day", 0));
    }

    @Test
    public void nextAndPreviousDayMoveThePagersInStep() {
        // Start view "day" (the setting's value 2).
        Prefs.putInt2("__StartView__", 2);
        start();
        // Setting value 2 starts in view mode 3, the day view; the starting indices of the other
        // pagers are kept to measure their moves against.
        assertEquals(3, Main.viewMode);
        int weekPage = Main.weekPager.getCurrentItem();
        int monthPage = Main.monthPager.getCurrentItem();
        assertTrue(title().endsWith(CalendarFormatter.getHejriDateText(PersianCalendarConverter.fromDayNumber(0))));

        for (int step : new int[] {1, -1, 7}) {
            // Each step jumps the day pager to offset step (1 tomorrow, -1 yesterday, 7 a week
            // ahead) without animation, then idles so the linked pagers follow.
            Main.mainPager.setCurrentItem(todayPage() - step, false);
            idle(1000);
            IntQuad day = PersianCalendarConverter.fromDayNumber(step);
            assertEquals(step, Main.dayOffset);
            assertTrue(title().endsWith(CalendarFormatter.getHejriDateText(day)));
            IntQuad today = PersianCalendarConverter.fromDayNumber(0);
            // Month pages also fall as time advances: a step into the next month gives months 1
            // and expects monthPage - 1.
            int months = (day.year - today.year) * 12 + day.month - today.month;
            assertEquals(monthPage - months, Main.monthPager.getCurrentItem());
            // Weeks start on Saturday (week day 1).
            int weeks = Math.floorDiv(today.weekDay - 1 + step, 7);
            assertEquals(weekPage - weeks, Main.weekPager.getCurrentItem());
        }
    }

    @Test
    public void swipingTheWeekRowMovesTheDayToThatWeeksFirstDay() {
        start();
        // Lowering the week index by one moves to next week.
        Main.weekPager.setCurrentItem(Main.weekPager.getCurrentItem() - 1, false);
        idle(1500);
        // Saturday (week day 1) of next week.
        int saturday = 8 - PersianCalendarConverter.fromDayNumber(0).weekDay;
        assertEquals(saturday, Main.dayOffset);
        assertEquals(todayPage() - saturday, Main.mainPager.getCurrentItem());
    }

    @Test
    public void rightDrawerSwitchesTheViewAndTheNextStartKeepsIt() {
        Main main = start();
        // Rows 1, 2 and 3 select view modes 1, 2 and 3; each 700 ms idle lets the switch run.
        rightRow(main, 1).performClick();
        idle(700);
        assertEquals(1, Main.viewMode);
        assertEquals(View.VISIBLE, Main.monthPager.getVisibility());
        assertEquals(View.GONE, Main.weekPager.getVisibility());
        // The chosen view is stored under this key for the next start.
        assertEquals(1, (int) Prefs.getInt2("__End_Open_Page__", 0));

        rightRow(main, 3).performClick();
        idle(700);
        assertEquals(3, Main.viewMode);
        assertEquals(View.GONE, main.findViewById(R.id.weekDayLn).getVisibility());
        assertTrue(title().endsWith(CalendarFormatter.getHejriDateText(PersianCalendarConverter.fromDayNumber(0))));

        rightRow(main, 2).performClick();
        idle(700);
        assertEquals(2, Main.viewMode);
        assertEquals(View.VISIBLE, Main.weekPager.getVisibility());

        // The default start view reopens the last view chosen.
        rightRow(main, 1).performClick();
        // start() builds a fresh Splash and Main, and the new Main must open in mode 1 from the
        // stored last view.
        start();
        assertEquals(1, Main.viewMode);
    }

    @Test
    public void todayRowReturnsToToday() {
        Main main = start();
        Main.mainPager.setCurrentItem(todayPage() - 2, false);
        idle(1000);
        assertEquals(2, Main.dayOffset);
        // Row 7 of the right drawer brings the day page back to today.
        rightRow(main, 7).performClick();
        idle(1000);
        assertEquals(0, Main.dayOffset);
        assertEquals(todayPage(), Main.mainPager.getCurrentItem());
    }

    @Test
    public void backShowsTheExitMenuWhoseButtonsUpgradeOrExit() {
        Main main = start();
        View overlay = main.findViewById(R.id.exitMenu);
        // The first back shows the menu instead of finishing Main.
        main.onBackPressed();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(main.isFinishing());
        // It lies above the add button, which it would otherwise let through.
        assertTrue(overlay.getZ() > main.findViewById(R.id.add_button).getZ());
        // A second back hides it; unused, it hides itself after 10 s.
        main.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, overlay.getVisibility());
        // A third back reopens the menu; the 11 s idle passes its 10 s timeout.
        main.onBackPressed();
        idle(11000);
        assertEquals(View.GONE, overlay.getVisibility());

        // A fourth back opens the menu again for the button taps below.
        main.onBackPressed();
        // A free user's menu button is the upgrade.
        find(overlay, main.getString(R.string.pro_version)).performClick();
        assertEquals(PurchasePage.class.getName(), nextScreen(main));
        // Exit finishes Main; the process would end 800 ms later, after this test (its looper is
        // not run again).
        find(overlay, main.getString(MobileServicesResources.StringResources.exit_title)).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dayPageShowsSavedNoteTaskAndVisibleCalendarEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);
        // The ids are drawn before each save so the note and the task can be checked later; the
        // second note's id is not kept.
        int note = EventStore.nextObjectId();
        EventStore.save(today, note, "Shopping list", "bread and milk", 3);
        EventStore.save(today, EventStore.nextObjectId(), "Gym", "", 2);
        int task = EventStore.nextObjectId();
        EventStore.saveTaskEntry(today, task, "Call the bank", "", 5, false);
        // The first calendar the stub provider returns; its id tags the event so the event belongs
        // to it.
        Calendar2 calendar = CalendarLoader.loadCalendars(app).get(0);
        // A one-hour event from 10:00 to 11:00 today in the default time zone, with no reminders.
        CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(today, 10, 0), CalendarFormatter.toMillis(today, 11, 0),
                0, false, "Dentist", "", "", TimeZone.getDefault().getID(), new ArrayList<EventReminder>());
        event.tagId = calendar.id;
        long eventId = com.ralrazo.core.event.store.EventStore.insert(app, event);

        Main main = start();
        View page = Main.mainPager;
        assertNotNull(find(page, "Shopping list"));
        assertNotNull(find(page, "bread and milk"));
        // A note without text is a one-line card, with no stand-in text.
        assertNotNull(find(page, "Gym"));
        assertNull(find(page, main.getString(R.string.notext)));
        TextView taskTitle = find(page, "Call the bank");
        assertNotNull(taskTitle);
        waitForEvents();
        // The calendar is hidden until its setting is on.
        assertNull(find(page, "Dentist"));
        Prefs.putBoolean2(CalendarLoader.getPrefKey(calendar), true);
        // Redraws the day page so the calendar's new visibility applies, then waits again for the
        // worker's load.
        Main.refreshSecondaryPage();
        waitForEvents();
        TextView eventTitle = find(page, "Dentist");
        assertNotNull(eventTitle);

        ((View) find(page, "Shopping list").getParent()).performClick();
        Intent noteView = shadowOf(main).getNextStartedActivity();
        assertEquals(note, noteView.getIntExtra("ID", -1));
        ((View) eventTitle.getParent().getParent()).performClick();
        assertEquals(eventId, shadowOf(main).getNextStartedActivity().getLongExtra("IDT", -1));
        // The check icon beside the task's title marks it done.
        ViewGroup holder = (ViewGroup) find(page, "Call the bank").getParent();
        // The check icon is the child right before the title in that holder.
        holder.getChildAt(holder.indexOfChild(find(page, "Call the bank")) - 1).performClick();
        assertTrue(EventStore.isChecked(task));
    }

    /** The day page loads calendar events on a worker thread and redraws on the main one. */
    private static void waitForEvents() throws InterruptedException {
        // Twenty rounds of a real 100 ms sleep, giving the worker thread time, and a 100 ms looper
        // idle, running what it posted back; about 2 s in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(100);
        }
    }

    @Test
    public void dayPageListsTheOccasionsOfItsDay() {
        Main main = start();
        // Starting at 1 skips today, so the loop finds the next day that is month 1 day 1.
        int nowruz = 1;
        while (PersianCalendarConverter.fromDayNumber(nowruz).month != 1 || PersianCalendarConverter.fromDayNumber(nowruz).day != 1) {
            nowruz++;
        }
        Main.mainPager.setCurrentItem(todayPage() - nowruz, false);
        idle(1000);
        TextView occasion = find(Main.mainPager, "جشن نوروز");
        assertNotNull(occasion);
        ((View) occasion.getParent()).performClick();
        assertEquals(HejriEventsPage.class.getName(), nextScreen(main));
    }

    @Test
    public void freeUserPastTwoDaysFromTodayGetsTheUpgradeOverlay() {
        Main main = start();
        View overlay = main.findViewById(R.id.upgrade_layout);
        // Offsets 2 and -2 stay free while 3 and -3 show the overlay, as Math.abs(step) < 3
        // chooses.
        for (int step : new int[] {2, 3, -2, -3}) {
            Main.mainPager.setCurrentItem(todayPage() - step, false);
            idle(1000);
            assertEquals(Math.abs(step) < 3 ? View.GONE : View.VISIBLE, overlay.getVisibility());
        }
        // The overlay is still up after step -3, so its upgrade button can be tapped.
        find(overlay, main.getString(R.string.upgrade)).performClick();
        assertEquals(PurchasePage.class.getName(), nextScreen(main));
    }
}
