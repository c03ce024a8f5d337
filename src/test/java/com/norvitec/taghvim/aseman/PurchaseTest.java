package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.MobileServicesTest.click;
import static com.norvitec.taghvim.aseman.MobileServicesTest.find;
import static com.norvitec.taghvim.aseman.MobileServicesTest.lastToast;
import static com.norvitec.taghvim.aseman.MobileServicesTest.open;
import static com.norvitec.taghvim.aseman.MobileServicesTest.startMain;
import static com.norvitec.taghvim.aseman.ServicesHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.bazaar.billing.aidl.InAppBillingService;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.stubs.ServerStub;

import java.util.ArrayList;

import net.belnetro.purchase.GeneralHelpPurchase;
import net.belnetro.purchase.HelpPurchase;
import net.belnetro.purchase.PurchasePage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The purchase from Main's upgrade row: with the billing stand-in (unpaid) buying fails and the
 * gates stay closed; a test-only paid service shows the gates open and the report reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest {

    static final String PKG = "com.norvitec.taghvim.aseman";
    ServerStub server;
    Application app;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        app = RuntimeEnvironment.getApplication();
        server = ServicesHost.start();
        // The converter has been opened twice: the free count is used up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("count-show-convert-date-page", 2).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("aseman.server", "http://127.0.0.1:9");
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The clock widget's config page, as the launcher opens it when the widget is placed. */
    static Activity clockWidgetConfig() {
        return Robolectric.buildActivity(com.norvitec.taghvim.aseman.widgets.clock.ClockWidgetConfigPage.class,
                new Intent("android.appwidget.action.APPWIDGET_CONFIGURE").putExtra("appWidgetId", 5)).setup().get();
    }

    /** Settings, General, then the exit page switch (on by default): what it starts. */
    Intent switchExitPageOff(Main main) {
        Activity setting = open(com.norvitec.taghvim.aseman.pages.pages.setting.Setting.class, click(main, root(main), "Settings"));
        Activity general = open(com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage.class, click(setting, root(setting), "General"));
        return click(general, root(general), app.getString(R.string.exit_page_hide_title));
    }

    /** Main's add button, then Add's done button pressed with the three free tasks used up: what it starts. */
    Intent addFourthTask(Main main) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ADD_NUMBER_Task", 3).commit();
        main.findViewById(R.id.add_button).performClick();
        Activity add = open(com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add.class, shadowOf(main).getNextStartedActivity());
        // The task page (the user swipes to it), then done.
        MobileServicesTest.all(root(add), android.support.v4.view.ViewPager.class, new ArrayList<>()).get(0).setCurrentItem(0);
        MobileServicesTest.buttons(add).get(0).performClick();
        return shadowOf(add).getNextStartedActivity();
    }

    boolean exitPageOn() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("__Exit_Page_State__", false);
    }

    PurchasePage openPurchase(Main main) {
        return open(PurchasePage.class, click(main, root(main), "Upgrade"));
    }

    @Test
    public void unpaidPurchaseFailsAndGatesStayClosed() throws Exception {
        Main main = startMain();
        // Main's days overlay is built, and the converter asks for the upgrade instead.
        assertNotNull(find(root(main), app.getString(R.string.upgrade_home_page_hint)));
        assertEquals(PurchasePage.class.getName(), click(main, root(main), "Date converter").getComponent().getClassName());
        assertEquals(PurchasePage.class.getName(), switchExitPageOff(main).getComponent().getClassName());
        assertTrue(exitPageOn());
        assertEquals(PurchasePage.class.getName(), addFourthTask(main).getComponent().getClassName());

        PurchasePage page = openPurchase(main);
        assertNotNull(find(root(page), app.getString(R.string.upgrade_title)));
        click(page, root(page), app.getString(R.string.submit_upgrade));
        assertTrue(await(() -> find(root(page), app.getString(R.string.billing_error)) != null));
        assertFalse(PurchasePage.isPurchased(app, "upgrade_pro_version"));
        assertEquals(0, server.received("purchase").size());
        // The clock widget's config does not save; it asks for the upgrade.
        Activity config = clockWidgetConfig();
        assertEquals(PurchasePage.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(config).getResultCode() == Activity.RESULT_OK);

        // Help opens from the page.
        HelpPurchase help = open(HelpPurchase.class, click(page, root(page), app.getString(R.string.help_purchase)));
        assertFalse(help.isFinishing());
    }

    @Test
    public void bazaarThatCannotBeBoundOffersHelp() throws Exception {
        shadowOf(app).declareActionUnbindable("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        Main main = startMain();
        PurchasePage page = openPurchase(main);
        assertTrue(await(() -> find(root(page), app.getString(R.string.bazaar_connect_error)) != null));
        GeneralHelpPurchase help = open(GeneralHelpPurchase.class, click(page, root(page), app.getString(R.string.help_error)));
        assertNotNull(find(root(help), app.getString(R.string.bazaar_connect_help)));
    }

    /** A paid Bazaar, here only: it hands out a buy intent. */
    static final class PaidBilling extends InAppBillingService.Stub {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.farsitel.bazaar.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    @Test
    public void paidPurchaseOpensGatesAndReportsToServer() throws Exception {
        ServicesHost.installBazaar(new PaidBilling());
        Main main = startMain();
        PurchasePage page = openPurchase(main);
        click(page, root(page), app.getString(R.string.submit_upgrade));
        assertTrue(await(() -> shadowOf(page).getLastIntentSenderRequest() != null));
        ShadowActivity.IntentSenderRequest request = shadowOf(page).getLastIntentSenderRequest();
        JSONObject data = new JSONObject().put("orderId", "order-1").put("productId", "upgrade_pro_version")
                .put("developerPayload", "").put("packageName", PKG).put("purchaseState", "0");
        shadowOf(page).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", data.toString()).putExtra("INAPP_DATA_SIGNATURE", "signature"));
        assertEquals(app.getString(R.string.upgrade_message_complete), lastToast());
        assertTrue(PurchasePage.isPurchased(app, "upgrade_pro_version"));
        assertTrue(await(() -> server.received("purchase").size() == 1));

        assertEquals(Activity.RESULT_OK, shadowOf(clockWidgetConfig()).getResultCode());
        // A later start: the overlay is not built and the converter opens.
        Main later = startMain();
        assertNull(find(root(later), app.getString(R.string.upgrade_home_page_hint)));
        assertEquals("com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.DateConverterDialog",
                click(later, root(later), "Date converter").getComponent().getClassName());
        assertNull(switchExitPageOff(later));
        assertFalse(exitPageOn());
        Intent afterAdd = addFourthTask(later);
        assertTrue(afterAdd == null || !afterAdd.getComponent().getClassName().equals(PurchasePage.class.getName()));
    }
}
