/*
 * Robolectric tests that drive the azan settings through the screens and check what the app then
 * schedules, plays and opens. A fake clock is made by moving the JVM's default time zone with
 * clockAt, and a minute is made to pass by sending TIME_TICK by hand with tick. alarmIntent reads
 * the scheduled alarm back so TimeService can be created from it. A create listener fills players
 * with every ShadowMediaPlayer so the tests can read the state of the newest one. The zone is
 * captured per test and restored after each, and the navigation helpers (main, go, tap, find,
 * open, idle, prefs) come from Screens.
 */
package com.norvitec.taghvim.aseman.pages;

import static com.norvitec.taghvim.aseman.pages.Screens.*;
import static com.norvitec.taghvim.aseman.pages.SettingsTest.alarmTime;
import static com.norvitec.taghvim.aseman.pages.SettingsTest.nextAzan;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlarmManager;
import android.content.Context;
import android.view.Gravity;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.ServicesHost;
import com.norvitec.taghvim.aseman.stubs.ServerStub;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.pages.azan.AzanPage;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;
import com.norvitec.taghvim.aseman.services.maintask.TimeService;
import com.ralrazo.app.date.PersianCalendarConverter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Prayer times page, azan days, the azan alarm and the azan page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AzanTest {

    // The day page's prayer card (shown for the years the app's tables cover) opens the list for
    // that day.
    @Test
    public void prayerCardOpensTheTimesOfThatDay() {
        // commit writes the preference synchronously, so it is in place before main(false) builds
        // Main.
        prefs().edit().putInt("__StartView__", 2).commit();
        Main main = main(false);
        // Swiping back to 29 Azar 1395 (19 December 2016).
        int back = (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2016, 12, 19));
        // smoothScroll false jumps straight to the computed item, so no scroll animation is left
        // running when the page is read.
        Main.mainPager.setCurrentItem(29584 - PersianCalendarConverter.daysSince1350(back), false);
        // Gives the pager time to build the day page before its card is looked up.
        idle(2000);
        Activity list = go(main, "اذان ظهر");
        assertTrue(list instanceof PrayersListPage);
        // The extras default to 0, so a missing extra fails these asserts instead of passing by
        // accident.
        assertEquals(29, list.getIntent().getIntExtra("day", 0));
        assertEquals(1395, list.getIntent().getIntExtra("year", 0));
        find(list, "۲شنبه ۲۹ آذر ۱۳۹۵");
        find(list, "۱۲:۰۲");
        // The horizon line on the list links to the settings page.
        assertTrue(go(list, "at the horizon of Tehran") instanceof SettingPage);
    }

    /**
     * Every player created during the test, in creation order; the tests take the last one as the
     * one the latest screen started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    // The device plays any sound it is given as a minute long.
    @Before
    public void setUpPlayer() {
        // MediaInfo takes a duration and a preparation delay, so each source lasts 60000 ms and
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener records each shadow as the app creates its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * clockAt changes the JVM-wide default zone, so leaving it set would shift the clock for every
     * later test run in the same JVM.
     */
    @After
    public void restoreZone() {
        // zone is the value captured when this test's instance was made.
        TimeZone.setDefault(zone);
    }

    /**
     * JUnit makes a new instance for each test, so this field holds the default zone from before
     * any clockAt call in that test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The host's clock can't be moved: the device's zone is set so that it now reads the prayer's time. */
    static void clockAt(int prayer, int minutesBefore) {
        // The second pass recomputes hhmm and the offset with the new zone already set, so any
        // part of the calculation that reads the default zone uses the zone that is finally kept.
        for (int i = 0; i < 2; i++) {
            int hhmm = PrayerTimeCalculator.prayerTime(PersianCalendarConverter.fromDayNumber(0), prayer);
            // currentTimeMillis counts from the UTC epoch, so this is the UTC time of day in
            // milliseconds.
            long now = System.currentTimeMillis() % 86400000L;
            // Offset that makes local time read the target minute plus 20 s. Example: hhmm 1530
            // with no lead gives 930 minutes, so 55,800,000 + 20,000 ms; at 10:00 UTC (now
            // 36,000,000), the offset is 19,820,000 ms, which is +5:30:20, so the local clock
            // reads 15:30:20.
            long offset = (hhmm / 100 * 60 + hhmm % 100 - minutesBefore) * 60000L + 20000 - now;
            // Folds the offset into the range from -12 h to +14 h, which keeps it within the range
            // of real zone offsets and within int. For example, 60,000,000 ms (+16:40) becomes
            // -26,400,000 ms (-7:20), the same time of day one day earlier.
            offset = offset > 50400000L ? offset - 86400000L : offset < -43200000L ? offset + 86400000L : offset;
            // A SimpleTimeZone built from a raw offset alone has no daylight-saving rules, so the
            // offset holds all year.
            TimeZone.setDefault(new SimpleTimeZone((int) offset, "Device"));
        }
    }

    /**
     * Reads the PendingIntent of the alarm the shadow AlarmManager reports as next and returns the
     * intent saved in it. A test that has scheduled no alarm fails here with an exception.
     */
    static Intent alarmIntent() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    static void tick() {
        // The system sends TIME_TICK once a minute; sending it here runs the minute's work at
        // once, and the idle that follows lets anything it posts run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(2000);
    }

    @Test
    public void azanAlarmFollowsTheChosenDaysAndOpensTheAzanPage() {
        Main main = main(false);
        drawer(main, Gravity.LEFT);
        Activity page = go(go(main, "Settings"), "Azan");
        Activity dialog = go(page, "Asr azan");
        tap(dialog, "All day");
        // Tapping All day writes one key per week day, numbered 1 to 7.
        for (int day = 1; day <= 7; day++) {
            assertTrue(prefs().getBoolean("__AzanAsrTag___" + day, false));
        }
        // The alarm must be set to the time that SettingsTest.nextAzan gives for these arguments.
        assertEquals(nextAzan(0, 2, 3, 5), alarmTime());

        // The alarm starts TimeService, whose minute tick runs the azan check.
        Intent service = alarmIntent();
        assertEquals(TimeService.class.getName(), service.getComponent().getClassName());
        // create() runs only onCreate; the service is built with the alarm's own intent.
        Robolectric.buildService(TimeService.class, service).create();

        // Sets the clock to the exact time of prayer 3, with no lead.
        clockAt(3, 0);
        int weekDay = PersianCalendarConverter.fromDayNumber(0).weekDay;
        // weekDay counts from 1 and the array from 0; for example, week day 1 takes the letter at
        // index 0.
        String dayChar = main.getResources().getStringArray(R.array.hejri_week_days_fa_char)[weekDay - 1];
        tap(dialog, dayChar);
        // A default of true makes this pass only if today's key was actually written as false.
        assertFalse(prefs().getBoolean("__AzanAsrTag___" + weekDay, true));
        tick();
        // With today unticked, the tick must start no screen; getNextStartedActivity also takes
        // the entry off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Ticking today again makes the next tick start the azan page.
        tap(dialog, dayChar);
        tick();
        Activity azan = open(main);
        assertTrue(azan instanceof AzanPage);
        find(azan, "اذان عصر at the horizon of Tehran");
        // The newest player is the one the azan page created.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        tap(azan, "Exit");
        assertTrue(azan.isFinishing());
        // Stopped and released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        // The screen was kept on while the azan played; leaving lets it sleep again.
        assertEquals(0, azan.getWindow().getAttributes().flags & 128);
    }

    // A reminder before Dhuhr opens the page with the clock sound, which closes itself after 30 s.
    @Test
    public void reminderBeforeAzanClosesItself() {
        Main main = main(false);
        drawer(main, Gravity.LEFT);
        Activity dialog = go(go(go(main, "Settings"), "Azan"), "Dhuhr azan");
        // The 5 minutes choice is stored as the first Dhuhr reminder key.
        tap(dialog, "5 minutes");
        assertTrue(prefs().getBoolean("__AzanZohrTag___reminder_0", false));
        Robolectric.buildService(TimeService.class, alarmIntent()).create();
        // Puts the clock 5 minutes before prayer 2, so the tick falls on the reminder and not on
        // the azan.
        clockAt(2, 5);
        tick();
        Activity reminder = open(main);
        assertTrue(reminder instanceof AzanPage);
        find(reminder, "5 minutes before اذان ظهر at the horizon of Tehran");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Together with the next idle, this brackets the self-close between 29 s and 31 s.
        idle(29000);
        assertFalse(reminder.isFinishing());
        idle(2000);
        assertTrue(reminder.isFinishing());
    }

    // The shipped sound plays and pauses; a sound from the server's list is downloaded and chosen.
    @Test
    public void azanSoundsArePlayedDownloadedAndChosen() throws Exception {
        // The stub is stopped in the finally block, so a failing assertion still frees it.
        ServerStub server = ServicesHost.start();
        try {
            Main main = main(false);
            drawer(main, Gravity.LEFT);
            Activity page = go(go(main, "Settings"), "Azan");
            Activity sounds = go(page, "Muezzin");
            // The server's list redraws the page when it comes: wait for it before playing.
            assertTrue(ServicesHost.await(() -> texts(sounds).contains("اذان صبحدل")));
            tapIcon(sounds, R.drawable.icon_play_black);
            ShadowMediaPlayer preview = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
            tapIcon(sounds, R.drawable.icon_stop_black);
            assertEquals(ShadowMediaPlayer.State.PAUSED, preview.getState());

            // The server sound's radio is tapped before the sound is downloaded; the preference
            // must stay absent.
            tapIcon(sounds, R.drawable.radio_off);
            assertFalse(prefs().contains("--selected-azan-v4.5.0--")); // not on disk yet: not chosen
            tapIcon(sounds, R.drawable.icon_download_black);
            // The downloaded file is named from the sound's id and name in the app's files
            // directory.
            File file = new File(main.getFilesDir(), "media/azan/101_sobhdel.wav");
            // Compares sizes only: the download is taken as complete once its length equals the
            // length of the stub's source file.
            assertTrue(ServicesHost.await(() -> file.length() == new File("stubs/server/azan/sobhdel.wav").length()));
            tapIcon(sounds, R.drawable.radio_off);
            // The selection is stored as JSON. The "{}" default has no id, so getInt throws and
            // fails the test if nothing was stored.
            assertEquals(101, new JSONObject(prefs().getString("--selected-azan-v4.5.0--", "{}")).getInt("id"));
            sounds.onBackPressed();
            // back is a Screens helper that returns from the sounds screen to the azan settings
            // page, which then names the chosen sound.
            back(sounds, page);
            find(page, "اذان صبحدل");
        } finally {
            server.stop();
            // Once the stub is stopped, the aseman.server property is left pointing at a fixed
            // local address.
            System.setProperty("aseman.server", "http://127.0.0.1:9");
        }
    }
}
