/*
 * Lays out one day's calendar events as a vertical timeline in which each view's height is
 * proportional to the minutes it covers. fillEvents walks the events in start order, adds a blank
 * strip for each gap, and groups chains of overlapping events into clusters. buildColumns spreads
 * a cluster over side-by-side columns, and buildColumn stacks each column's events with spacers
 * between them. buildTimeline separately draws the background grid of half-hour lines and hour
 * labels. All heights come from spanPixels, which reads the shared Main.screenHeight and
 * Main.screenDpi, so the events and the grid use the same scale. fillEvents changes the list it is
 * given: it lengthens short events and removes every event as it places it.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class TimelineView {

    /**
     * Pairs an event with its start and end as minutes of the shown day, worked out once so that
     * sorting and column assignment don't repeat the date conversion.
     */
    static final class EventItem {
        CalendarEvent event;
        int startMinute;
        int endMinute;

        public EventItem(CalendarEvent event, int dayNumber) {
            this.event = event;
            this.startMinute = minuteOfEvent(event.getStart(), dayNumber);
            this.endMinute = minuteOfEvent(event.getEnd(), dayNumber);
        }
    }

    /**
     * Gives the pixel height for the minutes from startMinutes to minutes, at screenHeight/8
     * pixels per hour below 350 dpi and screenHeight/12 otherwise. Each end is scaled and
     * truncated on its own before the subtraction, so spans laid end to end add up to the scaled
     * end minute without rounding drift. With screenHeight 1920 and span 12, minute 60 maps to 160
     * and minute 90 to 240, so the half hour between them is 80px.
     */
    public static int spanPixels(int minutes, int startMinutes) {
        int span = (Main.screenDpi < 350 ? 8 : 12);
        return (Main.screenHeight * minutes / 60 / span) - (Main.screenHeight * startMinutes / 60 / span);
    }

    /**
     * Returns the smallest start minute among the events, or 100000 when the list is empty, which
     * is above any clamped minute.
     */
    private static int earliestEndMinute(ArrayList<CalendarEvent> events, int dayNumber) {
        int earliest = 100000;
        for (CalendarEvent e : events) {
            int start = minuteOfEvent(e.getStart(), dayNumber);
            earliest = start < earliest ? start : earliest;
        }
        return earliest;
    }

    private static LinearLayout buildColumns(Fragment fragment, ArrayList<CalendarEvent> events, int previousEnd, int dayNumber) {
        ArrayList<EventItem> sorted = new ArrayList<>();
        for (CalendarEvent e : events) sorted.add(new EventItem(e, dayNumber));

        // Orders items by start minute, and on equal starts puts the longer event first so that it
        // takes the leftmost column.
        Collections.sort(sorted, new Comparator() {
            @Override public final int compare(Object o1, Object o2) {
                EventItem a = (EventItem) o1;
                EventItem b = (EventItem) o2;
                if (a.startMinute < b.startMinute) return -1;
                if (a.startMinute > b.startMinute) return 1;
                if (a.endMinute < b.endMinute) return 1;
                if (a.endMinute > b.endMinute) return -1;
                return 0;
            }
        });

        // Put each item into the first column whose last item ends before it starts.
        ArrayList<ArrayList<EventItem>> columns = new ArrayList<>();
        // Maps a column index to the end minute of the last item put into that column. Its keys
        // always run from 0 up to columns.size() - 1, so the scan below stops at an existing
        // column or at exactly one past the last.
        HashMap endByColumn = new HashMap();
        for (int i = 0; i < sorted.size(); i++) {
            int emptyColumn = 0;
            while (endByColumn.containsKey(emptyColumn)) {
                int colEnd = (Integer) endByColumn.get(emptyColumn);
                // The test is strict, so an item that starts at the very minute another ends goes
                // into a new column. For A 60-120, B 90-150 and C 130-200, A takes column 0, B
                // takes column 1, and C goes back to column 0 since 120 < 130.
                if (colEnd < sorted.get(i).startMinute) break;
                emptyColumn++;
            }
            if (columns.size() < emptyColumn + 1)
                columns.add(new ArrayList<EventItem>());
            columns.get(emptyColumn).add(sorted.get(i));
            endByColumn.put(emptyColumn, sorted.get(i).endMinute);
        }

        LinearLayout row = ViewUtil.createCenteredRow(-1, -2);
        row.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Every column in the cluster gets the same width, found from this count.
        int parallelCount = columns.size();
        for (ArrayList<EventItem> col : columns) {
            row.addView(buildColumn(fragment, col, previousEnd, parallelCount));
        }
        // This trailing 30dp block matches the 30dp hour-label column that buildTimeline adds to
        // its row.
        row.addView(ViewUtil.createCenteredColumn(AppContext.dpToPx(30.0), -2));
        return row;
    }

    private static LinearLayout buildColumn(final Fragment fragment, ArrayList<EventItem> items, int previousEnd, int parallelCount) {
        // Splits the screen width minus the 30dp label strip evenly among the cluster's columns;
        // parallelCount is at least 1 because fillEvents puts at least one event in each cluster.
        int width = (DeviceUtil.getScreenWidth() - AppContext.dpToPx(30.0)) / parallelCount;
        LinearLayout column = ViewUtil.createCenteredColumn(width, -2);
        column.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        for (final EventItem item : items) {
            // previousEnd starts at the cluster's start minute and then follows the last placed
            // item, so a spacer fills only the gap above each item.
            if (previousEnd < item.startMinute)
                column.addView(ViewUtil.createCenteredColumn(width, spanPixels(item.startMinute, previousEnd)));

            final CalendarEvent event = item.event;
            int height = spanPixels(item.endMinute, item.startMinute);
            LinearLayout eventWrapper = ViewUtil.createCenteredColumn(width, height);

            // Titles that TextFormatter.isLtr reports as left-to-right are aligned left, and all
            // others are aligned right.
            boolean rtl = TextFormatter.isLtr(event.title);
            String title = event.title;
            if (TextUtils.isEmpty(title)) title = AppContext.getString(R.string.no_title);
            int bgColor = ColorUtil.fadeColor(event.color, 2);

            TextView label = ViewUtil.createTextView(title, width - 2, height - 2, 13.0,
                    ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
            label.setPadding(AppContext.dpToPx(8.0), AppContext.dpToPx(3.0), AppContext.dpToPx(8.0), AppContext.dpToPx(5.0));
            label.setGravity(Gravity.TOP | (rtl ? Gravity.LEFT : Gravity.RIGHT));
            label.setBackgroundColor(bgColor);
            eventWrapper.addView(label);

            final FragmentActivity activity = fragment.getActivity();

            // Read-only events get no click handler, so tapping them does nothing.
            if (!event.readOnly) {
                eventWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override public final void onClick(View view) {
                        Intent intent = new Intent(activity, EventView.class);
                        intent.putExtra("IDT", event.id);
                        activity.startActivity(intent);
                        // Below API 21, the event page opens with the app's own slide animation.
                        if (Build.VERSION.SDK_INT < 21)
                            activity.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                });
            }

            // The long press asks for an operation with request code 10006, so the result comes
            // back to the fragment's onActivityResult. Returning true consumes the press, so no
            // click follows it.
            if (event.isEditable() && !event.readOnly) {
                eventWrapper.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public final boolean onLongClick(View view) {
                        Intent intent = new Intent(activity, SelectOperationDialog.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("IDT", event.id);
                        intent.putExtra("long_object_id", event.id);
                        intent.putExtra("is_delete", true);
                        fragment.startActivityForResult(intent, 10006);
                        return true;
                    }
                });
            }

            column.addView(eventWrapper);
            previousEnd = item.endMinute;
        }
        return column;
    }

    /**
     * Removes and returns the event with the smallest start minute, taking the first one on ties
     * because the test is strict; it returns null only for an empty list, since every clamped
     * minute is below 100000.
     */
    private static CalendarEvent removeEarliest(ArrayList<CalendarEvent> events, int dayNumber) {
        int earliestIdx = -1;
        int earliest = 100000;
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent e = events.get(i);
            int start = minuteOfEvent(e.getStart(), dayNumber);
            if (start < earliest) {
                earliestIdx = i;
                earliest = start;
            }
        }
        if (earliestIdx != -1 && earliestIdx >= 0 && earliestIdx < events.size()) {
            CalendarEvent result = events.get(earliestIdx);
            events.remove(earliestIdx);
            return result;
        }
        return null;
    }

    public static void fillEvents(Fragment fragment, LinearLayout container, ArrayList<CalendarEvent> events, int dayNumber) {
        int currentMinute = 0;
        container.removeAllViews();

        IntQuad dayQuad = PersianCalendarConverter.fromDayNumber(dayNumber);
        SortKey dayKey = new SortKey(dayQuad.year, dayQuad.month, dayQuad.day, 0, 0);
        // Midnight of the shown day in milliseconds, so the minimum length below is counted from
        // the part of an event that falls on this day.
        Long dayStart = CalendarFormatter.toMillis(dayKey);

        // Give every event at least 30 minutes from its visible start.
        for (CalendarEvent e : events) {
            long start = Math.max(e.startTime, dayStart);
            // The new endTime is written into the caller's event objects; an event that began the
            // day before and ends at 00:10 is stretched to 00:30.
            if (e.endTime - start < 1800000)
                e.endTime = start + 1800000;
        }

        // Each pass either skips a gap or removes at least one event, so the loop ends once the
        // list is empty.
        while (events.size() > 0) {
            int earliest = earliestEndMinute(events, dayNumber);
            // A gap before the next start becomes an empty strip of that height and moves
            // currentMinute up to that start.
            if (currentMinute < earliest) {
                container.addView(ViewUtil.createColumn(-1, spanPixels(earliest, currentMinute), 0));
                currentMinute = earliest;
                continue;
            }

            ArrayList<CalendarEvent> parallel = new ArrayList<>();
            int latestEnd = currentMinute;
            // Takes events while the next start is at or before the furthest end so far, so a
            // chain of overlapping or touching events forms one cluster. For 480-540 and 540-600,
            // the first raises latestEnd to 540, the second joins since 540 >= 540, and latestEnd
            // ends at 600; buildColumns then sets the two side by side because its test is strict.
            while (events.size() > 0 && latestEnd >= earliestEndMinute(events, dayNumber)) {
                CalendarEvent evt = removeEarliest(events, dayNumber);
                if (evt != null) {
                    parallel.add(evt);
                    latestEnd = Math.max(latestEnd, minuteOfEvent(evt.getEnd(), dayNumber));
                }
            }
            // The next gap or cluster is measured from this cluster's furthest end.
            container.addView(buildColumns(fragment, parallel, currentMinute, dayNumber));
            currentMinute = latestEnd;
        }
    }

    // Minute of the day for the key, clamped to 0 or 1440 outside the given day.
    private static int minuteOfEvent(SortKey key, int dayNumber) {
        IntQuad dayQuad = PersianCalendarConverter.fromDayNumber(dayNumber);
        if (CalendarFormatter.isAfter(key, dayQuad)) return 0;
        if (CalendarFormatter.isBefore(key, dayQuad)) return 1440;
        // A key on the shown day with fourth 9 and fifth 30 gives 9 * 60 + 30 = 570; dayKey sets
        // these two fields to 0 for the start of the day.
        return key.fourth * 60 + key.fifth;
    }

    /**
     * Builds the empty grid that the events are measured against; events are placed separately by
     * fillEvents.
     */
    public static RelativeLayout buildTimeline(Fragment fragment) {
        final int timeColumnWidth = AppContext.dpToPx(30.0);
        FragmentActivity activity = fragment.getActivity();

        RelativeLayout timeline = new RelativeLayout(activity);
        timeline.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The height of 3 or 2 screen heights equals spanPixels over all 1440 minutes: 24 hours at
        // screenHeight/8 per hour is 3 screen heights, and at screenHeight/12 it is 2, so the grid
        // lines up with the event views.
        int multiplier = (Main.screenDpi < 350 ? 3 : 2);
        timeline.setLayoutParams(new FrameLayout.LayoutParams(-1, multiplier * Main.screenHeight));

        LinearLayout row = ViewUtil.createCenteredRow(-1, -1);
        row.setBackgroundColor(-1);

        LinearLayout eventColumn = ViewUtil.createCenteredColumn(DeviceUtil.getScreenWidth() - timeColumnWidth, -1);
        row.addView(eventColumn);

        // Draws 48 half-hour slots, each a 1px line plus a spacer one pixel shorter than the
        // slot's span, so line and spacer together keep the events' scale. An even i marks a full
        // hour and gets its own line colour, while half-hour lines use one of two colours chosen
        // by screenDpi.
        for (int i = 0; i < 48; i++) {
            eventColumn.addView(ViewUtil.createColumn(-1, 1, (i % 2 == 0 ? -4144960 : (Main.screenDpi < 400 ? -789517 : -986896))));
            eventColumn.addView(ViewUtil.createSpacer(-1, spanPixels((i + 1) * 30, i * 30) - 1));
        }

        LinearLayout timeColumn = ViewUtil.createCenteredColumn(timeColumnWidth, -1);
        row.addView(timeColumn);

        // Draws 24 hour labels, each a 1px line above a text view that is one hour's span less 1px
        // tall, with the hour number passed through DigitConverter and TextFormatter.
        for (int i = 0; i < 24; i++) {
            timeColumn.addView(ViewUtil.createColumn(-1, 1, -4144960));
            timeColumn.addView(ViewUtil.createTextView(TextFormatter.format(DigitConverter.format(i)),
                    timeColumnWidth, spanPixels((i + 1) * 60, i * 60) - 1, 11.5,
                    ViewUtil.getIranSansFont(), -7829368, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        timeline.addView(row);
        return timeline;
    }
}
