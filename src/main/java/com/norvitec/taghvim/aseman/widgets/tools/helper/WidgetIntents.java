package com.norvitec.taghvim.aseman.widgets.tools.helper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.norvitec.taghvim.aseman.pages.pages.Splash;

import java.util.ArrayList;

import net.belnetro.util.Prefs;

/**
 * Widget options and the intents widgets share. Options are kept per widget in the
 * "widgetPreferences" file under "Widget_<id>", each value followed by '_': [3, 0, 12] is stored
 * as "3_0_12_".
 */
public final class WidgetIntents {

    private static final String PREFS = "widgetPreferences";

    /**
     * -1 when the intent carries no widget id.
     */
    public static int getWidgetId(Intent intent) {
        if (intent == null)
            return -1;
        return intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    }

    /**
     * The clock, date or time zone changed, so every widget showing the time or date is redrawn.
     */
    public static boolean isUpdateIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action);
    }

    public static boolean isRefreshIntent(Intent intent) {
        return isUpdateIntent(intent);
    }

    /**
     * Target 0 opens the app, any other value the float calendar through the ".service.Launcher"
     * action.
     */
    public static PendingIntent createPendingIntent(Context context, int target) {
        Intent intent;
        if (target == 0) {
            intent = new Intent(context, Splash.class);
        } else {
            intent = new Intent(".service.Launcher");
            intent.setPackage(context.getPackageName());
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createClickIntent(Context context, int target) {
        return createPendingIntent(context, target);
    }

    /**
     * The smart widget's click choices: 1 opens the float calendar (what a small widget gets), 2
     * the app (what a large one gets).
     */
    public static PendingIntent getClickIntent(Context context, int choice) {
        return createPendingIntent(context, choice == 1 ? 1 : 0);
    }

    /**
     * An empty list when nothing is stored, so it never matches a page's defaults.
     */
    public static ArrayList<Integer> loadOptions(int widgetId) {
        ArrayList<Integer> options = new ArrayList<Integer>();
        for (String value : Prefs.getStringPref(PREFS, "Widget_" + widgetId, "").split("_")) {
            if (value.length() != 0)
                options.add(Integer.parseInt(value));
        }
        return options;
    }

    public static ArrayList<Integer> readSettings(int widgetId) {
        return loadOptions(widgetId);
    }

    public static ArrayList<Integer> loadSettings(int widgetId) {
        return loadOptions(widgetId);
    }

    public static void saveOptions(int widgetId, ArrayList<Integer> options) {
        StringBuilder value = new StringBuilder();
        for (Integer option : options)
            value.append(option).append('_');
        Prefs.putStringPref(PREFS, "Widget_" + widgetId, value.toString());
    }

    public static void saveSettings(int widgetId, ArrayList<Integer> options) {
        saveOptions(widgetId, options);
    }
}
