/*
 * Drives the old app from a later-run Main, reached through OldScreens.startMain, into the screens
 * that its left drawer, exit page and right drawer open. The tests check notifications, started
 * intents and stored preferences. Before each test, setUp registers a calendar provider, starts a
 * ServicesHost server and clears Products' static counters; tearDown stops the server afterwards.
 * Screens are reached by clicking a view and building the activity from the intent that the click
 * started, so each step needs the previous click to have started exactly the expected class. Work
 * on worker threads is waited for with waitFor or ServicesHost.await rather than a fixed idle.
 */
package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.click;
import static com.norvitec.taghvim.aseman.OldScreens.first;
import static com.norvitec.taghvim.aseman.OldScreens.idle;
import static com.norvitec.taghvim.aseman.OldScreens.open;
import static com.norvitec.taghvim.aseman.OldScreens.root;
import static com.norvitec.taghvim.aseman.OldScreens.startMain;
import static com.norvitec.taghvim.aseman.OldScreens.text;
import static com.norvitec.taghvim.aseman.OldScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.stubs.ServerStub;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The old version's other screens from the old Main's left drawer, and the products server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldServicesTest {

    /**
     * The Robolectric application, used here for preferences, strings, notifications and the
     * record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStub server;

    @Before
    public void setUp() throws Exception {
        // Registers the stub under the calendar authority that CalendarContract URIs use, so
        // Main's calendar queries reach it instead of finding no provider.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        // Started before each test, because Main's start in every test contacts it for versions,
        // messages and products.
        server = ServicesHost.start();
        // Products counts its checks per process; each test is a fresh run.
        ReflectionHelpers.setStaticField(Products.class, "numCheckRun", 0);
        // Cleared together with the counter, because both are static and would otherwise carry
        // their values from an earlier test in the same process.
        ReflectionHelpers.setStaticField(Products.class, "isSendNotifUpdate", false);
    }

    /**
     * Runs after each test whether it passed or failed, so a failed assertion does not leave the
     * server running into the next test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The index is positional: as the class checks in open confirm below, 6 is Products, 3 is
     * About and 7 is News. Reordering the drawer's children changes which screen each test opens.
     */
    private static View leftEntry(Main main, int index) {
        return ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(index);
    }

    /**
     * Returns null until the app has posted a notification under that id, which is what the
     * waitFor conditions poll on.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Storing listDatas_1 as 1 before Main starts lets the test tell apart the message that is
     * held back (id 1 stays null) and the one that is posted (id 2, titled Nowruz).
     */
    @Test
    public void productsUpdateAndMessagesFromTheirServer() {
        // The first message was shown as often as it may be, on an earlier day.
        app.getSharedPreferences("products_prefrences", 0).edit().putInt("listDatas_1", 1).commit();
        Main main = startMain();
        // Main's start asks the server for a newer version and for messages.
        waitFor(() -> notification(0) != null && notification(2) != null);
        // Id 0 is the new-version notice: its title is the new_version string followed by the app
        // name, and its text must name the version that the server offers.
        assertEquals(app.getString(R.string.new_version) + " Aseman", notification(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2.4.0"));
        assertNull(notification(1));
        assertEquals("Nowruz", notification(2).extras.getString(Notification.EXTRA_TITLE));

        // Left drawer entry 6 leads to Products; open fails unless the started intent names that
        // class.
        Products products = open(main, leftEntry(main, 6), Products.class);
        // The product list arrives from the server off the UI thread, so the card's title only
        // appears after waitFor has run the looper.
        waitFor(() -> text(root(products), "Divan of Hafez") != null);
        // The card holds the image and a column of title and text.
        Intent store = click(products, (View) text(root(products), "Divan of Hafez").getParent().getParent());
        // The card's click starts a store intent whose data is the bazaar details URI for the
        // product's package.
        assertEquals("bazaar://details?id=com.example.hafez", store.getDataString());
    }

    @Test
    public void aboutLinksAndNewsletterSignUp() {
        Main main = startMain();
        About about = open(main, leftEntry(main, 3), About.class);
        // The mail row's intent carries the application's address as the first EXTRA_EMAIL entry;
        // the praytimes row opens its site as a data URI.
        Intent mail = click(about, text(about, R.string.mail_text));
        assertEquals(app.getString(R.string.ApplicationMail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://praytimes.org", click(about, text(about, R.string.pray_time_sait)).getDataString());
        // A device with no mail app: the tap leaves the page as it is.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves; the click must not let it escape and must leave no started
        // activity.
        text(about, R.string.mail_text).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        // Turned back off so that the later opens in this test do not need a resolvable activity.
        shadowOf(app).checkActivities(false);

        // Granted at install on a device (normal permission); Parse's queue checks it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        // Drawer entry 7 is the newsletter page; its first EditText is the address field.
        News news = open(main, leftEntry(main, 7), News.class);
        EditText address = first(root(news), EditText.class);
        address.setText("not an address");
        // Each idle after setText lets the page react to the new text before the button is looked
        // up by its label string.
        idle(100);
        text(news, R.string.NoSend).performClick();
        assertTrue(!news.isFinishing());
        address.setText("reader@example.com");
        idle(100);
        text(news, R.string.SendMAil).performClick();
        assertTrue(news.isFinishing());
        // isAdded in the default preferences records that the valid address was sent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAdded", false));
    }

    @Test
    public void whatIsNewAfterAnUpdate() {
        // Installed over version 26, which had run before.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("__Version_Code__", 26)
                .putBoolean("__Is_Started__", true).commit();
        Main main = startMain();
        // The wait lets Main's delayed start run; Update must be the next activity started, so
        // nothing else may start before it.
        idle(1500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Update.class.getName(), next.getComponent().getClassName());
        Update update = Robolectric.buildActivity(Update.class, next).setup().get();
        // For an install over version 26, the page must show the "Prayer times page" note and not
        // the "Calendar accounts" one.
        assertNotNull(text(root(update), "Prayer times page"));
        assertNull(text(root(update), "Calendar accounts"));
        // The run advances the stored version code from 26 to 27.
        assertEquals(27, PreferenceManager.getDefaultSharedPreferences(app).getInt("__Version_Code__", 0));
    }

    @Test
    public void upgradeFromTheExitPageAsksBazaarAndStaysUnpaid() {
        Main main = startMain();
        // Back on Main shows the exit page, whose upgrade text then opens Upgrade.
        main.onBackPressed();
        idle(500);
        Upgrade upgrade = open(main, text(main, R.string.upgrade), Upgrade.class);
        // Bazaar's billing is bound; the stand-in answers unpaid to each of the ten tries.
        assertNull(text(root(upgrade), app.getString(R.string.bazaar_connect_error)));
        text(upgrade, R.string.upgrade_click).performClick();
        idle(200);
        assertNotNull(text(root(upgrade), app.getString(R.string.starting_billing)));
        // ServicesHost.await polls until the billing error text appears, after the purchase checks
        // have come back unpaid.
        assertTrue(ServicesHost.await(() -> text(root(upgrade), app.getString(R.string.billing_error)) != null));
        assertTrue(!Upgrade.isPurchased(app));
    }

    @Test
    public void floatingCalendarWithItsUpgradeCover() {
        Main main = startMain();
        ViewGroup right = (ViewGroup) main.findViewById(R.id.right_drawer);
        // Right drawer entry 6 starts Float_Calendar; the loop skips any services that Main's run
        // started earlier.
        right.getChildAt(6).performClick();
        idle(500);
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(Float_Calendar.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(Float_Calendar.class.getName(), start.getComponent().getClassName());
        // The service is built with the captured intent and given one start command, which adds
        // its overlay view.
        Float_Calendar service = Robolectric.buildService(Float_Calendar.class, start).create().startCommand(0, 1).get();
        // The view the service added to the window manager.
        View overlay = ReflectionHelpers.getStaticField(Float_Calendar.class, "view");
        // getM counts from 1 here: month 9 reads index 8 of hejriMonths, and the expected text is
        // that name, a space and getY.
        Point today = Manager.getHS();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(text(overlay, app.getResources().getStringArray(R.array.hejriMonths)[today.getM() - 1] + " " + today.getY()));
        TextView cover = text(((ViewGroup) overlay.findViewById(R.id.top_upgrade)), app.getString(R.string.upgrade_title));
        // Tapping the cover must both start Upgrade and set the overlay to GONE.
        cover.performClick();
        assertEquals(Upgrade.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, overlay.getVisibility());
        // buildService only drives the lifecycle steps it is asked for, so onDestroy is called by
        // hand at the end.
        service.onDestroy();
    }
}
