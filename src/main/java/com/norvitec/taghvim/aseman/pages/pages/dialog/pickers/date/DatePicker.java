/*
 * Dialog activity that opens a month-by-month date picker on the date passed in its extras, or the
 * current date when none is given. It sizes the picker, hands a MonthPagerAdapter to the ViewPager
 * and turns to the page of the chosen month. Each page is a MonthFragment, which reads the static
 * pickerWidth set here and returns the tapped date to the caller.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;

public class DatePicker extends BaseDialog {

    /**
     * Static so that MonthFragment pages can size themselves from it, which means it has to be set
     * in onCreate before any page is built.
     */
    public static int pickerWidth;

    private IntQuad selectedDate;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_dialog_view_pager);

        // Each missing value falls back to today's date
        int year;
        try {
            year = getIntent().getExtras().getInt("year");
        } catch (Exception e) {
            year = PersianCalendarConverter.fromDayNumber(0).year;
        }
        int month;
        try {
            month = getIntent().getExtras().getInt("month");
        } catch (Exception e) {
            month = PersianCalendarConverter.fromDayNumber(0).month;
        }
        int day;
        try {
            day = getIntent().getExtras().getInt("day");
        } catch (Exception e) {
            day = PersianCalendarConverter.fromDayNumber(0).day;
        }
        selectedDate = PersianCalendarConverter.fromPersianDate(year, month, day);

        pickerWidth = DeviceUtil.getScreenWidth() * 7 / 10;
        if (DeviceUtil.isTablet())
            pickerWidth = AppContext.dpToPx(280);

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new MonthPagerAdapter(getSupportFragmentManager()));
        pager.setLayoutParams(new LinearLayout.LayoutParams(pickerWidth + AppContext.dpToPx(20),
                pickerWidth + AppContext.dpToPx(50)));

        // Pages run backwards: the last page is the first month of 1380
        int monthNumber = (selectedDate.year - 1380) * 12 + (selectedDate.month - 1);
        // Example: date 1395/3 gives monthNumber (15 * 12) + 2 = 182 and startMonth 432 - 182 - 1
        // = 249, and MonthPagerAdapter maps page 249 back to month 182.
        int startMonth = 432 - monthNumber - 1;

        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(startMonth);
    }

}
