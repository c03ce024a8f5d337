package com.norvitec.taghvim.aseman.pages.component;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

/**
 * The month and week grids, their week-day header, and the prayer-times card views. Rows run
 * right to left: Saturday (week day 1) is the rightmost cell and Friday (7) the leftmost.
 * This class has no anonymous classes: the float calendar's title-bar listeners are the
 * nested classes OpenButtonListener, CloseButtonListener and MinimizeButtonListener at its end.
 */
public final class CalendarViews {

    private static final int TEXT_COLOR = -13290187;
    private static final int HOLIDAY_COLOR = 0xFFD32F2F;
    private static final int SELECT_COLOR = 0xFF4285F4;

    // Prayer icons by index: Sobh, Toloo, Zohr, Asr, Ghoroob, Maghreb, Esha, Nimeshab.
    private static final int[] PRAYER_ICONS = {R.drawable.sobh, R.drawable.toloo, R.drawable.zohr,
            R.drawable.asr, R.drawable.ghoroob, R.drawable.maghreb, R.drawable.esha, R.drawable.nimeshab};
    private static final int[] PRAYER_ICONS_SMALL = {R.drawable.sobh_small, R.drawable.toloo_small,
            R.drawable.zohr_small, R.drawable.asr_small, R.drawable.ghoroob_small, R.drawable.maghreb_small,
            R.drawable.esha_small, R.drawable.nimeshab_small};

    /**
     * One day of a grid: its date, its view, and the bar under the number that marks the
     * selected day. Only cells of the shown month (or every cell of a week) are active.
     */
    public static final class CalendarCell {
        public IntQuad date;
        public LinearLayout view;
        public boolean active;
        View selectBar;

        CalendarCell(IntQuad date, LinearLayout view, View selectBar, boolean active) {
            this.date = date;
            this.view = view;
            this.selectBar = selectBar;
            this.active = active;
        }

        /**
         * Height of a cell whose width is cellSize: four fifths of it, as the old grid's box.
         */
        public static int getSize(int cellSize) {
            return (int) (cellSize * 0.8);
        }

        void setSelected(boolean selected) {
            selectBar.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // Taps select the day; with mode 1 they also move Main to it. A long press opens Add there.
    static final class CellListener implements View.OnClickListener, View.OnLongClickListener {
        final CalendarCell cell;
        final ArrayList<CalendarCell> cells;
        final IntQuad date;
        final int mode;

        CellListener(CalendarCell cell, ArrayList<CalendarCell> cells, IntQuad date, int mode) {
            this.cell = cell;
            this.cells = cells;
            this.date = date;
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            for (CalendarCell other : cells)
                other.setSelected(other == cell);
            date.copyFrom(cell.date);
            if (mode == 1)
                Main.goToDay(PersianCalendarConverter.daysFromEpoch(cell.date), 1, false);
        }

        @Override
        public boolean onLongClick(View v) {
            Intent intent = new Intent(AppContext.getContext(), Add.class);
            intent.putExtra("type", -1);
            CalendarUtils.putDateExtras(intent, cell.date);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
            if (mode == 0)
                FloatCalendar.hideFloatView();
            return true;
        }
    }

    /**
     * Width of one day cell in Main's grids: a seventh of the screen width, but no more than a
     * thirteenth of its height, so six rows leave room for the day page below.
     */
    public static int getCellSize() {
        return Math.min(DeviceUtil.getScreenWidth() / 7, DeviceUtil.getScreenHeight() / 13);
    }

    // The week day (1 Saturday .. 7 Friday) of a Persian date.
    private static int weekDayOf(int year, int month, int day) {
        return PersianCalendarConverter.persianToGregorian(year, month, day).weekDay;
    }

    private static boolean sameDay(IntQuad a, IntQuad b) {
        return a.year == b.year && a.month == b.month && a.day == b.day;
    }

    // count days from the Saturday of the week holding the given Persian date.
    private static ArrayList<IntQuad> daysFromWeekStart(int year, int month, int day, int count) {
        IntQuad date = new IntQuad(year, month, day, weekDayOf(year, month, day));
        while (date.weekDay != 1)
            PersianCalendarConverter.previousDay(date);
        ArrayList<IntQuad> days = new ArrayList<IntQuad>();
        for (int i = 0; i < count; i++) {
            days.add(new IntQuad(date));
            PersianCalendarConverter.nextDay(date);
        }
        return days;
    }

    /**
     * The 42 days (six weeks from a Saturday) of the month grid; the first row holds day 1.
     */
    public static ArrayList<IntQuad> getMonthDays(int year, int month) {
        return daysFromWeekStart(year, month, 1, 42);
    }

    public static ArrayList<IntQuad> getMonthGrid(int year, int month) {
        return getMonthDays(year, month);
    }

    private static LinearLayout weekDayRow(int cellWidth, int height, double textSize) {
        LinearLayout row = ViewUtil.createCenteredRow(-1, height);
        for (int i = 7; i >= 1; i--)
            row.addView(ViewUtil.createTextView(CalendarFormatter.getHejriWeekDayName(i, true), cellWidth, height,
                    textSize, ViewUtil.getIranSansFont(), i == 7 ? HOLIDAY_COLOR : TEXT_COLOR, Gravity.CENTER));
        return row;
    }

    /**
     * The week-day names above Main's grids, one per cell.
     */
    public static View createWeekDays() {
        return weekDayRow(getCellSize(), AppContext.dpToPx(24.0), 10.5);
    }

    /**
     * The week-day names above the float calendar's grid, width dp wide (the float calendar's
     * base width).
     */
    public static View createHeader(int width) {
        width = AppContext.dpToPx(width);
        return weekDayRow(width / 7, width / 14, AppContext.pxToDp(width / 26));
    }

    private static CalendarCell createCell(IntQuad date, int cellWidth, boolean active) {
        int height = CalendarCell.getSize(cellWidth);
        LinearLayout view = ViewUtil.createCenteredColumn(cellWidth, height);
        boolean holiday = PersianCalendarTables.isHoliday(date);
        boolean today = sameDay(date, PersianCalendarConverter.today());
        TextView number = ViewUtil.createTextView(TextFormatter.format("" + date.day), cellWidth, height * 17 / 20,
                AppContext.pxToDp(cellWidth / 3), today ? EventLoader.getTitleTypeface() : EventLoader.getTypeface(),
                holiday ? HOLIDAY_COLOR : TEXT_COLOR, Gravity.CENTER);
        if (today)
            number.setBackgroundResource(R.drawable.shape_circle_gray_light);
        view.addView(number);
        View bar = ViewUtil.createColumn(cellWidth / 2, Math.max(2, height / 25), SELECT_COLOR);
        bar.setVisibility(View.INVISIBLE);
        view.addView(bar);
        // Days outside the shown month are faded and take no taps.
        if (!active)
            view.setAlpha(0.25f);
        return new CalendarCell(date, view, bar, active);
    }

    // Rows of seven cells from days; the cell of date's day starts selected.
    private static LinearLayout buildGrid(int width, int mode, ArrayList<IntQuad> days, IntQuad date,
                                          ArrayList<CalendarCell> cells, boolean monthOnly) {
        int cellWidth = width / 7;
        LinearLayout grid = ViewUtil.createCenteredColumn(-1, -2);
        for (int row = 0; row < days.size() / 7; row++) {
            LinearLayout line = ViewUtil.createCenteredRow(-1, -2);
            grid.addView(line);
            // Added from Friday back to Saturday, so Saturday ends up on the right.
            for (int col = 6; col >= 0; col--) {
                IntQuad day = days.get(row * 7 + col);
                boolean active = !monthOnly || day.month == date.month;
                CalendarCell cell = createCell(day, cellWidth, active);
                line.addView(cell.view);
                if (active)
                    cells.add(cell);
            }
        }
        for (CalendarCell cell : cells) {
            cell.setSelected(sameDay(cell.date, date));
            CellListener listener = new CellListener(cell, cells, date, mode);
            cell.view.setOnClickListener(listener);
            cell.view.setOnLongClickListener(listener);
        }
        return grid;
    }

    /**
     * A month grid width dp wide for date's month. Mode 1 ties taps to Main; mode 0 (the
     * float calendar) only marks the tapped day.
     */
    public static View createGrid(int width, int mode, IntQuad date, ArrayList<CalendarCell> cells) {
        return buildGrid(AppContext.dpToPx(width), mode, getMonthDays(date.year, date.month), date, cells, true);
    }

    public static View createMonthView(IntQuad date, ArrayList<CalendarCell> cells) {
        return buildGrid(getCellSize() * 7, 1, getMonthDays(date.year, date.month), date, cells, true);
    }

    /**
     * One row: the week (Saturday to Friday) that holds date.
     */
    public static View createWeekView(IntQuad date, ArrayList<CalendarCell> cells) {
        return buildGrid(getCellSize() * 7, 1, daysFromWeekStart(date.year, date.month, date.day, 7), date, cells, false);
    }

    /**
     * Marks the cell of Main's selected day and moves date to it. When the selected day is not in
     * cells (or either argument is null, as on a page built for another view mode), nothing changes.
     */
    public static void refreshCells(IntQuad date, ArrayList<CalendarCell> cells) {
        if (date == null || cells == null)
            return;
        IntQuad selected = PersianCalendarConverter.fromDayNumber(Main.dayOffset);
        CalendarCell match = null;
        for (CalendarCell cell : cells) {
            if (sameDay(cell.date, selected))
                match = cell;
        }
        if (match == null)
            return;
        date.copyFrom(match.date);
        for (CalendarCell cell : cells)
            cell.setSelected(cell == match);
    }

    /**
     * A title-bar icon h pixels tall, as the old float calendar's buttons.
     */
    public static ImageView createIcon(double h, int resId) {
        ImageView image = ViewUtil.createImageView(resId, (int) (h * 0.7), (int) h, 0);
        image.setPadding(0, (int) (h / 3.6), 0, (int) (h / 3.0));
        return image;
    }

    /**
     * The icon of a prayer index; any index is first folded into 0..7. There are no light
     * variants of the icons, so both values of light give the same set.
     */
    public static int getPrayerIcon(int index, boolean light) {
        return PRAYER_ICONS[CalendarFormatter.wrapToEight(index)];
    }

    // The prayer shown first on a card: the next one today, Sobh on other days.
    private static int firstPrayer(IntQuad date) {
        if (!sameDay(date, PersianCalendarConverter.today()))
            return 0;
        return CalendarFormatter.wrapToEight(PrayerTimeCalculator.nextPrayerIndex(date).intValue());
    }

    private static String prayerText(IntQuad date, int index) {
        return TextFormatter.format(PrayerTimeCalculator.getPrayerTimeText(date, index));
    }

    private static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * The next prayer and the one after it (Sobh and Toloo on other days), each with its icon,
     * name and time; the first is on the right.
     */
    public static View createSummaryView(IntQuad date) {
        int first = firstPrayer(date);
        int height = AppContext.dpToPx(48.0);
        LinearLayout row = ViewUtil.createCenteredRow(-1, height);
        for (int i = 1; i >= 0; i--) {
            int index = CalendarFormatter.wrapToEight(first + i);
            LinearLayout box = ViewUtil.createCenteredRow(-1, height);
            box.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1f));
            box.addView(ViewUtil.createTextView(TextFormatter.format(CalendarFormatter.getPrayerTimeName(index) + " " + prayerText(date, index)),
                    -2, height, i == 0 ? 14.0 : 12.5, ViewUtil.getIranSansFont(), TEXT_COLOR, Gravity.CENTER));
            box.addView(ViewUtil.createImageView(PRAYER_ICONS_SMALL[index], height * 2 / 3, height * 2 / 3, height / 8));
            row.addView(box);
        }
        return row;
    }

    // Six boxes (all but Asr and Esha) from Nimeshab on the left to Sobh on the right.
    private static View prayerRow(IntQuad date, boolean withIcons, boolean withNames, double textSize) {
        LinearLayout row = ViewUtil.createCenteredRow(-1, -2);
        for (int i = 7; i >= 0; i--) {
            if (i == 3 || i == 6)
                continue;
            LinearLayout box = ViewUtil.createCenteredColumn(-1, -2);
            box.setLayoutParams(weighted());
            if (withIcons) {
                int size = AppContext.dpToPx(26.0);
                box.addView(ViewUtil.createImageView(PRAYER_ICONS_SMALL[i], size, size, size / 10));
            }
            if (withNames) {
                TextView name = ViewUtil.createTextView(CalendarFormatter.getPrayerTimeName(i), -1, -2, textSize * 0.8,
                        ViewUtil.getIranSansFont(), Color.GRAY, Gravity.CENTER);
                name.setSingleLine();
                box.addView(name);
            }
            box.addView(ViewUtil.createTextView(prayerText(date, i), -1, -2, textSize,
                    ViewUtil.getIranSansFont(), TEXT_COLOR, Gravity.CENTER));
            row.addView(box);
        }
        row.setPadding(0, AppContext.dpToPx(4.0), 0, AppContext.dpToPx(4.0));
        return row;
    }

    /**
     * The six times of the day in one row of names and times.
     */
    public static View createCompactView(IntQuad date) {
        return prayerRow(date, false, true, 12.0);
    }

    /**
     * The six times of the day, each with its icon, name and time.
     */
    public static View createDetailView(IntQuad date) {
        return prayerRow(date, true, true, 13.0);
    }

    /**
     * The float calendar's "open" button: brings the app to the front through its launcher page and
     * hides the float panel. Kept as a public nested class under the name FloatCalendar uses.
     */
    public static final class OpenButtonListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent(AppContext.getContext(), Splash.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a service start it; RESET_TASK_IF_NEEDED brings a running task forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppContext.getContext().startActivity(intent);
            FloatCalendar.hideFloatView();
        }
    }

    /**
     * The float calendar's "close" button: hides the float panel. Kept as a public nested class under
     * the name FloatCalendar uses.
     */
    public static final class CloseButtonListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            FloatCalendar.hideFloatView();
        }
    }

    /**
     * The float calendar's "minimise" button: swaps the panel for the collapsed day circle. Kept as a
     * public nested class under the name FloatCalendar uses.
     */
    public static final class MinimizeButtonListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            FloatCalendar.showCollapsedView(AppContext.getContext());
        }
    }
}
