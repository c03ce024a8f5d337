/*
 * Drives the app's mobile-service features end to end under Robolectric. Each test starts the app
 * through Splash and Main or builds one activity directly, then finds views by their text, clicks
 * them and follows the intents or notifications that result. A local server records every request
 * the app sends, and the tests read those records back through server.received. The tests point
 * the app at that server, or at an address nothing answers, through the system property
 * aseman.server. Each click is followed by an idle of the main looper before its result is read.
 */
package com.norvitec.taghvim.aseman;

import static com.norvitec.taghvim.aseman.ServicesHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.CheckUpdateDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.stubs.ServerStub;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.services.feedback.FeedbackPage;
import net.belnetro.mobileservices.services.feedback.FeedbackRequestDialog;
import net.belnetro.mobileservices.services.gcm.MSGcmService;
import net.belnetro.mobileservices.services.product.ProductsPage;
import net.belnetro.mobileservices.services.share.ShareByTelegramPage;
import net.belnetro.mobileservices.services.update.UpdateChangeLogPage;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mobile-service jobs of the new version, each from the app's start, against the server
 * stand-in: installation, server notices, the request queue, products, feedback, newsletter,
 * Telegram, change log, update check, push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MobileServicesTest {

    /**
     * Package name of the app under test; the expected store links and the push intent are built
     * from it.
     */
    static final String PKG = "com.norvitec.taghvim.aseman";
    /**
     * Started fresh for each test in setUp; tests read the requests it received by endpoint name.
     */
    ServerStub server;
    Application app;

    /**
     * Runs before every test, so each test starts with the calendar provider registered and a
     * running server.
     */
    @Before
    public void setUp() throws Exception {
        // Registers CalendarProviderStub under the calendar authority, so the app's calendar
        // queries get an answer during startup.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        app = RuntimeEnvironment.getApplication();
        server = ServicesHost.start();
    }

    /**
     * Stops the server and leaves aseman.server at the same unreachable address that the queue
     * test uses for a failed send.
     */
    @After
    public void tearDown() {
        server.stop();
        System.setProperty("aseman.server", "http://127.0.0.1:9");
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due in it. For
     * example, idle(2000) also runs tasks posted with a delay of up to 2 s.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Splash, then the Main it starts (the screens Main opens itself are dropped). */
    static Main startMain() {
        // Splash starts Main only after its delay, so the looper is idled before the started
        // intent is read.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        // Builds Main from the very intent Splash started, so Main sees the same extras it would
        // get on a device.
        Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(500);
        // getNextStartedActivity removes one intent per call, so this loop empties the queue.
        // Afterwards, the intent a later click() returns can only come from that click.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    /**
     * Clicks the view that takes the clicks for the text (it, an ancestor, or an ancestor's
     * sibling laid over it); returns what the activity starts then.
     */
    static Intent click(Activity activity, View root, String text) {
        // find returns the first TextView in depth-first order whose whole text equals the given
        // text.
        View view = find(root, text);
        // Walks up one parent per step. Within each parent, the last child that has a click
        // listener is taken, so an overlay sibling wins over the text's own branch. If no child
        // has one, the parent itself is checked on the next pass.
        while (!view.hasOnClickListeners()) {
            ViewGroup parent = (ViewGroup) view.getParent();
            view = parent;
            for (int i = 0; i < parent.getChildCount(); i++)
                if (parent.getChildAt(i).hasOnClickListeners())
                    view = parent.getChildAt(i);
        }
        view.performClick();
        // Lets the click's posted work run before the started activity is read; the result is null
        // when the click starts nothing.
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pre-order search that compares the full text exactly, so a partial match is not found; it
     * returns null when no view matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Only views that are shown count, so hidden views in the tree are skipped. Matches are
     * appended in tree order to out, which is also returned so that calls can be chained.
     */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown())
            out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), type, out);
        return out;
    }

    /**
     * Collects the clickable, shown ImageViews of the window in tree order. The tests pick buttons
     * by position in this list, such as index 1 for No and the last one for Send.
     */
    static List<ImageView> buttons(Activity activity) {
        List<ImageView> out = new ArrayList<ImageView>();
        for (ImageView view : all(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()))
            if (view.hasOnClickListeners())
                out.add(view);
        return out;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building it, so a wrong
        // navigation fails at this point.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    Notification notification(int id) {
        // Reads from the shadow NotificationManager; the result is null when nothing was posted
        // under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static Intent intentOf(Notification n) {
        // Returns the Intent saved inside the notification's PendingIntent, so a test can check
        // where a tap would lead.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Registers the package with the shadow PackageManager, so the app's lookups find it as
     * installed. The Telegram tests need this before they send.
     */
    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The app's toasts carry their own text view. */
    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Resolves a string resource, so the toast checks compare against the app's own text.
     */
    String toast(int res) {
        return app.getString(res);
    }

    @Test
    public void startRegistersInstallationAndShowsServerNotices() throws Exception {
        startMain();
        // Polls until the installation id is stored and all three notices are posted, since these
        // arrive from background work.
        assertTrue(await(() -> app.getSharedPreferences("gcmPreferences", 0).contains("installationId")
                && notification(0) != null && notification(1) != null && notification(2) != null));
        // GCM is absent, so the app's own id is registered, push off; the server's id is kept.
        List<JSONObject> installs = server.received("installation");
        // Exactly one installation request proves that startup registers only once.
        assertEquals(1, installs.size());
        assertEquals(PKG, installs.get(0).getString("packageName"));
        // The id recorded for the request must equal the one saved under installationId.
        assertEquals(installs.get(0).getString("id"), app.getSharedPreferences("gcmPreferences", 0).getString("installationId", ""));
        // The default is true here, so this assertion passes only if false was actually written.
        assertFalse(app.getSharedPreferences("gcmPreferences", 0).getBoolean("isPushServiceEnabled", true));
        // update.json names 2.3.1 (28 > 27): the notice opens this app's Bazaar page.
        assertTrue(notification(1).extras.getString(Notification.EXTRA_TEXT).contains("2.3.1"));
        assertEquals("bazaar://details?id=" + PKG, intentOf(notification(1)).getDataString());
        // ad.json: shown once (its importance), with its image fetched and checked.
        assertEquals("خبرنامه آسمان", notification(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("http://www.example.com", intentOf(notification(2)).getDataString());
        // The default is 0, so a value of 1 shows the ad was counted exactly once.
        assertEquals(1, app.getSharedPreferences("productPreferences", 0).getInt("ad_1", 0));
        assertTrue(new File(app.getCacheDir(), "products/data/images/ad/newsletter.png").isFile());
        // protection.json: the rating prompt, once (FNC), opening the feedback request.
        assertTrue(app.getSharedPreferences("productPreferences", 0).getBoolean("FNC", false));
        // Opens the dialog from the rating notice's intent; open also checks that the intent names
        // FeedbackRequestDialog.
        FeedbackRequestDialog dialog = open(FeedbackRequestDialog.class, intentOf(notification(0)));

        // "No" sends selection 2 and opens the complaint form.
        buttons(dialog).get(1).performClick();
        // The No button must start FeedbackPage; the intent is taken from the dialog's started
        // activities.
        FeedbackPage page = open(FeedbackPage.class, shadowOf(dialog).getNextStartedActivity());
        assertEquals("complaint", page.getIntent().getStringExtra("type"));
        assertTrue(await(() -> server.received("feedback/selection").size() == 1));
        // The form refuses an invalid e-mail and sends nothing; a valid one goes to the server.
        List<EditText> fields = all(page.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        // The last clickable image on the page acts as the send button.
        ImageView send = buttons(page).get(buttons(page).size() - 1);
        // The first send goes with empty fields.
        send.performClick();
        assertEquals(toast(StringResources.ms_subscribe_error), lastToast());
        // The first EditText in tree order is the e-mail field and the second is the message.
        fields.get(0).setText("reader@example.com");
        fields.get(1).setText("The azan came late.");
        send.performClick();
        // The page closes itself only after a successful send, so the test waits for that before
        // it checks the toast and the request count.
        assertTrue(await(() -> page.isFinishing()));
        assertEquals(toast(StringResources.ms_sendfeedback_success), lastToast());
        assertEquals(1, server.received("feedback").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are read from files as on a device
    public void failedRequestStaysQueuedAndIsSentOnNextStart() throws Exception {
        // The native graphics mode is needed so the cached product pictures are decoded from their
        // files.
        Main main = startMain();
        // Waits until the first start has registered before opening any pages.
        assertTrue(await(() -> server.received("installation").size() == 1));
        // Products: the asset's list is seeded, then the server's (version 2) is shown.
        ProductsPage products = open(ProductsPage.class, click(main, main.getWindow().getDecorView(), "Our products"));
        assertTrue(new File(app.getCacheDir(), "products/data/images/products/aseman.png").isFile());
        // Decor view of the products page; every later click on this page searches from it.
        View list = products.getWindow().getDecorView();
        // This title comes only from the server's product list, so finding it shows the server
        // list replaced the seeded one.
        assertTrue(await(() -> find(list, "نسخه کامل تقویم آسمان") != null));
        assertEquals("bazaar://details?id=" + PKG, click(products, list, "تقویم آسمان در بازار").getDataString());
        assertEquals(PurchasePage.class.getName(), click(products, list, "نسخه کامل تقویم آسمان").getComponent().getClassName());
        // These intents are kept and opened later; the request intent is opened after the server
        // address has been changed.
        Intent telegram = click(products, list, "معرفی تقویم آسمان در تلگرام");
        Intent request = click(products, list, "نظر شما درباره تقویم آسمان");

        // Telegram: the page sends the product's link to Telegram when it is installed.
        install("org.telegram.messenger");
        ShareByTelegramPage share = open(ShareByTelegramPage.class, telegram);
        // The button's label comes from the library's resources, so the lookup uses the localized
        // string.
        Intent sent = click(share, share.getWindow().getDecorView(), app.getString(StringResources.ms_telegram_page_send));
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("https://cafebazaar.ir/app/" + PKG + "/?l=fa", sent.getStringExtra(Intent.EXTRA_TEXT));

        // With the server out of reach, closing the feedback request leaves it in the queue.
        System.setProperty("aseman.server", "http://127.0.0.1:9");
        // Opened after the server address points at the unreachable port, so the selection request
        // cannot be delivered.
        FeedbackRequestDialog dialog = open(FeedbackRequestDialog.class, request);
        // Button 0 closes the dialog.
        buttons(dialog).get(0).performClick();
        assertTrue(dialog.isFinishing());
        File queue = new File(app.getCacheDir(), "products/data/jsons/unsuccessful_requests.json");
        // The queue file appears only after the failed send, so the test polls for it.
        assertTrue(await(() -> queue.isFile()));
        // Waits a second after the file appears before parsing it, so the read does not rely on
        // the queue being written in one step.
        Thread.sleep(1000);
        JSONObject queued = new JSONObject(new String(java.nio.file.Files.readAllBytes(queue.toPath()), "UTF-8"));
        // The queued request carries selection 3 for closing; the first test checks that No sends
        // selection 2.
        assertEquals(3, queued.getJSONArray("list").getJSONObject(0).getJSONObject("request").getInt("selection"));
        // Confirms the request never reached the server while the address was unreachable.
        assertEquals(0, server.received("feedback/selection").size());
        // The next start sends it.
        System.setProperty("aseman.server", server.url());
        // A second start with the working address delivers the queued request.
        startMain();
        assertTrue(await(() -> server.received("feedback/selection").size() == 1));
        // The queue is considered drained once its list is empty. read yields "{}" while the file
        // cannot be read, so polling simply continues.
        assertTrue(await(() -> read(queue).contains("\"list\":[]")));
    }

    /**
     * Any read failure returns "{}", which never contains an empty list, so callers see false
     * instead of an exception.
     */
    static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "{}";
        }
    }

    @Test
    public void newsletterRefusesInvalidAddressAndSubscribes() throws Exception {
        Main main = startMain();
        // The Newsletter entry must lead to SubscribeNewsletterPage, which open asserts.
        Activity page = open(net.belnetro.mobileservices.services.newsletter.SubscribeNewsletterPage.class,
                click(main, main.getWindow().getDecorView(), "Newsletter"));
        EditText email = all(page.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0);
        String subscribe = app.getString(StringResources.ms_subscribe_title);
        // An address without a top-level domain, which the page must refuse.
        email.setText("reader@example");
        click(page, page.getWindow().getDecorView(), subscribe);
        assertEquals(toast(StringResources.ms_subscribe_error), lastToast());
        // After a refused address the page stays open, so the user can correct it.
        assertFalse(page.isFinishing());
        email.setText("reader@example.com");
        click(page, page.getWindow().getDecorView(), subscribe);
        assertEquals(toast(StringResources.ms_welcome_belnetro), lastToast());
        assertTrue(page.isFinishing());
        assertTrue(await(() -> server.received("newsletter").size() == 1));
        // The subscribed address is also saved in the cache's registered mail list.
        assertTrue(read(new File(app.getCacheDir(), "products/data/jsons/registered_mail_list.json")).contains("reader@example.com"));

        // Main's Telegram dialog sends the app's store link.
        install("org.telegram.messenger");
        // Main's share entry opens a dialog rather than an activity, so the dialog is found
        // through ShadowDialog.
        click(main, main.getWindow().getDecorView(), "Share on Telegram");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.app.resources.Resources2.IdResources.button).performClick();
        // The send intent is started by Main, which hosts the dialog.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("https://cafebazaar.ir/app/" + PKG + "/?l=fa", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Sending also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeShowsChangeLogAndUpdateCheckFindsServerVersion() throws Exception {
        // A first start registers; then the app is taken as upgraded from 2.2.0 (26).
        startMain();
        assertTrue(await(() -> server.received("installation").size() == 1));
        // Both stored version codes are set back to 26. This makes the next start treat the app as
        // upgraded and both the installation and change-log paths run.
        app.getSharedPreferences("gcmPreferences", 0).edit().putInt("appVersion", 26).commit();
        app.getSharedPreferences("productPreferences", 0).edit().putInt("version_installed", 26).commit();
        // The next start renews the installation (PUT of its id) and opens the change log of 2.3.0 alone.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // A longer idle than startMain's, so that Main's startup work has run before the started
        // activities are searched.
        idle(4000);
        Intent next;
        // Pops started activities until the change log appears, skipping any other screens that
        // Main opens first.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(UpdateChangeLogPage.class.getName()));
        UpdateChangeLogPage log = open(UpdateChangeLogPage.class, next);
        // Version texts on the page use Persian digits; only the versions newer than the stored 26
        // are listed.
        assertTrue(find(log.getWindow().getDecorView(), "نسخه ۲.۳.۰") != null);
        assertTrue(find(log.getWindow().getDecorView(), "نسخه ۲.۲.۰") == null);
        log.onBackPressed();
        // Leaving the change log is followed by a second installation request, the renewal.
        assertTrue(await(() -> server.received("installation").size() == 2));
        assertEquals("PUT", server.received("installation").get(1).getString("method"));
        assertEquals("installation-1", server.received("installation").get(1).getString("id"));
        // After the upgrade is handled, both preferences hold the current version code 27.
        assertEquals(27, app.getSharedPreferences("gcmPreferences", 0).getInt("appVersion", 0));
        assertEquals(27, app.getSharedPreferences("productPreferences", 0).getInt("version_installed", 0));

        // The update check dialog (a manifest page) asks the server and opens the store page.
        CheckUpdateDialog check = Robolectric.buildActivity(CheckUpdateDialog.class).setup().get();
        // The dialog closes itself once the server has answered.
        assertTrue(await(() -> check.isFinishing()));
        assertEquals(app.getString(R.string.update_available), lastToast());
        assertEquals("bazaar://details?id=" + PKG, shadowOf(check).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushMessageShowsItsNotificationOnce() throws Exception {
        // Built like a push delivery aimed at this package, with a web target, an image served by
        // the local server and that image's MD5.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(PKG).setPackage(PKG)
                .putExtra("id", "7").putExtra("targetList", "[\"" + PKG + "\"]")
                .putExtra("rules", "[{\"tag\":\"news\",\"value\":true,\"defaultValue\":true,\"endValue\":false}]")
                .putExtra("target", "web").putExtra("url", "www.example.com")
                .putExtra("title", "تقویم آسمان").putExtra("text", "نسخه تازه آمد")
                .putExtra("image", server.url() + "/api/sm/android/v1/resources/images/ad/newsletter.png")
                .putExtra("imageMd5", md5(new File("stubs/server/resources/images/ad/newsletter.png")))
                .putExtra("alarm", "{\"sound\":false,\"light\":false,\"vibrate\":false}").putExtra("isOngoing", "false");
        // Pushes target installs from version code 100 on: this build (27) shows none; a host
        // reporting a later install shows it.
        app.sendBroadcast(push);
        // Lets the broadcast reach the app's receiver, which starts MSGcmService.
        idle(100);
        // Robolectric does not run started services on its own, so the service is built from the
        // started intent and its handler is called directly.
        Robolectric.buildIntentService(MSGcmService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // At version code 27 the message is dropped and no notification is posted.
        assertEquals(null, notification(1007));
        android.content.pm.PackageInfo installed = app.getPackageManager().getPackageInfo(PKG, 0);
        // Reinstalling the package with version code 230 makes later lookups report the newer
        // install.
        installed.versionCode = 230;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Delivers the same message twice: the first pass must post it and the second must not.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(push);
            idle(100);
            Intent service = shadowOf(app).getNextStartedService();
            // Checks that each broadcast really starts MSGcmService before the service is run by
            // hand.
            assertEquals(MSGcmService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildIntentService(MSGcmService.class, service).create().handleIntent();
            if (i == 0) {
                assertEquals("نسخه تازه آمد", notification(1007).extras.getString(Notification.EXTRA_TEXT));
                assertEquals("http://www.example.com", intentOf(notification(1007)).getDataString());
                // The rule's end value is stored; the same message id is not shown again.
                assertFalse(app.getSharedPreferences("productPreferences", 0).getBoolean("news", true));
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        }
        // The notifications were cleared after the first pass, so this shows the repeated id
        // posted nothing.
        assertEquals(null, notification(1007));
    }

    @Test
    public void azanSoundListAndDownloadComeFromServer() throws Exception {
        // The page as SettingPage opens it (new Intent(this, AzanSoundSetting.class)).
        Activity page = Robolectric.buildActivity(
                com.norvitec.taghvim.aseman.pages.pages.setting.azan.AzanSoundSetting.class).setup().get();
        // The list arrives from the server asynchronously, so the test polls until the row
        // appears.
        assertTrue(await(() -> find(page.getWindow().getDecorView(), "اذان صبحدل") != null));
        // The fetched list is also cached in the default preferences under this key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("--azan-list-v4.5.0--", "").contains("sobhdel.wav"));
        // The row's download button fetches the file (its URL names the CDN: routed to the stand-in).
        View row = find(page.getWindow().getDecorView(), "اذان صبحدل");
        List<ImageView> rowButtons = new ArrayList<ImageView>();
        // Climbs from the row's text until an ancestor contains a clickable ImageView; that
        // ancestor is taken as the row and its first button is the download.
        while (rowButtons.isEmpty()) {
            row = (View) row.getParent();
            for (ImageView view : all(row, ImageView.class, new ArrayList<ImageView>()))
                if (view.hasOnClickListeners())
                    rowButtons.add(view);
        }
        rowButtons.get(0).performClick();
        // The downloaded file is expected under files/media/azan with this name.
        File sound = new File(app.getFilesDir(), "media/azan/101_sobhdel.wav");
        File served = new File("stubs/server/azan/sobhdel.wav");
        // Waits until the sizes match and then compares digests, so both a truncated file and a
        // corrupted one fail.
        assertTrue(await(() -> sound.length() == served.length()));
        assertEquals(md5(served), md5(sound));
    }

    /**
     * MD5 of the file as 32 lowercase hex digits. The positive BigInteger with %032x keeps leading
     * zeros; for example, a digest starting with byte 0x0a gives a string starting "0a".
     */
    static String md5(File file) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath()));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }
}
