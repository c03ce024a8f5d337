/*
 * Shortcut-bar widget and shared activity launcher. Each button broadcasts its own action string
 * back to this provider, and onReceive maps that string to an activity and a "type" extra: ADD
 * opens Add with -1, TASK opens NoteBook with 0, NOTE with 2 and EVENT with 1. The static launch
 * helpers attach today's date, and other widgets such as AddWidget also call them.
 */
package com.norvitec.taghvim.aseman.widgets.add;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.widgets.tools.base.WidgetProvider;

import net.belnetro.util.MessageUtil;

public class LinkWidget extends WidgetProvider {
	public static void launchActivity(Context context, Class<?> type) {
		launchActivityWithType(context, type, -1);
	}

	public static void launchActivityWithType(Context context, Class<?> type,
			int link) {
		Intent intent = new Intent(context, type);

		CalendarUtils.putDateExtras(intent, PersianCalendarConverter.today());
		intent.putExtra("type", link);

		// The flag is needed because a broadcast receiver's context is not an Activity, and
		// starting an activity from a non-Activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	public static void launchActivityWithId(Context context, Class<?> type,
			int id, long idt) {
		Intent intent = new Intent(context, type);

		CalendarUtils.putDateExtras(intent, PersianCalendarConverter.today());
		// This sends "ID" and "IDT" and no "type" extra, unlike launchActivityWithType.
		intent.putExtra("ID", id);
		intent.putExtra("IDT", idt);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.norvitec.aseman.widget.link.ADD")) {
			launchActivityWithType(context, Add.class, -1);
		}

		if (intent.getAction().equals("com.norvitec.aseman.widget.link.TASK")) {
			launchActivityWithType(context, NoteBook.class, 0);
		}

		if (intent.getAction().equals("com.norvitec.aseman.widget.link.NOTE")) {
			launchActivityWithType(context, NoteBook.class, 2);
		}

		if (intent.getAction().equals("com.norvitec.aseman.widget.link.EVENT")) {
			// When isIcsOrLater is false, the event page is not opened and a toast is shown
			// instead. This matches onUpdate, which binds the event button only under the same
			// check.
			if (ColorUtil.isIcsOrLater()) {
				launchActivityWithType(context, NoteBook.class,
						1);
			} else {
				MessageUtil.showToast(R.string.widget_not_support_event);
			}
		}

		super.onReceive(context, intent);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		ComponentName widgetComp = new ComponentName(context, LinkWidget.class);

		// The layout choice and the event-button binding below both depend on the same
		// isIcsOrLater check, so changing one means changing the other.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				ColorUtil.isIcsOrLater() ? R.layout.widget_link_with_event
						: R.layout.widget_link);

		remoteViews
				.setOnClickPendingIntent(R.id.add, createBroadcast(context,
						LinkWidget.class, "com.norvitec.aseman.widget.link.ADD"));
		remoteViews
				.setOnClickPendingIntent(
						R.id.todo,
						createBroadcast(context, LinkWidget.class,
								"com.norvitec.aseman.widget.link.TASK"));
		remoteViews
				.setOnClickPendingIntent(
						R.id.note,
						createBroadcast(context, LinkWidget.class,
								"com.norvitec.aseman.widget.link.NOTE"));

		if (ColorUtil.isIcsOrLater())
			remoteViews
					.setOnClickPendingIntent(
							R.id.event,
							createBroadcast(context, LinkWidget.class,
									"com.norvitec.aseman.widget.link.EVENT"));

		updateWidgets(context, widgetComp, remoteViews);
	}
}
