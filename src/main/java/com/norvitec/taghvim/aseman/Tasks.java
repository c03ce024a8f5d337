/*
 * Lists every stored task as a card with a done toggle, newest-stored last in the file but shown
 * first. Each card opens the task on a tap and offers deletion on a long press. Other screens ask
 * for a refresh by calling the static GUI(Context), which bumps a shared counter. A Handler loop
 * checks that counter every 500 ms and rebuilds the list through InitGUI whenever it has grown.
 * The static size and font fields are shared with the static TaskCard builder, so Init must run
 * before any card is made.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Remote;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tasks extends Activity{
	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Static so that the static TaskCard can use it; each Init overwrites it, together with the
	 * screen sizes below.
	 */
	private static Typeface Roya;
	
	/**
	 * Shared by all instances and raised only by GUI(Context). end_reload is per instance, so an
	 * activity created after some reloads, say with reload at 2, still rebuilds once on its first
	 * poll and then sets end_reload to 2.
	 */
	private static int reload = 0;
	private int end_reload = 0;
	
	private static int screenWidth = 0;
	private static int screenSize = 0;

	private LinearLayout main;
	
	/**
	 * Starts true, and Init sets it false. onBackPressed and onDestroy set it true again, which
	 * stops the poll loop and further rebuilds.
	 */
	private boolean closed= true;
	
	int number_rand = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		
		number_rand = new Random().nextInt(10);
		
		Init();
		// Starts the poll loop on the main thread. The first run happens almost at once, right
		// after Init has already filled the list.
		handler.post(update);
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed so the next poll does not reschedule itself.
		closed = true;
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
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
		closed = true;
		// Drops any pending poll; with closed already true, a run in progress will not post
		// another.
		handler.removeCallbacks(update);
		super.onDestroy();
	}

	private void Init(){
		// Must be cleared before InitGUI, which draws nothing while closed is true.
		closed = false;
		
		screenWidth = GUI.getWidth(this);
		screenSize = GUI.getMinScreenSize(this);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

		InitTabs();
		InitGUI();
	}

	private void InitTabs()	{
		
		LinearLayout top = (LinearLayout) findViewById(R.id.space_top);
		top.getLayoutParams().height = screenSize/70;
		
		
		LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
		tab_list.getLayoutParams().height = screenSize/8;
		tab_list.setGravity(Gravity.CENTER);
		
		LinearLayout Im = new LinearLayout(this);
		Im.setLayoutParams(new FrameLayout.LayoutParams( screenSize/8, screenSize/8));
		Im.setGravity(Gravity.CENTER);
				
		ImageView im = new ImageView(this);
		im.setLayoutParams(new FrameLayout.LayoutParams(screenSize/12, screenSize/12));
		im.setImageResource(R.drawable.newadd);
		
		final Context context = this;
		Im.addView(im);
		
		Im.setOnClickListener(new  View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(context,Add.class);
				
				// Opens Add with today's date from Manager.getHS() and reload type 3, the same
				// value the cards pass to Task.
				i.putExtra("type", -1);
				i.putExtra("movetoo", "Tasks");
				
				Point Time = Manager.getHS();
				i.putExtra("year", Time.getY());
				i.putExtra("month", Time.getM());
				i.putExtra("day", Time.getD());
				i.putExtra("type_reload", 3);
				startActivity(i);
			}
		});
		
		tab_list.addView(Im);
		tab_list.addView(GUI.CreateSpace(this, 1, screenSize/13, -1));
		
		LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
		bottom.getLayoutParams().height = screenSize/70;
		
		TextView tab = new TextView(this);
		// The title takes the width left after the one button box; with screenSize 800 that is 800
		// - 100 = 700 px.
		tab.setLayoutParams(new FrameLayout.LayoutParams(screenSize - (screenSize/8) , screenSize/8) );
		tab.setText(getString(R.string.recenttasks));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tab.setPadding(0, 0, screenSize/25, 0);
		tab.setTextSize(PTD(getBaseContext(), screenSize/16));		
			
		tab_list.setBackgroundColor(0xffe74c3c);
		tab.setTextColor(Color.WHITE);
		tab_list.addView(tab);	
		
		ScrollView sc = (ScrollView) findViewById(R.id.main);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);
		
		main = (LinearLayout) findViewById(R.id.mainLn);
	}
	
	private final Handler handler = new Handler();
	
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			// Compares the shared counter with the last value this instance handled, so several
			// GUI(Context) calls between polls cause only one rebuild.
			if (reload > end_reload) {			
				end_reload = reload;
				InitGUI();
			}
			if (!closed) {
				handler.postDelayed(update, 500);				
			}
		}
	};
	
	// Load Data
	public void InitGUI() {	
		// Reads the task index, clears main and adds one card per task, or a no-data message when
		// the list is empty. Nothing is drawn while closed is true or before InitTabs has set
		// main.
		if (!closed) {
			if (main != null) {
				try {
					FileManager.Init(this);			
					// The index file holds a "List" array of task IDs, and each task's details are
					// read separately by ID.
					JSONObject object  = FileManager.read_json("","Task");
					JSONArray array = object.getJSONArray("List");	
					if (main != null) {
						main.removeAllViews();
					}
					
					if (array.length() == 0) {
						
						main.addView(GUI.CreateText(this, GetString(this, R.string.nodatafound), Roya,
								PTD(this, screenWidth / 17), 0xff888888, Gravity.CENTER, screenWidth, screenWidth/6));	
						
					}else{
						// Walks the IDs from last to first, so the most recently stored ID is
						// shown at the top.
						for (int i = array.length() - 1; i >= 0; i--) {
							try {
								int id = array.getInt(i);
								JSONObject This = FileManager.read_json(id);
								String Title = This.getString("Titr");
							
								int year = This.getInt("Year");
								int month = This.getInt("Month");
								int day = This.getInt("Day");
							
								Point Time = Manager.GetHS(year, month, day);
							
								// A finished task is skipped only when the hide-finished
								// preference is on; otherwise its card is added.
								if (FileManager.get_task_state(id) && 
									(Prefrences(this)).getBoolean("__Hide_Finished_Card_Task__",false)) {
								} else {
									main.addView(TaskCard(this, Title, id, Time));
								}
							} catch (Exception ex) {
								// An error here skips only this one task, and the remaining cards
								// are still built.
								Log.d("myLog", ex.toString());
							}
						}
						// Closes the list with a line under the last card, since each card draws
						// only its own top line.
						main.addView(Calendar.createLine(this, screenSize, 1, Main.line_color));
					}
					
					
				} catch (Exception e) {
					// Any exception outside a single task clears the list and shows no-data.
					Log.d("myLog", e.toString());
					try {
						if (main != null) {
							main.removeAllViews();
						}
						
						main.addView(GUI.CreateText(this, GetString(this, R.string.nodatafound), Roya,
								PTD(this, screenWidth / 17), 0xff888888, Gravity.CENTER, screenWidth, screenWidth/6));
					} catch (Exception e2) {
						Log.d("myLog",e2.toString());
					}
				}			
			}
		}
	}

	// Reload Data
	public static void GUI(Context context) {
		// Refresh request usable from any screen. It renews the day widget when the calendar is
		// supported and bumps the shared counter, and the poll loop of an open list then rebuilds
		// it within about 500 ms.
		if (GUI.supportCalendar()) {
			Widget_Day_Remote.renew(context);
		}
		reload ++;
	}

	/**
	 * Builds one card: a top line, then a white row holding the check icon and the title. Empty
	 * titles become the no-title string, and titles are cut by GUI.LimitText to 32.
	 */
	private static LinearLayout TaskCard(final Context context, String Title, final int id, final Point Time){		
		final LinearLayout main = GUI.CreateLayout(context, 1, screenSize, wrap);
		
		main.addView(Calendar.createLine(context, screenSize, 1, Main.line_color));	
				
		LinearLayout ln = GUI.CreateLayout(context, 0, screenSize, screenWidth/6);		
		ln.setBackgroundColor(Color.WHITE);
		ln.setGravity(Gravity.CENTER);
		
		main.addView(ln);
		
		if(Title.equals("")){
			Title = GetString(context, R.string.notitle);			
		}
		
		Title = GUI.LimitText(Title, 32);
		
		final ImageView im = new ImageView(context);
		im.setLayoutParams(new FrameLayout.LayoutParams( screenSize/8,
				screenSize/8));
		
		im.setPadding(0, screenSize / 42, 0, screenSize / 42);
		
		if (FileManager.get_task_state(id)) {
			im.setImageResource(R.drawable.check_on);
		} else {
			im.setImageResource(R.drawable.check_off);
		}
		
		im.setOnClickListener(new  View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Flips the stored done state, then sets the icon to match the new value.
				boolean state = false;
				if (!FileManager.get_task_state(id)) {
					state = true;
				}
				
				FileManager.set_task_state(id, state);
				
				if (state) {
					im.setImageResource(R.drawable.check_on);
				} else {
					im.setImageResource(R.drawable.check_off);
				}
				
				// While the preference is on, only unfinished cards are shown, so a click here
				// marks the task finished and hides its card at once without a rebuild.
				if ((Prefrences(context)).getBoolean("__Hide_Finished_Card_Task__", false)) {
					main.setVisibility(View.GONE);
				}
				if (GUI.supportCalendar()) {
					Widget_Day_Remote.renew(context);
				}
			}
		});
		
		ln.addView(im);
		
		int div_title = 16;
		
		// On narrow screens the smaller divisor gives a larger font: with screenSize 320, 320/14
		// is 22 px against 320/16 = 20 px.
		if(screenWidth<350){
			div_title = 14;
		}
		
		final TextView title =  GUI.CreateText(context, Title,
				 Roya, PTD(context, screenSize/div_title ), 0xff111111, Gravity.RIGHT|Gravity.CENTER_VERTICAL, screenSize - (screenSize/8), (screenSize/8)+(screenSize/70));
		title.setPadding(screenSize/35, screenSize/140, screenSize/25, (screenSize/200) + (screenSize/140));
		title.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Opens the read-only Task preview with reload type 3, the same value that preview
				// passes on to Add when editing.
				Intent i = new Intent(context,Task.class);
				i.putExtra("ID", id);	
				i.putExtra("type_reload", 3);
				context.startActivity(i);
			}
		});
		title.setSingleLine();
		title.setHorizontallyScrolling(false);
		
		final Point ThisTime = Time;
		title.setOnLongClickListener(new OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				// Stores a delete action in ConfirmDelete's static fields and then opens it. The
				// action removes the task, reloads the main page and calls GUI(context), so the
				// poll loop rebuilds this list.
				ConfirmDelete.Type = true;
				ConfirmDelete.ActionClick = new OnClickListener() {					
					@Override
					public void onClick(View v) {
						FileManager.Init(context);
						FileManager.remove_task(ThisTime, id);
						Main.BottomPageReload(ThisTime);
						GUI(context);
					}
				};
				context.startActivity(new Intent(context , ConfirmDelete.class));
				return true;
			}
		});
		
				
		ln.addView(title);		
		
		return main;
	}
	
	// _________________________________________________________________________________
	private static SharedPreferences Prefrences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	private static String GetString(Context context, int name){
		return context.getResources().getString(name);
	}
	
	/**
	 * Divides by the system scaledDensity to turn pixels into units for setTextSize; 60 px at
	 * scaledDensity 2.0 gives 30.
	 */
	private static float PTD(Context context, int px){
		Resources r = context.getResources();
		float size = px / Resources.getSystem().getDisplayMetrics().scaledDensity;
		return size;
	}
		
}
