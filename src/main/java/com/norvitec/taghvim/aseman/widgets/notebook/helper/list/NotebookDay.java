/*
 * Holds the rows for one day in the notebook widget: a date header, the day's stored notes and
 * tasks, then calendar events. The constructor copies the event list if slot 3 is on and reads the
 * day's items from EventStore. getCount and getItem then expose them as one flat row list. All
 * list access goes through one lock, so reads never see a half-built list.
 */
package com.norvitec.taghvim.aseman.widgets.notebook.helper.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.events.EventInfo;

import java.util.ArrayList;

import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class NotebookDay {
	int widgetId;
	private Context context;
	private ArrayList<CalendarEvent> extraItems;
	/**
	 * Parallel lists: itemTypes[i] is 0 for a note and 1 for a task with id noteIds[i].
	 */
	private ArrayList<Integer> noteIds, itemTypes;
	private ArrayList<Integer> settings;
	private final Object lock = new Object();

	public NotebookDay(Context context, int day, ArrayList<CalendarEvent> nightsOfDay, ArrayList<Integer> settings) {
		this.context = context;
		this.settings = settings;
		this.widgetId = day;
		// Calendar events are kept only when slot 3 equals 1; a null list becomes empty.
		if( settings.get( 3 ) == 1 ) {
			extraItems = nightsOfDay;
			if( extraItems == null )
				extraItems = new ArrayList<CalendarEvent>();
		} else {
			extraItems = new ArrayList<CalendarEvent>();
		}
		if (context != null)
			loadItems();
	}
	
	private void loadItems() {
		synchronized(lock) {
			noteIds = new ArrayList<Integer>();
			itemTypes = new ArrayList<Integer>();
			try {
				JSONArray array = EventStore.getDayJson(PersianCalendarConverter.fromDayNumber(widgetId)).getJSONArray("List");
				// Reads the stored id list from last to first, so the latest entries appear at the
				// top of the day.
				for (int i = array.length() - 1; i >= 0; i--) {
					int id = array.getInt(i);
					try {
						String type = EventStore.getEvent(id).getString("Type");
						if (type.equals("Note") && settings.get( 1 ) == 1) {
							noteIds.add(id);
							itemTypes.add(0);
						}
						if(type.equals("Task") && settings.get( 2 ) == 1) {
							// A task is listed unless it is checked and the hide-finished
							// preference is on.
							boolean finished = !EventStore.isChecked(id) || !Prefs.getBoolean2("__Hide_Finished_Card_Task__", false);
							if (finished) {
								noteIds.add(id);
								itemTypes.add(1);
							}
						}
					} catch (Exception ex) {
						// A bad single item is logged and skipped. A failure reading the day's
						// list leaves the day with whatever was added so far.
						MessageUtil.logMessage(ex.toString());
					}
				}
			} catch (Exception e) {	}
		}
	}
	
	public final int getCount() {
		synchronized(lock) {
			int sum = 0;
			if(extraItems != null)
				sum += extraItems.size();
			if(noteIds != null)
				sum += noteIds.size();
			// one extra row for the day header
			if(sum != 0)
				sum ++;
			return sum;
		}
	}

	/**
	 * Returns (row kind, payload): kind 0 is the header date, 1 a note as EventInfo, 2 a task as
	 * EventDescription, and 3 a calendar event. With 2 stored items, position 3 gives
	 * extraItems[0], and positions past the end give null.
	 */
	public final Pair<Integer, Object> getItem(int position) {
		synchronized(lock) {
			if(position == 0)
				return new Pair<Integer, Object>(0, PersianCalendarConverter.fromDayNumber(widgetId));
			if(position - 1 < noteIds.size())
				return new Pair<Integer, Object>( itemTypes.get( position - 1 ) == 0 ? 1 : 2 , itemTypes.get( position - 1 ) == 0 ? new EventInfo(noteIds.get(position - 1)) : new EventDescription(noteIds.get(position - 1)));
			if(position - 1 - noteIds.size() < extraItems.size())
				return new Pair<Integer, Object>( 3, extraItems.get(position - 1 - noteIds.size()));
			return null;
		}
	}
	
}
