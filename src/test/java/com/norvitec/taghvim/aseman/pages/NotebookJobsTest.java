package com.norvitec.taghvim.aseman.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.DatePicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.MonthFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskEditFragment;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

import java.time.Duration;
import java.util.HashMap;

import net.belnetro.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The notebook jobs, each driven from the screen that starts it: Main's add button and drawer,
 * the day page's cards, the notebook's tabs, the views and the pickers they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotebookJobsTest {

    private Activity main;
    // The intent each opened screen was started with, to hand its result back.
    private final HashMap<Activity, Intent> requests = new HashMap<Activity, Intent>();

    @Before
    public void startApp() {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(3);
        main = open(splash, Main.class);
        idle(3);
    }

    @Test
    public void taskFromTheAddButton() {
        Add add = (Add) open(click(main, main.findViewById(R.id.add_button)), Add.class);
        click(add, byText(add, add.getString(R.string.task)));
        View page = page(add, TaskEditFragment.class);
        EditText[] inputs = edits(page);
        inputs[0].setText("Call mum");
        inputs[1].setText("about Sunday");
        click(add, find(page, null, R.drawable.check_off));
        // The date label opens DatePicker on today's month; its 15th comes back.
        IntQuad today = PersianCalendarConverter.today();
        click(add, find(page, TextFormatter.format(CalendarFormatter.getHejriFullDateText(today)), 0));
        Activity picker = open(add, DatePicker.class);
        click(picker, find(page(picker, MonthFragment.class), TextFormatter.format("15"), 0));
        answer(add, picker);
        // The colour row opens ColorPicker; its third swatch comes back.
        click(add, find(page, add.getString(R.string.pick_color), 0));
        picker = open(add, ColorPicker.class);
        click(picker, swatch(picker, 2));
        answer(add, picker);
        click(add, byIcon(add, R.drawable.icon_done_white));

        JSONArray tasks = EventStore.readJson("", "Task").optJSONArray("List");
        assertEquals(1, tasks.length());
        JSONObject task = EventStore.getEvent(tasks.optInt(0));
        assertEquals("Call mum", task.optString("Titr"));
        assertEquals("about Sunday", task.optString("Description"));
        assertTrue(task.optBoolean("State"));
        assertEquals(-11904, task.optInt("Color"));
        assertEquals(today.month, task.optInt("Month"));
        assertEquals(15, task.optInt("Day"));
        assertTrue(add.isFinishing());
    }

    // ---- helpers

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Builds the next screen the app started (passing over others, such as the first-run wizard).
    private Activity open(Activity from, Class<? extends Activity> type) {
        idle(1);
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(type.getName())));
        assertNotNull(type.getSimpleName() + " was not started", next);
        Activity screen = Robolectric.buildActivity(type, next.intent).setup().get();
        requests.put(screen, next.intent);
        idle(1);
        return screen;
    }

    // Hands the result of a finished screen back to the one that opened it.
    private void answer(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(1);
    }

    private static Activity click(Activity activity, View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1);
        return activity;
    }

    private static View byText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, 0);
    }

    private static View byIcon(Activity activity, int icon) {
        return find(activity.getWindow().getDecorView(), null, icon);
    }

    private static View find(View view, String text, int icon) {
        if (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (icon != 0 && view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, icon);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The view of the screen's page of the given kind.
    private static View page(Activity activity, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    // The n-th colour of ColorPicker (its body, which swallows clicks, comes first).
    private static View swatch(Activity picker, int n) {
        return clickables(picker.findViewById(R.id.main)).get(n + 1);
    }

    // The views that take clicks, in layout order.
    private static java.util.ArrayList<View> clickables(View view) {
        java.util.ArrayList<View> list = new java.util.ArrayList<View>();
        if (view.hasOnClickListeners()) {
            list.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(clickables(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    // The text inputs of the view, in layout order.
    private static EditText[] edits(View root) {
        java.util.ArrayList<EditText> list = new java.util.ArrayList<EditText>();
        collect(root, list);
        return list.toArray(new EditText[0]);
    }

    private static void collect(View view, java.util.ArrayList<EditText> list) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            list.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }
}
