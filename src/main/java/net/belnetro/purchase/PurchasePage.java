/*
 * Shows an upgrade screen for one SKU, binds the billing app's in-app service, and on a valid
 * purchase result stores a device-bound marker in Prefs that isPurchased checks later. onCreate
 * reads the extras, leaves early if the SKU is already marked, builds the bars, buttons and
 * description, starts a 100 ms polling loop that mirrors billingState into the status text, then
 * binds the service. Each button click binds again and, after a one-second delay, starts a worker
 * thread that retries getBuyIntent and launches the returned purchase flow. onActivityResult
 * validates the returned JSON, writes the marker, queues a one-time report per order, notifies the
 * listener and closes. billingState is shared by the UI thread, the worker thread and the poll
 * loop.
 */
package net.belnetro.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import com.bazaar.billing.aidl.InAppBillingService;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.mobileservices.core.ProductPrefs;
import net.belnetro.mobileservices.services.pending.PendingRequests;
import net.belnetro.ui.actionbar.ActionBarView;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePage extends RightSlideActivity {

    /**
     * Product id from the intent. It is used in the buy request, in the marker key and value, and
     * to check productId in the result.
     */
    String sku;
    private int titleRes;
    private int descriptionRes;
    private int completeMessageRes;
    /**
     * The submit and recover caption ids stay 0 when their extras are absent. onCreate then leaves
     * out that button, and it adds the spacer between the buttons only when both ids are non-zero.
     */
    private int submitTitleRes;
    private int recoverTitleRes;

    /**
     * Request code of the latest buy flow. It is -1 until the worker thread draws a random value
     * from 0 to 65535, and onActivityResult ignores any result carrying a different code.
     */
    int requestCode = -1;
    /**
     * Set on a click before the worker thread starts. It is cleared when a result arrives or after
     * the tenth failed attempt, and while set it keeps further clicks from starting another
     * thread.
     */
    boolean purchasing = false;

    private ServiceConnection serviceConnection = null;
    /**
     * Published and cleared by the ServiceConnection callbacks. It stays null until the bind
     * completes, and the worker thread keeps checking it on each attempt.
     */
    InAppBillingService billingService = null;

    /**
     * Filled by PurchaseLauncher.launch and emptied by loadExtras.
     */
    public static PurchaseLauncher.PurchaseListener pendingListener = null;
    private PurchaseLauncher.PurchaseListener listener = null;

    /**
     * Returns the telephony device id, or "no_set" when it is null or the call throws. The result
     * goes into every marker key and value, so marking and checking on the same device must see
     * the same id.
     */
    private static String getDeviceId3(Context context) {
        String device = "no_set";
        try {
            device = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (device == null)
                device = "no_set";
        } catch (Exception ex) {
        }
        return device;
    }

    // Builds the key (extra == false) or the expected value (extra == true) of the stored purchase marker
    private static String buildSignature(Context context, String sku, boolean extra) {
        // With extra, x is the hash of the device id, so the value is md5(id + sku + md5(id)).
        // Without it, x stays empty and the key is md5(id + sku). Example: id "A" and sku "pro"
        // give the key md5("Apro").
        String x = "";
        if (extra) {
            try {
                x = md5(getDeviceId3(context));
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
            }
        }
        String result;
        try {
            result = md5(getDeviceId3(context) + sku + x);
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
            // On an exception the result is "_" rather than null.
            result = "_";
        }
        return result;
    }

    /**
     * These numbers are what the poll loop sends to EventTracker when the state changes. OK (-1)
     * means no status message is shown.
     */
    private static final int BILLINGSTATUS_BAZAAR_NOT_FOUND = 2;
    private static final int BILLINGSTATUS_NO_INTERNET_ACCESS = 1;
    private static final int BILLINGSTATUS_FAILED_INITIALIZE_BILLING = 0;
    private static final int BILLINGSTATUS_FAILED_TO_CONNECT_TO_BILLING = 5;
    private static final int BILLINGSTATUS_BILLING = 3;
    private static final int BILLINGSTATUS_FAILED_TO_PURCHASE = 4;
    private static final int BILLINGSTATUS_OK = -1;

    /**
     * Written from the UI thread and the worker thread and read every 100 ms by the poll loop. It
     * is changed only through setState.
     */
    int billingState = BILLINGSTATUS_OK;

    // Connection errors are kept on screen instead of being replaced by the billing state
    private void setState(int state) {
        // Example: if the bind failed (5) and a BILLING (3) update arrives, the state stays 5 and
        // the connect-error text with its help link remains. Every other transition is applied,
        // and connectToBillingService resets to OK before each new attempt.
        if (((billingState == BILLINGSTATUS_FAILED_INITIALIZE_BILLING) || (billingState == BILLINGSTATUS_BAZAAR_NOT_FOUND) || (billingState == BILLINGSTATUS_FAILED_TO_CONNECT_TO_BILLING)) && (state == BILLINGSTATUS_BILLING))
            return;
        billingState = state;
    }

    /**
     * Reads the stored value under the key form of the signature and compares it with the value
     * form. A missing entry defaults to "", which never equals a built value, and any exception
     * reports the SKU as not purchased.
     */
    public static boolean isPurchased(Context context, String sku) {
        boolean result = false;
        try {
            String signature = Prefs.getStringOrDefault(buildSignature(context, sku, false), "");
            String md5 = buildSignature(context, sku, true);
            if (md5 != null)
                result = signature.equals(md5);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Hex-encodes the MD5 digest of the string's default-charset bytes. It left-pads the result
     * with zeros to 32 characters, because BigInteger.toString drops leading zeros, and returns a
     * fixed 32-character string if MD5 is unavailable.
     */
    private static String md5(String m) {
        String result = "00000000000000000000000000000000";
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return result;
        }

        md5.update(m.getBytes(), 0, m.length());
        result = new BigInteger(1, md5.digest()).toString(16);

        while (result.length() < 32)
            result = "0" + result;

        return result;
    }

    /**
     * Returns false when the extras cannot be read, for example when getExtras() is null and the
     * call throws, so onCreate finishes. A missing int extra reads as 0.
     */
    private boolean loadExtras() {
        try {
            sku = getIntent().getExtras().getString("sku");
            titleRes = getIntent().getExtras().getInt("title");
            descriptionRes = getIntent().getExtras().getInt("description");
            completeMessageRes = getIntent().getExtras().getInt("complete_message_text");
            if (getIntent().getExtras().containsKey("submit_title"))
                submitTitleRes = getIntent().getExtras().getInt("submit_title");
            if (getIntent().getExtras().containsKey("recover_title"))
                recoverTitleRes = getIntent().getExtras().getInt("recover_title");

            // Takes the listener handed over by launch and clears the static slot, so only this
            // page instance calls it.
            if (pendingListener != null) {
                listener = pendingListener;
                pendingListener = null;
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    TextView statusView = null;
    TextView helpView = null;

    /**
     * Resets the state, checks that Wi-Fi or mobile networking is available and that the billing
     * app package is installed, then binds its in-app billing service. Each failing step sets its
     * error state and returns false. A true result only means a bind was requested: billingService
     * stays null until onServiceConnected runs. An exception in the network checks is logged, and
     * the method still returns true.
     */
    final boolean connectToBillingService() {

        setState(BILLINGSTATUS_OK);

        try {
            ConnectivityManager conMan = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // 1 means Wi-Fi, 2 means mobile and 0 means neither; only 0 is acted on.
            int status = -1;

            if (mWifi.isAvailable())
                status = 1;
            else if (netInfo.isAvailable())
                status = 2;
            else
                status = 0;

            boolean ok = true;

            if (status == 0) {
                ok = false;

                setState(BILLINGSTATUS_NO_INTERNET_ACCESS);
            } else if (!AppContext.isPackageInstalled("com.farsitel.bazaar")) {
                ok = false;
                setState(BILLINGSTATUS_BAZAAR_NOT_FOUND);
            }

            if (!ok)
                return false;


            try {
                // The callbacks run on the main thread and publish or clear billingService for the
                // worker thread.
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        billingService = InAppBillingService.Stub.asInterface(service);
                        MessageUtil.logMessage("Billing Server Connected.");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        billingService = null;
                        MessageUtil.logMessage("Billing Server Disconnected.");
                    }
                };
            } catch (Exception e) {
                setState(BILLINGSTATUS_FAILED_INITIALIZE_BILLING);
                return false;
            }

            try {
                // The action together with an explicit package points the bind at the billing
                // app's service. A false return from bindService means it could not be bound.
                Intent serviceIntent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                serviceIntent.setPackage("com.farsitel.bazaar");
                if (!bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    setState(BILLINGSTATUS_FAILED_TO_CONNECT_TO_BILLING);
                    return false;
                }
            } catch (Exception e) {
                MessageUtil.logMessage(e.toString());
                setState(BILLINGSTATUS_FAILED_TO_CONNECT_TO_BILLING);
                return false;
            }

        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }

        return true;
    }

    /**
     * Clears purchasing first, so the buttons work again whatever the outcome. A purchase is
     * accepted only when both extras are present, the result is OK, and the JSON names this sku,
     * an empty developer payload, this package and purchaseState "0".
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            purchasing = false;
            if (data == null)
                return;
            // Results for other requests are dropped, including any that carry an older random
            // code.
            if (requestCode != this.requestCode)
                return;

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Missing purchase data, a missing signature or a non-OK result shows the
            // purchase-failed message.
            if ((purchaseData == null) || (dataSignature == null) || (resultCode != Activity.RESULT_OK)) {
                setState(BILLINGSTATUS_FAILED_TO_PURCHASE);
                return;
            }

            // getString throws JSONException when a field is missing, and the outer catch only
            // logs it.
            JSONObject jpd = new JSONObject(purchaseData);
            String productId = jpd.getString("productId");
            String developerPayload = jpd.getString("developerPayload");
            String packageName = jpd.getString("packageName");
            String purchaseState = jpd.getString("purchaseState");
            String orderId = jpd.getString("orderId");

            // A mismatch returns without a message and leaves the page open. The payload has to be
            // empty because getBuyIntent is sent an empty payload.
            if (!sku.equals(productId))
                return;
            if (!developerPayload.equals(""))
                return;
            if (!packageName.equals(getPackageName()))
                return;
            if (!purchaseState.equals("0"))
                return;
            // If the SKU is already marked, storing, reporting and the listener are skipped, but
            // the page still closes.
            if (!isPurchased(this, sku)) {
                // Stores the value form under the key form, so isPurchased now returns true for
                // this device id.
                Prefs.putString2(buildSignature(this, sku, false), buildSignature(this, sku, true));

                // The per-order flag stops the report for one orderId from being queued twice. It
                // is saved only after enqueue returns without a JSONException.
                if (ProductPrefs.loadBoolean("purchase_" + orderId, false) == false) {
                    try {
                        JSONObject jo = JsonUtil.createEmptyJson();
                        if (jo != null) {
                            jo.put("purchaseId", orderId);
                            jo.put("item", sku);
                            net.belnetro.mobileservices.services.pending.PendingRequests.addDeviceInfo(jo);
                        }
                        PendingRequests.enqueue(jo, "http://mobileservices.example/api/dm/android/v1.2/purchase");
                        ProductPrefs.saveBoolean("purchase_" + orderId, true);
                    } catch (JSONException e) {
                        MessageUtil.logMessage(e.toString());
                    }
                }

                // Shown only the first time the SKU is marked.
                MessageUtil.showToast(completeMessageRes);

                if (listener != null)
                    listener.onPurchased();
            }

            finish();
            onBackPressed();
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.purchase_activity);

        // Without readable extras there is no SKU to sell, so the page closes at once.
        if (!loadExtras()) {
            finish();
            return;
        }

        // Already purchased: the page leaves immediately and shows a message instead of offering a
        // second purchase.
        if (isPurchased(this, sku)) {
            onBackPressed();
            MessageUtil.showToast(AppResources.StringRes.buy_duplicate);
            return;
        }

        ViewUtil.disableScrollBars(findViewById(AppResources.IdRes.scroll));

        int color = AppContext.getColor2(AppResources.ColorRes.purchase_color);

        ActionBarView actionBar = new ActionBarView(this, AppResources.IdRes.action_bar);
        actionBar.setBackgroundColor(color);
        actionBar.addEndButton(AppResources.DrawableRes.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.addStartButton(AppResources.DrawableRes.purchase_icon_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), HelpPurchase.class));
            }
        });
        actionBar.setTitleText(titleRes);

        // h is the button height in pixels. The bottom bar is 11/8 of it in integer math, so 100
        // px gives 137 px.
        int h = AppContext.dpToPx(50);
        int p = AppContext.dpToPx(15);

        LinearLayout bottomBar = (LinearLayout) findViewById(AppResources.IdRes.bottom_bar);
        bottomBar.getLayoutParams().height = h * 11 / 8;
        bottomBar.setGravity(Gravity.CENTER);

        if (submitTitleRes != 0) {
            LinearLayout buttonFrame = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, h);
            buttonFrame.setBackgroundResource(AppResources.DrawableRes.purchase_round_green);
            bottomBar.addView(buttonFrame);

            TextView button = ViewUtil.createTextView(submitTitleRes,
                    LinearLayout.LayoutParams.WRAP_CONTENT, h,
                    16,
                    ViewUtil.getIranSansFont(),
                    Color.WHITE,
                    Gravity.CENTER);
            button.setPadding(p, 0, p, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        findViewById(AppResources.IdRes.scroll).scrollTo(0, 0);
                        EventTracker.trackEventOnce("purchase button", "click", "-'");
                    } catch (Exception ex) {
                        MessageUtil.showToast(ex.toString());
                    }

                    // connectToBillingService runs before the purchasing test, so every click
                    // requests a bind again. A flow starts only when that succeeds and none is
                    // already in progress.
                    if (connectToBillingService() && !purchasing) {
                        purchasing = true;
                        setState(BILLINGSTATUS_BILLING);

                        // Makes up to ten attempts one second apart. Each attempt needs
                        // billingService, draws a new request code, and asks for a buy intent for
                        // sku with version 3, type "inapp" and an empty payload. A RESPONSE_CODE
                        // other than 0 counts as a failure, and a response of 0 ends the loop.
                        final Thread thread = new Thread() {
                            @Override
                            public void run() {
                                for (int i = 0; i < 10; i++) {
                                    try {

                                        if (billingService == null)
                                            throw new Exception();

                                        // Drawn before the request so that onActivityResult can
                                        // match this flow's result.
                                        requestCode = new Random().nextInt(0x10000);
                                        Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), sku, "inapp", "");

                                        int rc = buyIntentBundle.getInt("RESPONSE_CODE", -1);
                                        if (rc != 0)
                                            throw new Exception();

                                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                        if (pendingIntent != null) {
                                            // setState(OK) then hides the starting message while
                                            // the purchase flow is on screen.
                                            startIntentSenderForResult(pendingIntent.getIntentSender(), PurchasePage.this.requestCode, new Intent(), 0, 0, 0);
                                            setState(BILLINGSTATUS_OK);
                                        }

                                        break;
                                    } catch (Exception e) {
                                        MessageUtil.logMessage(e.toString());
                                    }

                                    try {
                                        SystemClock.sleep(1000);
                                    } catch (Exception ex) {
                                        MessageUtil.logMessage(ex.toString());
                                    }

                                    // Only the last attempt reports failure, so a bind that
                                    // completes within about ten seconds still leads to a
                                    // purchase.
                                    if (i == 9) {
                                        setState(BILLINGSTATUS_FAILED_TO_PURCHASE);
                                        purchasing = false;
                                    }
                                }
                            }
                            // end of thread.run
                        };

                        // try starting thread
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread one second after the click, which gives
                                // the bind requested just before it time to connect before the
                                // first attempt.
                                thread.start();
                            }
                        }, 1000);
                    }
                }
            });
            ViewUtil.applyRipple(button);
            buttonFrame.addView(button);
        }

        // The 10 dp gap appears only when both buttons are shown.
        if ((recoverTitleRes != 0) && (submitTitleRes != 0)) {
            bottomBar.addView(ViewUtil.createSquareView(AppContext.dpToPx(10)));
        }

        if (recoverTitleRes != 0) {
            LinearLayout buttonFrame2 = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT, h);
            buttonFrame2.setBackgroundResource(AppResources.DrawableRes.purchase_round_green);
            bottomBar.addView(buttonFrame2);

            TextView button2 = ViewUtil.createTextView(recoverTitleRes,
                    LinearLayout.LayoutParams.WRAP_CONTENT, h,
                    16,
                    ViewUtil.getIranSansFont(),
                    Color.WHITE,
                    Gravity.CENTER);
            button2.setPadding(p, 0, p, 0);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        findViewById(AppResources.IdRes.scroll).scrollTo(0, 0);
                        EventTracker.trackEventOnce("recover purchase button", "click", "-'");
                    } catch (Exception ex) {
                        MessageUtil.showToast(ex.toString());
                    }

                    // Same flow as the submit button: it requests the same buy intent for sku, so
                    // a recovery also completes through onActivityResult.
                    if (connectToBillingService() && !purchasing) {
                        purchasing = true;
                        setState(BILLINGSTATUS_BILLING);


                        final Thread thread = new Thread() {
                            @Override
                            public void run() {
                                for (int i = 0; i < 10; i++) {
                                    try {

                                        if (billingService == null)
                                            throw new Exception();

                                        requestCode = new Random().nextInt(0x10000);
                                        Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), sku, "inapp", "");

                                        int rc = buyIntentBundle.getInt("RESPONSE_CODE", -1);
                                        if (rc != 0)
                                            throw new Exception();

                                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                        if (pendingIntent != null) {
                                            startIntentSenderForResult(pendingIntent.getIntentSender(), PurchasePage.this.requestCode, new Intent(), 0, 0, 0);
                                            setState(BILLINGSTATUS_OK);
                                        }

                                        break;
                                    } catch (Exception e) {
                                        MessageUtil.logMessage(e.toString());
                                    }

                                    try {
                                        SystemClock.sleep(1000);
                                    } catch (Exception ex) {
                                        MessageUtil.logMessage(ex.toString());
                                    }

                                    if (i == 9) {
                                        setState(BILLINGSTATUS_FAILED_TO_PURCHASE);
                                        purchasing = false;
                                    }
                                }
                            }
                            // end of thread.run
                        };

                        // try starting thread
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                thread.start();
                            }
                        }, 1000);
                    }
                }
            });
            ViewUtil.applyRipple(button2);
            buttonFrame2.addView(button2);
        }

        // The side margin is 70 dp on tablets and 20 dp otherwise. w is the screen width minus
        // both margins and sets the width of the status and help texts.
        int pm = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
        int w = DeviceUtil.getScreenWidth() - (pm * 2);

        LinearLayout main = (LinearLayout) findViewById(AppResources.IdRes.main);
        main.setGravity(Gravity.CENTER);

        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

        statusView = ViewUtil.createTextView("",
                w, LinearLayout.LayoutParams.WRAP_CONTENT,
                17,
                ViewUtil.getIranSansFont(),
                0xFF404040,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        statusView.setPadding(AppContext.dpToPx(10), AppContext.dpToPx(5), AppContext.dpToPx(10), AppContext.dpToPx(13));
        // Hidden until the poll loop has a message to show.
        statusView.setVisibility(View.GONE);
        main.addView(statusView);

        LinearLayout helpFrame = ViewUtil.createCenteredRow(w - AppContext.dpToPx(40), LinearLayout.LayoutParams.WRAP_CONTENT);
        helpFrame.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        main.addView(helpFrame);

        helpView = ViewUtil.createTextView(AppResources.StringRes.help_error,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                16,
                ViewUtil.getIranSansFont(),
                Color.WHITE,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        helpView.setBackgroundResource(AppResources.DrawableRes.ms_round_green);
        helpView.setPadding(AppContext.dpToPx(8), AppContext.dpToPx(2), AppContext.dpToPx(8), AppContext.dpToPx(2));
        helpView.setVisibility(View.GONE);
        // Opens the general help page with the billing-connection help text; the poll loop shows
        // this link only for the connect-error state.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PurchasePage.this, GeneralHelpPurchase.class)
                        .putExtra("text", AppResources.StringRes.bazaar_connect_help));

            }
        });
        helpFrame.addView(helpView);

        int resId = descriptionRes;

        int pm2 = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
        int w2 = DeviceUtil.getScreenWidth() - (pm2 * 2);

        LinearLayout frame = ViewUtil.createCenteredColumn(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each entry of the description array is one line. A "#" entry marks the next line as a
        // heading and adds a 15 dp spacer unless it is at index 0. Example: ["#","A","b","#","C"]
        // gives heading A, body b, a spacer, then heading C.
        ArrayList<String> list = AppContext.getStringArray2(resId);
        boolean t = false;
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            if (s.equals("#")) {
                t = true;
                if (i != 0)
                    frame.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
                continue;
            }

            int px = AppContext.dpToPx(5);
            TextView tv = ViewUtil.createTextView(s,
                    w2, LinearLayout.LayoutParams.WRAP_CONTENT,
                    t ? 17.0 : 15.2,
                    ViewUtil.getIranSansFont(),
                    t ? 0xFF404040 : 0xFF555555,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Headings get 5 dp above and 10 dp below, body lines none above and 5 dp below, and
            // both get 10 dp at the sides.
            tv.setPadding(px * 2, t ? px : 0, px * 2, t ? px * 2 : px);
            frame.addView(tv);
            t = false;
        }
        frame.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
        main.addView(frame);
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

        TextView help = ViewUtil.createTextView(AppResources.StringRes.help_purchase,
                w, LinearLayout.LayoutParams.WRAP_CONTENT,
                18,
                ViewUtil.getIranSansFont(),
                0xFF415BEF,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        help.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), HelpPurchase.class));
            }
        });
        main.addView(help);
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));

        // Runs on the main thread, so state set by the worker thread reaches the views here. It
        // redraws only when billingState differs from displayedState, first hiding the status and
        // help views. Each change is logged once with its numeric state.
        pollHandler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {

                int state = billingState;

                if (displayedState != state) {
                    displayedState = state;

                    // Green for the starting message, red for every other state.
                    if (statusView != null) {
                        if (state == BILLINGSTATUS_BILLING)
                            statusView.setTextColor(0xFF30833A);
                        else
                            statusView.setTextColor(0xFFB01F10);

                        statusView.setText("");
                        statusView.setVisibility(View.GONE);

                        if (helpView != null)
                            helpView.setVisibility(View.GONE);


                        // OK has no case, so the status stays hidden.
                        switch (state) {
                            case BILLINGSTATUS_FAILED_INITIALIZE_BILLING: {
                                statusView.setText(getString(AppResources.StringRes.init_error));
                                statusView.setVisibility(View.VISIBLE);
                                break;
                            }
                            case BILLINGSTATUS_NO_INTERNET_ACCESS: {
                                statusView.setText(getString(AppResources.StringRes.internet_access_error));
                                statusView.setVisibility(View.VISIBLE);
                                break;
                            }
                            case BILLINGSTATUS_BAZAAR_NOT_FOUND: {
                                statusView.setText(getString(AppResources.StringRes.cafebazaar_not_found));
                                statusView.setVisibility(View.VISIBLE);
                                break;
                            }
                            case BILLINGSTATUS_FAILED_TO_CONNECT_TO_BILLING: {
                                statusView.setText(getString(AppResources.StringRes.bazaar_connect_error));
                                statusView.setVisibility(View.VISIBLE);

                                if (helpView != null)
                                    helpView.setVisibility(View.VISIBLE);

                                break;
                            }
                            case BILLINGSTATUS_BILLING: {
                                statusView.setText(getString(AppResources.StringRes.starting_billing));
                                statusView.setVisibility(View.VISIBLE);
                                break;
                            }
                            case BILLINGSTATUS_FAILED_TO_PURCHASE: {
                                statusView.setText(getString(AppResources.StringRes.billing_error));
                                statusView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }

                        EventTracker.trackEventOnce("purchase message", "event", String.valueOf(state));
                    }
                }

                // Reposts itself every 100 ms; once created is false the loop stops rescheduling.
                if (created)
                    pollHandler.postDelayed(pollRunnable, 100);
            }
        };
        pollHandler.post(pollRunnable);

        // Binds as the page opens so the service can already be connected by the first click, and
        // any failure shows its message straight away.
        connectToBillingService();
    }

    /**
     * Starts at OK, the same as billingState, so nothing is drawn until the state first changes.
     */
    int displayedState = BILLINGSTATUS_OK;

    /**
     * Set in onCreate; the loop reads them on each tick to reschedule itself.
     */
    static Handler pollHandler;
    static Runnable pollRunnable;

    /**
     * Unbinds the last connection created. An exception, such as unbinding a connection whose bind
     * failed, is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (serviceConnection != null)
                unbindService(serviceConnection);
            serviceConnection = null;
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }

}
