/*
 * Drives the old app's main screen under Robolectric, starting from the splash activity Belnetro
 * and following Start.reach to whichever screen it hands on to. Before each test, Main's static
 * state is reset and a stub calendar provider is registered. The tests then check the day, week
 * and month pagers, the drawer navigation, the free-user page limit, the day-page content, one
 * date conversion and the scroll shared across day pages. Helpers run the paused main looper for a
 * set time so that posted work completes, and they read which activity a click started.
 */
package com.norvitec.taghvim.aseman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norvitec.taghvim.aseman.pages.Screens.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The old main screen's jobs, each reached from the old start (belnetro/Belnetro).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldMainTest {

    @Before
    public void setUp() {
        // Registered before each test so that calendar queries made by the screens under test are
        // answered by the stub.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        // Main keeps its state in statics, as in one process run; each test starts a fresh run.
        Main.thisView = 0;
        // The value -1 matches none of the values the tests assert (0, 1 or 2), so a later reading
        // shows that the pager really set it.
        Main.syncTime = -1;
    }

    private static void idle(int millis) {
        // idleFor advances the paused looper's clock and runs every message due within that span.
        // This includes delayed work posted by pager moves and clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A later run: the splash hands on to Main. */
    private static Main startMain() {
        // Clearing the first-open flag makes Start.reach land on Main. With the flag unset, the
        // first-run test shows it landing on Overview instead.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("__is_First_Open__", false).commit();
        Activity screen = Start.reach(Robolectric.buildActivity(Belnetro.class).setup().get());
        assertTrue(screen instanceof Main);
        return (Main) screen;
    }

    private static int todayPage() {
        // Today's day page is counted back from 29584 by Manager.getDiffDay(0). Page todayPage() -
        // n pairs with Main.syncTime n, which the tests check for n = 1 and n = 2.
        return 29584 - Manager.getDiffDay(0);
    }

    private static String clickAndNext(Main main, View entry) {
        entry.performClick();
        idle(500);
        // getNextStartedActivity removes the intent it returns, so each call reports only the
        // activity started by this click, or null if none was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunSlideshowHandsOnToMain() {
        Activity overview = Start.reach(Robolectric.buildActivity(Belnetro.class).setup().get());
        assertTrue(overview instanceof Overview);
        ViewPager slides = (ViewPager) overview.findViewById(R.id.container);
        // The slideshow opens on its last page, index PageNumber - 1. Jumping to page 0 is what
        // lets Start.reach go on to Main.
        assertEquals(Overview.PageNumber - 1, slides.getCurrentItem());
        slides.setCurrentItem(0, false);
        assertTrue(Start.reach(overview) instanceof Main);
    }

    @Test
    public void dayWeekMonthPagersInStep() {
        startMain();
        assertEquals(todayPage(), Main.mainPaper.getCurrentItem());
        Main.mainPaper.setCurrentItem(todayPage() - 1, false);
        idle(1000);
        assertEquals(1, Main.syncTime);
        Point day = Manager.getHS(1);
        // The expected month page is 971 minus the months counted from month 1 of beginYear. For
        // example, day 1 falling in month 3 of beginYear gives 971 - 2 = 969.
        assertEquals(971 - ((day.getY() - Main.beginYear) * 12 + day.getM() - 1), Main.monthPaper.getCurrentItem());
        // first is 8 minus the weekday that HStoM reports for month 1, day 1 of beginYear. It is
        // the day offset at which the second week page begins.
        int first = 7 - Manager.HStoM(Main.beginYear, 1, 1).getW() + 1;
        int diff = Manager.getDiffDay(1);
        // Offsets below first stay on page 4226, and each further 7 days steps one page lower. For
        // example, with first = 3 and diff = 10, the result is 4226 - ((10 - 3) / 7 + 1) = 4224.
        assertEquals(4226 - (diff < first ? 0 : (diff - first) / 7 + 1), Main.weekPaper.getCurrentItem());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        Main main = startMain();
        ViewGroup left = (ViewGroup) main.findViewById(R.id.left_drawer);
        // Only left-drawer children 1, 3, 4, 6 and 7 are clicked, and each one starts a separate
        // screen.
        assertEquals(Tool.class.getName(), clickAndNext(main, left.getChildAt(1)));
        assertEquals(About.class.getName(), clickAndNext(main, left.getChildAt(3)));
        assertEquals(Overview.class.getName(), clickAndNext(main, left.getChildAt(4)));
        assertEquals(Products.class.getName(), clickAndNext(main, left.getChildAt(6)));
        assertEquals(News.class.getName(), clickAndNext(main, left.getChildAt(7)));

        ViewGroup right = (ViewGroup) main.findViewById(R.id.right_drawer);
        // Right-drawer entries 1 to 3 start no activity. Instead, each sets Main.thisView to its
        // own index.
        right.getChildAt(1).performClick();
        assertEquals(1, Main.thisView);
        right.getChildAt(3).performClick();
        assertEquals(3, Main.thisView);
        right.getChildAt(2).performClick();
        assertEquals(2, Main.thisView);
        assertEquals(Add.class.getName(), clickAndNext(main, right.getChildAt(7)));
        // Notes, events and tasks share one row of icons after the add entry.
        ViewGroup notebook = (ViewGroup) right.getChildAt(9);
        assertEquals(Notes.class.getName(), clickAndNext(main, notebook.getChildAt(0)));
        assertEquals(Events.class.getName(), clickAndNext(main, notebook.getChildAt(2)));
        assertEquals(Tasks.class.getName(), clickAndNext(main, notebook.getChildAt(4)));
    }

    @Test
    public void freeUserStaysWithinOneDayOfToday() {
        Main main = startMain();
        View cover = main.findViewById(R.id.upgradeLayout);
        Main.mainPaper.setCurrentItem(todayPage() - 1, false);
        idle(1000);
        // One page away from today, the upgrade cover stays hidden.
        assertEquals(View.GONE, cover.getVisibility());
        Main.mainPaper.setCurrentItem(todayPage() - 2, false);
        idle(1000);
        assertEquals(2, Main.syncTime);
        // Two pages away, the cover shows and syncTime reads 2.
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Back returns the pager to today, resets syncTime to 0 and hides the cover.
        main.onBackPressed();
        idle(1000);
        assertEquals(0, Main.syncTime);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(todayPage(), Main.mainPaper.getCurrentItem());
    }

    /** The day page's scroll view at the given pager position. */
    private static android.widget.ScrollView dayScroll(int position) {
        for (int i = 0; i < Main.mainPaper.getChildCount(); i++) {
            View page = Main.mainPaper.getChildAt(i);
            // The position field of ViewPager.LayoutParams is not public, so it is read by
            // reflection to match a laid-out child to its pager position. Pages that are not laid
            // out give null.
            if ((Integer) org.robolectric.util.ReflectionHelpers.getField(page.getLayoutParams(), "position") == position) {
                return (android.widget.ScrollView) page.findViewById(R.id.mainScroll);
            }
        }
        return null;
    }

    @Test
    public void dayPagesShowLunarDatesPrayerTimesAndLunarOccasions() {
        // The card preference is stored before Main starts, because the test then expects the
        // prayer-time text on today's page.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("__OghatCard__", 1).commit();
        Main main = startMain();
        Point today = Manager.getHS();
        // The date strip holds today's lunar date, and today's page the prayer times.
        String lunar = Calendar.GetGhamariText(RuntimeEnvironment.getApplication(), today);
        // The lunar text is expected to begin with the day number from Manager.getHG, followed by
        // a space.
        assertTrue(lunar.startsWith(Manager.getHG(RuntimeEnvironment.getApplication()).getD() + " "));
        assertTrue(texts(main).contains(lunar));
        java.util.List<String> shown = texts(dayScroll(todayPage()));
        assertTrue(shown.contains(Manager.GetOwhatText(RuntimeEnvironment.getApplication(), today, 2)));
        // 13 Rajab 1448, 2 Dey 1405 (23 December 2026): the birth of Imam Ali.
        int ahead = (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2026, 12, 23));
        // The pager moves back by the number of days between today's local date and the fixed
        // date, so the page shown is that date's page.
        Main.mainPaper.setCurrentItem(todayPage() - ahead, false);
        idle(1000);
        assertTrue(texts(dayScroll(todayPage() - ahead)).contains("ولادت امام علی"));
    }

    @Test
    public void olderDatesTake1408AsTheLeapYear() {
        // 1 Farvardin 1408 is 20 March 2029, and 1408 ends on 30 Esfand, 20 March 2030.
        Point nowruz = Manager.HStoM(1408, 1, 1);
        assertEquals("2029/3/20", nowruz.getY() + "/" + nowruz.getM() + "/" + nowruz.getD());
        Point last = Manager.MtoHS(2030, 3, 20);
        assertEquals("1408/12/30", last.getY() + "/" + last.getM() + "/" + last.getD());
    }

    @Test
    public void dayViewPagesFollowTheShownPagesScroll() {
        Main main = startMain();
        ((ViewGroup) main.findViewById(R.id.right_drawer)).getChildAt(3).performClick();
        idle(1000);
        assertEquals(3, Main.thisView);
        // Each page keeps the same part of the day in view, below its own top area (occasions).
        android.widget.ScrollView shown = dayScroll(todayPage());
        // The offset is measured from each page's own top area, because top areas differ in height
        // with their occasions.
        shown.scrollTo(0, top(shown) + 100);
        idle(200);
        android.widget.ScrollView next = dayScroll(todayPage() - 1);
        // The neighbouring page must sit 100 pixels below its own top area, the same offset as the
        // scrolled page.
        assertEquals(100, next.getScrollY() - top(next));
    }

    /** The height of a day page's top area, above its hours. */
    private static int top(android.widget.ScrollView page) {
        // The first child of mainLayout's first child is the top area. Its laid-out height is the
        // scroll offset where the hours begin.
        return ((ViewGroup) ((ViewGroup) page.findViewById(R.id.mainLayout)).getChildAt(0)).getChildAt(0).getHeight();
    }
}
