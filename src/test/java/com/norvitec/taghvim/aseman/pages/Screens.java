package com.norvitec.taghvim.aseman.pages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a user does: start, tap a shown text, follow the started screen. */
public final class Screens {

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A later run (wizard already seen unless firstRun): Splash hands on to Main. */
    public static Main main(boolean firstRun) {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        prefs().edit().putBoolean("__PRIMARY_SETTING_TAG__v5.0.0__", !firstRun).commit();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        Activity main = open(splash);
        assertTrue(main instanceof Main);
        return (Main) main;
    }

    /** Taps Main's drawer button (LEFT: the "more" icon, RIGHT: the menu icon) and lets it slide open. */
    public static void drawer(Main main, int gravity) {
        tapIcon(main, gravity == Gravity.LEFT ? R.drawable.icon_gray_more : R.drawable.icon_gray_menu);
        // Robolectric draws no frames, so the slide the tap began is finished here.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(gravity, false);
        idle(100);
    }

    /** Builds the activity the screen started last, with the app's own Intent. */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, next);
        return open(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown TextView whose text is the given text (or, failing that, starts with it). */
    public static TextView find(Activity activity, String text) {
        List<TextView> found = findAll(activity, text);
        assertFalse("'" + text + "' not shown in " + texts(activity), found.isEmpty());
        return found.get(0);
    }

    private static List<TextView> findAll(Activity activity, String text) {
        return findAll(activity.getWindow().getDecorView(), text);
    }

    private static List<TextView> findAll(View root, String text) {
        List<TextView> found = new ArrayList<TextView>();
        find(root, text, true, found);
        if (found.isEmpty()) {
            find(root, text, false, found);
        }
        return found;
    }

    private static void find(View view, String text, boolean exact, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().trim().equals(text)
                : ((TextView) view).getText().toString().trim().startsWith(text))) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, exact, found);
            }
        }
    }

    /** Taps the first shown text that something reacts to (its nearest clickable holder). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The same within a window that is not an activity's (a service's overlay). */
    public static void tap(View root, String text) {
        for (TextView found : findAll(root, text)) {
            for (Object view = found; view instanceof View; view = ((View) view).getParent()) {
                if (((View) view).hasOnClickListeners()) {
                    ((View) view).performClick();
                    idle(600);
                    return;
                }
            }
        }
        fail("nothing to tap at '" + text + "' in " + texts(root));
    }

    /** Taps the shown image made from the drawable (a button with only an icon). */
    public static void tapIcon(Activity activity, int drawableId) {
        tapIcon(activity.getWindow().getDecorView(), drawableId);
    }

    public static void tapIcon(View root, int drawableId) {
        View view = icon(root, drawableId);
        assertNotNull("icon not shown", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(600);
    }

    private static View icon(View view, int drawableId) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawableId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = icon(((ViewGroup) view).getChildAt(i), drawableId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text and opens the screen that the tap started. */
    public static Activity go(Activity activity, String text) {
        tap(activity, text);
        return open(activity);
    }

    /** Types into the screen's first text field and lets the screen react. */
    public static void type(Activity activity, String text) {
        EditText field = field(activity.getWindow().getDecorView());
        assertNotNull("no text field", field);
        field.setText(text);
        idle(400);
    }

    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child screen has closed: its result goes back to the screen that asked for it. */
    public static void back(Activity child, Activity parent) {
        assertTrue(child + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(500);
    }

    /** Waits for work the screen hands to another thread until it closes itself. */
    public static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle(300);
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
