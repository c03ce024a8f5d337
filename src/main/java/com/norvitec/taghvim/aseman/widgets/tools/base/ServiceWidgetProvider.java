/*
 * Starts the time service whenever widgets of its subclasses are enabled or updated.
 */
package com.norvitec.taghvim.aseman.widgets.tools.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.norvitec.taghvim.aseman.services.maintask.TimeService;

public class ServiceWidgetProvider extends WidgetProvider {

    @Override
    public void onEnabled(Context context) {
        TimeService.startTimeService(context);
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There is no superclass call here; TimeWidget redraws its own instances after calling
        // this.
        TimeService.startTimeService(context);
    }
}
