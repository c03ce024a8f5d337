/*
 * Each start compares a time or date string with the value last stored under a per-widget
 * preference key, and it refreshes only the widgets whose string changed. The time and lock
 * widgets follow the minute, the day widget follows ten-minute blocks, and the month and prayer
 * widgets follow the date. Update(Context) instead refreshes all five unconditionally, spaced two
 * seconds apart.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.norvitec.taghvim.aseman.tools.Manager;

import java.util.Calendar;

public class Service_Widget extends Service
{
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }
    
    /**
     * Drops the last minute digit, so "14:37" becomes "14:3" and changes only every ten minutes.
     */
    public static String GetTimeTen()
    {
        Calendar        Time = Calendar.getInstance();
        
        String          Text = Manager.GetString2Digit(Time.getTime().getHours()) + ":" + Manager.GetString2Digit(Time.getTime().getMinutes());
        
        return Text.substring(0,Text.length()-1);
    }
    
    public static String GetTime() 
    {
        Calendar        Time = Calendar.getInstance();
                      
        return Manager.GetString2Digit(Time.getTime().getHours()) + ":" + Manager.GetString2Digit(Time.getTime().getMinutes());
    }
    
    public static String GetDate()
    {
        Calendar        Time = Calendar.getInstance();
        
        // Uses the Date getters, which give years since 1900, a zero-based month and the day of
        // the month, joined with '_'; the string changes only when the date does.
        return Time.getTime().getYear()+"_"+Time.getTime().getMonth()+"_"+Time.getTime().getDate();
    }
    
    /**
     * Returns true if the stored value already equals Tag; otherwise it stores Tag and returns
     * false, so each change is reported once. On a first run the default "_" matches no tag, so
     * every widget refreshes.
     */
    public boolean Equal(String Name , String Tag)
    {
        String in = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(Name, "_");
        
        if(in.equals(Tag))
        {
            return true;
        }
        else
        {
            final SharedPreferences.Editor ed  = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            ed.putString(Name, Tag);
            ed.commit();
        }
        
        return false;
    }
    
    private void Update()
    {
        if(!Equal("Time" , GetTime()))
        {
            Widget_Time   .Update(getBaseContext());
        }
                
        // Lock has its own key, so it tracks the minute independently of the time widget.
        if(!Equal("Lock" , GetTime()))
        {
            Widget_Lock   .Update(getBaseContext());
        }
                
        if(!Equal("Day" , GetTimeTen()))
        {
            Widget_Day  .Update(getBaseContext());
        }
        
        if(!Equal("Month" , GetDate()))
        {
            Widget_Month.Update(getBaseContext());
        }
        
        if(!Equal("Pray" , GetDate()))
        {
            Widget_Pray.Update(getBaseContext());
        }
    }

    /**
     * Each new Handler binds to the calling thread's Looper, so the caller needs one. Updates run
     * 2, 4, 6, 8 and 10 seconds later in the order time, lock, prayer, month, day.
     */
    public static void Update(final Context context)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run ()
            {
                Widget_Time   .Update(context);
            }
        }, 2000);
        
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run ()
            {
                 Widget_Lock   .Update(context);
            }
        }, 4000);
        
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run ()
            {
                Widget_Pray.Update(context);
            }
        }, 6000);
        
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run ()
            {
                Widget_Month.Update(context);
            }
        }, 8000);
        
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run ()
            {
                Widget_Day  .Update(context);
            }
        }, 10000);
    }
    
    @Override
    public int onStartCommand (Intent intent , int flags , int startId)
    {
        Update();
        return super.onStartCommand(intent , flags , startId);
    }
    
    @Override
    public void onCreate ()
    {
        super.onCreate();
    }
}
