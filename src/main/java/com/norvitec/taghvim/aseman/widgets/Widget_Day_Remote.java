/*
 * Builds the day widget's list rows in one pass and serves them from memory. renew asks the widget
 * manager to reload one or every Widget_Day list, which leads to onDataSetChanged. That method
 * clears rows and refills it through row, first from the day's stored notes and tasks and then
 * from the same day's calendar events. getCount and getViewAt only read rows, so the list shows
 * the state of the last rebuild.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of the day widget's list: today's notes and tasks (last added first), then today's events.
 * Each row's fill-in intent carries the extras Widget_Day reads on CLICK_ACTION: Type 0 note,
 * 1 task, 2 event, 3 toggle the task's check; ID for notes and tasks, IDT for events.
 */
public class Widget_Day_Remote implements RemoteViewsService.RemoteViewsFactory
{
    private final Context context;
    private final ArrayList<RemoteViews> rows = new ArrayList<RemoteViews>();

    public Widget_Day_Remote(Context context, Intent intent)
    {
        this.context = context;
    }

    /**
     * Reloads the list of every day widget.
     */
    public static void renew(Context context)
    {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (gm != null)
        {
            // Covers every Widget_Day instance; with none, the id array is empty and nothing is
            // reloaded.
            gm.notifyAppWidgetViewDataChanged(gm.getAppWidgetIds(new ComponentName(context, Widget_Day.class)), R.id.data_list);
        }
    }

    public static void renew(Context context, int appWidgetId)
    {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (gm != null)
        {
            gm.notifyAppWidgetViewDataChanged(appWidgetId, R.id.data_list);
        }
    }

    /**
     * The list merges fill-in intents into its pending intent template. A task's icon gets Type 3
     * with the task ID instead, so tapping the check box toggles it while tapping the text opens
     * it; for notes and events both views open the item.
     */
    private RemoteViews row(String text, int icon, int type, int id, long idt)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_day_item);
        views.setTextViewText(R.id.day_item_text, text);
        views.setImageViewResource(R.id.day_item_icon, icon);
        Intent open = new Intent();
        open.putExtra("Type", type);
        open.putExtra("ID", id);
        open.putExtra("IDT", idt);
        views.setOnClickFillInIntent(R.id.day_item_text, open);
        if (type == 1)
        {
            Intent check = new Intent();
            check.putExtra("Type", 3);
            check.putExtra("ID", id);
            views.setOnClickFillInIntent(R.id.day_item_icon, check);
        }
        else
        {
            views.setOnClickFillInIntent(R.id.day_item_icon, open);
        }
        return views;
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onDataSetChanged()
    {
        // Cleared first so a rebuild keeps no rows of deleted items.
        rows.clear();
        // Notes and events sit in separate try blocks, so a failure among the notes still lets the
        // events load, though the rows added before the failure stay.
        try
        {
            FileManager.Init(context);
            // The day's file lists its item ids under "List"; each item is then read from its own
            // file.
            JSONArray list = FileManager.read_json(Manager.getHS()).getJSONArray("List");
            for (int i = list.length() - 1; i >= 0; i--)
            {
                int id = list.getInt(i);
                JSONObject item = FileManager.read_json(id);
                // Any Type other than "Note" is shown as a task, with its icon following its check
                // state.
                if (item.getString("Type").equals("Note"))
                {
                    rows.add(row(item.getString("Titr"), R.drawable.note, 0, id, -1));
                }
                else
                {
                    rows.add(row(item.getString("Titr"), FileManager.get_task_state(id) ? R.drawable.check_on : R.drawable.check_off, 1, id, -1));
                }
            }
        }
        catch (Exception e)
        {
            Log.d("myLog", e.toString());
        }
        try
        {
            // The same day given as both bounds asks for that one day's events, which carry no ID
            // and are found later by IDT.
            for (MyCalendar.MyEvent event : MyCalendar.getEvents(context, Manager.getHS(), Manager.getHS()))
            {
                rows.add(row(event.getTitle(), R.drawable.event, 2, -1, event.getId()));
            }
        }
        catch (Exception e)
        {
            Log.d("myLog", e.toString());
        }
    }

    @Override
    public void onDestroy()
    {
        rows.clear();
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        return rows.get(position);
    }

    @Override
    public RemoteViews getLoadingView()
    {
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions serve as ids, so they are not stable across rebuilds.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }
}
