/*
 * Turns every time and screen broadcast into a refresh pass. refreshWidgets always queues the azan
 * check and next-alarm scheduling 1.5 seconds later. It redraws the notification, main date,
 * prayer list and widgets only while the screen is interactive. Each widget family is gated by
 * WidgetUtils.updateIfChanged under its own tag and is refreshed only when that call returns true
 * for the key built here.
 */
package com.norvitec.taghvim.aseman.services.maintask;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.ralrazo.util.time.CalendarHelper;
import com.norvitec.taghvim.aseman.core.app.App;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;
import com.norvitec.taghvim.aseman.widgets.clock.ClockWidget;
import com.norvitec.taghvim.aseman.widgets.lockscreen.LockScreenWidget;
import com.norvitec.taghvim.aseman.widgets.month.MonthWidget;
import com.norvitec.taghvim.aseman.widgets.notebook.NotebookWidget;
import com.norvitec.taghvim.aseman.widgets.prayer.PrayersWidget;
import com.norvitec.taghvim.aseman.widgets.smart.SmartWidget;
import com.norvitec.taghvim.aseman.widgets.time.TimeWidget;

import net.belnetro.util.MessageUtil;

/**
 * Receives system wide events:
 * - ACTION_TIME_TICK action every minute
 * - ACTION_TIME_CHANGED action from the system
 * - ACTION_TIMEZONE_CHANGED action from the system
 * - ACTION_SCREEN_ON when user turns screen on
 */
public class UpdateTimeReceiver extends BroadcastReceiver {


    public static void refreshWidgets(final Context context)
    {
        // new Handler() binds to the calling thread's Looper; onReceive runs on the main thread,
        // so the azan work runs there after the 1500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AzanAlarms.showAzanPageIfDue(context);
                AzanAlarms.scheduleNextAlarm();
            }
        }, 1500);

        if (isScreenOn(context)) {
            NotificationHelper.updateNotification( context );
            Main.refreshDate(false);
            PrayersListPage.resetState();

            // The five time-keyed widgets each compare the current time text under their own tag.
            if (WidgetUtils.updateIfChanged("time_widget_tag",WidgetUtils.getTimeText()))
                TimeWidget.refreshAll(App.context);

            if (WidgetUtils.updateIfChanged("clock_widget_tag",WidgetUtils.getTimeText()))
                ClockWidget.updateClockWidgets(App.context);

            if (WidgetUtils.updateIfChanged("smart_widget_tag",WidgetUtils.getTimeText()))
                SmartWidget.updateAllWidgets(App.context);

            if (WidgetUtils.updateIfChanged("lock_widget_tag", WidgetUtils.getTimeText()))
                LockScreenWidget.updateAllWidgets(App.context);

            if (WidgetUtils.updateIfChanged("pray_widget_tag",WidgetUtils.getTimeText()))
                PrayersWidget.updateAllWidgets(App.context);

            // The month key depends only on the date, not the time: getYear 2024, getMonth 5 and
            // getDay 12 give "124_4_12", so it changes once a day rather than every minute.
            if (WidgetUtils.updateIfChanged("month_widget_tag",""+(CalendarHelper.getYear(0)-1900)+"_"+(CalendarHelper.getMonth(0)-1)+"_"+CalendarHelper.getDay(0)))
                MonthWidget.updateAllWidgets(App.context);

            String timeText=WidgetUtils.getTimeText();
            // Drops the last character of the time text, so the key holds still while only that
            // character changes. If the text ends in the minute's units digit, "12:34" gives
            // "12:3" and the notebook widget follows ten-minute steps. The text needs at least one
            // character for substring to succeed.
            if (WidgetUtils.updateIfChanged("day_widget_tag",timeText.substring(0,timeText.length()-1)))
                NotebookWidget.updateAllWidgets(App.context);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static boolean isScreenOn(Context context)
    {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists from API 20, and older releases use isScreenOn. Any exception
            // is logged and counts as screen off, which skips the visible refreshes.
            if (Build.VERSION.SDK_INT >= 20) {
                if (powerManager.isInteractive())
                    return true;
            } else {
                if (powerManager.isScreenOn())
                    return true;
            }
        }catch (Exception e)
        {
            MessageUtil.logMessage(e.toString());
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        refreshWidgets(context);
    }
}
