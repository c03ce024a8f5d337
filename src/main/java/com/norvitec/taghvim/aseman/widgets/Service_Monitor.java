/*
 * Keeps a repeating alarm that starts Service_Widget about every 10 seconds, but only while the
 * screen is on. onCreate registers the screen-off and screen-on receivers, which call Cancel and
 * Start, and starts the alarm at once if the screen is already on. Start and Cancel both build an
 * equal PendingIntent, so a cancel removes the alarm that Start set.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public class Service_Monitor extends Service
{
    PendingIntent       pending;
    AlarmManager        manager;
    Intent              intent;
    BroadcastReceiver   screenOffReceiver;
    BroadcastReceiver   screenOnReceiver;
    
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }
    
    /**
     * Truncates the current time to the start of its minute plus 1 ms, e.g. 14:37:52.480 becomes
     * 14:37:00.001.
     */
    public static  Calendar BaseTime()
    {
        Calendar        Time = Calendar.getInstance();
        
        Time.set(Calendar.SECOND , 0);
        Time.set(Calendar.MILLISECOND , 1);
        
        return Time;
    }
    
    public void Start (Context context)
    {
        TurnAlarm(context, true);
    }
    
    public void Cancel (Context context)
    {
        TurnAlarm(context, false);
    }
    
    private void TurnAlarm(Context context, boolean turn)
    {
        Log.d("myLog", "Turned Alarm " + turn);

        manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        intent = new Intent(context, Service_Widget.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent;
        // AlarmManager.cancel matches alarms by intent equality, so Cancel still clears the one
        // set by Start.
        pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if(turn)
        {
            long delta = BaseTime().getTime().getTime();
            
            // Putting the first trigger ten minutes in the past makes AlarmManager fire it right
            // away: 14:37:00.001 becomes 14:27:00.001.
            delta -= 600000;//Start 10 minutes earlier
            
            // RTC does not wake a sleeping device, and the system may batch the 10000 ms repeats.
            manager.setRepeating(AlarmManager.RTC, delta, 10000, pending);
        }
        else
        {
            manager.cancel(pending);
        }
    }
    
    private void RegisterScreenOffReceiver ()
    {
        screenOffReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive (Context context , Intent intent)
            {
                Log.d("myLog", "Cancel By Service !");
                Cancel(context);
            }
        };
        
        // Screen on/off broadcasts reach only receivers registered at runtime, so these work only
        // while the service is alive.
        registerReceiver(screenOffReceiver , new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
    
    private void RegisterScreenOnReceiver()
    {
        screenOnReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.d("myLog", "Start By Service !");
                Start(context);
            }
        };
        
        registerReceiver(screenOnReceiver , new IntentFilter(Intent.ACTION_SCREEN_ON));
    }
    
    @Override
    public void onCreate ()
    {
        RegisterScreenOffReceiver();
        RegisterScreenOnReceiver();
        
        try
        {
            PowerManager            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            
            if(pm.isScreenOn())
            {
                Start(getBaseContext());
            }
        }
        catch (Exception e)
        {
            Log.d("myLog", e.toString());
        }
        
        super.onCreate();
    }
}
