/*
 * Schedules staggered redraws of five widget providers and picks a drawing scale from the system
 * display density. It also builds a clock string from the current hour and minute, and stores
 * string preferences while reporting whether the stored value changed.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.content.res.Resources;
import android.os.Handler;

import com.ralrazo.util.time.CalendarHelper;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.widgets.lockscreen.LockScreenWidget;
import com.norvitec.taghvim.aseman.widgets.month.MonthWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.NotebookWidget;
import com.norvitec.taghvim.aseman.widgets.prayer.PrayersWidget;
import com.norvitec.taghvim.aseman.widgets.smart.SmartWidget;

import net.belnetro.util.Prefs;

public final class WidgetUtils {
    // Refreshes each widget type, staggered a few seconds apart.
    public static void updateAllWidgets() {
        // The delays are 1, 2, 4, 6 and 8 seconds, each plus 10 ms, so the five redraws run one
        // after another. Each task reads CalendarUtils.context when it runs, not when it is
        // posted.
        runDelayed(new Runnable() {
            public final void run() {
                SmartWidget.updateAllWidgets(CalendarUtils.context);
            }
        }, 1);
        runDelayed(new Runnable() {
            public final void run() {
                LockScreenWidget.updateAllWidgets(CalendarUtils.context);
            }
        }, 2);
        runDelayed(new Runnable() {
            public final void run() {
                PrayersWidget.updateAllWidgets(CalendarUtils.context);
            }
        }, 4);
        runDelayed(new Runnable() {
            public final void run() {
                MonthWidget.updateAllWidgets(CalendarUtils.context);
            }
        }, 6);
        runDelayed(new Runnable() {
            public final void run() {
                NotebookWidget.updateAllWidgets(CalendarUtils.context);
            }
        }, 8);
    }

    private static void runDelayed(Runnable action, int sec) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the task runs on that thread. For example, sec 4 gives a delay of 4010
        // ms.
        new Handler().postDelayed(action, (sec * 1000) + 10);
    }

    // Shrinks drawing on high-density screens.
    public static float getDensityScale() {
        // The thresholds are strict. Density 4.0 gives 0.7, 3.5 gives 0.7, 2.75 gives 0.75, and
        // exactly 2.5 gives 1.0.
        return Resources.getSystem().getDisplayMetrics().density > 4.0f ? 0.65f : Resources.getSystem().getDisplayMetrics().density > 3.0f ? 0.7f : Resources.getSystem().getDisplayMetrics().density > 2.5d ? 0.75f : 1.0f;
    }

    public static String getTimeText() {
        return DigitConverter.format(CalendarHelper.getHour()) + ":" + DigitConverter.format(CalendarHelper.getMinute());
    }

    // Stores the value and reports whether it differed from the saved one.
    public static boolean updateIfChanged(String key, String newValue) {
        // A key that was never saved reads as "_", so the first call stores the value and returns
        // true unless newValue is itself "_". A null newValue never matches and is always treated
        // as changed.
        if (Prefs.getStringOrDefault(key, "_").equals(newValue)) {
            return false;
        }

        Prefs.putString2(key, newValue);

        return true;
    }
}
