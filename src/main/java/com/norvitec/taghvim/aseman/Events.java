/*
 * Shows the calendar events that fall between Manager.getHS() and Manager.getHS(30), under a red
 * tab bar with an add button and a style-switch button. Init builds the tab bar and calls InitGUI.
 * InitGUI loads and sorts the events on a background AsyncTask, then rebuilds the list in one of
 * two styles chosen by a shared preference. The static reload counter is raised by GUI(Context),
 * and the update runnable checks it every 500 ms; when it passes this instance's end_reload, the
 * list is rebuilt. The closed flag stops both the polling and late AsyncTask results from touching
 * the views once the activity is leaving.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Remote;

import java.util.ArrayList;

public class Events extends Activity{

	/**
	 * Starts true, so InitGUI and the polling do nothing until Init clears it; onBackPressed and
	 * onDestroy set it again.
	 */
	private boolean closed=true;
	private LinearLayout main;
	/**
	 * Static because the static card builders DayCard and EventCard draw with it; it is loaded in
	 * Init.
	 */
	private static Typeface Roya;

	/**
	 * Filled in Init and read by the static card builders, so they are 0 until an Events activity
	 * has run Init.
	 */
	private static int screenWidth=0,screenMinSize=0;
	private static final int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabtop);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

		// Init has already built the list once, so the first poll only rebuilds if reload has
		// moved past end_reload.
		Init();

		// BEGIN REFRESH //
		handler.post(update);
		// END REFRESH //

	}

	@Override
	public void onBackPressed() {

		// Set before leaving so the update runnable stops rescheduling itself and a pending
		// AsyncTask result is dropped.
		closed=true;
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onDestroy() {
		closed=true;
		// Drops any queued poll so the handler no longer holds this activity after destruction.
		handler.removeCallbacks(update);
		super.onDestroy();
	}

	// BEGIN REFRESH //
	private static int reload=0;
	private final Handler handler = new Handler();
	private int end_reload=0;
	private final Runnable update = new Runnable() {
		@Override
		public void run() {

			// Example: two GUI calls give reload 2 while end_reload is 0, so the list is rebuilt
			// once and end_reload becomes 2.
			if (reload>end_reload){
				end_reload=reload;
				InitGUI();
			}

			if (!closed)
				handler.postDelayed(update, 500);
		}
	};
	// END REFRESH //

	private void Init(){

		closed = false;
		// The sizes must be set before InitTabs and InitGUI, which size every view from them.
		screenWidth = GUI.getWidth(this);
		screenMinSize = GUI.getMinScreenSize(this);

		Roya=Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Roboto=Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");

		InitTabs();
		InitGUI();

	}

	private void InitTabs()
	{

		// Spacer and tab heights are fractions of the smaller screen side; for 720 px that is a 10
		// px spacer and a 90 px tab bar.
		LinearLayout top=(LinearLayout)findViewById(R.id.space_top);top.getLayoutParams().height=screenMinSize/70;

		LinearLayout tab_list=(LinearLayout)findViewById(R.id.tab);tab_list.getLayoutParams().height=screenMinSize/8;
		tab_list.setGravity(Gravity.CENTER);

		// Each button is a square box of screenMinSize/8 holding an icon of screenMinSize/12, for
		// example 90 px around 60 px at 720.
		LinearLayout Im2=new LinearLayout(this);Im2.setLayoutParams(new FrameLayout.LayoutParams(screenMinSize/8,screenMinSize/8));Im2.setGravity(Gravity.CENTER);
		ImageView im2=new ImageView(this);im2.setLayoutParams(new FrameLayout.LayoutParams(screenMinSize/12,screenMinSize/12));im2.setImageResource(R.drawable.newadd);
		Im2.addView(im2);

		Im2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens Add with today's date from Manager.getHS() and the extras type -1, movetoo
				// "Events" and type_reload 1.
				Intent i=new Intent(Events.this,com.norvitec.taghvim.aseman.Add.class);
				i.putExtra("type", -1);
				i.putExtra("movetoo", "Events");
				Point Time=Manager.getHS();
				i.putExtra("year", Time.getY());
				i.putExtra("month", Time.getM());
				i.putExtra("day", Time.getD());
				i.putExtra("type_reload", 1);
				startActivity(i);
			}
		});
		tab_list.addView(Im2);

		tab_list.addView(GUI.CreateSpace(this, 1, screenMinSize/13, -1));

		LinearLayout Im=new LinearLayout(this);Im.setLayoutParams(new FrameLayout.LayoutParams(screenMinSize/8,screenMinSize/8));Im.setGravity(Gravity.CENTER);
		ImageView im=new ImageView(this);im.setLayoutParams(new FrameLayout.LayoutParams(screenMinSize/12,screenMinSize/12));im.setImageResource(R.drawable.switchstyle);
		Im.addView(im);
		Im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the stored style, commits it, then calls GUI so that reload rises and the
				// next poll redraws the list in the other style.
				boolean style=!Prefrences(Events.this.getBaseContext()).getBoolean("__Style_Event_Page__",false);
				SharedPreferences.Editor ip=PreferenceManager.getDefaultSharedPreferences(Events.this.getBaseContext()).edit();
				ip.putBoolean("__Style_Event_Page__",style);
				ip.commit();
				GUI(Events.this.getBaseContext());					
			}
		});
		tab_list.addView(Im);

		tab_list.addView(GUI.CreateSpace(this, 1, screenMinSize/13, -1));

		LinearLayout bottom=(LinearLayout)findViewById(R.id.space_bottom);bottom.getLayoutParams().height=screenMinSize/70;

		TextView tab=new TextView(this);
		// The title fills the width left after the two screenMinSize/8 button boxes; at 720 px
		// this is 720 - 180 - 2 = 538 px.
		tab.setLayoutParams(new FrameLayout.LayoutParams(screenMinSize-(screenMinSize/4)-2,screenMinSize/8));
		tab.setText(getString(R.string.recentevents));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tab.setPadding(0, 0, screenMinSize/25, 0);
		// Sizes are worked out in pixels and converted by PTD into the scaled units that
		// setTextSize expects.
		tab.setTextSize(PTD(getBaseContext(),screenMinSize/16));
		tab_list.setBackgroundColor(0xffe74c3c);
		tab.setTextColor(-1);

		tab_list.addView(tab);

		ScrollView sc= (ScrollView) findViewById(R.id.main);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);

		main = (LinearLayout) findViewById(R.id.mainLn);

	}

	public void InitGUI()
	{

		if (!closed && main!=null)
		{

			main.removeAllViews();
			// A grey placeholder message stays on screen until the background load finishes.
			main.addView(GUI.CreateText(this, GetString(this, R.string.gettinddate), Roya, PTD(this,screenWidth/17), Color.GRAY, Gravity.CENTER, screenWidth, screenWidth/6));
			try{
				class Operation extends AsyncTask<String, Void, String> {

					ArrayList<MyCalendar.MyEvent> List;
					@Override
					protected String doInBackground(String... params) {

						// The nested loop swaps whenever an earlier event starts before a later
						// one, so the list ends in descending start order. The display loops walk
						// it from the end, so cards appear in ascending order: starts 3,1,2 sort
						// to 3,2,1 and are shown 1,2,3.
						List=MyCalendar.getEvents(Events.this, Manager.getHS(), Manager.getHS(30));
						for (int i=0;i<List.size();i++)
							for (int j=i+1;j<List.size();j++)
								if (List.get(i).getStartLong() < List.get(j).getStartLong())
								{
									MyCalendar.MyEvent tmp=List.get(i);
									List.set(i, List.get(j));
									List.set(j, tmp);
								}
						return "Executed";
					}

					@Override
					protected void onPostExecute(String result) {

						// Checked again on the UI thread because the activity may have closed
						// while the events were loading.
						if (!closed && main!=null && List!=null){
							main.removeAllViews();

							// An empty result replaces the placeholder with the no-data message.
							if(List.size() == 0)
							{
								main.addView(GUI.CreateText(Events.this, GetString(Events.this, R.string.nodatafound), Roya, PTD(Events.this,screenWidth/17), Color.GRAY, Gravity.CENTER, screenWidth, screenWidth/6));
							}
							else
							{

								boolean style=Prefrences(Events.this.getBaseContext()).getBoolean("__Style_Event_Page__",false);

								LinearLayout inner_layout=GUI.CreateLayout(Events.this, 1, wrap, wrap, Gravity.CENTER);

								if (!style)
								{

									// The first event's day start is compared with this starting
									// value; whenever the day changes, a DayCard header is added
									// first.
									Point current = new Point(1,1,1,1);
									for (int j=List.size()-1;j>=0;j--){
										// The separator line above a card is left out directly
										// under a day header and kept between events of the same
										// day.
										boolean line_flag=true;
										if (!List.get(j).getDayStart().equal(current))
										{
											current=List.get(j).getDayStart();
											inner_layout.addView(DayCard(Events.this, current));

											line_flag=false;
										}	
										inner_layout.addView(EventCard(Events.this, List.get(j), line_flag));
									}
									inner_layout.addView(Calendar.createLine(Events.this, screenMinSize, 1, Main.line_color));
								}
								else
								{
									// The alternate style has no day headers, so every card gets
									// its separator line.
									for (int j=List.size()-1;j>=0;j--){
										inner_layout.addView(EventCard(Events.this, List.get(j), true));
									}
									inner_layout.addView(Calendar.createLine(Events.this, screenMinSize, 1, Main.line_color));
								}

								main.removeAllViews();
								main.addView(inner_layout);
							}
						}											
					}						
				}
				// The catch only covers creating and starting the task; errors inside the
				// background work are not caught here.
				new Operation().execute("");
			}
			catch(Exception e)
			{
				Log.d("myLog",e.toString());
			}

		}

	}

	/**
	 * Renews the day widget when the calendar is supported, then raises reload so any open Events
	 * activity redraws on its next 500 ms poll.
	 */
	public static void GUI(Context context){
		if (GUI.supportCalendar())
			Widget_Day_Remote.renew(context);
		reload++;
	}

	/**
	 * Builds "day month year" from resource arrays indexed from 0, so day 5 of month 3 reads
	 * numbers[4] and hejriMonths[2]; D and M must be 1-based and within the arrays.
	 */
	public static String getShamsiFullText(Context context, Point Time){

		String Text="";

		Text+=context.getResources().getStringArray(R.array.numbers)[Time.getD()-1];
		Text+=" ";
		Text+=context.getResources().getStringArray(R.array.hejriMonths)[Time.getM()-1];
		Text+=" "+Time.getY();

		return Text;
	}

	/**
	 * Header row for one day: grey background normally, black when the day equals Manager.getHS().
	 * Screens narrower than 350 px use a larger text divisor (/16) and a taller row (/9), so at
	 * 320 px the text comes from 20 px and the row is 35 px.
	 */
	private static LinearLayout DayCard(final Context context, Point Time){
		LinearLayout ln=GUI.CreateLayout(context, 1, screenWidth, wrap, Gravity.CENTER);							

		int tc=Color.WHITE;
		int bc=0xffc0c0c0;

		if (Time.equal(Manager.getHS()))
		{
			tc=Color.WHITE;bc=Color.BLACK;
		}

		TextView text;
		if (screenWidth<350)
			text = GUI.CreateText(context," "+getShamsiFullText(context, Time), Roya, PTD(context,screenWidth/16),tc, Gravity.RIGHT|Gravity.CENTER_VERTICAL, screenWidth,screenWidth/9,bc);
		else
			text = GUI.CreateText(context," "+getShamsiFullText(context, Time), Roya, PTD(context,screenWidth/23),tc, Gravity.RIGHT|Gravity.CENTER_VERTICAL, screenWidth,screenWidth/12,bc);

		text.setPadding(screenWidth/60, 0, screenWidth/60, 0);
		ln.addView(text);

		return ln;
	}

	private static Typeface Roboto;
	private static LinearLayout EventCard(final Context context, final MyCalendar.MyEvent event, boolean line_flag){

		// Chooses the font, alignment, truncation limit and the order of title and time for the
		// card.
		boolean isEn=GUI.isEnglish(event.getTitle());
		// When the start-time column is hidden, the title gets its width and a longer character
		// limit.
		final boolean timeOn=Prefrences(context).getBoolean("__Start_Evet_Time_View__", false);

		LinearLayout main=GUI.CreateLayout(context, 1, screenMinSize, wrap);
		if (line_flag)
			main.addView(Calendar.createLine(context, screenMinSize, 1,Main.line_color));

		LinearLayout ln=GUI.CreateLayout(context, 0, screenMinSize, screenWidth/6);
		ln.setBackgroundColor(Color.WHITE);
		ln.setGravity(Gravity.CENTER);
		main.addView(ln);

		String Title=event.getTitle();
		if (Title.equals(""))
			Title=GetString(context, R.string.notitle);

		TextView title,time;
		int div_title=16;
		if (screenWidth<350)div_title=14;

		if (isEn)
		{
			int limit_title;
			if (timeOn)
				limit_title = screenWidth<350?19:24;
			else
				limit_title = screenWidth<350?23:28;
			Title=GUI.LimitText(Title,limit_title);

			// Title width is the screen minus the colour strip (/65) and, when shown, the time box
			// (/5); at 1080 px that is 1080 - 16 - 216 = 848 px.
			title = GUI.CreateText(context, Title, Roboto, PTD(context,screenWidth/(div_title+1)),0xff111111, Gravity.LEFT|Gravity.CENTER_VERTICAL, screenWidth-(screenWidth/65)-(timeOn?screenWidth/5:0),screenWidth/6,Color.WHITE);
			title.setPadding(screenMinSize/32, 0, screenMinSize/35, screenMinSize/200);

		}
		else
		{
			int limit_title;
			if (timeOn)
				limit_title = screenWidth<350?24:29;
			else
				limit_title = screenWidth<350?31:35;
			Title=GUI.LimitText(Title,limit_title);

			title = GUI.CreateText(context, Title, Roya, PTD(context,screenWidth/(div_title)),0xff111111, Gravity.RIGHT|Gravity.CENTER_VERTICAL, screenWidth-(screenWidth/65)-(timeOn?screenWidth/5:0),screenWidth/6,Color.WHITE);
			title.setPadding(screenMinSize/35, 0, screenMinSize/25, 0);
		}
		title.setSingleLine();
		title.setHorizontallyScrolling(false);

		// Start time shown as two-digit HH:MM.
		String TimeEvent=Manager.GetString2Digit(event.getStart().getH())+":"+Manager.GetString2Digit(event.getStart().getMi());
		// In the flat style, events that do not start on today's date show month-day instead of
		// the hour.
		if (Prefrences(context).getBoolean("__Style_Event_Page__",false))
		{
			if (event.getStart().getY()!=Manager.getHS().getY() || event.getStart().getM()!=Manager.getHS().getM() || event.getStart().getD()!=Manager.getHS().getD())
				TimeEvent=Manager.GetString2Digit(event.getStart().getM())+"-"+Manager.GetString2Digit(event.getStart().getD());
		}

		// The divisor is chosen by Main.W rather than screenWidth.
		time = GUI.CreateText(context, TimeEvent, Roya, PTD(context,screenWidth/(div_title+(Main.W<350?2:4))),0xff777777, Gravity.CENTER, screenWidth/5, screenWidth/6,Color.WHITE);
		time.setPadding(0, 0, 0, 0);

		// Only non-repeating events open the Event screen, passing their id as IDT.
		if (!event.isRepeatable()){
			final View.OnClickListener OnClick=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(context,com.norvitec.taghvim.aseman.Event.class);
					i.putExtra("IDT", event.getId());
					i.putExtra("type_reload", 1);
					context.startActivity(i);
				}
			};
			title.setOnClickListener(OnClick);time.setOnClickListener(OnClick);
		}

		// Long press is offered only for editable, non-repeating events. It stores the delete
		// action in ConfirmDelete's static fields before starting that activity, and the delete
		// itself runs on a new thread. This listener does not raise reload.
		if (event.isEditable() && ! event.isRepeatable())
		{
			final View.OnLongClickListener OnLongClick=new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ConfirmDelete.Type=true;
					ConfirmDelete.ActionClick=new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Thread t=new Thread(){
								@Override
								public void run() {
									MyCalendar.deleteEvent(context, event.getId());
								}	
							};
							t.start();
						}
					};
					context.startActivity(new Intent(context, ConfirmDelete.class));
					return true;
				}
			};
			title.setOnLongClickListener(OnLongClick);time.setOnLongClickListener(OnLongClick);
		}

		// Adding 0xff000000 gives the event's RGB colour full alpha, for example 0x3366cc becomes
		// 0xff3366cc, for the strip beside the card.
		ln.addView(GUI.CreateSpace(context, screenWidth/65, screenWidth/6,0xff000000+event.getColor()));
		// English titles go left with the time on their right; other titles keep the time on the
		// left so the title reads from the right edge.
		if (isEn){
			ln.addView(title);
			if (timeOn)
				ln.addView(time);
		}else{
			if (timeOn)
				ln.addView(time);
			ln.addView(title);
		}
		return main;
	}

	private static SharedPreferences Prefrences(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String GetString(Context context, int name)
	{
		return context.getResources().getString(name);
	}

	/**
	 * Divides pixels by the system scaledDensity; 45 px at a density of 1.5 gives a text size of
	 * 30.
	 */
	private static float PTD(Context context,int px)
	{
		Resources r = context.getResources();
		return px / r.getSystem().getDisplayMetrics().scaledDensity;
	}
}
