package com.norvitec.taghvim.aseman.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;
import com.norvitec.taghvim.aseman.widgets.tools.dialog.WidgetColorPicker;
import com.norvitec.taghvim.aseman.widgets.tools.dialog.WidgetSettingSelect;

import java.time.Duration;
import java.util.ArrayList;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the launcher for the widgets: binds a widget of a manifest provider at a size, opens the
 * config page its provider xml names, and sends the broadcasts the system sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class WidgetHost {

    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    Application app;
    AppWidgetManager manager;
    ShadowAppWidgetManager host;
    int nextId = 1;

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        host = shadowOf(manager);
        host.setAllowedToBindAppWidgets(true);
        // Each update builds a new view, so a redraw shows as a new view object.
        host.setAlwaysRecreateViewsDuringUpdate(true);
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A paid user: the upgrade bought with the test-only paid Bazaar. */
    void pay() throws Exception {
        com.norvitec.taghvim.aseman.PurchaseTest.buyUpgrade();
        // What the purchase itself started is not the widgets' business.
        while (shadowOf(app).getNextStartedService() != null) ;
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** An attribute of the provider's appwidget-provider xml, found through its manifest entry. */
    String providerAttribute(Class<?> provider, String name) throws Exception {
        int xml = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .metaData.getInt("android.appwidget.provider");
        XmlResourceParser parser = app.getResources().getXml(xml);
        while (parser.next() != XmlResourceParser.START_TAG) ;
        return parser.getAttributeValue(ANDROID, name);
    }

    /**
     * Places a widget of widthDp x heightDp. Without a config page the host sends the first
     * update; with one, the caller runs the page (configure).
     */
    int place(Class<?> provider, int widthDp, int heightDp) throws Exception {
        int id = nextId++;
        assertTrue(manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, provider), size(widthDp, heightDp)));
        if (providerAttribute(provider, "configure") == null)
            broadcast(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        return id;
    }

    static Bundle size(int widthDp, int heightDp) {
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
        return size;
    }

    /** The page named in the provider xml, started as the host starts it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T configure(Class<?> provider, int id) throws Exception {
        Class<T> page = (Class<T>) Class.forName(providerAttribute(provider, "configure"));
        return Robolectric.buildActivity(page, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, page)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    /**
     * A broadcast as the system sends it: the widget actions to the provider alone, the others
     * (time set, zone changed) to every receiver whose manifest filter takes them.
     */
    void broadcast(Class<?> provider, String action) throws Exception {
        ComponentName component = new ComponentName(app, provider);
        Intent intent = new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(component));
        if (action.startsWith("android.appwidget."))
            deliver(intent.setComponent(component));
        else
            app.sendBroadcast(intent);
        idle(10);
    }

    /** An explicit broadcast goes to its component only (Robolectric would add filter matches). */
    void deliver(Intent explicit) throws Exception {
        ((BroadcastReceiver) Class.forName(explicit.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                .onReceive(app, explicit);
        idle(10);
    }

    View view(int id) {
        return host.getViewFor(id);
    }

    Bitmap bitmap(int id, int viewId) {
        return ((BitmapDrawable) ((ImageView) view(id).findViewById(viewId)).getDrawable()).getBitmap();
    }

    PendingIntent pendingIntent(int id, int viewId) throws Exception {
        int tag = (Integer) Class.forName("com.android.internal.R$id").getField("pending_intent_tag").get(null);
        return (PendingIntent) view(id).findViewById(viewId).getTag(tag);
    }

    /** The intent behind a widget button, without sending it. */
    Intent pending(int id, int viewId) throws Exception {
        PendingIntent intent = pendingIntent(id, viewId);
        return intent == null ? null : shadowOf(intent).getSavedIntent();
    }

    /** Taps a widget button: the activity its intent opens, directly or through its provider. */
    Intent tap(int id, int viewId) throws Exception {
        PendingIntent intent = pendingIntent(id, viewId);
        if (shadowOf(intent).isActivity())
            return shadowOf(intent).getSavedIntent();
        deliver(shadowOf(intent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void clickRow(Activity page, int title) {
        View view = find(page.getWindow().getDecorView(), page.getString(title));
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    static void clickable(View root, ArrayList<View> out) {
        if (root.hasOnClickListeners())
            out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                clickable(((ViewGroup) root).getChildAt(i), out);
    }

    /**
     * Taps the row titled title, runs the dialog it opens (WidgetSettingSelect or
     * WidgetColorPicker), taps its choice-th entry and hands the result back to the page.
     */
    static Intent choose(Activity page, int title, int choice) {
        clickRow(page, title);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        Class<? extends Activity> kind = request.intent.getComponent().getClassName().endsWith("WidgetColorPicker")
                ? WidgetColorPicker.class : WidgetSettingSelect.class;
        Activity dialog = Robolectric.buildActivity(kind, request.intent).setup().get();
        ArrayList<View> entries = new ArrayList<View>();
        clickable(dialog.findViewById(R.id.main), entries);
        entries.remove(dialog.findViewById(R.id.main));
        entries.get(choice).performClick();
        assertTrue(dialog.isFinishing());
        Intent result = shadowOf(dialog).getResultIntent();
        shadowOf(page).receiveResult(request.intent, shadowOf(dialog).getResultCode(), result);
        return request.intent;
    }

    static int dp(int dp) {
        return dp * 2;
    }
}
