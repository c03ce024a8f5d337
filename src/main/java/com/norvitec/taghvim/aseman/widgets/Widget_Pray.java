/*
 * Draws a strip of prayer times as a bitmap and redraws every instance on time, date and timezone
 * broadcasts. Create reads the instance's config list from Help_Widget. Index 3 is the click
 * target, where 2 means no click action. Indexes 1, 4 and 2 pick the two column colours, and index
 * 0 picks how those colours alternate. The size comes from the screen rather than the widget, so
 * every instance renders at the same scale.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;

import java.util.ArrayList;

public class Widget_Pray extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        context.startService(new Intent(context, Service_Monitor.class));

        Update(context);
    }

    @Override
    public void onEnabled(Context context) {

        context.startService(new Intent(context, Service_Monitor.class));

        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) || intent.getAction().equals(Intent.ACTION_DATE_CHANGED) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            Update(context);
        }

        super.onReceive(context, intent);
    }


    public static void Update(Context context) {
        Log.d("myLog", "Pray Updated !");
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            int[] List = widgetManager.getAppWidgetIds(new ComponentName(context, Widget_Pray.class));

            for (int app : List)
                Update(app, context);
        }
    }

    public static void Update(int app, Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            widgetManager.updateAppWidget(app, Create(context, app));
        }
    }

    private static RemoteViews Create(Context context, int app) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Code 2 leaves the image without a click handler. Any other value is passed to
        // CreatePIntent as the target.
        if (Help_Widget.Get(context, app).get(3) != 2)
            views.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, Help_Widget.Get(context, app).get(3)));

        views.setImageViewBitmap(R.id.main_image, Draw(context, Help_Widget.Get(context, app)));

        return views;
    }

    public static Bitmap Draw(Context context, ArrayList<Integer> Config) {
        // Scale comes from the shorter screen side relative to 1080, times 0.75. A 1080-wide phone
        // gives 0.75 and a 1125 by 225 bitmap.
        double zarib = (width(context) / 1080.) * 0.75;

        Paint paint = new Paint();
        Bitmap bitmap = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(300 * zarib));
        Canvas canvas = new Canvas(bitmap);

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        // GetColor returns a pair. first is the main column colour and second is the alternate
        // one.
        int Pj = Help_Widget.GetColor(Config.get(1), Config.get(4), Config.get(2)).first;
        int Pj2 = Help_Widget.GetColor(Config.get(1), Config.get(4), Config.get(2)).second;

        int j = 0;

        int color;

        // Counting i down from 7 and skipping 3 and 6 leaves six prayers, 7, 5, 4, 2, 1 and 0.
        // Placed 250 units apart, they fill the 1500-unit width exactly.
        for (int i = 7; i >= 0; i--) {
            if (i == 3 || i == 6) continue;
            color = Pj;
            if (Config.get(0) == 0)
                color = j % 2 == 0 ? Pj : Pj2;

            if (Config.get(0) == 1)
                color = j % 4 == 0 || j % 4 == 1 ? Pj : Pj2;

            if (Config.get(0) == 2)
                color = j < 3 ? Pj : Pj2;

            paint.setColor(color);
            canvas.drawRect(Int(j * 250 * zarib), 0, Int((j + 1) * 250 * zarib), Int(300 * zarib), paint);

            Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (250 * j + 125) * zarib, 100 * zarib, 0xffffffff, 50 * zarib, Roya, Align.CENTER);
            Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (250 * j + 125) * zarib, 230 * zarib, 0xffffffff, 85 * zarib, Roya, Align.CENTER);
            j++;
        }

        return bitmap;
    }

    private static int Int(double a) {
        return (int) (a);
    }

    /**
     * The shorter display side is used so the scale stays the same in portrait and landscape.
     */
    private static int width(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        return Math.min(d.getWidth(), d.getHeight());
    }
}
