/*
 * Home-screen provider for the day view. It starts Service_Monitor when enabled or updated, and it
 * fills each instance with a remote list backed by Widget_Day_Service plus four buttons. Every
 * tap, on a list item or a button, returns to this provider as a broadcast, and onReceive matches
 * its action to open a note, task, event, the add screen or a list screen, or to flip a task's
 * state. Redrawing is skipped unless GUI.supportCalendar() returns true, and list contents are
 * refreshed through Widget_Day_Remote.renew.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Add;
import com.norvitec.taghvim.aseman.Event;
import com.norvitec.taghvim.aseman.Events;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Note;
import com.norvitec.taghvim.aseman.Notes;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Task;
import com.norvitec.taghvim.aseman.Tasks;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

public class Widget_Day extends AppWidgetProvider
{
    /**
     * onReceive compares these strings to tell the taps apart, so each must stay distinct.
     */
    public static String CLICK_ACTION = "com.norvitec.aseman.widget.day.CLICK";
    public static String ADD_ACTION   = "com.norvitec.aseman.widget.day.ADD";
    public static String NOTE_ACTION  = "com.norvitec.aseman.widget.day.NOTE";
    public static String TASK_ACTION  = "com.norvitec.aseman.widget.day.TASK";
    public static String EVENT_ACTION = "com.norvitec.aseman.widget.day.EVENT";
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Starting the monitor on each system update keeps the periodic refresh running after the
        // first placement; onEnabled below does the same.
        context.startService(new Intent(context , Service_Monitor  .class));
        Widget_Day.Update(context);
    }
    
    @Override
    public void onEnabled(Context context)
    {
        context.startService(new Intent(context , Service_Monitor  .class));
        super.onEnabled(context);
    }
    
    /**
     * Redraws every placed instance; with none placed, the loop does nothing.
     */
    public static void Update(final Context context)
    {
        Log.d("myLog", "Day Updated !");
        AppWidgetManager    gm      = AppWidgetManager.getInstance(context);
        int[]               List;
        
        if(gm != null)
        {
            List = gm.getAppWidgetIds(new ComponentName(context, Widget_Day.class));
            
            for (int i: List)
            {
                Update(i, context);
            }
        }
    }

    public static void Update(int appWidgetId, Context context)
    {
        if(GUI.supportCalendar())
        {
            AppWidgetManager    gm      = AppWidgetManager.getInstance(context);
            if(gm != null)
            {
                RemoteViews views = Create(context,appWidgetId);
                gm.updateAppWidget(appWidgetId, views);
            }
        }
    }
    
    /**
     * All buttons share request code 0 but differ in action, so each gets its own PendingIntent;
     * FLAG_UPDATE_CURRENT refreshes its extras.
     */
    private static PendingIntent create_pendding(Context context, String Action)
    {
        Intent intent = new Intent(context,Widget_Day.class);
        intent.setAction( Action );
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static RemoteViews Create(Context context,int appWidgetId)
    {
        RemoteViews                         views= new RemoteViews(context.getPackageName(), R.layout.widget_day);
        
        //Create List Adapter
        Intent          serviceIntent = new Intent(context,Widget_Day_Service.class);
        serviceIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId );
        // Extras are ignored when intents are compared, so the intent's own URI is put into its
        // data to make it differ per appWidgetId; otherwise all instances would share one adapter.
        serviceIntent.setData(Uri.parse( serviceIntent.toUri( Intent.URI_INTENT_SCHEME ) ));
        views.setRemoteAdapter(R.id.data_list , serviceIntent);
        
        //Set Pending Intent for list items
        Intent          onClickIntent   = new Intent(context,Widget_Day.class);
        onClickIntent.setAction(CLICK_ACTION);
        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same step keeps each instance's click template distinct; onReceive expects the
        // items' fill-in intents to add Type, ID and IDT.
        onClickIntent.setData( Uri.parse( onClickIntent.toUri( Intent.URI_INTENT_SCHEME )) );
        PendingIntent   onClickPendingIntent    = PendingIntent.getBroadcast(context,0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate( R.id.data_list , onClickPendingIntent );
        
        // An alpha of 0x45 over black gives the list a translucent dark background.
        views.setInt(R.id.data_list , "setBackgroundColor", 0x45000000);
        
        views.setOnClickPendingIntent(R.id.event     , create_pendding(context, EVENT_ACTION));
        views.setOnClickPendingIntent(R.id.todo     , create_pendding(context, TASK_ACTION));
        views.setOnClickPendingIntent(R.id.note     , create_pendding(context, NOTE_ACTION));
        views.setOnClickPendingIntent(R.id.add      , create_pendding(context, ADD_ACTION));
        
        if(GUI.supportCalendar())
        {
            Widget_Day_Remote.renew(context, appWidgetId);
        }
        
        return views;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // A time, date or time-zone change redraws every instance, since the day shown may differ.
        if ((intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) || (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) || (intent.getAction().equals(Intent.ACTION_TIME_CHANGED))) )
        {
            Update(context);
        }
        
        if((intent.getAction().equals(CLICK_ACTION)) )
        {
            // Missing keys read as 0, so an item without a Type opens a note with ID 0.
            int     Type    = intent.getExtras().getInt("Type");
            int     ID      = intent.getExtras().getInt("ID");
            long    IDT     = intent.getExtras().getLong("IDT");
            Intent  i;
            
            // Type 0 opens a note by ID, 1 a task by ID, 2 an event by the long IDT, and 3 flips a
            // task's state in place; other values do nothing. FLAG_ACTIVITY_NEW_TASK is needed
            // because this context is not an activity.
            if(Type == 0)
            {
                i = new Intent(context , Note   .class);
                i.putExtra("ID", ID);
                i.putExtra("type_reload", 2);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            
            if(Type == 1)
            {
                i = new Intent(context , Task   .class);
                i.putExtra("ID", ID);
                i.putExtra("type_reload", 3);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            
            if(Type == 2)
            {
                i = new Intent(context , Event  .class);
                i.putExtra("IDT", IDT);
                i.putExtra("type_reload", 1);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            
            if(Type == 3)
            {
                // FileManager.Init runs before the state is read and written, and the list is
                // renewed afterwards so the new state shows.
                FileManager.Init(context);
                FileManager.set_task_state(ID, !FileManager.get_task_state(ID));
                if( GUI.supportCalendar() )
                {
                    Widget_Day_Remote.renew(context);
                }
            }
        }
        
        if((intent.getAction().equals(ADD_ACTION)) )
        {
            Intent  i = new Intent(context , Add    .class);
                    i.putExtra("type", -1);
            // The add screen opens preset to the year, month and day from Manager.getHS().
            Point   Time = Manager.getHS();
                    i.putExtra("year" , Time.getY());
                    i.putExtra("month", Time.getM());
                    i.putExtra("day"  , Time.getD());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
        }
        
        if((intent.getAction().equals(EVENT_ACTION)) )
        {
            Intent  i = new Intent(context , Events.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);        }
        
        if((intent.getAction().equals(TASK_ACTION)) )
        {
            Intent  i = new Intent(context , Tasks  .class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
        }
        
        if((intent.getAction().equals(NOTE_ACTION)) )
        {
            Intent  i = new Intent(context , Notes  .class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
        }
        
        // The base class dispatches standard widget broadcasts such as APPWIDGET_UPDATE to
        // onUpdate, so it runs after the custom checks.
        super.onReceive(context, intent);
    }
}
