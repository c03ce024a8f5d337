/*
 * Shows a searchable list of calendar events whose titles contain the text typed in the search
 * bar. A handler re-runs the search runnable every 100 ms; it compares the field with query and,
 * on a change, clears the list and starts loadResults. loadResults loads the day cache in 30-day
 * windows through EventCache.loadDaysAsync, and each window's callback runs showMatches and then
 * asks for the next window. The shared query field acts as a cancellation token: every step checks
 * it, so work for older text stops as soon as the user types something new.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.store.EventStore;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.ViewUtil;

public class EventSearch extends RightSlideActivity
{
    /**
     * Loading indicator that stays visible while a search is running and is hidden once the last
     * window has been scanned.
     */
    View emptyView;
    /**
     * After onCreate this points at the centered results column, not the root layout.
     */
    LinearLayout container;
    /**
     * Text of the current search; starting as "" means an empty field never starts a search.
     */
    String query = "";
    private EditText searchField;
    private Handler handler = new Handler();
    // Polls the search field every 100 ms and restarts the search when its text changes
    private Runnable searchRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            final String text = EventSearch.this.searchField.getText().toString();
            // A change clears old results and shows the loading view before the new query is
            // recorded, so stale results never mix with new ones.
            if (EventSearch.this.searchField != null && !text.equals(EventSearch.this.query))
            {
                EventSearch.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        EventSearch.this.container.removeAllViews();
                        EventSearch.this.container.setBackgroundColor(-592138);
                        EventSearch.this.emptyView.setVisibility(View.VISIBLE);
                    }
                });
                // Recording the text here, before loading begins, makes every callback still
                // running for the previous text fail its query check and stop.
                EventSearch.this.query = text;
                // Empty text leaves the list cleared with the loading view still shown, because no
                // load chain runs to hide it.
                if (!TextUtils.isEmpty(text))
                    loadResults(text, 0);
            }
            // Polling reschedules itself until idle is set.
            if (!EventSearch.this.idle)
                EventSearch.this.handler.postDelayed(EventSearch.this.searchRunnable, 100L);
        }
    };

    // Adds every event of the 30 days from startDay whose title contains the query
    private void showMatches(final String text, int startDay)
    {
        // Drops a window that finished loading after the query changed.
        if (query.equals(text))
        {
            final boolean[] anyFound = {false};
            for (int day = startDay; day < startDay + 30; day++)
            {
                for (final CalendarEvent event : EventCache.getEventsForDay(day))
                {
                    // Case-sensitive substring match on the title only.
                    if (event.title.contains(query))
                    {
                        final boolean[] headerShown = {false};
                        final int eventDay = day;
                        // View creation is posted to the UI thread because this runs from a load
                        // callback. The query is checked again inside because typing can change it
                        // before the post runs.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                if (EventSearch.this.query.equals(text))
                                {
                                    if (!headerShown[0])
                                    {
                                        EventSearch.this.container.addView(EventListFragment.createDateHeader(PersianCalendarConverter.fromDayNumber(eventDay)));
                                        headerShown[0] = true;
                                    }
                                    anyFound[0] = true;
                                    EventSearch.this.container.addView(EventListFragment.createEventView(EventSearch.this, event, PersianCalendarConverter.fromDayNumber(eventDay)));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Walks the cached days one 30-day window at a time, starting at startDay. Example from 0:
     * windows start at 0, 30, ..., 360 (13 loads covering days 0 to 389); the next call, with 390
     * > 365, hides the loading view.
     */
    private void loadResults(final String text, final int startDay)
    {
        if (startDay > 365 && query.equals(text))
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    EventSearch.this.emptyView.setVisibility(View.GONE);
                }
            });
        }

        if (startDay <= 365 && query.equals(text))
        {
            // The next window is requested only from this window's callback. Windows are therefore
            // scanned in day order, and the chain ends once the query no longer matches.
            EventCache.loadDaysAsync(startDay, startDay + 30, new EventCache.LoadCallback()
            {
                @Override
                public final void onComplete()
                {
                    showMatches(text, startDay);
                    loadResults(text, startDay + 30);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 10006 && resultCode == RESULT_OK)
        {
            long eventId = data.getLongExtra("long_object_id", -1L);
            if (eventId == -1L)
                return;
            EventStore.deleteEvent(this, eventId);
            NoteBook.notifyEventChanged(this);
        }
        // Clearing query makes the next poll treat any non-empty field text as new and rebuild the
        // results, so a deleted event disappears from the list.
        this.query = "";
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_search);
        this.searchField = ComponentViews.searchBar(this);

        ViewUtil.disableScrollBars(findViewById(R.id.scroll));
        this.container = ((LinearLayout) findViewById(R.id.main));
        this.container.setBackgroundColor(-592138);

        // This column holds the results and is added before emptyView, so results appear above the
        // loading indicator.
        LinearLayout center = ViewUtil.createCenteredColumn(-1, -2);
        this.container.addView(center);

        emptyView = ComponentViews.gettingDateView();
        this.container.addView(emptyView);

        // The root is configured first; from here on, every list operation targets the results
        // column.
        this.container = center;
        // Starts the 100 ms polling loop.
        this.handler.post(this.searchRunnable);
    }
}
