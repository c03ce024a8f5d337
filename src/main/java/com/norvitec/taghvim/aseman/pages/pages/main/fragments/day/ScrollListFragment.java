/*
 * Builds one scrollable day page: optional Ghamari and Gregorian date text, an optional card from
 * CalendarViews, day data and message views, then notes and events cards, and in view mode 3 a
 * timeline with its own event column and a current-minute divider. buildPage creates the layouts
 * that refreshEvents, updateDivider and DayCards.addCards fill, so it must run first.
 * onDataChanged refreshes part or all of the page when EventNotifier reports a change for this day
 * or for every day. A one-second refreshRunnable keeps the divider current until the fragment is
 * destroyed, and onActivityResult deletes entries returned by child activities.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.fragments.day;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.util.time.CalendarHelper;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.PageFragment;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards.DayCards;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.cards.TimelineView;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class ScrollListFragment
        extends PageFragment {
    /**
     * Created by buildPage and null before it; sideLayout and sideEventsLayout exist only in view
     * mode 3.
     */
    private LinearLayout eventsLayout;
    private LinearLayout notesLayout;
    private LinearLayout sideLayout;
    private LinearLayout sideEventsLayout;
    /**
     * Despite its name, holds the minute the divider was last drawn for; -1 forces the next
     * updateDivider to redraw.
     */
    private int cachedColor = -1;
    private final Handler handler = new Handler();
    /**
     * Ticks once a second and stops posting itself after onDestroy sets destroyed; updateDivider
     * turns most ticks into no-ops.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!ScrollListFragment.this.destroyed) {
                ScrollListFragment.this.updateDivider();
                ScrollListFragment.this.handler.postDelayed(ScrollListFragment.this.refreshRunnable, 1000);
            }
        }
    };

    /**
     * Pages run backwards in time: object index 1 gives 29584 minus daysSince1350(0), and each
     * step to the right lowers the day number by one.
     */
    private int getDayNumber() {
        return 29585 - this.getObjectIndex() - PersianCalendarConverter.daysSince1350(0);
    }

    private void buildPage() {
        ViewUtil.disableScrollBars((ScrollView) this.rootView.findViewById(R.id.mainScroll));
        LinearLayout mainLayout = this.getMainLayout();
        // Clears any earlier build, because onDataChanged calls buildPage again for keys 2 and 6
        // on a page that is already built.
        mainLayout.removeAllViews();
        LinearLayout scrollContent = ViewUtil.createCenteredColumn(-2, -2);
        final LinearLayout scrollLayout = ViewUtil.createCenteredColumn(Main.screenWidth, -2);
        scrollContent.addView(scrollLayout);
        final int dayNumber = this.getDayNumber();
        // Ghamari text comes first and is skipped when empty, Gregorian text second, so index 1
        // exists only when both are present.
        final ArrayList<String> cardTexts = new ArrayList();
        IntQuad startDate = PersianCalendarConverter.fromDayNumber(dayNumber);
        if (Prefs.getBoolean2("__GhamariCardTitle_v4.5.0__", true)) {
            if (!(TextUtils.isEmpty(CalendarFormatter.getGhamariDateText(startDate)))) {
                String dateText = CalendarFormatter.getGhamariDateText(startDate);
                cardTexts.add(dateText);
            }
        }
        if (Prefs.getBoolean2("__MiladiCardTitle_v4.5.0_", true)) {
            String dateText = CalendarFormatter.getGregorianDateText(startDate);
            cardTexts.add(dateText);
        }
        if (cardTexts.size() != 0) {
            int cardPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 10.0);
            int cardWidth = DeviceUtil.getScreenWidth() - cardPadding * 2;
            LinearLayout cardLayout = ViewUtil.createCenteredColumn(-1, -2);
            cardLayout.setBackgroundColor(-1);
            scrollLayout.addView(cardLayout);
            LinearLayout rowLayout = ViewUtil.createCenteredRow(cardWidth, -2);
            // Both card preferences switch between two presets: a value of 0 picks the first value
            // of each conditional, anything else the second.
            rowLayout.setBackgroundResource(Prefs.getInt2("__GhamariMiladiCardColor_v4.5.0__", 0) == 0 ? R.drawable.shape_round_black_round : R.drawable.shape_round_gray);
            rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            cardLayout.addView(rowLayout);
            rowLayout.setOnClickListener(new DayCards.OpenDateConverterListener(this));
            int cardHeight = AppContext.dpToPx(Prefs.getInt2("__GhamariMiladiCardSize_v4.5.0__", 0) == 0 ? 37 : 30);
            double textSize = Prefs.getInt2("__GhamariMiladiCardSize_v4.5.0__", 0) == 0 ? 14.5 : 13.1;
            int textColor = Prefs.getInt2("__GhamariMiladiCardColor_v4.5.0__", 0) == 0 ? -1 : -13290187;
            int textWidth;
            // With two texts the Gregorian one fills the left half; with one text only the right
            // half is filled, and the row's right gravity keeps it at the right edge.
            if (cardTexts.size() == 2) {
                textWidth = cardWidth / 2;
                TextView leftText = ViewUtil.createTextView(TextFormatter.format(cardTexts.get(1)), textWidth, cardHeight, textSize, ViewUtil.getIranSansFont(), textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                leftText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                leftText.setPadding(AppContext.dpToPx(11.0), AppContext.dpToPx(2.0), 0, 0);
                rowLayout.addView(leftText);
            }
            textWidth = cardWidth / 2;
            TextView rightText = ViewUtil.createTextView(TextFormatter.format(cardTexts.get(0)), textWidth, cardHeight, textSize, ViewUtil.getIranSansFont(), textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rightText.setPadding(0, AppContext.dpToPx(2.0), AppContext.dpToPx(11.0), 0);
            rowLayout.addView(rightText);
            cardLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(7.0)));
        }
        final int dayNumber2 = this.getDayNumber();
        int cardPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0 : 10.0);
        int cardWidth = DeviceUtil.getScreenWidth() - cardPadding * 2;
        // The card appears only when the setting is on and isBoundaryDate accepts the day; the
        // view preference picks its content, and values outside 0 to 3 leave the card empty.
        if (Prefs.getBoolean2("__OghatCard_OnOff__", true)) {
            IntQuad start = PersianCalendarConverter.fromDayNumber(dayNumber2);
            if (PersianCalendarTables.isBoundaryDate(start)) {
                LinearLayout cardLayout = ViewUtil.createCenteredColumn(-1, -2);
                cardLayout.setBackgroundColor(-1);
                scrollLayout.addView(cardLayout);
                LinearLayout innerLayout = ViewUtil.createCenteredColumn(cardWidth, -2);
                innerLayout.setBackgroundResource(R.drawable.shape_round_gray);
                cardLayout.addView(innerLayout);
                innerLayout.setOnClickListener(new DayCards.OpenPrayersListener(this, start));
                switch (Prefs.getInt2("__OghatCard_VIEW_v4.5.0__", 0)) {
                    case 0: {
                        innerLayout.addView(CalendarViews.createSummaryView(start));
                        break;
                    }
                    case 1: {
                        innerLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(4.0)));
                        innerLayout.addView(CalendarViews.createCompactView(start));
                        break;
                    }
                    case 2: {
                        innerLayout.addView(CalendarViews.createSummaryView(start));
                        innerLayout.addView(CalendarViews.createDetailView(start));
                        innerLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5.0)));
                        break;
                    }
                    case 3: {
                        innerLayout.addView(CalendarViews.createDetailView(start));
                    }
                }
                cardLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(7.0)));
            }
        }
        // Views are added in the order they stack on the page: day data, message, notes, then
        // events.
        DayCards.addDayDataCard(this.getActivity(), scrollLayout, this.getDayNumber());
        scrollLayout.addView(ComponentViews.messageView(DeviceUtil.getScreenWidth()));
        this.notesLayout = ViewUtil.createCenteredColumn(Main.screenWidth, -2);
        scrollLayout.addView(this.notesLayout);
        this.eventsLayout = ViewUtil.createCenteredColumn(Main.screenWidth, -2);
        scrollLayout.addView(this.eventsLayout);
        if (ColorUtil.isIcsOrLater()) {
            // On ICS or later and outside view mode 3, 28 dp plus float_button_margin of extra
            // space goes below the events.
            if (Main.viewMode != 3) {
                scrollLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(28.0) + getResources().getDimensionPixelSize(R.dimen.float_button_margin)));
            }
        }
        // Mode 3 puts a timeline beside the card column; sideEventsLayout and sideLayout share its
        // RelativeLayout, and resetting cachedColor makes updateDivider draw at once even if the
        // minute has not changed since the last build.
        if (Main.viewMode == 3) {
            RelativeLayout relativeLayout = TimelineView.buildTimeline(this);
            scrollContent.addView(relativeLayout);
            this.sideEventsLayout = ViewUtil.createCenteredColumn(-1, -1);
            this.sideEventsLayout.setGravity(Gravity.TOP);
            relativeLayout.addView(this.sideEventsLayout);
            this.sideLayout = ViewUtil.createCenteredColumn(-1, -1);
            this.sideLayout.setGravity(Gravity.TOP);
            relativeLayout.addView(this.sideLayout);
            this.cachedColor = -1;
            this.updateDivider();
        }

        // Events load only after sideEventsLayout exists, since refreshEvents does nothing in mode
        // 3 without it.
        if (ColorUtil.isIcsOrLater()) {
            this.refreshEvents();
        }
        DayCards.addCards(this, this.notesLayout, this.getDayNumber());
        mainLayout.addView(scrollContent);
    }

    /**
     * Rebuilds the events column for this day, and in mode 3 the timeline column too; it does
     * nothing before buildPage or after destroy.
     */
    private void refreshEvents() {
        if (!this.destroyed) {
            if (this.eventsLayout != null) {
                if (Main.viewMode != 3 || this.sideEventsLayout != null) {
                    int key;
                    LinearLayout layout = this.eventsLayout;
                    LinearLayout sideEventsLayout = this.sideEventsLayout;
                    key = this.getDayNumber();
                    try {
                        layout.removeAllViews();
                        if (Main.viewMode == 3) {
                            sideEventsLayout.removeAllViews();
                        }
                        // A null or empty list leaves the cleared layouts empty.
                        ArrayList<CalendarEvent> events = EventCache.getEventsForDay(key);
                        if (events != null) {
                            if (!events.isEmpty()) {
                                ArrayList<CalendarEvent> sideEvents = new ArrayList();
                                IntQuad dayDate = PersianCalendarConverter.fromDayNumber(key);
                                for (CalendarEvent event : events) {
                                    boolean before;
                                    // skip events that started earlier and end exactly at the start of this day
                                    boolean isSingleDay = event.getEnd().fourth == 0 && event.getEnd().fifth == 0 && event.getEnd().third == dayDate.day && event.getEnd().second == dayDate.month && event.getEnd().first == dayDate.year;
                                    if (isSingleDay) {
                                        SortKey eventStart = event.getStart();
                                        before = false;
                                        // The start is compared by year, then month, then day. A
                                        // start on this same day leaves before false, so an event
                                        // that both starts and ends at this day's start is still
                                        // shown; an event from day 3 ending at 00:00 on day 5 is
                                        // skipped when viewing day 5.
                                        if (eventStart.first < dayDate.year) {
                                            before = true;
                                        } else {
                                            if (eventStart.first > dayDate.year) {
                                                before = false;
                                            } else if (eventStart.second < dayDate.month) {
                                                before = true;
                                            } else if (eventStart.second > dayDate.month) {
                                                before = false;
                                            } else if (eventStart.third < dayDate.day) {
                                                before = true;
                                            }
                                        }
                                        if (before) {
                                            continue;
                                        }
                                    }
                                    boolean active = event.allDay;
                                    // these events are listed as cards only, not on the timeline
                                    if (active || (CalendarFormatter.isAfter(event.getStart(), dayDate) && CalendarFormatter.isBefore(event.getEnd(), dayDate))) {
                                        EntryCards.addEventCard(this, this.getActivity(), layout, event, true, key);
                                        continue;
                                    }
                                    // The remaining events go to the timeline in mode 3 and to
                                    // ordinary cards in other modes.
                                    sideEvents.add(event);
                                    if (Main.viewMode != 3) {
                                        EntryCards.addEventCard(this, this.getActivity(), layout, event, true, key);
                                    }
                                }
                                if (Main.viewMode == 3) {
                                    TimelineView.fillEvents(this, sideEventsLayout, sideEvents, key);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure is only logged, leaving whatever cards were added before it.
                        MessageUtil.logMessage(e.toString());
                    }

                }
            }
        }
    }

    /**
     * Redraws the marker only when the minute has changed and sideLayout exists: a spacer
     * spanPixels(minute, 0) - 1 pixels high pushes a 3-pixel coloured bar to that minute's place
     * on the timeline.
     */
    private void updateDivider() {
        if (this.cachedColor != CalendarHelper.getCurrentMinute()) {
            if (this.sideLayout != null) {
                LinearLayout linearLayout = this.sideLayout;
                linearLayout.removeAllViews();
                int n = TimelineView.spanPixels(CalendarHelper.getCurrentMinute(), 0) - 1;
                linearLayout.addView(ViewUtil.createColumn(-1, n, 0));
                linearLayout.addView(ViewUtil.createColumn(-1, 3, -1179648));
                this.cachedColor = CalendarHelper.getCurrentMinute();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: inflateRoot sets rootView and mainLayout, which buildPage uses, and the
        // divider loop starts only after the page is built.
        this.inflateRoot(inflater, container, R.layout.fragment_main_scroll_list);
        this.buildPage();
        this.handler.post(this.refreshRunnable);
        return this.rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        int n;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and other results are ignored; an id missing from the extras
        // reads back as -1 and ends the method without deleting anything.
        if (-1 == resultCode) {
            // Request 10006 returns a long id that is removed through the core EventStore.
            // Requests 10004 and 10005 return an int id that is removed, with the intent's date,
            // from the app's EventStore; Main then moves to that date, and on ICS or later the
            // notebook widget data is refreshed.
            if (requestCode == 10006) {
                n = -1;
                long l = data.getLongExtra("long_object_id", (long) n);
                if (l == (long) n) {
                    return;
                }
                com.ralrazo.core.event.store.EventStore.deleteEvent(this.getActivity(), l);
            }
            if (requestCode == 10004) {
                n = -1;
                int n2 = data.getIntExtra("object_id", n);
                if (n2 == n) {
                    return;
                }
                IntQuad intQuad = CalendarUtils.dateFromIntent(data);
                EventStore.delete(intQuad, n2);
                Main.setCurrentDate(intQuad);
                if (ColorUtil.isIcsOrLater()) {
                    NotebookRemoteViewsFactory.notifyAllDataChanged(this.getActivity());
                }
            }
            if (requestCode == 10005) {
                n = -1;
                int n3 = data.getIntExtra("object_id", n);
                if (n3 != n) {
                    IntQuad intQuad = CalendarUtils.dateFromIntent(data);
                    EventStore.delete(intQuad, n3);
                    Main.setCurrentDate(intQuad);
                    if (ColorUtil.isIcsOrLater()) {
                        NotebookRemoteViewsFactory.notifyAllDataChanged(this.getActivity());
                    }
                }
            }
        }
    }

    public final void onDataChanged(int eventKey, Integer data) {
        if (!this.destroyed) {
            int n;

            // A null id applies to every page, while any other id reaches only the page with that
            // day number, so day 100 ignores data 101. Key 1 refreshes events, 5 adds note cards
            // again, 2 and 6 rebuild the page, and other keys do nothing.
            if (!(data == null ? true : this.getDayNumber() == data)) {
                n = 1;
            } else {
                n = 0;
            }

            if (n != 0) {
                return;
            }

            switch (eventKey) {
                case 1:
                    this.refreshEvents();
                    break;
                case 5:
                    DayCards.addCards(this, this.notesLayout, this.getDayNumber());
                    break;
                case 2:
                case 6:
                    this.buildPage();
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, the event cache is reloaded around its day and Main is
        // moved to that day.
        if (isVisibleToUser) {
            int n = this.getDayNumber();
            EventCache.reloadAroundDay(n);
            Main.goToDay(n, 2, false);
        }
    }
}
