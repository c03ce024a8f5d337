/*
 * Builds a scrolling list of calendar events grouped under date headers, and loads more batches as
 * the user reaches the bottom. onCreateView sets up the views and calls reloadEvents, which clears
 * the rows, starts a new generation and calls loadMore. loadMore fetches pages of events on a
 * background task, then adds header and event rows on the main thread, and calls itself again
 * while batches are small. The static generationCounter and the per-instance generation let work
 * started by an older reload see that it is stale and drop its results. The page, loading and
 * endReached fields carry the paging state from one call to the next.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.CalendarEvent;
import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.component.views.SmartScrollView;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;
import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class EventListFragment
        extends Fragment {

    /**
     * Shared by all instances, so each reload takes a number that no earlier reload of any
     * instance has used.
     */
    private static int generationCounter = 0;
    /**
     * Generation of the latest reload; async tasks and scroll listeners compare the value they
     * captured against it.
     */
    int generation;
    /**
     * Last page fetched; reloadEvents sets it to -1 so the first pass of loadMore fetches page 0.
     */
    private int page;
    private View rootView;
    private LinearLayout listContainer;
    private View loadingView;
    /**
     * True while a batch is in flight, which keeps loadMore from starting a second one.
     */
    private boolean loading;
    /**
     * Taken from a finished batch once paging hits its year or pass limit; after that loadMore
     * does nothing until the next reload.
     */
    private boolean endReached;

    /**
     * Inflates one event row: a coloured circle, an optional time and the title. Tapping opens
     * EventView for the event's id; long-pressing opens the operation dialog, but only for events
     * that are editable and not read-only. eventDate is passed to getTimeText, so one event can
     * show different time text on different days.
     */
    public static View createEventView(Activity activity, CalendarEvent event, IntQuad eventDate) {

        int margin;

        // Tablets get 60 dp side padding, phones 10 dp.
        if (DeviceUtil.isTablet()) {
            margin = AppContext.dpToPx(60.0D);
        } else {
            margin = AppContext.dpToPx(10.0D);
        }

        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent, the inflated root's own layout attributes are not applied, and the
        // container it is added to sizes it.
        View root = inflater.inflate(R.layout.layout_event_box, null);
        root.setPadding(margin, 0, margin, 0);

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {

                Intent intent = new Intent(activity, EventView.class);
                intent.putExtra("IDT", event.id);
                activity.startActivityForResult(intent, 0);

                int current = Build.VERSION.SDK_INT;
                // Below API 21 the slide animation is set by hand after starting the activity.
                if (current < 21) {
                    activity.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                }
            }
        });

        if (event.isEditable() && !event.readOnly) {

            root.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public final boolean onLongClick(View view) {

                    Intent intent1 = new Intent(activity, SelectOperationDialog.class);
                    intent1.putExtra("type", 1);
                    intent1.putExtra("IDT", event.id);
                    intent1.putExtra("long_object_id", event.id);
                    intent1.putExtra("is_delete", true);
                    activity.startActivityForResult(intent1, 10006);
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }

        ImageView circleImage = (ImageView) root.findViewById(R.id.circle_image);

        int color = event.getColor();

        // mutate() gives this row its own copy, so the colour does not reach the other circles
        // made from the same drawable (today's cell in Main's grids).
        Drawable drawable = circleImage.getDrawable().mutate();

        // Each known drawable type is coloured through its own API; any other type keeps its
        // original colour.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }

        TextView time = (TextView) root.findViewById(R.id.time_view);

        time.setText(event.getTimeText(true, eventDate));
        time.setTypeface(EventLoader.getTypeface());

        // Rows with no time text drop the time view entirely, so the title takes the space.
        if (TextUtils.isEmpty(event.getTimeText(true, eventDate))) {
            time.setVisibility(View.GONE);
        }

        TextView title = (TextView) root.findViewById(R.id.title_view);

        title.setTypeface(EventLoader.getTypeface());
        title.setText(event.title);

        return root;
    }

    /**
     * Builds a full-width header with the weekday name and the date text; holidays use a different
     * text colour from other days.
     */
    public static View createDateHeader(IntQuad date) {

        int margin;

        if (DeviceUtil.isTablet()) {
            margin = AppContext.dpToPx(60D);
        } else {
            margin = AppContext.dpToPx(10D);
        }

        // Text width is the screen width minus the margin on both sides, e.g. 1080 px − 2 × 30 px
        // = 1020 px when 10 dp is 30 px.
        int width = DeviceUtil.getScreenWidth() - margin * 2;

        LinearLayout layout = ViewUtil.createCenteredColumn(-1, -2);
        layout.setBackgroundColor(-592138);

        String text = CalendarFormatter.getWeekDayName(date) + " " + CalendarFormatter.getHejriDateText(date);

        int color;

        if (PersianCalendarTables.isHoliday(date)) {
            color = -6550773;
        } else {
            color = -14671840;
        }

        TextView title = ViewUtil.createTextView(text, width, -2, 12.899999618530273D,
                                                 ViewUtil.getIranSansFont(), color, 21);

        title.setPadding(AppContext.dpToPx(10D), AppContext.dpToPx(15D), AppContext.dpToPx(10D),
                         AppContext.dpToPx(15D));

        layout.addView(title);

        return layout;
    }

    /**
     * Clears the event rows and restarts paging from the first page. Does nothing while
     * hasHostFlag is true, or before onCreateView has set listContainer.
     */
    public final void reloadEvents() {

        if(hasHostFlag()) {
            return;
        }

        if (listContainer == null) {
            return;
        }

        // By now listContainer is the inner column, so clearing it keeps the loading view below
        // it.
        listContainer.removeAllViews();

        page = -1;
        // Raising the counter makes every task and scroll listener from earlier reloads stale.
        generationCounter++;
        generation = generationCounter;
        loading = false;
        endReached = false;

        // An earlier reload that reached the end may have hidden the loading view.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        int start = generation;

        SmartScrollView scroll = (SmartScrollView) rootView.findViewById(R.id.scroll);
        // The new listener replaces the old one; the captured start stops it from loading once a
        // later reload has taken over.
        scroll.setOnScrollChangeListener(new SmartScrollView.OnBottomChangeListener() {

            @Override
            public final void onBottomChanged(boolean isBottom) {

                if (isBottom && generation == start) {
                    loadMore();
                }
            }
        });

        loadMore();
    }

    /**
     * Starts one background batch unless one is already running or the end has been reached. The
     * task works on its own copy of the page number and writes it back only if no reload happened
     * in the meantime.
     */
    final void loadMore() {

        if ((!loading) && (!endReached)) {

            int start = generation;
            loading = true;

            TaskRunner.execute(new AsyncTask()
            {

                private ArrayList<CalendarEvent> list = new ArrayList();
                // Copied when the task is created, so the background thread never writes page
                // directly.
                private int taskPage = page;
                private boolean taskEnd;

                @Override
                protected final Object doInBackground(Object[] params) {

                    // Stops early when a newer reload has started
                    for (int i = 0; (i <= 1000) && (start == generation); i++) {

                        // On the first pass after a reload, -1 becomes 0.
                        taskPage += 1;
                        if (i == 1000) {
                            taskEnd = true;
                            break;
                        }
                        // Paging ends once the page number times 30, converted as a day number,
                        // falls in year 1415 or later.
                        if (PersianCalendarConverter.fromDayNumber(taskPage * 30).year >= 1415) {
                            taskEnd = true;
                            break;
                        }
                        // Each page fetched in this pass is added to the batch.
                        this.list.addAll(EventCache.getEventsInRange(taskPage, 30));

                        // Ends the pass once the batch holds more than 10 events, or holds any
                        // after more than 10 passes.
                        if (this.list != null && (this.list.size() > 10 || (this.list.size() > 0 && i > 10))) {
                            // For example, if pages 0 to 11 hold 1 event in total, the pass with i
                            // = 11 ends the batch; if page 0 alone holds 12 events, the batch ends
                            // after one pass.
                            break;
                        }
                    }
                    return "Executed";
                }

                @Override
                protected final void onPostExecute(Object feed) {

                    // Only the current reload's task may move the fragment's page and end state.
                    if (EventListFragment.this.generation == start) {
                        EventListFragment.this.page = taskPage;
                        EventListFragment.this.endReached = taskEnd;
                    }

                    // This reads the fragment's endReached, which only a current-generation task
                    // changes, so it reflects the current reload.
                    if (EventListFragment.this.endReached) {
                        if (EventListFragment.this.loadingView != null) {
                            EventListFragment.this.loadingView.setVisibility(View.GONE);
                        }
                    }

                    // A null list, or a newer reload, discards this batch. The loading flag is
                    // reset only when this batch belongs to the current reload.
                    if ((this.list == null) || (EventListFragment.this.generation != start)) {
                        if (EventListFragment.this.generation == start) {
                            EventListFragment.this.loading = false;
                        }
                        return;
                    }

                    // Rows are added only when hasHostFlag is false and the container exists; the
                    // loading flag is cleared further down either way.
                    if (!hasHostFlag())
                        if (EventListFragment.this.listContainer != null) {

                            ArrayList<CalendarEvent> eventList = EventCache.sortByStart(this.list);

                            // The list is reversed and then walked from the end, so rows are added
                            // in the order sortByStart returns.
                            Collections.reverse(eventList);

                            int index = 0;
                            // Each batch starts from IntQuad(1, 1, 1, 1), so its first event gets
                            // its own header unless its date compares equal to that value.
                            IntQuad previousDate = new IntQuad(1, 1, 1, 1);
                            // 0 marks a date header before the next event, 1 marks an event row
                            ArrayList<Integer> headerIndex = new ArrayList();

                            // First pass plans the rows: for events on dates A, A, B it records 0,
                            // 1, 1, 0, 1.
                            for (int i2 = eventList.size() - 1; i2 >= 0; i2--) {

                                if (!eventList.get(i2).getDate().sameAs(previousDate)) {
                                    previousDate = eventList.get(i2).getDate();
                                    headerIndex.add(0);
                                }
                                headerIndex.add(1);
                            }

                            headerIndex.add(1);

                            IntQuad lastDate = new IntQuad(1, 1, 1, 1);

                            // Second pass walks the events in the same order and reads the plan
                            // through index: a 0 adds a header for lastDate and steps past it,
                            // then the event's own 1 is stepped past. With 0, 1, 1, 0, 1, index
                            // visits 0, 2 and 3, adding header A, two A rows, header B and the B
                            // row.
                            for (int i2 = eventList.size() - 1; i2 >= 0; i2--) {

                                if (!eventList.get(i2).getDate().sameAs(lastDate))
                                    lastDate = eventList.get(i2).getDate();
                                if (headerIndex.get(index) == 0) {
                                    EventListFragment.this.listContainer.addView(
                                            createDateHeader(lastDate));
                                    index++;
                                }
                                index++;
                                // The day used for the time text is lastDate rebuilt through
                                // normalizePersian from its year, month and day.
                                IntQuad eventDay =
                                        PersianCalendarConverter.normalizePersian(lastDate.year, lastDate.month,
                                                                                    lastDate.day);
                                EventListFragment.this.listContainer.addView(
                                        createEventView(EventListFragment.this.getActivity(), eventList.get(i2),
                                                        eventDay));
                            }
                        }
                    EventListFragment.this.loading = false;
                    // A batch with fewer than 10 events chains straight into another, so the list
                    // keeps filling until a batch reaches 10 or paging ends.
                    if ((this.list.size() < 10) && (!EventListFragment.this.endReached)) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * Returns the host BaseActivity's idle field. If reading it throws, for instance when no
     * activity is attached or the host is not a BaseActivity, the result stays true and callers
     * skip their work.
     */
    private boolean hasHostFlag() {

        boolean root = true;

        try {
            Activity host = getActivity();
            root = (((BaseActivity) host).idle);
        } catch (Exception e) {

        }
        return root;
    }

    /**
     * Inflates the layout, puts an inner column and the loading view into the main container, and
     * starts the first load.
     */
    @Override
    public final View onCreateView(LayoutInflater input, ViewGroup container, Bundle savedInstance) {

        rootView = input.inflate(R.layout.fragment_event_list, container, false);

        ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));

        listContainer = (LinearLayout) rootView.findViewById(R.id.main);

        LinearLayout invisible = ViewUtil.createCenteredColumn(-1, -2);
        listContainer.setBackgroundColor(-592138);
        listContainer.addView(invisible);

        loadingView = ComponentViews.gettingDateView();

        listContainer.addView(loadingView);
        // Events go into the inner column, above the loading view
        listContainer = invisible;

        reloadEvents();

        return rootView;
    }
}
