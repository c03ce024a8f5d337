package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.OldScreens.click;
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
import android.view.View;
import android.view.ViewGroup;

import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.stubs.ServerStub;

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

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStub server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        server = ServicesHost.start();
        // Products counts its checks per process; each test is a fresh run.
        ReflectionHelpers.setStaticField(Products.class, "numCheckRun", 0);
        ReflectionHelpers.setStaticField(Products.class, "isSendNotifUpdate", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View leftEntry(Main main, int index) {
        return ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(index);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void productsUpdateAndMessagesFromTheirServer() {
        // The first message was shown as often as it may be, on an earlier day.
        app.getSharedPreferences("products_prefrences", 0).edit().putInt("listDatas_1", 1).commit();
        Main main = startMain();
        // Main's start asks the server for a newer version and for messages.
        waitFor(() -> notification(0) != null && notification(2) != null);
        assertEquals(app.getString(R.string.new_version) + " Aseman", notification(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2.4.0"));
        assertNull(notification(1));
        assertEquals("Nowruz", notification(2).extras.getString(Notification.EXTRA_TITLE));

        Products products = open(main, leftEntry(main, 6), Products.class);
        waitFor(() -> text(root(products), "Divan of Hafez") != null);
        // The card holds the image and a column of title and text.
        Intent store = click(products, (View) text(root(products), "Divan of Hafez").getParent().getParent());
        assertEquals("bazaar://details?id=com.example.hafez", store.getDataString());
    }
}
