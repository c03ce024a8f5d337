/*
 * Analog clock widget drawn as a bitmap. Both onUpdate and update broadcasts recognized by
 * WidgetIntents call updateClockWidgets. For each placed instance it draws hour and minute hands,
 * a circular dial and today's Hejri date text onto a WidgetCanvas, then pushes the bitmap. Tapping
 * the image fires WidgetIntents.createPendingIntent with 0. The hands show the time at draw time
 * and move only when another update arrives.
 */
package com.norvitec.taghvim.aseman.widgets.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.util.time.CalendarHelper;
import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetCanvas;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import net.belnetro.util.AppContext;

public class ClockWidget extends ServiceWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		updateClockWidgets(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WidgetIntents.isUpdateIntent(intent)) {
			updateClockWidgets(context);
		}

		super.onReceive(context, intent);
	}

	public static void updateClockWidgets(Context context) {
		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		if (appWidgetManager != null) {
			final int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							ClockWidget.class));
			for (int appWidgetId : appWidgetIds) {
				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(), R.layout.widget_clock);

				remoteViews.setOnClickPendingIntent(R.id.main_image,
						WidgetIntents.createPendingIntent(context, 0));

				int width = AppContext.dpToPx(200.0);
				int height = AppContext.dpToPx(200.0);
				// The stroke width for the hands and dial is 1/70 of the height. cx and cy put the
				// dial center at half the width and 41% of the height, leaving the bottom for the
				// date line. For example, a height of 400 px gives border 5 and cy 164.
				int border = height / 70;
				int cx = (width * 50) / 100;
				int cy = (height * 41) / 100;

				// These are fractions of a full turn. 15 minutes gives 0.25. Both 3:30 and 15:30
				// give (3*60+30)/720 ≈ 0.29 for the hour hand, so the hand moves between hour
				// marks.
				float mintutes = (float) CalendarHelper.getMinute() / 60f;
				float hours = (float) (((CalendarHelper.getHour() % 12) * 60) + CalendarHelper.getMinute()) / 720f;

				WidgetCanvas canvas = new WidgetCanvas(width, height, 1.0);

				// Hour hand
				canvas.drawLine(
						(int) (cx - (Math.cos((hours * Math.PI * 2) - (Math.PI / 2)) * height * 3)
								/ 100),
						(int) (cy - (Math.sin((hours * Math.PI * 2) - (Math.PI / 2)) * height * 3)
								/ 100),
						(int) (cx + (Math.cos((hours * Math.PI * 2) - (Math.PI / 2)) * height * 20)
								/ 100),
						(int) (cy + (Math.sin((hours * Math.PI * 2) - (Math.PI / 2)) * height * 20)
								/ 100), border);

				// Minute hand
				canvas.drawLine(
						(int) (cx - (Math.cos((mintutes * Math.PI * 2)
								- (Math.PI / 2))
								* height * 3)
								/ 100),
						(int) (cy - (Math.sin((mintutes * Math.PI * 2)
								- (Math.PI / 2))
								* height * 3)
								/ 100),
						(int) (cx + (Math.cos((mintutes * Math.PI * 2)
								- (Math.PI / 2))
								* height * 30)
								/ 100),
						(int) (cy + (Math.sin((mintutes * Math.PI * 2)
								- (Math.PI / 2))
								* height * 30)
								/ 100), border);

				// The dial radius is 35% of the height. The minute hand reaches 30% and the hour
				// hand 20% from the center, each with a 3% tail behind it. The -PI/2 offset puts
				// fraction 0 at the top, because canvas y grows downward.
				int sc = (height * 35) / 100;

				canvas.paint.setColor(Color.WHITE);

				canvas.paint.setStyle(Paint.Style.STROKE);
				canvas.paint.setStrokeWidth(border);
				// This draws straight onto the underlying Canvas, so the center and radius are
				// multiplied by canvas.scale here.
				canvas.canvas.drawCircle((int)(cx * canvas.scale), (int)(cy * canvas.scale),
						(int)(sc * canvas.scale), canvas.paint);
				
				// Puts the shared paint back to FILL after the stroked dial.
				canvas.paint.setStyle(Paint.Style.FILL);



				// The date is centered at half the width, with its baseline at 92% of the height
				// and a size of 7% of the width.
				canvas.drawText(CalendarFormatter.getTodayHejriDateText(), width
						/ 2, (height * 92) / 100, Color.WHITE, (width * 7) / 100,
						EventLoader.getTypeface(), Paint.Align.CENTER);

				remoteViews.setImageViewBitmap(R.id.main_image, canvas.bitmap);

				updateWidget(context, appWidgetId, remoteViews);
			}
		}
	}
}
