/*
 * Shows a small widget with four buttons that open the add, events, tasks and notes screens.
 * Create binds each button to a broadcast aimed back at this provider with its own action string.
 * onReceive maps that action to an activity and starts it, and every action, known or not, is then
 * passed to the base class. onUpdate only rebinds the views and holds no state.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Add;
import com.norvitec.taghvim.aseman.Events;
import com.norvitec.taghvim.aseman.Notes;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Tasks;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

public class Widget_Move extends AppWidgetProvider {

    /**
     * Each click is matched against these strings in onReceive, so each string must stay equal to
     * the one bound in Create.
     */
    public static String ADD_ACTION = "com.norvitec.aseman.widget.move.ADD";
    public static String NOTE_ACTION = "com.norvitec.aseman.widget.move.NOTE";
    public static String TASK_ACTION = "com.norvitec.aseman.widget.move.TASK";
    public static String EVENT_ACTION = "com.norvitec.aseman.widget.move.EVENT";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Update(context);
    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // The add screen opens on today's date from Manager.getHS(), with type -1.
        if (intent.getAction().equals(ADD_ACTION)) {
            Intent target = new Intent(context, Add.class);
            target.putExtra("type", -1);
            Point Time = Manager.getHS();
            target.putExtra("year", Time.getY());
            target.putExtra("month", Time.getM());
            target.putExtra("day", Time.getD());
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than from an activity.
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }

        if (intent.getAction().equals(EVENT_ACTION)) {
            Intent target = new Intent(context, Events.class);
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }

        if (intent.getAction().equals(TASK_ACTION)) {
            Intent target = new Intent(context, Tasks.class);
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }

        if (intent.getAction().equals(NOTE_ACTION)) {
            Intent target = new Intent(context, Notes.class);
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }
        // The base class still handles the standard widget update and enable actions after the
        // custom checks.
        super.onReceive(context, intent);
    }


    /**
     * All four intents share request code 0 but differ in action. Android therefore treats them as
     * separate pending intents, and FLAG_UPDATE_CURRENT refreshes each one in place.
     */
    private static PendingIntent create_pendding(Context context, String Action) {
        Intent intent = new Intent(context, Widget_Move.class);
        intent.setAction(Action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public static void Update(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            int[] List = widgetManager.getAppWidgetIds(new ComponentName(context, Widget_Move.class));

            for (int app : List)
                Update(app, context);
        }
    }

    /**
     * The layout does not depend on the instance, so every id receives an identical RemoteViews.
     */
    public static void Update(int app, Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            widgetManager.updateAppWidget(app, Create(context));
        }
    }

    private static RemoteViews Create(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_mini);

        views.setOnClickPendingIntent(R.id.event, create_pendding(context, EVENT_ACTION));
        views.setOnClickPendingIntent(R.id.todo, create_pendding(context, TASK_ACTION));
        views.setOnClickPendingIntent(R.id.note, create_pendding(context, NOTE_ACTION));
        views.setOnClickPendingIntent(R.id.add, create_pendding(context, ADD_ACTION));

        return views;
    }
}
