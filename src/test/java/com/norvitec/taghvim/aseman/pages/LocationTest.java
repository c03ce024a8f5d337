/*
 * Robolectric tests that set the location through the settings screens and check what ends up in
 * preferences. The four routes tested are a city search, a live GPS fix, the device's last known
 * fix, and the first-run wizard. device grants the location permission and turns GPS on in the
 * shadow LocationManager, and fix builds the Location objects fed to it. Results are read back
 * through preference keys spelled exactly as the app writes them.
 */
package com.norvitec.taghvim.aseman.pages;

import static com.norvitec.taghvim.aseman.pages.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.LocationSearch;
import com.norvitec.taghvim.aseman.pages.pages.setting.location.LocationSelect;
import com.ralrazo.app.date.PersianCalendarConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Location: the list search, the GPS fix, the last-known fix and the first-run wizard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationTest {

    /**
     * Opens Settings, then Location, through Main's left drawer.
     */
    private static Activity locationPage() {
        Main main = main(false);
        drawer(main, Gravity.LEFT);
        return go(go(main, "Settings"), "Location");
    }

    private static LocationManager device() {
        // The permission is granted before the location page asks for fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on here; a test that needs it off turns it off again on the returned
        // manager.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A Location built this way otherwise carries a time of 0, so it is stamped with the
        // current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    // A city found in locations.json, its coordinates applied and the prayer
    // times following them.
    @Test
    public void searchedCityIsAppliedAndPrayerTimesFollow() {
        Activity page = locationPage();
        // Read before the city changes, while Tehran is still the stored location.
        int tehranDhuhr = PrayerTimeCalculator.prayerTime(PersianCalendarConverter.fromDayNumber(0), 2);
        Activity select = go(page, "Find location");
        assertTrue(select instanceof LocationSelect);
        Activity search = go(select, "Search city");
        assertTrue(search instanceof LocationSearch);
        // The search field starts filled with the stored city.
        assertEquals("Tehran", find(search, "Tehran").getText().toString()); // the stored city is the first query
        type(search, "شیرز"); // a misspelt Shiraz still ranks it first
        ViewGroup results = (ViewGroup) find(search, "شیراز").getParent();
        // The first child of the result row shows the coordinates rounded to two decimals, after
        // two spaces.
        assertEquals("  (29.59, 52.58)", ((android.widget.TextView) results.getChildAt(0)).getText().toString());
        tap(search, "شیراز");
        back(search, select);
        back(select, page);

        assertEquals("شیراز", prefs().getString("__List_CityName__", ""));
        // Floats are compared with a delta of 1e-4, and the key's spelling is the app's own.
        assertEquals(29.5918f, prefs().getFloat("__List_Latatiude__", 0), 1e-4);
        assertEquals(52.5837f, prefs().getFloat("__List_Longitude__", 0), 1e-4);
        // Picking from the list turns automatic location off; the default of true makes a missing
        // key fail.
        assertFalse(prefs().getBoolean("__AutoLocation__", true));
        // The summary reads (latitude , longitude), as the GPS one does.
        find(page, "شیراز - (۲۹.۵۹ , ۵۲.۵۸)");
        // Shiraz lies 1.2 degrees east of Tehran: its noon comes about 5 minutes earlier.
        int shirazDhuhr = PrayerTimeCalculator.prayerTime(PersianCalendarConverter.fromDayNumber(0), 2);
        // Converts HHMM values to minutes of the day before subtracting. For example, 1212 gives
        // 732 and 1207 gives 727, so the difference is 5.
        int minutes = (tehranDhuhr / 100 * 60 + tehranDhuhr % 100) - (shirazDhuhr / 100 * 60 + shirazDhuhr % 100);
        assertTrue("Dhuhr " + tehranDhuhr + " -> " + shirazDhuhr, minutes >= 4 && minutes <= 6);
    }

    @Test
    public void gpsFixIsSavedWithTheNearestCityName() throws Exception {
        // device() is called before any screen opens, so the permission and provider are set when
        // the page first asks for them.
        LocationManager manager = device();
        Activity select = go(locationPage(), "Find location");
        Activity dialog = go(select, "Find my location");
        find(dialog, "Searching for location by GPS");
        // Delivers the fix to the app's GPS listener; the short idle that follows lets the app
        // handle it.
        shadowOf(manager).simulateLocation(fix(36.2605, 59.6168));
        idle(300);
        awaitFinish(dialog);
        // The dialog hands RESULT_OK back to the location page.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(prefs().getBoolean("__AutoLocation__", false));
        assertEquals(36.2605f, prefs().getFloat("__GPS_Latatiude__", 0), 1e-4);
        assertEquals(59.6168f, prefs().getFloat("__GPS_Longitude__", 0), 1e-4);
        // A live fix stores 1 here, while the last-known test expects 0.
        assertEquals(1, prefs().getInt("__GPS_End_Type_Set__", -1));
        // With no geocoder answer the name comes from the city list, within 0.2 degrees.
        assertEquals("مشهد", prefs().getString("__GPS_CityName__", ""));
    }

    @Test
    public void lastKnownFixIsSavedAndGpsOffIsShown() throws Exception {
        LocationManager manager = device();
        // GPS is turned off after device() turned it on; the permission stays granted.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity select = go(locationPage(), "Find location");
        find(go(select, "Find my location"), "GPS is off");

        // The last known fix comes from the network provider, because GPS is off.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(32.6546, 51.6680));
        Activity dialog = go(select, "Recalculate");
        awaitFinish(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(32.6546f, prefs().getFloat("__GPS_Latatiude__", 0), 1e-4);
        assertEquals(0, prefs().getInt("__GPS_End_Type_Set__", -1));
        assertEquals("اصفهان", prefs().getString("__GPS_CityName__", ""));
    }

    // The first-run wizard keeps the azan days the user already has and writes the ones ticked.
    @Test
    public void wizardKeepsAzanDaysAndWritesTickedOnes() {
        // The user's Dhuhr days are written before Main starts, so the wizard sees them as
        // existing settings.
        prefs().edit().putBoolean("__AzanZohrTag___6", false).putBoolean("__AzanZohrTag___7", true).commit();
        Main main = main(true);
        Activity wizard = open(main);
        find(wizard, "Current setting: Tehran");
        // Day 6, which was already set to false, is not overwritten by the wizard.
        assertFalse(prefs().getBoolean("__AzanZohrTag___6", true));
        // With a default of true, this passes only if the wizard wrote the Asr day as false.
        assertFalse(prefs().getBoolean("__AzanAsrTag___1", true));
        ((ViewGroup) find(wizard, "Asr").getParent()).getChildAt(0).performClick();
        // One click on the Asr row's first child writes all seven day keys.
        for (int day = 1; day <= 7; day++) {
            assertTrue(prefs().getBoolean("__AzanAsrTag___" + day, false));
        }
        // The overall Asr key is set along with the day keys.
        assertTrue(prefs().getBoolean("__AzanAsrTag__", false));

        // "Change location" opens the location page with its hint and no upgrade button.
        Activity page = go(wizard, "Change location");
        assertTrue(page.getIntent().getBooleanExtra("hint", false));
        assertFalse(texts(page).contains("Use more features"));
    }
}
