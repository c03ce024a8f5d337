/*
 * Reads and edits the device calendar through the Android CalendarContract provider, and hands
 * results to the rest of the app as plain MyAccount, MyEvent, MyReminder and MyTime objects.
 * getFullAccounts lists synced calendars, getAccounts and getValidAccounts filter that list, and
 * getEvents queries the instances in a day window, then reloads each one through getEvent, which
 * loads its reminders with getReminders. addEvent, updateEvent and deleteEvent write on an
 * AsyncTask, then show a Toast and refresh the UI through Main and Events. Dates pass through
 * Manager.HStoM and Manager.MtoHS, and become epoch milliseconds in the default zone, or in UTC
 * for all-day rows.
 */
package com.norvitec.taghvim.aseman.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.util.Log;
import android.widget.Toast;

import com.norvitec.taghvim.aseman.Events;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MyCalendar {
	
	private static String GetString(Context context,int name)
	{
		return context.getResources().getString(name);
	}
	
	/**
	 * Copies the array resource into a mutable list; toStringLarg reads month names from it by
	 * index month-1.
	 */
	private static ArrayList<String> GetStringArray(Context context,int name)
	{
		ArrayList<String> out=new ArrayList<String>();
		String[] List=context.getResources().getStringArray(name);
		for(int i=0;i<List.length;i++)
			out.add(List[i]);
		return out;
	}

	/**
	 * Returns an empty list when GUI.supportCalendar() is false, when the query returns no cursor,
	 * or when any read throws, because both catch blocks only log. The getXxx indexes below must
	 * follow the order of EVENT_PROJECTION.
	 */
	public static ArrayList<MyAccount> getFullAccounts(Context context)
	{	
		ArrayList<MyAccount> List=new ArrayList<MyAccount>();
		
		if(GUI.supportCalendar())
		try{


			String[] EVENT_PROJECTION = new String[]
			{
					Calendars._ID,                           // 0
				    Calendars.ACCOUNT_NAME,                  // 1
				    Calendars.CALENDAR_DISPLAY_NAME,         // 2
				    Calendars.OWNER_ACCOUNT,                 // 3
				    Calendars.CALENDAR_COLOR,                // 4
				    Calendars.SYNC_EVENTS,                   // 5
				    Calendars.ACCOUNT_TYPE,                  // 6
				    Calendars.MAX_REMINDERS,                 // 7
				    Calendars.CALENDAR_ACCESS_LEVEL,         // 8
				    Calendars.ALLOWED_REMINDERS              // 9
				    
			};
			
		    final ContentResolver con_res = context.getContentResolver();
		    final Uri the_uri = Calendars.CONTENT_URI;
		    Cursor cur= con_res.query(the_uri,EVENT_PROJECTION,null,null,null);

		    try{
	            while (cur != null && cur.moveToNext())
	            {
	            	long id=cur.getLong(0);
	            	int color=cur.getInt(4);
	            	String name=cur.getString(1);
	            	String display=cur.getString(2);
	            	String owner=cur.getString(3);
	            	String type=cur.getString(6);
	            	int max_reminder=cur.getInt(7);
	            	int acces_level=cur.getInt(8);
	            	String allowed_reminders=cur.getString(9);
	            	// A calendar whose SYNC_EVENTS column is 0 is dropped here, so every caller of
	            	// this method, including getAccounts and getValidAccounts, sees only synced
	            	// calendars.
	            	if(cur.getInt(5)!=0)
	            	List.add(new MyAccount(id, name,display,owner,color,type,max_reminder,acces_level,allowed_reminders));
	            }
	            
			}catch(Exception e){Log.d("myLog", e.toString());} 
		    // The close sits outside the inner try, so a row that fails to read still lets the
		    // cursor be released.
		    if(cur!=null) cur.close();
		}catch(Exception e){Log.d("myLog", e.toString());}  
		
		
		return List;
	}
	/**
	 * Drops calendars whose owner matches a name in Delete_List. Traced: birth_available false
	 * removes the contactbirthday and iranholidaytitle owners; true with the
	 * "__Card_Event_Contacts__" preference on removes only the holiday owner; true with it off
	 * removes both again. Any exception yields an empty list.
	 */
	public static ArrayList<MyAccount> getAccounts(Context context,boolean birth_available)
	{		
		ArrayList<MyAccount> List;
		try{
			ArrayList<MyAccount> Full_List=getFullAccounts(context);
			List=new ArrayList<MyAccount>();
			String[] Not_Available_List= new String[]{MyCalendar.GetString(context, R.string.contactbirthday),MyCalendar.GetString(context, R.string.iranholidaytitle)};
			String[] Available_List= new String[]{MyCalendar.GetString(context, R.string.iranholidaytitle)};
						
			String[] Delete_List=Not_Available_List;

			if(birth_available)
			{
				Delete_List=Available_List;
			}
			
			// This second test overrides the choice made just above, so the birthday calendar is
			// kept only when both birth_available and the card preference are true.
			if(birth_available)
			{
				if(Prefrences(context).getBoolean("__Card_Event_Contacts__", false)==false) 
					Delete_List=Not_Available_List;
			}
			
			for(MyAccount i:Full_List)
			{
				boolean flag=true;
				for(String j:Delete_List)
				{
					if(i.getOwner().equals(j))
					{
						flag=false;
					}
				}
		         if(flag)
		       	  List.add(i);
			}
		       
		}catch(Exception e){Log.d("myLog", e.toString()); List=new ArrayList<MyAccount>();} 
		
		
		return List;
	}
	
	/**
	 * Filters only by is_writable and not by owner, so a writable calendar that getAccounts would
	 * hide is still returned here.
	 */
	public static ArrayList<MyAccount> getValidAccounts(Context context)
	{		
		ArrayList<MyAccount> List= getFullAccounts(context);
		ArrayList<MyAccount> End=new ArrayList<MyCalendar.MyAccount>();
		
		for(MyAccount i:List)
			if(i.is_writable())
				End.add(i);
		
		return End;
	}
	private static SharedPreferences Prefrences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);		
	}
	
	/**
	 * Start and End are day Points. The window runs from 00:00 of Start to hour 24 of End in the
	 * default zone, both bounds moved 30000 ms earlier, and the Instances URI takes them as
	 * milliseconds.
	 */
	public static ArrayList<MyEvent> getEvents(Context context,Point Start,Point End)
	{
		ArrayList<MyEvent> List=new ArrayList<MyEvent>();					
		try{						
		       {			       
				String[] INSTANCE_PROJECTION = new String[] 
				{
						Instances.EVENT_ID,      // 0
						Instances.BEGIN,         // 1
						Instances.TITLE,         // 2
						Instances.END            // 3
				};   

				final ContentResolver con_res = context.getContentResolver();
		        
				/**Time**/
				Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
			    ContentUris.appendId(builder,GetTimeHS(Start,0,0)-30000L);
			    ContentUris.appendId(builder,GetTimeHS(End,24,0)-30000L);

				Cursor cur= con_res.query(builder.build(),INSTANCE_PROJECTION,null,null,null);
		        try
		        {
		        	// Both lists are built once per call, each through its own getFullAccounts
		        	// query, rather than once per instance row.
		        	ArrayList<MyAccount> Full_Cals = getAccounts(context,true);
		        	ArrayList<MyAccount> Cals = getAccounts(context,false);
		        	
		            while (cur != null && cur.moveToNext()) {
		            	long id=cur.getLong(0);
		            	
		            	
		            	// Each instance reloads its whole event row. A repeating event is added
		            	// once for every instance in the window, with this instance's BEGIN and
		            	// END, an all-day one pinned to 00:00 and 23:59 as getEvent pins it.
		            	MyEvent event=getEvent(context, id);
		            	if(event!=null && event.isRepeatable())
		            	{
		            		// All-day instances are stored at UTC midnight, so reading BEGIN in
		            		// GMT keeps the intended date; GetTimeHS then rebuilds that wall-clock
		            		// time in the default zone. Taking 60000 ms off END moves an exclusive
		            		// midnight end back to 23:59 of the previous day.
		            		event.setStart(event.isAll_day()?GetTimeHS(ConvertToTimeHS(cur.getLong(1),TimeZone.getTimeZone("GMT").getID())):cur.getLong(1));
		            		event.setEnd(event.isAll_day()?GetTimeHS(ConvertToTimeHS(cur.getLong(3)-60000,TimeZone.getTimeZone("GMT").getID())):cur.getLong(3));
		            	}
		            	if(event!=null)
		            	{

		            		// is_in_full means the calendar passed getAccounts(context, true);
		            		// is_in means it also passed getAccounts(context, false).
		            		boolean is_in=false;
		            		boolean is_in_full=false;
			            	for(MyAccount i:Full_Cals)
			            		if(i.getId()==event.getCal_id()) is_in_full=true;
			            	
			            	for(MyAccount i:Cals)
			            		if(i.getId()==event.getCal_id()) is_in=true;
			            	
			            	if(is_in_full)
			            	{
			              		String set="_" + event.getCal_id() + "_set_";
			              		
			            		// Traced with the "_<cal_id>_set_" preference: a calendar in both
			            		// lists gives events only when that preference is true, while a
			            		// calendar only in Full_Cals, such as the birthday one, is always
			            		// included.
			            		if(is_in) is_in=!Prefrences(context).getBoolean(set, false);
			                	
			                	
			                	if(!is_in || is_in==true && Prefrences(context).getBoolean(set, false)==true)
			                		if(!(event.isAll_day() && event.getEndLong()<GetTimeHS(Start,0,0)+1000*60*60))	                	
			                		List.add(event);
			            	}
		            	}
		            }
		        }catch(Exception e){Log.d("myLog", e.toString());} 
		        // Closed after the inner try so that a failure while reading rows does not skip
		        // the close.
		        if(cur!=null) cur.close();
			}
			
		}catch(Exception e){Log.d("myLog", e.toString());} 
		
		return List;
	}
	/**
	 * Returns null when calendars are unsupported, when no row matches, when the row is marked
	 * deleted or belongs to the holiday owner, or on any exception. Otherwise it returns the first
	 * row that passes, with reminders loaded and all-day times moved to whole-day bounds.
	 */
	public static MyEvent getEvent(Context context,long event_id)
	{
		MyEvent event=null;
		if(!GUI.supportCalendar()) return event;
		
		Cursor cur=null;
		try
		{
		       {
				String[] EVENT_PROJECTION = new String[] 
			    {
					CalendarContract.Events.OWNER_ACCOUNT,         // 0
					CalendarContract.Events.TITLE,         	  // 1
					CalendarContract.Events.DESCRIPTION, 	   // 2
					CalendarContract.Events.EVENT_LOCATION,     // 3
					CalendarContract.Events.CALENDAR_COLOR,     // 4
					CalendarContract.Events.DTSTART,      	   // 5
					CalendarContract.Events.DTEND,              // 6
					CalendarContract.Events.CALENDAR_ID,        // 7
					CalendarContract.Events.ALL_DAY,            // 8
					CalendarContract.Events.EVENT_TIMEZONE,     // 9
					CalendarContract.Events.DELETED,    		   // 10
					CalendarContract.Events.RDATE,              // 11
					CalendarContract.Events.RRULE,              // 12
					CalendarContract.Events.DURATION,           // 13
					CalendarContract.Events.EVENT_COLOR,        // 14
					CalendarContract.Events.MAX_REMINDERS,      // 15 
					CalendarContract.Events.ACCESS_LEVEL,       // 16
					CalendarContract.Events.CALENDAR_ACCESS_LEVEL, //17
					CalendarContract.Events.ALLOWED_REMINDERS   // 18
			    };
			    final Uri the_uri = CalendarContract.Events.CONTENT_URI;
			    
			    Uri uri = ContentUris.withAppendedId(the_uri, event_id);
				cur = context.getContentResolver().query(uri,EVENT_PROJECTION,null,null,null);
			    // The query is by id, so at most one row is expected; the loop returns from inside
			    // on the first row that passes the filters.
			    while (cur != null && cur.moveToNext())
			    {
			    	String owner=cur.getString(0);
			    	String title=cur.getString(1);
			    	String descriptiom=cur.getString(2);
			    	String location=cur.getString(3);
			    	
			    	
			    	
			    	int color_calander=0;
			    	int color_event=0;

			    	// Each color read has its own try, so a failing column leaves 0 and the other
			    	// color can still be used.
			    	try{color_calander=cur.getInt(4);}catch(Exception e){Log.d("myLog", e.toString());} 
			    	
			    	try{color_event=cur.getInt(14);}catch(Exception e){Log.d("myLog", e.toString());} 
		    		// The event's own color wins; 0 means unset, and then the calendar's color is
		    		// used instead.
		    		int color=color_event;
		    		if(color==0)color=color_calander;
			    	
			    	
			    	long start=cur.getLong(5);
			    	long end=cur.getLong(6);
			    	int cal_id=cur.getInt(7);
			    	int all_day=cur.getInt(8);
			    	String timeZone=cur.getString(9);
			    	boolean deleted=(cur.getInt(10)==1);
			    	String rdate=cur.getString(11);
			    	String rrule=cur.getString(12);
			    	
			    	int max_reminders=cur.getInt(15);
			    	int access_level=cur.getInt(16);
			    	int cal_access_level=cur.getInt(17);
			    	String allowed_reminders=cur.getString(18);
			    	
			    	// The event counts as repeating when either RDATE or RRULE is present;
			    	// getEvents then replaces its times with each instance's BEGIN and END.
			    	boolean repeatable=(rdate!=null || rrule!=null);
			    	
			    	/*Filters*****************************************************************************************/
			    	if(owner!=null)
			    		if(owner.equals(MyCalendar.GetString(context, R.string.iranholidaytitle)))
			    			continue;
			    	
			    	/*******************************************************************************************/			    	
			    	if(title==null) title="";
			    	if(descriptiom==null) descriptiom="";
			    	if(location==null) location="";

				    // Reminders come from a separate query keyed on event_id, one query for each
				    // getEvent call.
				    ArrayList<MyReminder> reminders=getReminders(context,event_id);
				    
				    
					if(all_day==1)
					{

						// Start is read in GMT for the same reason as in getEvents, then set to
						// 00:00 and turned back into default-zone milliseconds.
						MyTime Start=ConvertToTimeHS(start,TimeZone.getTimeZone("GMT").getID());
						Start.setH(0);
						Start.setMi(0);
						start=GetTimeHS(Start);
						
						MyTime End=ConvertToTimeHS(end,TimeZone.getTimeZone("GMT").getID());
						End.setH(23);
						End.setMi(59);
						
						// An all-day DTEND is the midnight that follows the last day. The date is
						// passed through Manager.GetHS and Manager.MinusTime before being written
						// back, while the 23:59 hour and minute stay.
						Point HS=Manager.GetHS(End.getY(),End.getM(), End.getD());
						Manager.MinusTime(HS);
						End.setY(HS.getY());
						End.setM(HS.getM());
						End.setD(HS.getD());
						
						end=GetTimeHS(End);
					}
					

					// A deleted row is skipped and the loop goes on; if no later row passes, event
					// stays null.
					if(!deleted)
					return new MyEvent(event_id, cal_id, start, end, color, all_day, owner, title, descriptiom, location,timeZone, reminders, repeatable,max_reminders,access_level,cal_access_level,allowed_reminders);
				    
			    }
			    
			}
		}catch(Exception e){Log.d("myLog", e.toString());} 
		finally{if(cur!=null) cur.close();}
		
		return event;
	}
	
	/**
	 * Uses the provider's Reminders.query helper for one event. Any failure is logged and the rows
	 * read so far are returned, so the result may be empty but is never null.
	 */
	public static ArrayList<MyReminder> getReminders(Context context, long eventId) {
		// Like this query: SELECT _id, method, minutes FROM reminders
		// WHERE event_id = <eventID>
		String[] REMINDER_PROJECTION = 
			{
				Reminders._ID,              //0
				Reminders.METHOD,           //1
				Reminders.MINUTES,          //2
			};
		ArrayList<MyReminder> List=new ArrayList<MyCalendar.MyReminder>();
		try {
			Cursor mCursor = Reminders.query(context.getContentResolver(), eventId,REMINDER_PROJECTION);

			while (mCursor.moveToNext()) 
			{
				long id=mCursor.getLong(0);
				int method=mCursor.getInt(1);
				int minutes=mCursor.getInt(2);
				List.add(new MyReminder(id, method, minutes));

			}
			mCursor.close();
		} catch (Exception e) { Log.d("myLog", e.toString()); }
		
		return List;
	}

	/**
	 * The delete runs on a background thread. doInBackground always returns the same string, so
	 * onPostExecute shows the deleted message and refreshes page 2 and the events screen whether
	 * or not the delete threw.
	 */
	public static void deleteEvent(final Context context,final long eventId)
	{
		
		class Operation extends AsyncTask<String, Void, String> 
		{
	        @Override protected String doInBackground(String... params) 
	        {
	        	
	        	try{
	        		Uri deleteUri = null;	                
		            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		            context.getContentResolver().delete(deleteUri, null,null);		        		
	        	} catch (Exception e) { Log.d("myLog", e.toString()); }
	        	
	            return "Executed";
	        }
	        @Override protected void onPostExecute(String result)
	        {
	        	Toast.makeText(context, MyCalendar.GetString(context, R.string.eventdeleted), Toast.LENGTH_SHORT).show();
	        	Main.BottomPageReload(2);
	        	Events.GUI(context);
	        }
	    }
		Operation o=new Operation();
	    o.execute("");
	    
	}

	/**
	 * reminder_enable, reminder_state and reminder_type are parallel lists read at the same index,
	 * so the last two must be at least as long as the first. start_time and end_time go through
	 * Manager.HStoM before becoming milliseconds.
	 */
	public static void addEvent(final Context context,final long calid,final boolean allday,final String Title,final String Description,final String Location,final int color,final MyTime start_time,final MyTime end_time,final ArrayList<Integer> reminder_enable,final ArrayList<Integer> reminder_state,final ArrayList<Integer> reminder_type)
	{

		class Operation extends AsyncTask<String, Void, String> 
		{
		    @Override protected String doInBackground(String... params) 
		    {
		    	try
		    	{
			    	final ContentResolver cr = context.getContentResolver();
			    	 
			         ContentValues values = new ContentValues();
			    	 
			    	 
			    	 // All-day events are written in UTC. DTSTART is 00:00 UTC on the start date,
			    	 // and DTEND is hour 24 on the end date, which Calendar rolls over to midnight
			    	 // starting the next day, giving the provider an exclusive end.
			    	 if(allday==true)
			    	 {
			    		 values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
			    		 values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "UTC");
			    		 Point StartM= Manager.HStoM(start_time.getY(), start_time.getM(), start_time.getD());
			    		 Point EndM= Manager.HStoM(end_time.getY(), end_time.getM(), end_time.getD());
			    		 values.put(CalendarContract.Events.DTSTART, GetTimeUTC(StartM,false));
					 	 values.put(CalendarContract.Events.DTEND, GetTimeUTC(EndM,true));
			    	 }else
			    	 {
			    		 // Timed events are written in the device's default zone, with
			    		 // milliseconds built by GetTimeHS in that same zone.
			    		 values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			    		 values.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
			    		 values.put(CalendarContract.Events.DTSTART, GetTimeHS(start_time));
					 	 values.put(CalendarContract.Events.DTEND, GetTimeHS(end_time));
			    	 }
			    	 values.put(CalendarContract.Events.CALENDAR_ID, calid);
			    	 values.put(CalendarContract.Events.ALL_DAY,allday);
			    	 

			    	 
			         values.put(CalendarContract.Events.EVENT_COLOR,color);

			         values.put(CalendarContract.Events.TITLE, Title);
			         values.put(CalendarContract.Events.DESCRIPTION, Description);
					 values.put(CalendarContract.Events.EVENT_LOCATION, Location);


			         // The new event's id is the last path segment of the returned URI, and each
			         // reminder row below needs it. A null URI throws here, which skips the
			         // reminders.
			         Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
			         long eventID = Long.parseLong(uri.getLastPathSegment());
			         
			         for(int i=0;i<reminder_enable.size();i++)
			         {			        	 
			        	 // An entry with enable 0 is skipped; state 0 gives an alert and 1 gives
			        	 // an email, while any other state leaves METHOD unset.
			        	 if(reminder_enable.get(i)==0) continue;
			        	 final ContentResolver con_res =  context.getContentResolver();
				    	 
				         final ContentValues val_rem = new ContentValues();
				         // "event_id" and "minutes" are the Reminders column names, written here
				         // as literals.
				         val_rem.put("event_id",eventID);
				        	 
				         if(reminder_state.get(i)==0)
					         val_rem.put(Reminders.METHOD, Reminders.METHOD_ALERT);

				         if(reminder_state.get(i)==1)
					         val_rem.put(Reminders.METHOD, Reminders.METHOD_EMAIL);	

				         // Reminder offsets in minutes, indexed by reminder type
				         val_rem.put("minutes", new int[]{0, 1, 2, 3, 5, 10, 15, 20, 30, 45, 60, 120, 180, 300, 600, 1440, 2880, 4320, 7200, 10080, 20160}[reminder_type.get(i)]);						        	 
				         
				         // Each enabled entry becomes its own reminder row. For example, type 5
				         // gives 10 minutes and type 15 gives 1440.
				         con_res.insert(Reminders.CONTENT_URI, val_rem);
			         }

		    	} catch (Exception e) { Log.d("myLog", e.toString()); }
		    	
		        return "Executed";
		    }
		    @Override protected void onPostExecute(String result)
		    {
		    	Toast.makeText(context, MyCalendar.GetString(context, R.string.eventcreated), Toast.LENGTH_SHORT).show();
		    	Main.BottomPageReload(2);
		    	Events.GUI(context);
		    }
		}
		Operation o=new Operation();
		o.execute("");

		
	}

	/**
	 * Writes the same time, color and text fields as addEvent, but not CALENDAR_ID, so the event
	 * stays in its calendar. Reminders named in deleted_reminder_ids are removed before the
	 * enabled entries are inserted.
	 */
	public static void updateEvent(final Context context,final long event_id,final boolean allday,final String Title,final String Description,final String Location,final MyTime start_time,final MyTime end_time,final ArrayList<Integer> reminder_enable,final ArrayList<Integer> reminder_state,final ArrayList<Integer> reminder_type,final ArrayList<Long> deleted_reminder_ids,final int color)
	{	
		class Operation extends AsyncTask<String, Void, String> 
		{
	        @Override
	        protected String doInBackground(String... params) 
	        {

	        	try
	        	{
		    		 ContentValues values = new ContentValues();
		    	    
			    	 if(allday==true)
			    	 {
			    		 values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
			    		 values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "UTC");
			    		 Point StartM= Manager.HStoM(start_time.getY(), start_time.getM(), start_time.getD());
			    		 Point EndM= Manager.HStoM(end_time.getY(), end_time.getM(), end_time.getD());
			    		 values.put(CalendarContract.Events.DTSTART, GetTimeUTC(StartM,false));
					 	 values.put(CalendarContract.Events.DTEND, GetTimeUTC(EndM,true));
			    	 }else
			    	 {
			    		 values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			    		 values.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
			    		 values.put(CalendarContract.Events.DTSTART, GetTimeHS(start_time));
					 	 values.put(CalendarContract.Events.DTEND, GetTimeHS(end_time));
			    	 }
			    	
			    	 values.put(CalendarContract.Events.ALL_DAY,allday);
			         values.put(CalendarContract.Events.EVENT_COLOR,color);
			         values.put(CalendarContract.Events.TITLE, Title);
			         values.put(CalendarContract.Events.DESCRIPTION, Description);
					 values.put(CalendarContract.Events.EVENT_LOCATION, Location);

					 

			         Uri updateUri = null;
			         updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id);
			         // The update targets the single event URI, so the where arguments stay null.
			         context.getContentResolver().update(updateUri, values, null, null);
			        
						/**Delete Old Reminders**/
				        if(deleted_reminder_ids!=null)
					 	     for(long i:deleted_reminder_ids)
							 {
							 	// Each removed reminder is deleted by its own row id; a null list
							 	// skips this step.
							 	updateUri = ContentUris.withAppendedId(Reminders.CONTENT_URI, i);
							 	context.getContentResolver().delete(updateUri, null, null);
							 }
						
						/**Updating New Reminders**/
						 for(int i=0;i<reminder_enable.size();i++)
				         {			        	 
				        	 
				        	 // Existing reminders not named in deleted_reminder_ids are kept, so
				        	 // an enabled entry matching one of them is inserted again as a second
				        	 // row.
				        	 if(reminder_enable.get(i)==0) continue;
				        	 final ContentResolver con_res = context.getContentResolver();
					    	 
					         final ContentValues val_rem = new ContentValues();
					         val_rem.put("event_id",event_id);

					         if(reminder_state.get(i)==0)
						         val_rem.put(Reminders.METHOD, Reminders.METHOD_ALERT);

					         if(reminder_state.get(i)==1)
						         val_rem.put(Reminders.METHOD, Reminders.METHOD_EMAIL);						        	 
					         
					         // Reminder offsets in minutes, indexed by reminder type
					         val_rem.put("minutes", new int[]{0, 1, 2, 3, 5, 10, 15, 20, 30, 45, 60, 120, 180, 300, 600, 1440, 2880, 4320, 7200, 10080, 20160}[reminder_type.get(i)]);	

					         con_res.insert(Reminders.CONTENT_URI, val_rem);
				         }

					
				}catch(Exception e){Log.d("myLog", e.toString());} 
	        	
	        	
				
		        return "Executed";
	        }
	        @Override protected void onPostExecute(String result)
	        {
	        	Toast.makeText(context, MyCalendar.GetString(context, R.string.eventupdated), Toast.LENGTH_SHORT).show();
	        	Main.BottomPageReload(2);
	        	Events.GUI(context);
	        }
	    }
		Operation o=new Operation();
	    o.execute("");
		 
	}

	
	/**
	 * Builds the time for a day Point at the given hour and minute; getEvents passes hour 24 to
	 * reach the end of End's day.
	 */
	private static long GetTimeHS(Point HS,int h,int mi)
	{
		return GetTimeHS(HS.getY(),HS.getM(),HS.getD(),h,mi);
	}
	public static long GetTimeHS(MyTime Time)
	{
		return GetTimeHS(Time.getY(),Time.getM(),Time.getD(),Time.getH(),Time.getMi());
	}
	/**
	 * Converts the date with Manager.HStoM, then builds milliseconds in the default zone.
	 */
	private static long GetTimeHS(int y, int m, int d,int h,int mi)
	{
	    Point Miladi= Manager.HStoM(y,m,d);
		return GetTime(Miladi.getY(),Miladi.getM(),Miladi.getD(),h,mi);
	}
	
	/**
	 * Calendar months are 0-based, hence m-1; seconds are set to 0, and an hour of 24 rolls over
	 * to the next day.
	 */
	private static long GetTime(int y,int m,int d,int h,int mi)
	{
		Calendar time=Calendar.getInstance();
		time.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
		time.set(y,m-1,d,h,mi,0);	
		return time.getTimeInMillis();
	}
	
	/**
	 * up selects hour 24, which rolls to 00:00 UTC of the next day; the result is the exclusive
	 * end for an all-day row.
	 */
	private static long GetTimeUTC(Point Time,boolean up)
	{
		Calendar time=Calendar.getInstance();
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		time.set(Time.getY(),Time.getM()-1,Time.getD(),((up)?24:0),0,0);
		return time.getTimeInMillis();
	}
	
	/**
	 * Uses the default zone, which matches the zone GetTimeHS uses, so a MyTime sent through both
	 * comes back to the same minute.
	 */
	public static MyTime ConvertToTimeHS(long time)
	{
		return ConvertToTimeHS(time,TimeZone.getDefault().getID());
	}
	
	/**
	 * Year, month, day, hour and minute come out in the given zone.
	 */
	private static MyTime ConvertToTimeHS(long time,String timezone)
	{
		// MONTH is 0-based, hence the +1 before Manager.MtoHS. Seconds and milliseconds are
		// dropped, so the result is precise to the minute.
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone(timezone));
		calendar.setTimeInMillis(time);
		Point HS=Manager.MtoHS(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
		return new MyTime(HS.getY(),HS.getM(),HS.getD(),calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * Holds one calendar row from getFullAccounts. acces_level holds CALENDAR_ACCESS_LEVEL and
	 * allowed_reminders holds the provider's list of reminder method numbers.
	 */
	public static class MyAccount
	{
		long id;
		String name;
		String display;
		String owner;
		int color;
		String type;
		int max_reminder;
		int acces_level;
		String allowed_reminders;
		
		public MyAccount(long id, String name, String display, String owner,int color,String type,int max_reminder,int acces_level,String allowed_reminders) 
		{
			this.id = id;
			this.name = name;
			this.display = display;
			this.owner = owner;
			this.color = color;
			this.type=type;
			this.max_reminder = max_reminder;
			this.acces_level = acces_level;
			this.allowed_reminders = allowed_reminders;
		}

		public long getId(){return id;}
	 	public String getName(){return name;}
	 	public String getDisplay(){return display;}
	 	public String getOwner(){return owner;}
	 	public int getColor(){return color;}
	 	public String getType(){return type;}
	 	
	 	public int getMax_reminder(){return max_reminder;}
	 	
	 	/**
	 	 * A plain substring test of the method number against the stored ALLOWED_REMINDERS text.
	 	 */
	 	public boolean allow_alert(){return allowed_reminders.contains(String.valueOf(Reminders.METHOD_ALERT));}
	 	public boolean allow_email(){return allowed_reminders.contains(String.valueOf(Reminders.METHOD_EMAIL));}
	 	
	 	/**
	 	 * False for the respond, free-busy, read and none access levels; any other level, such as
	 	 * editor or owner, counts as writable.
	 	 */
	 	public boolean is_writable(){return !(acces_level==Calendars.CAL_ACCESS_RESPOND || acces_level==Calendars.CAL_ACCESS_FREEBUSY || acces_level==Calendars.CAL_ACCESS_READ || acces_level==Calendars.CAL_ACCESS_NONE);}
	}
	/**
	 * Holds one event as returned by getEvent. start and end are epoch milliseconds, and getEvents
	 * may overwrite them for each instance of a repeating event.
	 */
	public static class MyEvent
	{
		ArrayList<MyReminder> reminders;
		long id;
		long cal_id;
		long start;
		long end;
		int color;
		boolean all_day;		
		String owner;
		String title;
		String description;
		String location;
		String timezone;
		boolean repeatable;

		int max_reminder;
		int acces_level; 
		int cal_acces_level;
		String allowed_reminders;

	  
		
		/**
		 * all_day arrives as the provider's integer and is stored as true only when it equals 1.
		 */
		public MyEvent(long id, long cal_id,long start, long end, int color, int all_day, String owner,
				String title, String description, String location, String timezone, ArrayList<MyReminder> reminders, boolean repeatable, int max_reminder, int acces_level, int cal_acces_level,String allowed_reminders)
		{

			this.reminders=null;
			this.id = id;
			this.cal_id = cal_id;
			this.start = start;
			this.end = end;
			this.color = color;
			this.all_day = (all_day==1);
			this.owner = owner;
			this.title = title;
			this.description = description;
			this.location = location;
			this.timezone = timezone;
			this.reminders = reminders;
			this.repeatable=repeatable;

			this.max_reminder = max_reminder;
			this.acces_level = acces_level;
			this.cal_acces_level=cal_acces_level;
			this.allowed_reminders=allowed_reminders;
			
		}
		public void setId(long id)
		{
			this.id=id;
		}
		public void setStart(long start)
		{
			this.start=start;
		}

		public void setEnd(long end)
		{
			this.end=end;
		}
		
		public void setColor(int color)
		{
			this.color=color;
		}	
		
		
		public void setTitle(String title)
		{
			this.title=title;
		}
		
		public long getId(){return id;}
		public long getCal_id(){return cal_id;}
		public int getColor(){return color;}
		public boolean isAll_day(){return all_day;}
		public String getTitle(){return title;}
		public String getDescription(){return description;}
		public String getLocation(){return location;}
		/**
		 * Converts the stored milliseconds in the default zone on each call instead of caching a
		 * MyTime.
		 */
		public MyTime getStart(){return ConvertToTimeHS(start);}
		public MyTime getEnd()
		{
			return ConvertToTimeHS(end);
		}
		public ArrayList<MyCalendar.MyReminder> getReminders(){return reminders;}
		
		/**
		 * Applies the same rule as MyAccount.is_writable, using the calendar access level that was
		 * read with the event.
		 */
		public boolean isEditable()
		{
			return !(cal_acces_level==Calendars.CAL_ACCESS_RESPOND || cal_acces_level==Calendars.CAL_ACCESS_FREEBUSY || cal_acces_level==Calendars.CAL_ACCESS_READ || cal_acces_level==Calendars.CAL_ACCESS_NONE);
		}
		
		public long getStartLong()
		{
			return start;
		}
		public long getEndLong()
		{
			return end;
		}
		public boolean isRepeatable()
		{
			return this.repeatable;
		}
				
	 	/**
	 	 * Takes the start date in the default zone and passes it to Manager.GetHS.
	 	 */
	 	public Point getDayStart()
	 	{
	 		MyTime tmp=this.getStart();
	 		return Manager.GetHS(tmp.getY(),tmp.getM(),tmp.getD());
	 	}

		public int getMax_reminder() {
			return max_reminder;
		}
		
		public boolean allow_alert(){return allowed_reminders.contains(String.valueOf(Reminders.METHOD_ALERT));}
	 	public boolean allow_email(){return allowed_reminders.contains(String.valueOf(Reminders.METHOD_EMAIL));}
	}

	/**
	 * One reminder row: the row id used for deletion in updateEvent, the METHOD value, and minute
	 * from the MINUTES column.
	 */
	public static class MyReminder
	{
		long id;
		int method;
		int minute;

		public MyReminder(long id, int method, int minute)
		{

			this.id = id;
			this.method = method;
			this.minute = minute;
		}
		
		public long getId(){return id;}
		public int getMethod(){return method;}
		public int getMinute(){return minute;}
		
	}	
	/**
	 * A date plus hour and minute with a 1-based month, which toStringLarg relies on for month-1.
	 * Values come from Manager.MtoHS, not from java.util.Calendar fields.
	 */
	public static class MyTime
	{
		int year;
		int month;
		int day;
		int hour;
		int minute;
		
		public void setY(int year){this.year=year;}
		public void setM(int month){this.month=month;}
		public void setD(int day){this.day=day;}
		public void setH(int hour){this.hour=hour;}
		public void setMi(int minute){this.minute=minute;}
		
		public int getY(){return year;}
		public int getM(){return month;}
		public int getD(){return day;}
		public int getH(){return hour;}
		public int getMi(){return minute;}
		
		public MyTime(int year, int month, int day, int hour, int minute)
		{
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}
		public void set(int year, int month, int day, int hour, int minute)
		{
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}
		
		// False only when this time lies after O
		public boolean Available(MyTime O,boolean alldaystate)
		{
			// Fields are compared from year down to minute. Equal times return true. When
			// alldaystate is true, hour and minute are ignored, so any time on the same day as O
			// returns true.
			boolean end=true;
			if(	year>O.getY()	)	end=false; else
			if( year<O.getY())
			{
				
			}else
			if(	year==O.getY())
			{
				if( month>O.getM())	end=false; else
				if( month<O.getM())
				{
				
				}else
				if( month == O.getM())
				{
					if(day > O.getD())	end=false; else
					if(day < O.getD())
					{
						
					}else
					if(day == O.getD())
					{
						if(!alldaystate)
						{
							if(hour > O.getH())	end=false; else
							if(hour < O.getH())
							{
								
							}else
							if(hour == O.getH())
							{
								// Example: this at 10:30 and O at 10:15 on the same day returns
								// false, but returns true when alldaystate is true.
								if(	minute > O.getMi())	end=false;
							}
						}
					}
				}
				
			}
			return end;
		}
		@Override
		public String toString()
		{
			// Space-separated numbers with no zero padding, for example "1402 3 7 9 5".
			return year+" "+month+" "+day+" "+hour+" "+minute;
		}
		public String toStringLarg(Context context)
		{
			// The day, the month name, the year, the watch label and two-digit hour and minute are
			// joined, and the whole string is passed through Manager.convertNumber.
			return (Manager.convertNumber(day+" " + GetStringArray(context,R.array.hejriMonths).get(month-1)+" "+year + " - "+GetString(context,R.string.watch)+" "+ Manager.GetString2Digit(hour)+":"+Manager.GetString2Digit(minute)));
		}
	}

}
