package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.os.Handler;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;

/**
 * Runs 200 ms after a Miladi change. It converts miladiDate to Hejri, keeps it within
 * 1308/1/1..1415/12/29, scrolls the Hejri wheels, then posts a Miladi re-sync.
 */
final class DateConverterDialog$2$1 implements Runnable {
    final DateConverterDialog$2 listener;

    DateConverterDialog$2$1(DateConverterDialog$2 param) {
        listener = param;

    }

    @Override
    public final void run() {
        DateConverterDialog _this = listener.dialog;
        IntQuad hejriDat = PersianCalendarConverter.fromGregorian(listener.dialog.miladiDate);
        if(!_this.hejriDate.sameAs(hejriDat))
        {
            // The date is compared at 12:00 against the bounds at 00:00 and 23:59. A date outside
            // the range snaps to the nearer end, so the year index stays inside the wheel.
            SortKey temp = new SortKey(hejriDat, 12, 0);
            if(!new SortKey( 1308,1,1,0, 0 ).isNotAfter(temp, false))
                hejriDat = PersianCalendarConverter.normalizePersian(1308, 1, 1);
            if(!temp.isNotAfter(new SortKey(1415,12,29, 23, 59 ), false))
                hejriDat = PersianCalendarConverter.normalizePersian(1415, 12, 29);
            _this.hejriDate = hejriDat;
            _this.hejriYearPicker.smoothScrollToItem(_this.hejriDate.year-1308);
            _this.hejriMonthPicker.smoothScrollToItem(_this.hejriDate.month-1);
            _this.hejriDayPicker.smoothScrollToItem(_this.hejriDate.day-1);
            // After snapping, the Miladi row may no longer match the Hejri date, so it is
            // re-synced 200 ms later.
            new Handler().postDelayed(new DateConverterDialog$3(_this), 200);
        }
    }
}
