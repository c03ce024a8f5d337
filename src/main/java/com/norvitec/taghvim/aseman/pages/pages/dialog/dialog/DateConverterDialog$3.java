package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;

/**
 * Re-syncs the Miladi wheels to hejriDate after a snap. Like the Hejri-change sync, it does
 * nothing when both rows already agree.
 */
final class DateConverterDialog$3 implements Runnable {
    final DateConverterDialog dialog;

    DateConverterDialog$3(DateConverterDialog param) {
        this.dialog = param;

    }

    @Override
    public final void run() {
        IntQuad miladiDat = PersianCalendarConverter.toGregorian(this.dialog.hejriDate);
        if (!this.dialog.miladiDate.sameAs(miladiDat)) {
            this.dialog.miladiDate = miladiDat;
            this.dialog.miladiYearPicker.smoothScrollToItem(this.dialog.miladiDate.year-1929);
            this.dialog.miladiMonthPicker.smoothScrollToItem(this.dialog.miladiDate.month-1);
            this.dialog.miladiDayPicker.smoothScrollToItem(this.dialog.miladiDate.day-1);
        }
    }
}
