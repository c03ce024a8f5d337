/*
 * Builds the notebook widget's list from a run of NotebookDay objects and flattens them into one
 * indexed list. buildDays reads the widget's settings and gets day numbers from 0 upward. It gives
 * each day the calendar events whose date span covers it, then has the day load its own notes and
 * tasks. getItem maps a flat position to a day and its local row.
 */
package com.norvitec.taghvim.aseman.widgets.notebook.helper.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.widgets.notebook.NotebookWidgetConfigPage;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class NotebookPages {
	
	private ArrayList<NotebookDay> days;
	private final Object lock = new Object();
	private Context context;

	public NotebookPages(Context context, int id) {
		this.context = context;
		buildDays(id);
	}
	
	private void buildDays(int id) {
        ArrayList<CalendarEvent> allEvents = EventCache.getAllEvents();
        EventCache.loadEventsAsync();
		ArrayList<Integer> settings = NotebookWidgetConfigPage.loadSettings( id );
		// Slot 4 of the settings sets the span: 1 gives 7 days, 2 gives 14, and anything else
		// gives 1.
		int daysCount = settings.get( 4 ) == 1 ? 7 : 1;
		if( settings.get( 4 ) == 2 )
			daysCount = 14;
		synchronized(lock) {
			days = new ArrayList<NotebookDay>();
			for (int d = 0; d < daysCount; d ++) {
				IntQuad dt = PersianCalendarConverter.fromDayNumber(d);
				ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
				if(allEvents != null)
				for(CalendarEvent event : allEvents) {
					// keep events that start on or before this day and end on or after it
					IntQuad s = event.getDate();
					// Compares year, then month, then day, so an event is kept when its start is
					// on or before this day and its end is on or after it. For example, an event
					// from month 1 day 28 to month 2 day 2 appears on month 2 day 1.
					boolean includeStart = s.year < dt.year || s.year == dt.year && s.month < dt.month || (s.year == dt.year && s.month == dt.month && s.day <= dt.day);
					if(!includeStart)
						continue;
					s = event.getEndDate();
					boolean includeEnd = s.year > dt.year || s.year == dt.year && s.month > dt.month || (s.year == dt.year && s.month == dt.month && s.day >= dt.day);
					if(!includeEnd)
						continue;

					events.add(event);
				}
				days.add(new NotebookDay(context, d, events, settings));
			}
		}
	}
	
	public final int getCount() {
		synchronized(lock) {
			int sum = 0;
			for (NotebookDay day : days)
				sum += day.getCount();
			return sum;
		}
	}

	/**
	 * Walks the days adding up their counts until the position falls inside one. With counts 3, 0
	 * and 2, position 4 lands in the third day as local row 1. The result pairs (day number, row
	 * kind) with the payload, or gives null past the end.
	 */
	public final Pair<Pair<Integer, Integer>, Object> getItem(int position) {
		synchronized(lock) {
			int sum = 0;
			for (NotebookDay day : days) {
				if (position < sum + day.getCount() && position >= sum) {
					Pair<Integer, Object> item = day.getItem(position - sum);
					return new Pair<Pair<Integer, Integer>, Object>(new Pair<Integer, Integer>(day.widgetId, item.first), item.second);
				}
				sum += day.getCount();
			}
			return null;	
		}	
	}
	
}
