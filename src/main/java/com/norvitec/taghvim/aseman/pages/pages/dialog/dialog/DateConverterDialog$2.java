package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.os.Handler;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

/**
 * Miladi wheel listener. It clamps the day to the Gregorian month length, recomputes miladiDate,
 * and posts the Hejri sync 200 ms later.
 */
final class DateConverterDialog$2 implements WheelView.ItemSelectedListener {
    final DateConverterDialog dialog;

    DateConverterDialog$2(DateConverterDialog param) {
        this.dialog = param;

    }

    @Override
    public final void onItemSelected() {
        DateConverterDialog _this = this.dialog;
        // If day 30 is selected and this returns 28, the day wheel scrolls to index 27.
        int i = PersianCalendarTables.gregorianMonthLength(_this.miladiYearPicker.getSelectedItemIndex()+1929, _this.miladiMonthPicker.getSelectedItemIndex()+1);
        if(_this.miladiDayPicker.getSelectedItemIndex()+1 > i)
            this.dialog.miladiDayPicker.smoothScrollToItem(i-1);
        // miladiDate is built by fromGregorian and then persianToGregorian, applied to the selected
        // year, month and day.
        IntQuad cr = PersianCalendarConverter.fromGregorian(_this.miladiYearPicker.getSelectedItemIndex()+1929, _this.miladiMonthPicker.getSelectedItemIndex()+1, _this.miladiDayPicker.getSelectedItemIndex()+1);
        _this.miladiDate = PersianCalendarConverter.persianToGregorian(cr.year, cr.month, cr.day);
        new Handler().postDelayed(new DateConverterDialog$2$1(this), 200);
    }
}
