/*
 * Supplies static helpers shared by widget providers: measuring a placed widget in pixels,
 * building broadcast PendingIntents to a provider, and pushing RemoteViews to one or all
 * instances. The size helpers fall back to screen-based sizes when there is no widget id, the
 * platform is below API 16, the manager is absent, or the options lookup fails or returns 0.
 */
package com.norvitec.taghvim.aseman.widgets.tools.base;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;

public class WidgetProvider extends AppWidgetProvider {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getWidgetWidth(Context context, int WidgetId) {
        int width = DeviceUtil.getScreenWidth();
        if (WidgetId != -1 && Build.VERSION.SDK_INT >= 16) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager != null) {
                try {
                    Bundle options = manager.getAppWidgetOptions(WidgetId);
                    // Landscape reads the maximum width and portrait the minimum, converting the
                    // launcher's dp value to pixels; a missing key gives 0, which triggers the
                    // fallback below.
                    width = AppContext.dpToPx(options.getInt(DeviceUtil.isLandscape() ? "appWidgetMaxWidth" : "appWidgetMinWidth", 0));
                } catch (Exception ex) {
                    MessageUtil.logMessage(ex.toString());
                }
            }
        }
        return width == 0 ? DeviceUtil.getScreenWidth() : width;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getWidgetHeight(Context context, int WidgetId, double factor) {
        // The fallback is a fraction of the screen width: for example, factor 0.5 on a 1080-pixel
        // screen gives 540.
        int height = (int) (DeviceUtil.getScreenWidth() * factor);
        if (WidgetId != -1 && Build.VERSION.SDK_INT >= 16) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager != null) {
                try {
                    Bundle options = manager.getAppWidgetOptions(WidgetId);
                    // Unlike width, landscape uses the minimum height and portrait the maximum.
                    height = AppContext.dpToPx(options.getInt(DeviceUtil.isLandscape() ? "appWidgetMinHeight" : "appWidgetMaxHeight", 0));
                } catch (Exception ex) {
                    MessageUtil.logMessage(ex.toString());
                }
            }
        }
        return height == 0 ? (int) (DeviceUtil.getScreenWidth() * factor) : height;
    }

    public static PendingIntent createBroadcast(Context context, Class<?> widgetProvider, String broadcastAction) {
        Intent receiverIntent = new Intent(context, widgetProvider);
        receiverIntent.setAction(broadcastAction);
        // Request code 0 with FLAG_UPDATE_CURRENT means calls with the same provider and action
        // reuse one PendingIntent rather than creating separate ones.
        return PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void updateWidget(Context context, int widgetId, RemoteViews remoteView) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) appWidgetManager.updateAppWidget(widgetId, remoteView);
    }

    public static void updateWidgets(Context context, ComponentName componentName, RemoteViews remoteView) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            // The same RemoteViews goes to each instance, so all of them show identical content.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int widgetId : appWidgetIds) {
                updateWidget(context, widgetId, remoteView);
            }
        }
    }
}
