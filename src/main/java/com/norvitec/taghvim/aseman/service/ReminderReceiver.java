/*
 * When a broadcast arrives and GUI.supportCalendar() is true, a background task loads calendar
 * events from Manager.getHS(0) up to 1416/1/1. Back on the main thread, it checks each event's
 * reminders with method 1. Any reminder whose time falls near now and has not just been shown gets
 * a notification through Generator.create_modern_calendar. The time of each notification is stored
 * in the "Events_Data" preferences under a key for that reminder, which stops it being shown
 * twice.
 */
package com.norvitec.taghvim.aseman.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyEvent;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyReminder;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderReceiver extends BroadcastReceiver {

  @Override public void onReceive(final Context context, Intent intent) {
	  	  	  
	  class Operation extends AsyncTask<String,Void,String> {
		  
		  ArrayList<MyEvent> List;
		  long thisTime = Calendar.getInstance().getTime().getTime(); 
		  
		  protected String doInBackground(String... urls) {
			  
	    	  try {      		  	    		  
	    		  	// Re-read just before loading, so the time window is measured from when the
	    		  	// events were fetched.
	    		  	thisTime = Calendar.getInstance().getTime().getTime(); 
		    		List = MyCalendar.getEvents( context , Manager.getHS(0) , Manager.GetHS(1416 , 1 , 1) );
			  } 
    		  catch (Exception e) { Log.d("myLog" , e.toString()); }
	    	  	
    		  return "Executed";
	      }      
		  
		  protected void onPostExecute(String result) {
			  
			  	for ( MyEvent i : List ){
			  		
			  		ArrayList<MyReminder> Remind = MyCalendar.getReminders(context, i.getId());
			  		
			  		for ( MyReminder j : Remind ){

			  			if ( j.getMethod() == 1 ){
			  				
			  				// Reminder time is the event start minus the reminder's minutes, in
			  				// milliseconds.
			  				long time = i.getStartLong() - j.getMinute() * 60 * 1000;
	  						
		  					// Fires only if now lies between one minute before and ten minutes
		  					// after the reminder time. For example, with a start of 12:00 and a
		  					// 15-minute reminder, the time is 11:45, and it fires for a now
		  					// between 11:44 and 11:55.
		  					if ( time > thisTime - 10 * 60 * 1000 &&
		  							time < thisTime + 1 * 60 * 1000 ){

		  						String name = "_Reminder_" + j.getId() + "_";
		  						
		  						SharedPreferences Pref = context.getSharedPreferences("Events_Data", 0);
		  						 
		  						// The stored value is the time of the last notification, or 0 if
		  						// there was none. A notification made at or after the reminder
		  						// time, or within the last 30 seconds, blocks another. For
		  						// example, if it was shown at 11:46 for 11:45, then time minus
		  						// stored is negative and it is skipped.
		  						if ( ( time - Pref.getLong( name , 0) > 1000 ) &&
		  								( thisTime - Pref.getLong( name , 0) > 30 * 1000 ) ){
		  							
			  						String Time = i.getStart().toStringLarg( context );
			  						Time = GetString(context, R.string.start) + " : " + Time; 
			  						// The notification id is the event id reduced modulo 100000007
			  						// so it fits in an int, and one event maps to one id.
			  						Generator.create_modern_calendar( context , i.getTitle() , Time , ( int ) (i.getId() % (100000000 + 7)));
			  						
			  						SharedPreferences.Editor editor = Pref.edit();
			  						// Stores the current time, not the reminder time, which is
			  						// what the check above compares against.
			  						editor.putLong( name, Calendar.getInstance().getTime().getTime() );
			  						editor.commit();
				  				}
		  						
		  					}
			  			
			  			}
			  			
			  		}
			  	}
		  		
	      }
	  }
	  if (GUI.supportCalendar())
		  new Operation().execute("");
  }
  
  private String GetString(Context context , int name)
	{
		return context.getResources().getString( name );
	}

}
