/*
 * Robolectric tests that drive the app's tool screens through the Screens helpers: the float
 * calendar overlay service and its launcher activity, the Hejri and Miladi date converter's six
 * wheels, the Hejri occasions list with its holiday filter and search, and the support and
 * location help pages. Most tests start from the Main built by main(false) and reach their page
 * through a drawer, as a user would. State is read from the view tree, from the intents and
 * services captured by Robolectric shadows, and from preferences. Expected dates and occasion
 * lists come from the same PersianCalendarConverter and EventRepository calls measured from today,
 * so they follow the run date.
 */
package com.norvitec.taghvim.aseman.pages;

import static com.norvitec.taghvim.aseman.pages.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.about.Description;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendarLauncher;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;
import java.util.List;

import net.belnetro.util.TextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Float calendar, date converter, Hejri occasions, and the support pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsTest {

    /**
     * Returns the last view in the shadow window manager's list, taken as the newest window, which
     * is where the float calendar panel lands; null when no window has been added.
     */
    private static View overlay() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /**
     * Collects WheelViews depth-first in child order, without looking inside a WheelView; the
     * converter test relies on that order to tell the three Hejri wheels (year, month, day) from
     * the three Miladi ones.
     */
    private static void wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void floatCalendarOpensOverOtherAppsFromTheDrawer() {
        Main main = main(false);
        drawer(main, Gravity.RIGHT);
        tap(main, "Float calendar");
        // Opening the page may start other services as well, so started services are drained until
        // the FloatCalendar one appears; its intent then builds the service as the system would.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(FloatCalendar.class.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create() then startCommand with start id 1 makes the service add its panel to the window
        // manager, where overlay() finds it.
        ServiceController<FloatCalendar> service = Robolectric.buildService(FloatCalendar.class, started).create().startCommand(0, 1);
        View panel = overlay();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's first text is the Hejri date text without its first word, because split with
        // limit 2 keeps everything after the first space as one piece.
        assertEquals(CalendarFormatter.getHejriDateText(PersianCalendarConverter.today()).split(" ", 2)[1], texts(panel).get(0));
        assertFalse(texts(panel).contains("Upgrade"));
        // At xhdpi the title row, the week-day row and the grid fit the panel, the grid filling it.
        ViewGroup layer = (ViewGroup) panel.findViewById(R.id.calendar_layer);
        // Measured unconstrained, each row reports its natural width, which may not exceed the
        // layer's layout-params width; the fourth child must reach more than nine tenths of it in
        // integer math, e.g. over 270 for a width of 300.
        layer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < layer.getChildCount(); i++) {
            assertTrue(layer.getChildAt(i).getMeasuredWidth() <= layer.getLayoutParams().width);
        }
        assertTrue(layer.getChildAt(3).getMeasuredWidth() > layer.getLayoutParams().width * 9 / 10);
        tap(panel, "Got it");
        // Tapping the help's button stores this flag and removes the button from the panel.
        assertTrue(prefs().getBoolean("float-calendar-help-view", false));
        assertFalse(texts(panel).contains("Got it"));
        // Once the help is read, the unpaid panel carries the upgrade offer from its next opening.
        service.startCommand(0, 2);
        assertTrue(texts(panel).contains("Upgrade"));
        // The open icon hides the panel and starts Splash, so the app opens through its usual
        // entry.
        tapIcon(panel, R.drawable.icon_black_open);
        assertEquals(View.GONE, panel.getVisibility());
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), app.getComponent().getClassName());
    }

    @Test
    public void floatCalendarLauncherStartsTheOverlayAndCloses() {
        Main.pageReady = false; // a fresh process: the app's main page is not open
        Activity launcher = Robolectric.buildActivity(FloatCalendarLauncher.class).setup().get();
        // The launcher shows nothing of its own: right after setup it is already finishing, having
        // started the FloatCalendar service.
        assertTrue(launcher.isFinishing());
        assertEquals(FloatCalendar.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void dateConverterTurnsHejriIntoMiladiAndBack() {
        Main main = main(false);
        drawer(main, Gravity.RIGHT);
        tap(main, "Date converter");
        Activity converter = open(main);
        // Opening the converter raises this page counter from 0 to 1.
        assertEquals(1, prefs().getInt("count-show-convert-date-page", 0));
        List<WheelView> wheels = new ArrayList<WheelView>();
        // Found in depth-first order: Hejri year, month and day, then Miladi year, month and day.
        wheels(converter.getWindow().getDecorView(), wheels);
        // It opens on today. The six wheels are first set together to a matching pair, 15 Mordad
        // 1379 and 5 August 2000: leap years with 31-day months, so no wheel that settles before
        // the others finds today's day past its month's end.
        int[] start = {1379 - 1308, 4, 14, 2000 - 1929, 7, 4};
        for (int i = 0; i < 6; i++) {
            wheels.get(i).scrollToItem(start[i]);
        }
        // The 3 s idle lets every wheel finish scrolling and the other row follow before anything
        // is read.
        idle(3000);
        // 15 Mordad 1380 is 6 August 2001.
        tap(converter, "۱۳۸۰");
        idle(3000);
        // Index 72 is 1380 on the Hejri year wheel and 2001 on the Miladi one; Miladi month index
        // 7 is August and day index 5 the 6th.
        assertEquals(1380 - 1308, wheels.get(0).getSelectedItemIndex());
        assertEquals(2001 - 1929, wheels.get(3).getSelectedItemIndex());
        assertEquals(7, wheels.get(4).getSelectedItemIndex());
        assertEquals(5, wheels.get(5).getSelectedItemIndex());
        // August 2037 lies past the Hejri wheel's end: it stops at 29 Esfand 1415 and the Miladi
        // row follows it back.
        tap(converter, "۲۰۳۷");
        idle(3000);
        // Index 107 is 1415 and month index 11 the twelfth month, day index 28 its 29th day; the
        // Miladi row comes back to 2037, month index 2 and day index 18, i.e. 19 March.
        assertEquals(1415 - 1308, wheels.get(0).getSelectedItemIndex());
        assertEquals(11, wheels.get(1).getSelectedItemIndex());
        assertEquals(28, wheels.get(2).getSelectedItemIndex());
        assertEquals(2037 - 1929, wheels.get(3).getSelectedItemIndex());
        assertEquals(2, wheels.get(4).getSelectedItemIndex());
        assertEquals(18, wheels.get(5).getSelectedItemIndex());
    }

    /** An occasions card's date header, with the days left for the next 50 days. */
    private static String header(int day) {
        // day counts from today, as fromDayNumber takes it; days 1 to 50 append the count, e.g.
        // day 7 gives the date followed by " - 7 days left", while day 51 and later give the bare
        // date.
        String date = EntryCards.formatTime(PersianCalendarConverter.fromDayNumber(day));
        return TextFormatter.format(day == 0 ? date + " - today" : day <= 50 ? date + " - " + day + " days left" : date);
    }

    @Test
    public void hejriOccasionsListFilterAndSearch() {
        Main main = main(false);
        drawer(main, Gravity.RIGHT);
        tap(main, "Hejri occasions");
        Activity page = open(main);
        // The list starts at the first day with occasions; the filter keeps only holidays.
        int first = 0;
        while (EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(first)).isEmpty()) {
            first++;
        }
        List<String> shown = texts(page);
        // Index 2 is the first card's header and index 3 its first occasion, after two texts shown
        // above the list.
        assertEquals(header(first), shown.get(2));
        assertEquals(EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(first)).get(0).title, shown.get(3));
        String holiday = null;
        String other = null;
        // Scans the next 120 days for the first holiday title (state true) and the first other
        // title; each ternary keeps a title once found.
        for (int i = 0; i < 120; i++) {
            for (EventRepository.Event e : EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(i))) {
                holiday = holiday == null && e.state ? e.title : holiday;
                other = other == null && !e.state ? e.title : other;
            }
        }
        assertTrue(texts(page).contains(other));
        // With the filter on, the non-holiday title must disappear while the holiday one stays.
        tap(page, "Only holidays");
        assertFalse(texts(page).contains(other));
        assertTrue(texts(page).contains(holiday));
        tapIcon(page, R.drawable.icon_search);
        Activity search = open(page);
        type(search, "یلدا");
        // The expected result is the typed query, then the header and the occasion title of each
        // day in the next 366 that falls on month 9 day 30; 366 days cover a full year, leap or
        // not.
        List<String> found = new ArrayList<String>(java.util.Arrays.asList("یلدا"));
        for (int i = 0; i < 366; i++) {
            IntQuad day = PersianCalendarConverter.fromDayNumber(i);
            if (day.month == 9 && day.day == 30) {
                found.addAll(java.util.Arrays.asList(header(i), "شب یلدا"));
            }
        }
        assertEquals(found, texts(search));
    }

    @Test
    public void supportLeadsToAboutQuestionsAndMail() {
        Main main = main(false);
        drawer(main, Gravity.LEFT);
        Activity support = go(main, "Contact us");
        Activity about = go(support, "About");
        find(about, "Version : ");
        tap(about, "praytimes.org");
        // The link starts a view intent whose data is the site with the http scheme added.
        assertEquals("http://praytimes.org", shadowOf(about).getNextStartedActivity().getDataString());
        Activity questions = go(support, "Questions and answers");
        type(questions, "widget update");
        List<String> found = texts(questions);
        // Index 1 holds the first question matching both keywords.
        assertEquals("A widget is not updated", found.get(1));
        // A leading or doubled space adds no empty keyword, which every question would match.
        type(questions, " widget  update");
        List<String> shown = texts(questions);
        // Compared from index 1 on, so every result row must be identical for both queries while
        // index 0 is left out.
        assertEquals(found.subList(1, found.size()), shown.subList(1, shown.size()));
        tap(support, "E-mail us");
        Intent mail = shadowOf(support).getNextStartedActivity();
        // The address is the scheme-specific part of the intent's data, and the app name goes in
        // as the subject extra.
        assertEquals("support@services.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Aseman", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A device with no mail app: the tap leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(support, "E-mail us");
        assertNull(shadowOf(support).getNextStartedActivity());
    }

    @Test
    public void locationPageOpensTheGpsHelp() {
        Main main = main(false);
        drawer(main, Gravity.LEFT);
        // Settings, then Location, then GPS help, each go() returning the page it opened.
        Activity help = go(go(go(main, "Settings"), "Location"), "GPS help");
        assertTrue(help instanceof Description);
        // "#" marks the next line as a heading.
        assertEquals(java.util.Arrays.asList("Finding your location", "Turning on GPS",
                "Open the location settings of your phone and turn on location."), texts(help).subList(0, 3));
        // The heading marker itself is never shown as text.
        assertFalse(texts(help).contains("#"));
    }
}
