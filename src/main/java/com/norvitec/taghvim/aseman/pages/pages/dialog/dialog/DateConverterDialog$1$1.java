package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

/**
 * Runs 200 ms after a Hejri change. It converts hejriDate and scrolls the Miladi wheels only when
 * the result differs, so an unchanged date causes no animation.
 */
final class DateConverterDialog$1$1 implements Runnable {
    final DateConverterDialog$1 listener;

    DateConverterDialog$1$1(DateConverterDialog$1 param) {
        listener = param;

    }

    @Override
    public final void run() {
        DateConverterDialog _this = listener.dialog;
        IntQuad miladiDat = PersianCalendarConverter.toGregorian(listener.dialog.hejriDate);
        if (!_this.miladiDate.sameAs(miladiDat)) {
            _this.miladiDate = miladiDat;
            _this.miladiYearPicker.smoothScrollToItem(_this.miladiDate.year-1929);
            _this.miladiMonthPicker.smoothScrollToItem(_this.miladiDate.month-1);
            _this.miladiDayPicker.smoothScrollToItem(_this.miladiDate.day-1);
        }
    }
}
