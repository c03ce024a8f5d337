/*
 * Draws a clock image with the Hijri date beneath it and pushes it to every placed instance. Both
 * update broadcasts and onUpdate redraw all instances. Each redraw reads that widget's saved
 * options through the config page, renders a bitmap, attaches a click intent and hands the
 * RemoteViews to the widget manager.
 */
package com.norvitec.taghvim.aseman.widgets.time;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

import com.app.resources.fonts.EventLoader;
import com.ralrazo.app.date.CalendarFormatter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetCanvas;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetTextFormatter;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;

public class TimeWidget extends ServiceWidgetProvider {

    public static Bitmap renderBitmap(ArrayList<Integer> options) {
        int width = AppContext.dpToPx(200.0);
        int height = AppContext.dpToPx(100.0);

        WidgetCanvas widgetCanvas = new WidgetCanvas(width, height, 1.0);
        // Sizes are integer percentages of the width, multiplied before dividing to keep
        // precision: for a 400-pixel width the time font is 128 pixels, or 144 when option 0 is 1.
        int firstSize = width * 32 / 100;
        String firstText = WidgetTextFormatter.getTimeText(0);
        if (options.get(0) == 1) {
            firstSize = width * 36 / 100;
            firstText = TextFormatter.format(firstText);
        }
        widgetCanvas.drawText(firstText, width / 2, height * 58 / 100, Color.WHITE, firstSize, EventLoader.getTypeface(), Paint.Align.CENTER);
        widgetCanvas.drawSubText(CalendarFormatter.getTodayHejriDateText(), width / 2, height * 86 / 100, Color.WHITE, width * 8 / 100, EventLoader.getTypeface(), Paint.Align.CENTER);
        return widgetCanvas.bitmap;
    }

    public static void refreshWidget(int widgetId, Context context) {
        RemoteViews mainView = new RemoteViews(context.getPackageName(), R.layout.widget_time);
        mainView.setOnClickPendingIntent(R.id.main_image, WidgetIntents.createClickIntent(context, 0));
        // Settings are reread for each widget, so a saved change shows up on the next redraw.
        mainView.setImageViewBitmap(R.id.main_image, renderBitmap(TimeWidgetConfigPage.loadSettings(widgetId)));
        updateWidget(context, widgetId, mainView);
    }

    public static void refreshAll(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            ComponentName widget = new ComponentName(context, TimeWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
            for (int widgetId : appWidgetIds) {
                refreshWidget(widgetId, context);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Update broadcasts redraw every instance, and the intent still goes on to the superclass
        // so the standard widget actions reach their callbacks.
        if (WidgetIntents.isUpdateIntent(intent)) {
            refreshAll(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The superclass starts the time service; after that, all instances are redrawn, not only
        // the ids passed in.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        refreshAll(context);
    }
}
