package com.norvitec.taghvim.aseman.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;

/**
 * The lock-screen widget, set up by Config_Lock. Its settings, by index: 1 colour, 2 opacity,
 * 3 tap (0 open the app, 1 widget settings, 2 nothing), 4 layout (0 horizontal, 1 vertical),
 * 5 content (0 clock and date, 1 month, 2 month on the lock screen and clock elsewhere), 6 font,
 * 7 text colour, 8 clock (0 24-hour, 1 12-hour). The pictures are Widget_Time's and
 * Widget_Month's.
 */
public class Widget_Lock extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        context.startService(new Intent(context, Service_Monitor.class));
        Widget_Lock.Update(context);
    }

    public static void Update(Context context)
    {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (gm != null)
        {
            for (int id : gm.getAppWidgetIds(new ComponentName(context, Widget_Lock.class)))
            {
                Update(id, context);
            }
        }
    }

    /**
     * A failure is logged and the widget keeps its old picture.
     */
    public static void Update(int id, Context context)
    {
        try
        {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            if (gm != null)
            {
                ArrayList<Integer> List = Help_Widget.Get(context, id);
                Bundle options = gm.getAppWidgetOptions(id);
                boolean lock = options != null && options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
                if (List.get(3) == 0 || List.get(3) == 1)
                {
                    views.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, List.get(3)));
                }
                views.setImageViewBitmap(R.id.main_image, Draw(context, List, lock));
                gm.updateAppWidget(id, views);
            }
        }
        catch (Exception e)
        {
            Log.d("myLog", e.toString());
        }
    }

    /**
     * lock tells whether the picture is for the lock screen; the settings list needs its nine
     * entries.
     */
    public static Bitmap Draw(Context context, ArrayList<Integer> List, boolean lock)
    {
        if (List.get(5) == 1 || (List.get(5) == 2 && lock))
        {
            ArrayList<Integer> month = new ArrayList<Integer>();
            month.add(0);
            return Widget_Month.Draw(context, month);
        }
        int top = Help_Widget.GetColor(List.get(1), 0, List.get(2)).first;
        int bottom = Help_Widget.GetColor(List.get(1), 0, List.get(2)).second;
        if (List.get(4) == 1)
        {
            return Widget_Time.Draw_2_4(context, top, bottom, 0, 0.4, List.get(6), 1, List.get(7), List.get(8));
        }
        return Widget_Time.Draw_4_2(context, top, bottom, 0, 0.4, List.get(6), 1, List.get(7), List.get(8));
    }
}
