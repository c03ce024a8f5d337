package com.norvitec.taghvim.aseman;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test-side steps through the old version's screens: start, click, open what was started. */
final class OldScreens {

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper until the condition holds, for work the app does on worker threads. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A later run: the old splash hands on to the old Main. */
    static Main startMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("__is_First_Open__", false).commit();
        Main.thisView = 0;
        Main.syncTime = -1;
        Activity screen = Start.reach(Robolectric.buildActivity(Belnetro.class).setup().get());
        assertTrue(screen instanceof Main);
        return (Main) screen;
    }

    /** Clicks the view (or the row holding it that takes clicks) and returns the intent the activity started. */
    static Intent click(Activity from, View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        idle(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Clicks the view and opens the activity it started, as the host would. */
    static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        Intent next = click(from, view);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle(300);
        return screen;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The first shown view whose text is the string, or null. */
    static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, int res) {
        TextView found = text(root(activity), activity.getString(res));
        assertNotNull(activity.getString(res), found);
        return found;
    }

    /** The edit field with the hint, or null. */
    static EditText edit(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = edit(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under the view, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ancestor of the view that is a direct child of the group (a pager's page). */
    static View pageOf(View view, ViewGroup group) {
        while (view.getParent() != group) {
            view = (View) view.getParent();
        }
        return view;
    }

    private OldScreens() {
    }
}
