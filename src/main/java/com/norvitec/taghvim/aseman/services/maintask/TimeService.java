/*
 * Keeps the minute-by-minute refresh running. onCreate registers UpdateTimeReceiver for screen-on,
 * minute-tick, time and timezone broadcasts. It also sets a repeating alarm that re-sends this
 * service's own intent every minute. onStartCommand returns START_STICKY so the system recreates a
 * killed service, which runs onCreate and both registrations again.
 */
package com.norvitec.taghvim.aseman.services.maintask;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.ralrazo.util.time.CalendarHelper;

import java.util.Calendar;

import net.belnetro.util.MessageUtil;

public class TimeService extends Service {

    private final BroadcastReceiver updateTimeReceiver = new UpdateTimeReceiver();
    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    /**
     * Built once in the static block and shared by every instance; ACTION_TIME_TICK reaches only
     * receivers registered at runtime, so this filter is used with registerReceiver.
     */
    private static final IntentFilter screenAndTimeFilter;
    private Intent serviceIntent;

    static {
        screenAndTimeFilter = new IntentFilter();
        screenAndTimeFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenAndTimeFilter.addAction(Intent.ACTION_TIME_TICK);
        screenAndTimeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        screenAndTimeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    }

    public static void startTimeService(Context context)
    {
        try {
            context.startService(createServiceIntent(context));
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
    }

    public static Intent createServiceIntent(Context context)
    {
        return new Intent(context, TimeService.class);
    }

    public TimeService()
    {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void onCreate() {
        registerReceiver( updateTimeReceiver, screenAndTimeFilter);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        serviceIntent = createServiceIntent(this);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier matching PendingIntent, so a
        // recreated service gives the alarm a fresh target.
        alarmPendingIntent = PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal=CalendarHelper.getCalendar(0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,1);
        // First trigger is the current minute with seconds cleared, minus ten minutes: 14:07:42
        // becomes 13:57:00.001. That is a past time, so the alarm fires at once and then every
        // 60000 ms.
        long installMillis=cal.getTime().getTime()-10*60000;

        alarmManager.setRepeating(AlarmManager.RTC, installMillis, 60000, alarmPendingIntent);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
