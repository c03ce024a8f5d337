/*
 * Shows the events of the next 120 days (day numbers 0 to 119), grouping each day's events in a
 * rounded gray box under a date header. onCreate builds the action bar with settings and search
 * buttons, a tappable "only holy days" row and an empty day list, then calls resetState to fill
 * it. Tapping the row flips onlyHolyDays and calls resetState again, which clears and rebuilds the
 * whole list. createDayView and createEventView are static so that HejriEventsSearchPage draws its
 * results with the same header and event views.
 */
package com.norvitec.taghvim.aseman.pages.pages.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.component.EntryCards;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class HejriEventsPage extends RightSlideActivity {

    /**
     * Builds the date header for a day number: the date comes from
     * PersianCalendarConverter.fromDayNumber and EntryCards.formatTime, with a countdown suffix
     * for near days. The text sits in a fixed-height 29dp row inside a centered column.
     */
    public static View createDayView(int dayNumber) {
        String dateString;
        IntQuad date = PersianCalendarConverter.fromDayNumber(dayNumber);
        int h = AppContext.dpToPx(29.0d);
        // Side margin is 70dp on tablets and 15dp on phones, so the text width is the screen width
        // minus both margins.
        int padd = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0d : 15.0d);
        int w = DeviceUtil.getScreenWidth() - (padd * 2);
        LinearLayout layout = ViewUtil.createCenteredColumn(-1, -2);
        dateString = EntryCards.formatTime(date);
        // Only day numbers up to 50 get a suffix: 0 gives "date - today", 7 gives "date - 7 " plus
        // the day_remained string, and 51 or more shows the plain date.
        if (dayNumber <= 50) {
            if (dayNumber == 0) {
                dateString = new StringBuilder(String.valueOf(dateString)).append(" - ").append(AppContext.getString(R.string.today)).toString();
            } else {
                dateString = new StringBuilder(String.valueOf(dateString)).append(" - ").append(dayNumber).append(" ").append(AppContext.getString(R.string.day_remained)).toString();
            }

        }
        TextView title = ViewUtil.createTextView(TextFormatter.format(dateString), w, h, 11.8f, ViewUtil.getIranSansFont(), -12417548, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        title.setPadding(AppContext.dpToPx(10.0d), 0, AppContext.dpToPx(10.0d), 0);
        layout.addView(title);
        return layout;
    }

    /**
     * Builds one event line; state picks one of two text colors and otherwise the line looks the
     * same.
     */
    public static TextView createEventView(String title, boolean state) {
        int padd = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0d : 15.0d);
        int w = DeviceUtil.getScreenWidth() - (padd * 2);
        TextView eventTitle = ViewUtil.createTextView(title, w, -2, 14.5d, ViewUtil.getIranSansFont(), state ? -6550773 : -12303292, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        eventTitle.setPadding(AppContext.dpToPx(10.0d), AppContext.dpToPx(1.0d), AppContext.dpToPx(10.0d), AppContext.dpToPx(1.0d));
        return eventTitle;
    }

    private LinearLayout dayListLayout;
    /**
     * When true, resetState skips days with no true-state event and hides the false-state events
     * of the days it keeps.
     */
    boolean onlyHolyDays;

    public HejriEventsPage() {
        onlyHolyDays = false;
        dayListLayout = null;
    }

    /**
     * Must run after onCreate has assigned dayListLayout, since it calls removeAllViews on that
     * field first.
     */
    final void resetState() {
        final HejriEventsPage hejriEventsPage = this;
        // Clearing first keeps a toggle from appending a second copy of the list.
        dayListLayout.removeAllViews();
        for (int i = 0; i < 120; i++) {
            LinearLayout dayTable = dayListLayout;
            LinearLayout row = ViewUtil.createCenteredColumn(-1, -2);
            ArrayList<EventRepository.Event> eventList = EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(i));
            // Set to 1 if any event of the day has a true state; the first pass only decides
            // whether the day is shown in filtered mode.
            int isHoliday = 0;

            for (EventRepository.Event e : eventList) {
                if (e.state.booleanValue())
                    isHoliday = 1;
            }
            // A day is left out when filtering is on and it has no true-state event, or when it
            // has no events at all; in both cases its row stays empty.
            if (hejriEventsPage.onlyHolyDays && isHoliday == 0) {
            } else if (eventList.size() == 0) {
            } else {
                int padding = AppContext.dpToPx(5.0d);
                LinearLayout dayEventsLayout = ViewUtil.createCenteredColumn(-2, -2);
                dayEventsLayout.setBackgroundResource(R.drawable.shape_round_gray);
                dayEventsLayout.setPadding(0, padding, 0, padding);
                row.addView(dayEventsLayout);
                dayEventsLayout.addView(createDayView(i));

                for (EventRepository.Event e : eventList) {
                    // In filtered mode a kept day lists only its true-state events, so a day with
                    // three events, one of them true, shows one line.
                    if (onlyHolyDays && !e.state.booleanValue()) {
                    } else {

                        dayEventsLayout.addView(createEventView(e.title, e.state.booleanValue()));
                    }
                }
                row.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0d)));
            }

            // Every one of the 120 days adds a row, including empty rows for skipped days.
            dayTable.addView(row);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);
        ComponentViews.showActionBarWithButtons(this, R.string.future_hejri_events, -2420455, R.drawable.icon_white_more, new OnClickListener() {
            public final void onClick(View arg1) {
                EventTracker.trackEventOnce("hejri events setting button", "click", "actionbar");
                startActivity(new Intent(HejriEventsPage.this, SettingPage.class).putExtra("ID", Setting.spacingLarge));
            }
        }, R.drawable.icon_search, new OnClickListener() {
            public final void onClick(View arg1) {
                EventTracker.trackEventOnce("hejri events search button", "click", "actionbar");
                startActivity(new Intent(HejriEventsPage.this, HejriEventsSearchPage.class));
            }
        }, 0, null);
        ViewUtil.disableScrollBars(findViewById(R.id.scroll));
        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        main.removeAllViews();
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0d)));
        int h = AppContext.dpToPx(50.0d);
        int padd = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0d : 15.0d);
        int w = DeviceUtil.getScreenWidth() - (padd * 2);
        LinearLayout cb = ViewUtil.createCenteredRow(w, h);
        // Gravity 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL, the same alignment the other text
        // views use; the label width leaves h pixels for the square icon.
        cb.addView(ViewUtil.createTextView(R.string.only_holy_days, w - h, h, 15.5d, ViewUtil.getIranSansFont(), -12566464, 21));
        ImageView icon = ViewUtil.createImageView(R.drawable.check_off, h, h, h / 4);
        cb.addView(icon);
        cb.setOnClickListener(new OnClickListener() {
            public final void onClick(View arg1) {
                // The flag, the check icon and the rebuilt list change together on each tap, so
                // they stay in step.
                onlyHolyDays = !onlyHolyDays;
                icon.setImageResource(onlyHolyDays ? R.drawable.check_on : R.drawable.check_off);
                resetState();
            }
        });
        main.addView(cb);
        main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0d)));
        // Assigned before the first resetState call, which depends on it.
        dayListLayout = ViewUtil.createCenteredColumn(-1, -2);
        main.addView(dayListLayout);
        resetState();
    }
}
