/*
 * Opens the old settings screen Tool from the left drawer of a later-run Main and checks several
 * flows. Its rows must write the expected preferences, and Account must toggle a calendar's shown
 * flag. A typed city and a GPS fix must each set the location, and an azan alarm must lead through
 * Service_Azan to the Azan screen playing sound. A row's button is found by climbing from the
 * row's title to the nearest ancestor that contains a Button. Each test depends on startMain
 * having reset Main's statics and marked the app as opened before.
 */
package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.click;
import static com.norvitec.taghvim.aseman.OldScreens.first;
import static com.norvitec.taghvim.aseman.OldScreens.idle;
import static com.norvitec.taghvim.aseman.OldScreens.open;
import static com.norvitec.taghvim.aseman.OldScreens.root;
import static com.norvitec.taghvim.aseman.OldScreens.startMain;
import static com.norvitec.taghvim.aseman.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.papers.Frag_Tool;
import com.norvitec.taghvim.aseman.service.Service_Azan;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.tools.Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The old settings (Tool's four pages, Account, location) and the old azan, from the old Main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldSettingsTest {

    /**
     * The default preferences, where Tool, Account, the location code and the azan code store
     * their settings; each check reads them back after a click.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Gives Main and Account a calendar provider to query; Account lists the stub's calendars,
        // one of them named Phone.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    }

    /**
     * Left drawer entry 1 is Tool; open asserts that the started intent names that class.
     */
    private static Tool openTool(Main main) {
        return open(main, ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(1), Tool.class);
    }

    /** The check or menu button on the settings row with this title. */
    private static Button rowButton(Tool tool, int title) {
        // text asserts that the title is shown, so a renamed string fails here rather than inside
        // the climb.
        View row = text(tool, title);
        // first searches depth-first, so the first Button in child order under the reached
        // ancestor wins. If no ancestor holds one, the climb reaches the decor view, whose parent
        // is not a View, and the cast throws ClassCastException.
        while (first(row, Button.class) == null) {
            row = (View) row.getParent();
        }
        return first(row, Button.class);
    }

    @Test
    public void settingsPagesWriteTheirPrefsAndAccountsChooseCalendars() {
        Main main = startMain();
        Tool tool = openTool(main);
        // Page 0: cards; page 1: azan; page 3: start view and the exit page.
        assertTrue(prefs.getBoolean("__Card_Note__", false));
        rowButton(tool, R.string.kart_note).performClick();
        assertFalse(prefs.getBoolean("__Card_Note__", true));
        // The azan sound row is a menu: one click moves __AzaanGoo__ to 1, and the button label
        // then reads azan_goo_labels[1].
        rowButton(tool, R.string.azan_goo_title).performClick();
        assertEquals(1, prefs.getInt("__AzaanGoo__", 0));
        assertEquals(app.getResources().getStringArray(R.array.azan_goo_labels)[1], rowButton(tool, R.string.azan_goo_title).getText().toString());
        // One click on the start-view row stores 2 as __StartView__.
        rowButton(tool, R.string.begin_calendar_title).performClick();
        assertEquals(2, prefs.getInt("__StartView__", 0));
        // Hiding the exit page is for the upgraded version: unpaid, Upgrade opens and nothing changes.
        Intent upgrade = click(tool, rowButton(tool, R.string.exit_page_hide_title));
        assertEquals(Upgrade.class.getName(), upgrade.getComponent().getClassName());
        // It is read with a default of false, so true here means the value was stored earlier and
        // the unpaid tap left it untouched.
        assertTrue(prefs.getBoolean("__Exit_Page_State__", false));

        // Account opens from the row titled listcalendartitle and lists the stub provider's
        // calendars.
        Account accounts = open(tool, text(tool, R.string.listcalendartitle), Account.class);
        View phone = text(root(accounts), "Phone");
        // The same climb as in rowButton, from the Phone calendar's name up to the Button on its
        // row.
        while (first(phone, Button.class) == null) {
            phone = (View) phone.getParent();
        }
        // Main marked the new calendar shown, off the UI thread.
        OldScreens.waitFor(() -> prefs.getBoolean("_1_set_", false));
        // The click flips the flag, so it must come after Main's write of true; it then stores
        // false.
        first(phone, Button.class).performClick();
        assertFalse(prefs.getBoolean("_1_set_", true));
    }

    @Test
    public void locationByTypedCityThenByGps() {
        Main main = startMain();
        Tool tool = openTool(main);
        // The typed name is matched against the bundled city list.
        Frag_Tool.LocationEdit.setText("شیرا");
        // The idle gives the lookup time. The typed prefix resolves to the full city name in the
        // list and its coordinates, which are checked to within 0.0001.
        idle(3000);
        assertEquals("شیراز", prefs.getString("__List_CityName__", ""));
        assertEquals(29.5918f, prefs.getFloat("__List_Latatiude__", 0), 0.0001f);
        assertEquals(52.5837f, prefs.getFloat("__List_Longitude__", 0), 0.0001f);

        // The device has a GPS fix near Tabriz, and the user allowed location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.07);
        fix.setLongitude(46.30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Turning on auto location reads the last known GPS fix and matches it to a city off the
        // UI thread, hence the waitFor on the GPS city name.
        rowButton(tool, R.string.location_auto_title).performClick();
        OldScreens.waitFor(() -> prefs.getString("__GPS_CityName__", "").equals("تبریز"));
        // The GPS result is kept under its own __GPS_ keys, apart from the typed city's __List_
        // keys.
        assertTrue(prefs.getBoolean("__AutoLocation__", false));
        assertEquals(38.07f, prefs.getFloat("__GPS_Latatiude__", 0), 0.0001f);
    }

    @Test
    public void azanAlarmForTheNextEnabledPrayerThenAzanPlaysIt() throws InterruptedException {
        Main main = startMain();
        Tool tool = openTool(main);
        // Turning on the Dhuhr row sets its flag and schedules an alarm aimed at Service_Azan.
        rowButton(tool, R.string.azan_zohr).performClick();
        assertTrue(prefs.getBoolean("__AzanZohrTag__", false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The older Notifier's midnight alarm may come first: take the one for Service_Azan.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
                .filter(a -> new ComponentName(app, Service_Azan.class).equals(shadowOf(a.operation).getSavedIntent().getComponent()))
                .findFirst().get();
        // GetOwhat with index 2 gives the time that the alarm is checked against, as an hhmm
        // integer, so 12:34 is 1234; the alarm time is built the same way as hour*100+minute.
        int zohr = Manager.GetOwhat(app, Manager.getHS(), 2);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // If that time has already passed today, the alarm must be for tomorrow: the time comes
        // from getHS(1) and the expected day moves forward one.
        if (zohr <= Manager.getTime()) {
            zohr = Manager.GetOwhat(app, Manager.getHS(1), 2);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(day.get(java.util.Calendar.DAY_OF_YEAR), at.get(java.util.Calendar.DAY_OF_YEAR));
        assertEquals(zohr, at.get(java.util.Calendar.HOUR_OF_DAY) * 100 + at.get(java.util.Calendar.MINUTE));

        // The alarm fires when Dhuhr is due: a longitude where Dhuhr falls on this minute, with
        // seconds enough left in it.
        while (java.util.Calendar.getInstance().get(java.util.Calendar.SECOND) > 50) {
            // Waiting until the second is 50 or lower leaves at least ten seconds of the current
            // minute for the longitude search and the service run.
            Thread.sleep(500);
        }
        // Solar noon moves about one minute for each 0.25 degrees of longitude (15 degrees per
        // hour), so these steps can reach any minute of the day; the loop stops at the first
        // longitude that matches the current minute.
        for (float lng = -180; lng < 180 && Manager.GetOwhat(app, Manager.getHS(), 2) != Manager.getTime(); lng += 0.25f) {
            prefs.edit().putFloat("__List_Longitude__", lng).commit();
        }
        // Fails if no step matched, for instance if the minute turned during the search.
        assertEquals(Manager.getTime(), (int) Manager.GetOwhat(app, Manager.getHS(), 2));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent is delivered to a newly built service, which is how the alarm
        // firing is played out here.
        Robolectric.buildService(Service_Azan.class, fired).create().startCommand(0, 1);
        Intent azan = shadowOf(app).getNextStartedActivity();
        assertEquals(Azan.class.getName(), azan.getComponent().getClassName());
        // The Azan intent carries Index 1 while GetOwhat took 2, so the two use different
        // numbering for the same prayer.
        assertEquals(1, azan.getIntExtra("Index", -1));

        // The host plays sounds of any length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With every media source reporting a 60000 ms length, the player can prepare and is
        // playing once setup returns.
        Azan screen = Robolectric.buildActivity(Azan.class, azan).setup().get();
        assertNotNull(text(root(screen), app.getString(R.string.azan_zohr_name)));
        // Azan keeps its player in a static field, which is read here by reflection.
        MediaPlayer player = org.robolectric.util.ReflectionHelpers.getStaticField(Azan.class, "player");
        assertTrue(player.isPlaying());
        // The exit button must stop playback and finish the screen.
        text(screen, R.string.exitazan).performClick();
        assertFalse(player.isPlaying());
        assertTrue(screen.isFinishing());
    }
}
