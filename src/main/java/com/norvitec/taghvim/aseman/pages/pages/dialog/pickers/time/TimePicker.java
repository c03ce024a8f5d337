/*
 * Dialog activity for choosing an hour and minute on two scrolling wheels, starting from the
 * "hour" and "minute" extras or else the current time. onCreate sizes the picker from the screen
 * width, places the hour wheel, a colon and the minute wheel in a row, and lays the selection
 * overlay over them in a RelativeLayout. The Done button returns the wheels' selected indices as
 * "hour" and "minute" with RESULT_OK and closes the dialog. onDestroy sets the stopped flag on
 * both wheels.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

import net.belnetro.util.AppContext;
import net.belnetro.util.CalendarUtils;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class TimePicker extends BaseDialog {

    private int pickerWidth;
    private int pickerHeight;

    private RelativeLayout pickerContainer;

    private int selectedHour;
    private int selectedMinute;

    WheelView hourWheel;
    WheelView minuteWheel;

    // Shades the wheels above and below the selected row
    public static View buildSelectionOverlay(int height) {
        // Heights from top to bottom: a shade of height * 185 / 500 minus 2dp, a 2dp blue line, a
        // clear band of height * 15 / 50, another 2dp line, then a matching shade. For a height of
        // 300 the band is 90 pixels and each shade is 111 pixels less 2dp.
        LinearLayout highlightLayout = ViewUtil.createCenteredColumn(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        highlightLayout.setPadding(AppContext.dpToPx(5), 0, AppContext.dpToPx(5), 0);

        LinearLayout overlayTop = ViewUtil.createRow(LinearLayout.LayoutParams.MATCH_PARENT, height * 185 / 500 - AppContext.dpToPx(2),
                0);
        overlayTop.setBackgroundColor(0xBBFFFFFF);
        highlightLayout.addView(overlayTop);

        highlightLayout
                .addView(ViewUtil.createColumn(LinearLayout.LayoutParams.MATCH_PARENT, AppContext.dpToPx(2), 0x9048A6E4));

        highlightLayout.addView(ViewUtil.createColumn(LinearLayout.LayoutParams.MATCH_PARENT, height * 15 / 50, 0));

        highlightLayout
                .addView(ViewUtil.createColumn(LinearLayout.LayoutParams.MATCH_PARENT, AppContext.dpToPx(2), 0x9048A6E4));

        LinearLayout overlayBottom = ViewUtil.createRow(LinearLayout.LayoutParams.MATCH_PARENT, height * 185 / 500
                - AppContext.dpToPx(2), 0);
        overlayBottom.setBackgroundColor(0xBBFFFFFF);
        highlightLayout.addView(overlayBottom);

        return highlightLayout;
    }

    /**
     * Fills the wheel with the values begin to end inclusive and passes a third of the height to
     * WheelView. selected is an item index, which equals the value only when begin is 0, as it is
     * for both wheels built here.
     */
    public static WheelView createNumberWheel(int width, int height, int begin, int end, int selected) {
        WheelView wheels = new WheelView(AppContext.getContext(), width, height / 3);
        wheels.setTextColor(0xFF555555);
        wheels.setTextSize(15);

        for (int i = begin; i <= end; ++i)
            wheels.addItem(TextFormatter.format(Integer.toString(i)));
        wheels.scrollToItem(selected);

        return wheels;
    }

    /**
     * Works like createNumberWheel with one item per string, and selected indexes into list.
     */
    public static WheelView createStringWheel(int width, int height, ArrayList<String> list, int selected) {
        WheelView wheels = new WheelView(AppContext.getContext(), width, height / 3);
        wheels.setTextColor(0xFF555555);
        wheels.setTextSize(15);

        for (String string : list)
            wheels.addItem(TextFormatter.format(string));
        wheels.scrollToItem(selected);

        return wheels;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try {
            // The catch runs only if the intent has no extras bundle. A bundle without the key
            // yields 0 from getInt.
            selectedHour = getIntent().getExtras().getInt("hour");
        } catch (Exception e) {
            selectedHour = CalendarUtils.getCalendar().get(Calendar.HOUR_OF_DAY);
        }

        try {
            selectedMinute = getIntent().getExtras().getInt("minute");
        } catch (Exception e) {
            selectedMinute = CalendarUtils.getCalendar().get(Calendar.MINUTE);
        }

        pickerWidth = DeviceUtil.getScreenWidth() * 6 / 10;
        if (DeviceUtil.isTablet())
            pickerWidth = AppContext.dpToPx(240);

        // On phones the height is 45% of the screen width, and on tablets a fixed 170dp. The
        // wheels and the overlay are built from this value.
        pickerHeight = DeviceUtil.getScreenWidth() * 45 / 100;
        if (DeviceUtil.isTablet())
            pickerHeight = AppContext.dpToPx(170);

        int padding = AppContext.dpToPx(7);
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.main);
        layoutMain.setPadding(padding, padding, padding, padding);

        // Build time picker
        pickerContainer = ViewUtil.createRelativeLayout(pickerWidth * 10 / 16, pickerHeight);
        layoutMain.addView(pickerContainer);

        LinearLayout container = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pickerContainer.addView(container);

        hourWheel = createNumberWheel(pickerWidth * 5 / 16, pickerHeight, 0, 23, selectedHour);
        container.addView(hourWheel);
        container.addView(ViewUtil.createTextView(":", AppContext.dpToPx(10), pickerHeight, 17, ViewUtil.getIranSansFont(), 0xFF555555,
                Gravity.CENTER));
        minuteWheel = createNumberWheel(pickerWidth * 5 / 16, pickerHeight, 0, 59, selectedMinute);
        container.addView(minuteWheel);

        // Added after the wheel row, so the RelativeLayout draws the overlay on top of the wheels.
        pickerContainer.addView(buildSelectionOverlay(pickerHeight));

        // Build "Done" button
        layoutMain.addView(ViewUtil.createSpacer(10));
        layoutMain.addView(createButton(R.string.done, R.drawable.shape_round_blue_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Indices serve as values because both wheels start at 0, so index 13 on the hour
                // wheel is hour 13.
                returnIntent.putExtra("hour", hourWheel.getSelectedItemIndex());
                returnIntent.putExtra("minute", minuteWheel.getSelectedItemIndex());
                setResult(RESULT_OK, returnIntent);
                onBackPressed();
            }
        }));
        layoutMain.addView(ViewUtil.createSpacer(10));
    }

    @Override
    public void onDestroy() {
        // Sets the flag on both wheels before the activity's own teardown runs.
        hourWheel.stopped = true;
        minuteWheel.stopped = true;

        super.onDestroy();
    }

}
