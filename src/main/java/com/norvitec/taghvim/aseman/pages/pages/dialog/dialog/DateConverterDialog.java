package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.TimePicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

/**
 * Two linked rows of wheels, Hejri and Miladi. Changing one row converts the date and scrolls the
 * other row to match.
 */
public class DateConverterDialog extends BaseDialog {

    private int width;
    private int height;
    /**
     * These mirror the wheel selections, and the listeners compare against them so matching rows
     * are not scrolled again.
     */
    IntQuad hejriDate;
    IntQuad miladiDate;


    WheelView hejriYearPicker;
    WheelView hejriMonthPicker;
    WheelView hejriDayPicker;

    WheelView miladiYearPicker;
    WheelView miladiMonthPicker;
    WheelView miladiDayPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both dates start from day number 0 and its normalized counterpart, so the two rows open
        // on matching positions.
        hejriDate = PersianCalendarConverter.fromDayNumber(0);
        miladiDate = PersianCalendarConverter.toGregorian(hejriDate);

        // Width is 70% of the screen width, so 1080 px gives 756; tablets use a fixed 280 dp.
        width = (DeviceUtil.getScreenWidth()*7)/10;
        if (DeviceUtil.isTablet())
            width = AppContext.dpToPx(280);

        // Height is 45% of the screen width, so 1080 px gives 486; tablets use a fixed 170 dp.
        height = (DeviceUtil.getScreenWidth()*45)/100;
        if (DeviceUtil.isTablet())
            height = AppContext.dpToPx(170);

        int padding = AppContext.dpToPx(7);

        LinearLayout mainView = (LinearLayout) findViewById(R.id.main);
        mainView.setPadding(padding, padding, padding, padding);
        mainView.addView(ViewUtil.createSpacer(AppContext.dpToPx(7)));

        // Hejri
        RelativeLayout hejriLayout = ViewUtil.createRelativeLayout(width, height);

        LinearLayout hejriLayout_Pickers = ViewUtil.createCenteredRow(-1, -1);

        // Columns take 4/13, 6/13 and 3/13 of the width, so 756 px gives 232, 348 and 174. The
        // year wheel spans 1308..1415, and its index is the year minus 1308.
        hejriYearPicker = TimePicker.createNumberWheel(width*4/13, height, 1308, 1415, hejriDate.year-1308);
        hejriLayout_Pickers.addView(hejriYearPicker);

        // Month and day wheels are zero-based, hence the -1 on each stored value.
        hejriMonthPicker = TimePicker.createStringWheel(width*6/13, height, AppContext.getStringArray2(R.array.hejri_months_fa), hejriDate.month-1);
        hejriLayout_Pickers.addView(hejriMonthPicker);

        // The day wheel always lists 1..31; the listener scrolls it back when the chosen month is
        // shorter.
        hejriDayPicker = TimePicker.createNumberWheel(width*3/13, height, 1, 31, hejriDate.day-1);
        hejriLayout_Pickers.addView(hejriDayPicker);

        // One listener serves all three wheels, so any single change recomputes the whole date.
        WheelView.ItemSelectedListener hejriListener = new DateConverterDialog$1(this);

        hejriYearPicker.addSelectionListener(hejriListener);
        hejriMonthPicker.addSelectionListener(hejriListener);
        hejriDayPicker.addSelectionListener(hejriListener);

        hejriLayout.addView(hejriLayout_Pickers);

        // Add clear overlay to indicate the date the selected
        hejriLayout.addView(TimePicker.buildSelectionOverlay(height));

        mainView.addView(hejriLayout);

        // Add spacer
        mainView.addView(ViewUtil.createSpacer(AppContext.dpToPx(7)));

        // Miladi
        mainView.addView(ViewUtil.createSpacer(AppContext.dpToPx(7)));

        RelativeLayout miladiLayout = ViewUtil.createRelativeLayout(width, height);
        LinearLayout miladiLayout_Pickers = ViewUtil.createCenteredRow(-1, -1);

        // The Miladi year wheel spans 1929..2037, and its index is the year minus 1929.
        miladiYearPicker = TimePicker.createNumberWheel(width*4/13, height, 1929, 2037, miladiDate.year-1929);
        miladiLayout_Pickers.addView(miladiYearPicker);

        miladiMonthPicker = TimePicker.createStringWheel(width*6/13, height, AppContext.getStringArray2(R.array.miladi_months_fa), miladiDate.month-1);
        miladiLayout_Pickers.addView(miladiMonthPicker);

        miladiDayPicker = TimePicker.createNumberWheel(width*3/13, height, 1, 31, miladiDate.day-1);
        miladiLayout_Pickers.addView(miladiDayPicker);

        WheelView.ItemSelectedListener miladiListener = new DateConverterDialog$2(this);

        miladiYearPicker.addSelectionListener(miladiListener);
        miladiMonthPicker.addSelectionListener(miladiListener);
        miladiDayPicker.addSelectionListener(miladiListener);

        miladiLayout.addView(miladiLayout_Pickers);

        // Add clear overlay to indicate the date the selected
        miladiLayout.addView(TimePicker.buildSelectionOverlay(height));

        mainView.addView(miladiLayout);

        // Counts how many times this dialog has been opened, under the preference key shown.
        int count = Prefs.getInt2("count-show-convert-date-page", 0)+1;
        Prefs.putInt2("count-show-convert-date-page", count);


    }

    @Override
    public void onDestroy() {

        // Sets stopped on all six wheels before the base teardown runs.
        hejriYearPicker.stopped = true;
        hejriMonthPicker.stopped = true;
        hejriDayPicker.stopped = true;
        miladiYearPicker.stopped = true;
        miladiMonthPicker.stopped = true;
        miladiDayPicker.stopped = true;

        super.onDestroy();
    }
}
