/*
 * Renders one month of the date picker: a title bar with an icon and the month name and year, then
 * weekday headings, then a six-week grid of tappable days laid out right to left. The month comes
 * from the "month" argument set by MonthPagerAdapter, counted from the first month of 1380, and
 * every size derives from DatePicker.pickerWidth. Tapping a day puts its year, month and day in
 * the activity result under the same keys DatePicker reads, then closes the dialog.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.store.EventStore;
import com.ralrazo.core.event.store.EventStore.RefreshCallback;
import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class MonthFragment extends Fragment {

    protected View rootView;

    /**
     * Passed to EventStore.removeListener when the fragment is destroyed.
     */
    RefreshCallback listener;

    private IntQuad monthDate;

    // Builds the page for the month given in the arguments
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        super.onCreateView(inflater, container, state);
        int pageNumber;

        rootView = inflater.inflate(R.layout.fragment_month_dialog, container, false);

        try {
            pageNumber = getArguments().getInt("month");
            // Example: argument 182 gives year 182 / 12 + 1380 = 1395 and month 182 % 12 + 1 = 3,
            // on day 1. With no arguments bundle the call throws, and the catch shows the current
            // month instead.
            monthDate = PersianCalendarConverter.fromPersianDate(pageNumber / 12 + 1380, pageNumber % 12 + 1, 1);
        } catch (Exception e) {
            monthDate = PersianCalendarConverter.fromDayNumber(0);
        }
        IntQuad firstDayInMonth = monthDate;
        int titleHeight = AppContext.dpToPx(40);

        // Draw the title bar
        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);

        String titleString = TextFormatter
                .format(CalendarFormatter.getHejriMonthName(firstDayInMonth.month) + " " + firstDayInMonth.year);

        Bitmap bmp = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.icon_next);
        Bitmap bmpMutable = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);

        Paint paint = new Paint();
        // Multiplying every colour channel by zero and adding 1 turns the icon's pixels almost
        // black while keeping their alpha.
        paint.setColorFilter(new LightingColorFilter(Color.BLACK, 1));

        Canvas canvas = new Canvas(bmpMutable);
        // Drawing the bitmap onto itself through the filter applies the tint in place.
        canvas.drawBitmap(bmpMutable, 0, 0, paint);

        titleLayout.addView(ViewUtil.createImageView(bmpMutable, titleHeight, titleHeight, titleHeight / 6));
        // The text width is pickerWidth minus the icon's titleHeight and the trailing 20dp square,
        // so the three views together span pickerWidth.
        titleLayout.addView(ViewUtil.createTextView(titleString, DatePicker.pickerWidth - titleHeight - AppContext.dpToPx(20),
                titleHeight, 15, EventLoader.getTitleTypeface(), 0xFF303030, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        titleLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(20)));

        // Creates the necessary data for the cells in the calendar and add the calendar widget.
        LinearLayout monthLayout = (LinearLayout) rootView.findViewById(R.id.month_layout);
        monthLayout.addView(buildMonthView(firstDayInMonth, DatePicker.pickerWidth));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventStore.removeListener(listener);
    }

    /**
     * Builds a square column monthWidth on each side, holding the headings, a 10dp spacer and six
     * rows of seven cells, each cell monthWidth / 7 wide.
     */
    private View buildMonthView(IntQuad cellForIssue, int monthWidth) {
        LinearLayout container = ViewUtil.createCenteredColumn(monthWidth, monthWidth);

        // Add weekday headings
        int cellWidth = monthWidth / 7;
        LinearLayout dowRow = ViewUtil.createCenteredRow(cellWidth * 7, cellWidth / 2);
        // Headings are added from weekday 7 down to 1, so weekday 1 ends up at the right edge.
        // This matches the day cells below, which are each inserted at index 0.
        for (int i = 7; i > 0; --i)
            dowRow.addView(ViewUtil.createTextView(CalendarFormatter.getHejriWeekDayName(i, true), cellWidth, cellWidth / 2,
                    cellWidth / 9.5, EventLoader.getTypeface(), 0xFF404040, Gravity.CENTER));
        container.addView(dowRow);

        // Add spacer below header
        container.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

        // Create actual month view
        IntQuad today = PersianCalendarConverter.fromDayNumber(0);

        // The grid reads indices 0 to 41, so this list must hold at least 42 dates. Entries from
        // neighbouring months fill the edges.
        ArrayList<IntQuad> days = CalendarViews.getMonthDays(cellForIssue.year, cellForIssue.month);
        for (int i = 0; i < 6; ++i) {
            LinearLayout row = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(row);

            for (int j = 0; j < 7; ++j) {
                final IntQuad date = days.get(i * 7 + j);

                // If we spill out of the month, add a spacer
                if (date.month != cellForIssue.month) {
                    // The spacer is the same size as a day cell, which keeps the columns aligned
                    // under their headings.
                    row.addView(ViewUtil.createSpacer(monthWidth / 7, monthWidth / 8), 0);
                } else {
                    // Add the day text view in
                    final TextView day = ViewUtil.createTextView(TextFormatter.format("" + date.day), monthWidth / 7,
                            monthWidth / 8, monthWidth / 50, EventLoader.getTypeface(),
                            date.sameAs(today) ? 0xFF174ADC : 0xFF404040, Gravity.CENTER);
                    day.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("year", date.year);
                            returnIntent.putExtra("month", date.month);
                            returnIntent.putExtra("day", date.day);
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            // onBackPressed closes the dialog activity after the result is set, so
                            // the caller receives RESULT_OK with these extras.
                            getActivity().onBackPressed();
                        }
                    });
                    row.addView(day, 0);
                }
            }
        }

        return container;
    }
}
