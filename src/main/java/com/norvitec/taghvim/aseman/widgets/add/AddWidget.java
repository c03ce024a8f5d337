/*
 * One-button widget: a tap sends ACTION back to this provider as a broadcast, and onReceive opens
 * the Add page dated today through LinkWidget.launchActivity before passing the intent to the base
 * class.
 */
package com.norvitec.taghvim.aseman.widgets.add;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.widgets.tools.base.WidgetProvider;

public class AddWidget extends WidgetProvider {
	public static String ACTION = "com.norvitec.aseman.widget.add.ADD";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			LinkWidget.launchActivity(context, Add.class);
		}

		super.onReceive(context, intent);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// A single RemoteViews is built and applied through the component name, so every placed
		// instance gets the same button, whatever appWidgetIds holds.
		ComponentName widgetComp = new ComponentName(context, AddWidget.class);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_add);

		remoteViews.setOnClickPendingIntent(R.id.add,
				createBroadcast(context, AddWidget.class, ACTION));

		updateWidgets(context, widgetComp, remoteViews);
	}
}
