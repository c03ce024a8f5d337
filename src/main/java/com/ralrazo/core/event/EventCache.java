/*
 * Caches calendar events in static maps shared across threads: eventsById holds each event by id,
 * idsByDay lists the ids for each day number, eventIds lists the ids loaded for days 0 to 30, and
 * tagsById holds calendars by id. Background tasks run through TaskRunner read events from
 * EventStore and compare them with the cached ones through sameEvents. Only on a difference do
 * they re-index the events and notify, either with EventNotifier type 1 per day or with the
 * RefreshCallback set through setLoadCallback. Readers turn id lists back into events through
 * eventsById, sort them by start time and drop invisible events.
 */
package com.ralrazo.core.event;

import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.store.CalendarLoader;
import com.ralrazo.core.event.store.EventStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import net.belnetro.util.AppContext;
import net.belnetro.util.TaskRunner;

/**
 * The synchronized static methods and the synchronized block in RangeLoadTask all lock
 * EventCache.class, so they exclude each other.
 */
public final class EventCache {
    /**
     * Called on the background thread of loadDaysAsync once every day in the range has been
     * checked.
     */
    public static interface LoadCallback {
        public abstract void onComplete();
    }

    /**
     * Runs loadTags off the calling thread; the returned string is not read.
     */
    static final class TagLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected final Object doInBackground(Object... params) {
            loadTags();
            return "Executed";
        }
    }

    /**
     * Receives onRefresh after the initial load replaces eventIds with a different set of events.
     */
    private static EventStore.RefreshCallback loadCallback;
    private static ArrayList<Long> eventIds = new ArrayList<Long>();
    private static LongSparseArray<CalendarEvent> eventsById = new LongSparseArray<CalendarEvent>();
    private static LongSparseArray<Calendar2> tagsById = new LongSparseArray<Calendar2>();
    /**
     * Keyed by the same day numbers that PersianCalendarConverter.fromDayNumber accepts.
     */
    private static SparseArray<ArrayList<Long>> idsByDay = new SparseArray<ArrayList<Long>>();

    /**
     * Returns null for an unknown id, including one removed by markEventDeleted.
     */
    public static synchronized CalendarEvent getEvent(long id) {
        return (eventsById != null && eventsById.indexOfKey(id) >= 0) ? eventsById.get(id) : null;
    }

    /**
     * Returns an empty new list for a day not yet loaded. Ids whose events are no longer in
     * eventsById are skipped.
     */
    public static synchronized ArrayList<CalendarEvent> getEventsForDay(int day) {
        if (idsByDay != null && idsByDay.indexOfKey(day) >= 0) {
            return filterVisible(sortByStart(resolveIds(idsByDay.get(day))));
        }
        return new ArrayList<CalendarEvent>();
    }

    // start is a block index and end the block length in days
    public static ArrayList<CalendarEvent> getEventsInRange(int start, int end) {
        int startRange, endRange;
        ArrayList<CalendarEvent> events;
        // For example, start 2 and end 31 give days 62 through 92.
        startRange = start * end;
        endRange = startRange + end - 1;
        events = EventStore.loadEvents(AppContext.getContext(), PersianCalendarConverter.fromDayNumber(startRange),
                PersianCalendarConverter.fromDayNumber(endRange));
        events = filterVisible(events);
        events = sortByStart(events);
        return events;
    }

    /**
     * Sorts a copy in ascending startTime order, so the caller's list keeps its order.
     */
    public static ArrayList<CalendarEvent> sortByStart(final ArrayList<CalendarEvent> eventsIn) {
        if (eventsIn == null)
            return null;
        final ArrayList<CalendarEvent> events=new ArrayList<CalendarEvent>(eventsIn);
        Collections.sort(events, new Comparator<Object>() {
            public final int compare(Object a, Object b) {
                CalendarEvent e1 = (CalendarEvent) a;
                CalendarEvent e2 = (CalendarEvent) b;
                if (e1 == null)
                    return e2 != null ? -1 : 0;
                return Long.valueOf(e1.startTime).compareTo(Long.valueOf(e2.startTime));
            }
        });
        return events;
    }

    /**
     * The tag load and the initial event load run as separate tasks, with no order between them.
     */
    public static void initialize() {
        TagLoadTask tasks = new TagLoadTask();
        TaskRunner.execute(tasks);
        loadEventsAsync();
    }

    public static void loadDaysAsync(final int firstDay, final int lastDay, final LoadCallback callback) {
        // Below API level 14 nothing is loaded and callback is never called.
        if (!ColorUtil.isIcsOrLater())
            return;
        final class RangeLoadTask extends AsyncTask<Object, Object, Object> {

            @Override
            protected final Object doInBackground(Object... params) {
                if (!ColorUtil.isIcsOrLater())
                    return "Executed";
                // The upper bound is the day after lastDay, so events on lastDay itself are
                // fetched.
                ArrayList<CalendarEvent> events = EventStore.loadEvents(AppContext.getContext(),
                        PersianCalendarConverter.fromDayNumber(firstDay), PersianCalendarConverter.fromDayNumber(lastDay + 1));
                for (int day = firstDay; day <= lastDay; ++day) {
                    // The window starts 30000 ms before the day's start from toMillis and spans
                    // 86400000 ms, one full day.
                    long dayStart = CalendarFormatter.toMillis(PersianCalendarConverter.fromDayNumber(day), 0, 0) - 30000L;
                    long dayEnd = dayStart + 86400000L;
                    ArrayList<CalendarEvent> dayEvents = new ArrayList<CalendarEvent>();
                    for (CalendarEvent event : events) {
                        // An event belongs to the day if it starts in the window, ends in it, or
                        // covers all of it. For example, an event from the previous day to the
                        // next day matches only the third test.
                        if ((event.startTime >= dayStart && event.startTime <= dayEnd)
                                || (event.endTime >= dayStart && event.endTime <= dayEnd)
                                || (dayStart >= event.startTime && dayEnd <= event.endTime))
                            dayEvents.add(event);
                    }

                    boolean changed = false;
                    synchronized (EventCache.class) {
                        if (idsByDay == null)
                            idsByDay = new SparseArray<ArrayList<Long>>();

                        ArrayList<CalendarEvent> oldEvents = null;
                        // A day not cached yet leaves oldEvents null, so its ids are always
                        // stored.
                        if (idsByDay.indexOfKey(day) >= 0)
                            oldEvents = resolveIds(idsByDay.get(day));
                        // A day's ids are replaced, and type 1 is dispatched with the day number,
                        // only when its events differ from the cached ones beyond what sameEvents
                        // tolerates. The dispatch runs after the lock is released, as listeners
                        // read the cache from other threads.
                        if (oldEvents == null || !sameEvents(dayEvents, oldEvents)) {
                            // Also overwrites eventsById entries for the same ids; the lock is
                            // reentrant, so the nested synchronized call does not block.
                            ArrayList<Long> ids = indexEvents(dayEvents);
                            idsByDay.put(day, ids);
                            changed = true;
                        }
                    }
                    if (changed)
                        EventNotifier.dispatchEvent(1, Integer.valueOf(day));
                }

                if (callback != null) {
                    callback.onComplete();
                }
                return "Executed";
            }
        }
        RangeLoadTask task = new RangeLoadTask();
        TaskRunner.execute(task);
    }

    public static void setLoadCallback(EventStore.RefreshCallback callback) {
        loadCallback = callback;
    }

    /**
     * Covers only the ids of the initial load and returns null when eventIds is null.
     */
    public static ArrayList<CalendarEvent> getAllEvents() {
        return eventIds == null ? null : filterVisible(sortByStart(resolveIds(eventIds)));
    }

    public static void reloadAroundDay(int targetDay) {
        // For example, target 100 reloads days 93 through 107.
        int firstDay = targetDay - 7;
        int lastDay = targetDay + 7;
        loadDaysAsync(firstDay, lastDay, null);
    }

    // Marks the cached entry of the event as deleted.
    public static synchronized void markEventDeleted(long id) {
        // After removal, getEvent returns null and resolveIds skips the id, while day lists still
        // hold it.
        if (eventsById != null && eventsById.indexOfKey(id) >= 0) {
            eventsById.delete(id);
        }
    }

    /**
     * Events are paired after sorting both lists by id. Ids, tag ids and titles must be equal, and
     * start and end times may each differ by up to 10000 ms. A start moved by 8 seconds still
     * counts as the same, but one moved by 12 seconds does not.
     */
    private static boolean sameEvents(ArrayList<CalendarEvent> events, ArrayList<CalendarEvent> eventsCached) {
        if (events.size() != eventsCached.size())
            return false;
        events = sortByEventId(events);
        eventsCached = sortByEventId(eventsCached);
        if (events == null || eventsCached == null)
            return false;
        for (int i = 0; i < events.size(); ++i) {
            CalendarEvent e1 = events.get(i);
            CalendarEvent e2 = eventsCached.get(i);
            if (e2.tagId != e1.tagId || e2.id != e1.id
                    || Math.abs(e2.startTime - e1.startTime) > 10000L
                    || Math.abs(e2.endTime - e1.endTime) > 10000L
                    || !e2.title.equals(e1.title))
                return false;
        }

        return true;
    }

    /**
     * Not synchronized; tagsById is filled by loadTags.
     */
    public static Calendar2 getTag(long id) {
        return (tagsById != null && tagsById.indexOfKey(id) >= 0) ? tagsById.get(id) : null;
    }

    public static void loadTags() {
        if (!ColorUtil.isIcsOrLater())
            return;
        if (tagsById == null) {
            tagsById = new LongSparseArray<Calendar2>();
        }
        // Adds or overwrites calendars by id; no entry is ever removed here.
        for (Calendar2 calendar : CalendarLoader.loadCalendars(AppContext.getContext())) {
            tagsById.put(calendar.id, calendar);
        }

    }

    public static void loadEventsAsync() {
        if (!ColorUtil.isIcsOrLater())
            return;

        // doInBackground loads on a worker thread, and onPostExecute compares and stores the
        // result afterwards.
        final class InitialLoadTask extends AsyncTask<Object, Object, Object> {
            private ArrayList<CalendarEvent> weekEvents;

            @Override
            protected final Object doInBackground(Object... params) {
                // Block 0 of 31 days covers days 0 through 30.
                weekEvents = getEventsInRange(0, 31);
                return "Executed";
            }

            @Override
            protected final void onPostExecute(Object result) {
                if (weekEvents == null)
                    return;
                if (eventIds == null)
                    eventIds = new ArrayList<Long>();
                ArrayList<CalendarEvent> cachedEvents = resolveIds(eventIds);
                // An unchanged set leaves eventIds as it is and skips onRefresh.
                if (cachedEvents != null && sameEvents(weekEvents, cachedEvents))
                    return;
                if (weekEvents != null) {
                    eventIds = indexEvents(weekEvents);
                    if (loadCallback != null) {
                        loadCallback.onRefresh();
                    }
                }
            }
        }
        InitialLoadTask loadTask = new InitialLoadTask();
        TaskRunner.execute(loadTask);
    }

    private static synchronized ArrayList<Long> indexEvents(ArrayList<CalendarEvent> events) {
        if (eventsById == null) {
            eventsById = new LongSparseArray<CalendarEvent>();
        }

        // The returned ids keep the order of events.
        ArrayList<Long> ids = new ArrayList<Long>();
        for (CalendarEvent event : events) {
            ids.add(Long.valueOf(event.id));
            eventsById.put(event.id, event);
        }

        return ids;
    }

    /**
     * Used by sameEvents so that both lists line up event for event.
     */
    private static ArrayList<CalendarEvent> sortByEventId(final ArrayList<CalendarEvent> eventsIn) {
        if (eventsIn == null)
            return null;
        final ArrayList<CalendarEvent> events=new ArrayList<CalendarEvent>(eventsIn);
        Collections.sort(events, new Comparator<Object>() {
            @Override
            public final int compare(Object a, Object b) {
                CalendarEvent e1 = (CalendarEvent) a;
                CalendarEvent e2 = (CalendarEvent) b;
                if (e1 == null)
                    return e2 != null ? -1 : 0;
                return Long.valueOf(e1.id).compareTo(Long.valueOf(e2.id));
            }
        });
        return events;
    }

    /**
     * Returns null when the map or ids is null. Otherwise it keeps the order of ids and drops ids
     * with no cached event.
     */
    private static synchronized ArrayList<CalendarEvent> resolveIds(ArrayList<Long> ids) {
        ArrayList<CalendarEvent> events = null;
        if (eventsById != null && ids != null) {
            events = new ArrayList<CalendarEvent>();
            for (Long idValue : ids) {
                long id = idValue;
                if (eventsById.indexOfKey(id) >= 0 && eventsById.get(id) != null) {
                    events.add(eventsById.get(id));
                }
            }
        }
        return events;
    }

    /**
     * Builds a new list holding only the events EventStore.isVisible accepts.
     */
    private static ArrayList<CalendarEvent> filterVisible(ArrayList<CalendarEvent> eventsIn) {
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        Iterator<CalendarEvent> is = eventsIn.iterator();
        while (is.hasNext()) {
			CalendarEvent ce=is.next();
	        if (EventStore.isVisible(ce)) {
				events.add(ce);
			}
		}
        return events;
    }
}
