/*
 * Shows one week of the Persian calendar in a pager page, following the same pattern as the month
 * page but in week mode. The page's offset from 4227 picks a starting day counted in whole weeks.
 * rebuild turns that day into year, month and day and builds the week grid, and refreshCells fills
 * it. Becoming visible selects the page's day at once and jumps to it 500 ms later, but only if no
 * other week page has become visible since and no refresh is pending.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.week;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.PageFragment;

import java.util.ArrayList;

public final class WeekFragment extends PageFragment {

    /**
     * Shared by every instance: the offset of the week page made visible last, checked by the
     * delayed jumps.
     */
    static int visiblePage = -1;
    public static boolean refreshPending = false;
    /**
     * Compared with Main.viewMode; rebuild only builds the grid and sets weekData when the two
     * match.
     */
    public static int modeWeek = 2;

    private ArrayList<CalendarViews.CalendarCell> cellViews;

    /**
     * Holds the view mode last built; starting at -1 forces the first setPosition call to rebuild.
     */
    private int currentPage = -1;
    IntQuad weekData;

    private void setPosition(int position) {
        if (position != currentPage) {
            rebuild();
            updateCells();
            currentPage = position;
        }
    }

    private void rebuild() {
        // These defaults stand for offset 0, which shows year 1350, month 1, day 1 without any
        // week arithmetic.
        int year = 1350;
        int day = 1;

        getMainLayout().removeAllViews();
        weekData = null;

        // In any other mode the layout is left empty and weekData stays null, so the visibility
        // handlers do nothing.
        if (Main.viewMode == modeWeek) {
            int month;

            if (getOffset() != 0) {
                // Day number of the first day shown on this week page
                int weekStart = 7 - PersianCalendarConverter.persianToGregorian(1 + 1349, 1, 1).weekDay + 1 + ((getOffset() - 1) * 7) - PersianCalendarConverter.daysSince1350(0);

                year = PersianCalendarConverter.fromDayNumber(weekStart).year;
                month = PersianCalendarConverter.fromDayNumber(weekStart).month;
                day = PersianCalendarConverter.fromDayNumber(weekStart).day;

                // Use today when it falls within this week
                for (int i = 0; i < 7; i++) {
                    // Day number 0 is the day fromDayNumber(0) returns, and at most one of the
                    // seven consecutive values can equal it, so the loop needs no break.
                    if (weekStart + i == 0) {
                        year = PersianCalendarConverter.fromDayNumber(weekStart + i).year;
                        month = PersianCalendarConverter.fromDayNumber(weekStart + i).month;
                        day = PersianCalendarConverter.fromDayNumber(weekStart + i).day;
                    }
                }
            } else {
                month = 1;
            }

            cellViews = new ArrayList<CalendarViews.CalendarCell>();

            weekData = new IntQuad(year, month, day, 0);

            getMainLayout().addView(CalendarViews.createWeekView(
                    weekData,
                    cellViews));

            CalendarViews.refreshCells(weekData, cellViews);
        }
    }

    final int getOffset() {
        // Must match WeekPagerAdapter.getCount. A larger object index gives a smaller offset, and
        // so an earlier week.
        return 4227 - getObjectIndex();
    }

    private void updateCells() {
        CalendarViews.refreshCells(weekData, cellViews);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateRoot(inflater, container, R.layout.fragment_calendar_page);

        setPosition(Main.viewMode);

        return rootView;
    }

    @Override
    public final void onDataChanged(int typeChanged, Integer newCountOrPosition) {
        switch (typeChanged) {
            case 3:
                // Subtracting one lines the index up with the pager's zero-based current item, so
                // only the week on screen refreshes.
                if (Main.viewMode == modeWeek && getObjectIndex() - 1 == Main.weekPager.getCurrentItem())
                    updateCells();
                break;

            case 4:
                rebuild();
                break;

            case 6:
                setPosition(Main.viewMode);
                break;
        }

        // Every change type, matched or not, is still passed on to the base class.
        super.onDataChanged(typeChanged, newCountOrPosition);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Stored before the delayed task runs, so scrolling to another week page overwrites it
            // and cancels this page's jump.
            visiblePage = getOffset();

            if (weekData != null) {
                updateCells();
                setPosition(Main.viewMode);
            }

            if (weekData != null && userVisible && !destroyed && !refreshPending && Main.viewMode == modeWeek)
                Main.selectDay(PersianCalendarConverter.daysFromEpoch(weekData));

            // After 500 ms on the calling thread's looper, the jump is retried with the extra
            // visiblePage check, and polling is handed to DelayedCheck while a refresh is pending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (weekData != null && userVisible && !destroyed && !refreshPending && visiblePage == getOffset() && Main.viewMode == modeWeek)
                        Main.goToDay(PersianCalendarConverter.daysFromEpoch(weekData), 1, false);

                    if (refreshPending)
                        new Handler().postDelayed(new DelayedCheck(), 500);
                }
            }, 500);
        }
    }

    // Retries the jump to the shown day while a refresh is pending
    private final class DelayedCheck implements Runnable {
        @Override
        public void run() {
            // Polls every 500 ms until refreshPending clears, then jumps once if this page is
            // still the visible one in week mode.
            if (weekData != null && userVisible && !destroyed && !refreshPending && visiblePage == getOffset() && Main.viewMode == modeWeek)
                Main.goToDay(PersianCalendarConverter.daysFromEpoch(weekData), 1, false);

            if (refreshPending)
                new Handler().postDelayed(new DelayedCheck(), 500);
        }
    }
}
