/*
 * Shows Persian year, month and day wheels above Gregorian year, month and day wheels, and keeps
 * both rows on the same date. onCreate seeds both rows from one converted start date and attaches
 * one listener per row. A listener clamps its own day wheel to the month length and stores its
 * row's date in hejriDate or miladiDate. It then posts a sync 200 ms later that converts that date
 * and scrolls the other row. Gregorian edits take one extra step: the Persian result is clamped to
 * the Persian wheel range, then MiladiResync converts it back so the Gregorian row follows any
 * clamping.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.TimePicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

public class DateConverterDialog extends BaseDialog {

    private int width;
    private int height;
    /**
     * Last date taken from the Persian wheels; listeners and posted syncs replace it, and syncs
     * compare against it with sameAs before scrolling anything.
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

        // Both rows start from one date: the Persian date for day number 0 and its Gregorian
        // conversion.
        hejriDate = PersianCalendarConverter.fromDayNumber(0);
        miladiDate = PersianCalendarConverter.toGregorian(hejriDate);

        // Width is 70% of the screen width (1080 px gives 756) or a fixed 280 dp on tablets; the
        // three wheels split it in 4, 6 and 3 thirteenths.
        width = (DeviceUtil.getScreenWidth()*7)/10;
        if (DeviceUtil.isTablet())
            width = AppContext.dpToPx(280);

        // Height is also derived from the screen width, 45% of it (1080 px gives 486), or 170 dp
        // on tablets, and every wheel and overlay uses it.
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

        // Wheel index is year minus 1308, so 1400 sits at index 92; every read adds 1308 back and
        // every scroll subtracts it. The Gregorian year wheel below uses 1929 the same way.
        hejriYearPicker = TimePicker.createNumberWheel(width*4/13, height, 1308, 1415, hejriDate.year-1308);
        hejriLayout_Pickers.addView(hejriYearPicker);

        hejriMonthPicker = TimePicker.createStringWheel(width*6/13, height, AppContext.getStringArray2(R.array.hejri_months_fa), hejriDate.month-1);
        hejriLayout_Pickers.addView(hejriMonthPicker);

        // The day wheel always lists 1 to 31; the listener, not the wheel, pulls the selection
        // back when the month is shorter.
        hejriDayPicker = TimePicker.createNumberWheel(width*3/13, height, 1, 31, hejriDate.day-1);
        hejriLayout_Pickers.addView(hejriDayPicker);

        // One listener instance serves all three Persian wheels, so a change on any of them
        // recomputes the whole date.
        WheelView.ItemSelectedListener hejriListener = new HejriWheelListener(this);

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

        miladiYearPicker = TimePicker.createNumberWheel(width*4/13, height, 1929, 2037, miladiDate.year-1929);
        miladiLayout_Pickers.addView(miladiYearPicker);

        miladiMonthPicker = TimePicker.createStringWheel(width*6/13, height, AppContext.getStringArray2(R.array.miladi_months_fa), miladiDate.month-1);
        miladiLayout_Pickers.addView(miladiMonthPicker);

        miladiDayPicker = TimePicker.createNumberWheel(width*3/13, height, 1, 31, miladiDate.day-1);
        miladiLayout_Pickers.addView(miladiDayPicker);

        WheelView.ItemSelectedListener miladiListener = new MiladiWheelListener(this);

        miladiYearPicker.addSelectionListener(miladiListener);
        miladiMonthPicker.addSelectionListener(miladiListener);
        miladiDayPicker.addSelectionListener(miladiListener);

        miladiLayout.addView(miladiLayout_Pickers);

        // Add clear overlay to indicate the date the selected
        miladiLayout.addView(TimePicker.buildSelectionOverlay(height));

        mainView.addView(miladiLayout);

        // Counts openings of the dialog: the stored value, 0 if absent, plus one, so the first
        // opening stores 1.
        int count = Prefs.getInt2("count-show-convert-date-page", 0)+1;
        Prefs.putInt2("count-show-convert-date-page", count);


    }

    @Override
    public void onDestroy() {

        hejriYearPicker.stopped = true;
        hejriMonthPicker.stopped = true;
        hejriDayPicker.stopped = true;
        miladiYearPicker.stopped = true;
        miladiMonthPicker.stopped = true;
        miladiDayPicker.stopped = true;

        super.onDestroy();
    }

    static final class HejriWheelListener implements WheelView.ItemSelectedListener {
        final DateConverterDialog dialog;

        HejriWheelListener(DateConverterDialog param) {
            dialog = param;

        }

        @Override
        public final void onItemSelected() {
            DateConverterDialog _this = dialog;
            // Length of the selected Persian month, with indexes turned back into values by adding
            // 1308 to the year and 1 to the month.
            int i = PersianCalendarTables.persianMonthLength(dialog.hejriYearPicker.getSelectedItemIndex() + 1308, dialog.hejriMonthPicker.getSelectedItemIndex() + 1);
            // A day past the month's end, e.g. 31 in a 30-day month, is scrolled to index 29, the
            // last valid day.
            if (_this.hejriDayPicker.getSelectedItemIndex()+1 > i)
                dialog.hejriDayPicker.smoothScrollToItem(i -1);
            // hejriDate is replaced before the sync is posted, so the sync converts this value
            // unless a later selection replaces it first.
            dialog.hejriDate = PersianCalendarConverter.normalizePersian(dialog.hejriYearPicker.getSelectedItemIndex()+1308, dialog.hejriMonthPicker.getSelectedItemIndex()+1, dialog.hejriDayPicker.getSelectedItemIndex()+1);
            // The sync runs 200 ms later on this thread's looper and reads hejriDate only then.
            new Handler().postDelayed(new HejriToMiladiSync(this), 200);
        }
    }

    static final class HejriToMiladiSync implements Runnable {
        final HejriWheelListener listener;

        HejriToMiladiSync(HejriWheelListener param) {
            listener = param;

        }

        @Override
        public final void run() {
            DateConverterDialog _this = listener.dialog;
            IntQuad miladiDat = PersianCalendarConverter.toGregorian(listener.dialog.hejriDate);
            // The Gregorian wheels move only when the converted date differs from the stored one;
            // when the rows already agree nothing is scrolled.
            if (!_this.miladiDate.sameAs(miladiDat)) {
                _this.miladiDate = miladiDat;
                _this.miladiYearPicker.smoothScrollToItem(_this.miladiDate.year-1929);
                _this.miladiMonthPicker.smoothScrollToItem(_this.miladiDate.month-1);
                _this.miladiDayPicker.smoothScrollToItem(_this.miladiDate.day-1);
            }
        }
    }

    static final class MiladiWheelListener implements WheelView.ItemSelectedListener {
        final DateConverterDialog dialog;

        MiladiWheelListener(DateConverterDialog param) {
            this.dialog = param;

        }

        @Override
        public final void onItemSelected() {
            DateConverterDialog _this = this.dialog;
            // Same clamping as the Persian listener, using the Gregorian month length for the
            // selected year and month.
            int i = PersianCalendarTables.gregorianMonthLength(_this.miladiYearPicker.getSelectedItemIndex()+1929, _this.miladiMonthPicker.getSelectedItemIndex()+1);
            if(_this.miladiDayPicker.getSelectedItemIndex()+1 > i)
                this.dialog.miladiDayPicker.smoothScrollToItem(i-1);
            // miladiDate is built by fromGregorian and then persianToGregorian, applied to the selected
            // year, month and day.
            IntQuad cr = PersianCalendarConverter.fromGregorian(_this.miladiYearPicker.getSelectedItemIndex()+1929, _this.miladiMonthPicker.getSelectedItemIndex()+1, _this.miladiDayPicker.getSelectedItemIndex()+1);
            _this.miladiDate = PersianCalendarConverter.persianToGregorian(cr.year, cr.month, cr.day);
            new Handler().postDelayed(new MiladiToHejriSync(this), 200);
        }
    }

    static final class MiladiToHejriSync implements Runnable {
        final MiladiWheelListener listener;

        MiladiToHejriSync(MiladiWheelListener param) {
            listener = param;

        }

        @Override
        public final void run() {
            DateConverterDialog _this = listener.dialog;
            // Persian equivalent of the stored Gregorian date; the rest runs only when it differs
            // from the current Persian date.
            IntQuad hejriDat = PersianCalendarConverter.fromGregorian(listener.dialog.miladiDate);
            if(!_this.hejriDate.sameAs(hejriDat))
            {
                // The converted date is compared with the first and last dates the Persian wheels
                // can show, 1308/1/1 and 1415/12/29 23:59, and replaced by that bound when it
                // falls outside, since the year wheel has no position beyond them.
                SortKey temp = new SortKey(hejriDat, 12, 0);
                if(!new SortKey( 1308,1,1,0, 0 ).isNotAfter(temp, false))
                    hejriDat = PersianCalendarConverter.normalizePersian(1308, 1, 1);
                if(!temp.isNotAfter(new SortKey(1415,12,29, 23, 59 ), false))
                    hejriDat = PersianCalendarConverter.normalizePersian(1415, 12, 29);
                _this.hejriDate = hejriDat;
                _this.hejriYearPicker.smoothScrollToItem(_this.hejriDate.year-1308);
                _this.hejriMonthPicker.smoothScrollToItem(_this.hejriDate.month-1);
                _this.hejriDayPicker.smoothScrollToItem(_this.hejriDate.day-1);
                // Because the Persian date may have been clamped, MiladiResync converts it back
                // 200 ms later and moves the Gregorian wheels to match.
                new Handler().postDelayed(new MiladiResync(_this), 200);
            }
        }
    }

    static final class MiladiResync implements Runnable {
        final DateConverterDialog dialog;

        MiladiResync(DateConverterDialog param) {
            this.dialog = param;

        }

        @Override
        public final void run() {
            // Recomputed from hejriDate at run time, so it reflects any clamping done in
            // MiladiToHejriSync.
            IntQuad miladiDat = PersianCalendarConverter.toGregorian(this.dialog.hejriDate);
            if (!this.dialog.miladiDate.sameAs(miladiDat)) {
                this.dialog.miladiDate = miladiDat;
                this.dialog.miladiYearPicker.smoothScrollToItem(this.dialog.miladiDate.year-1929);
                this.dialog.miladiMonthPicker.smoothScrollToItem(this.dialog.miladiDate.month-1);
                this.dialog.miladiDayPicker.smoothScrollToItem(this.dialog.miladiDate.day-1);
            }
        }
    }
}
