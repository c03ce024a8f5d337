/*
 * Shows one Persian-calendar month in a pager page and keeps it in step with the shared state on
 * Main. The page's offset from the adapter's page count picks the year and month. rebuild creates
 * the grid and its cell list, and refreshCells fills them; setPosition rebuilds only when the view
 * mode differs from the one last built. When the page becomes visible it selects its day at once
 * and, half a second later, jumps to it unless another page has become visible since or a refresh
 * is pending.
 */
package com.norvitec.taghvim.aseman.pages.pages.main.month;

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

public final class MonthFragment extends PageFragment {

    /**
     * Offset of the month page made visible most recently, shared by every instance, so that
     * delayed jumps from pages already scrolled past are dropped.
     */
    static int visiblePage = -1;
    /**
     * While true, no day is selected or jumped to, and the delayed checks keep rescheduling
     * themselves every 500 ms.
     */
    public static boolean refreshPending = false;
    public static int modeMonth = 1;
    private ArrayList<CalendarViews.CalendarCell> cellViews;

    /**
     * Holds the view mode last passed to setPosition; starting at -1 makes the first call always
     * rebuild.
     */
    private int currentPage = -1;
    /**
     * Null whenever the page is not in month mode, which is what the visibility checks test before
     * touching Main.
     */
    IntQuad monthData;

    private void setPosition(int position) {
        if (position != currentPage) {
            rebuild();
            updateCells();
            currentPage = position;
        }
    }

    private void rebuild() {
        getMainLayout().removeAllViews();
        monthData = null;

        if (Main.viewMode == modeMonth) {
            // The offset counts months from the first month of 1350, so offset 13 gives year 1351
            // and month 2, and offset 0 gives 1350 month 1.
            int year = (int) (1350 + Math.floor(getOffset() / 12));
            int month = 1 + (getOffset() % 12);
            int day = 1;

            // Use today's day when this page shows the current month
            if (PersianCalendarConverter.fromDayNumber(0).year == year && PersianCalendarConverter.fromDayNumber(0).month == month)
                day = PersianCalendarConverter.fromDayNumber(0).day;

            cellViews = new ArrayList<CalendarViews.CalendarCell>();

            monthData = new IntQuad(year, month, day, 0);

            // If the day held in Main.dayOffset falls in this month, its fields replace the
            // default day, so the page starts from that day instead.
            if (PersianCalendarConverter.fromDayNumber(Main.dayOffset).year == monthData.year && PersianCalendarConverter.fromDayNumber(Main.dayOffset).month == monthData.month) {
                monthData.copyFrom(PersianCalendarConverter.fromDayNumber(Main.dayOffset));
            }

            getMainLayout().addView(CalendarViews.createMonthView(
                    monthData,
                    cellViews));

            CalendarViews.refreshCells(monthData, cellViews);
        }
    }

    /**
     * Pages are numbered backwards: a larger object index gives a smaller offset and so an earlier
     * month.
     */
    final int getOffset() {
        return MonthPagerAdapter.TOTAL_PAGES - getObjectIndex();
    }

    private void updateCells() {
        CalendarViews.refreshCells(monthData, cellViews);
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
                // only the page on screen refreshes its cells.
                if (Main.viewMode == modeMonth && getObjectIndex() - 1 == Main.monthPager.getCurrentItem())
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
            // Recorded before the delayed task runs, so a page made visible later overwrites it
            // and this page's pending jump is skipped.
            visiblePage = getOffset();

            if (monthData != null) {
                updateCells();
                setPosition(Main.viewMode);
            }

            if (monthData != null && userVisible && !destroyed && !refreshPending && Main.viewMode == modeMonth)
                Main.selectDay(PersianCalendarConverter.daysFromEpoch(monthData));

            // The Handler posts to the calling thread's looper; after 500 ms the checks are
            // repeated with visiblePage added, and polling passes to DelayedCheck if a refresh is
            // still pending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (monthData != null && userVisible && !destroyed && !refreshPending && visiblePage == getOffset() && Main.viewMode == modeMonth)
                        Main.goToDay(PersianCalendarConverter.daysFromEpoch(monthData), 1, false);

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
            // Uses the same conditions as the first delayed run, and keeps polling every 500 ms
            // until refreshPending clears, then jumps once if this page is still the visible one
            // in month mode.
            if (monthData != null && userVisible && !destroyed && !refreshPending && visiblePage == getOffset() && Main.viewMode == modeMonth)
                Main.goToDay(PersianCalendarConverter.daysFromEpoch(monthData), 1, false);

            if (refreshPending)
                new Handler().postDelayed(new DelayedCheck(), 500);
        }
    }
}
