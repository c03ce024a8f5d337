package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.os.Handler;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

/**
 * Hejri wheel listener. It clamps the day to the month length, stores hejriDate, and posts the
 * Miladi sync 200 ms later.
 */
final class DateConverterDialog$1 implements WheelView.ItemSelectedListener {
    final DateConverterDialog dialog;

    DateConverterDialog$1(DateConverterDialog param) {
        dialog = param;

    }

    @Override
    public final void onItemSelected() {
        DateConverterDialog _this = dialog;
        // If day 31 is selected and this returns 30, the day wheel scrolls to index 29.
        int i = PersianCalendarTables.persianMonthLength(dialog.hejriYearPicker.getSelectedItemIndex() + 1308, dialog.hejriMonthPicker.getSelectedItemIndex() + 1);
        if (_this.hejriDayPicker.getSelectedItemIndex()+1 > i)
            dialog.hejriDayPicker.smoothScrollToItem(i -1);
        dialog.hejriDate = PersianCalendarConverter.normalizePersian(dialog.hejriYearPicker.getSelectedItemIndex()+1308, dialog.hejriMonthPicker.getSelectedItemIndex()+1, dialog.hejriDayPicker.getSelectedItemIndex()+1);
        new Handler().postDelayed(new DateConverterDialog$1$1(this), 200);
    }
}
