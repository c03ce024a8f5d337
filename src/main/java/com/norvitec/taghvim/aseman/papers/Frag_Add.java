/*
 * Builds one page of an add-or-edit screen as a fragment: the int argument stored under ARG_OBJECT
 * selects a task page (0), a calendar event page (1) or a note page (2), and that page is built
 * into the Top and Body layouts of the inflated view. What is being edited comes from the static
 * fields of Add (type, ids, date), which onCreateView copies before Init builds the page.
 * Calendar, color, date/time and day pickers and the delete confirmation are separate activities.
 * The page writes the current value and an ActionClick callback into their static fields and
 * starts them; the callback then writes the result back into this fragment's fields and views. The
 * event page keeps its new reminder rows in parallel lists indexed by row and hands them to
 * MyCalendar, while tasks and notes are saved through FileManager before the Main, Tasks or Notes
 * screens are reloaded.
 */
package com.norvitec.taghvim.aseman.papers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitec.taghvim.aseman.Add;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.Notes;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Tasks;
import com.norvitec.taghvim.aseman.Upgrade;
import com.norvitec.taghvim.aseman.selectors.CalendarSelector;
import com.norvitec.taghvim.aseman.selectors.ColorSelector;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.selectors.DaySelector;
import com.norvitec.taghvim.aseman.selectors.TimeSelector;
import com.norvitec.taghvim.aseman.selectors.TimeSelector.Number;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyAccount;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyEvent;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyReminder;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyTime;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;

import java.util.ArrayList;

import org.json.JSONObject;

public class Frag_Add extends Fragment {
	/**
	 * Key of the int argument that selects the page; Init builds a page only for 0, 1 and 2, and
	 * any other value leaves Top and Body empty.
	 */
	public static final String ARG_OBJECT = "object";
	
	private static int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static int match = ViewGroup.LayoutParams.MATCH_PARENT;
	
	private View rootView;
	private EditText TitleText;
	private LinearLayout Top;
	private LinearLayout Body;
	private TextView end_text;
	private TextView start_text;
	private LinearLayout color_view;
	private LinearLayout start_lay;
	private LinearLayout start_sp;
	private LinearLayout end_lay;
	private LinearLayout end_sp;
	private TextView start_time_text;
	private TextView end_time_text;
	private MyTime start_time;
	private MyTime end_time;
	private TextView Add_Reminder;
	private LinearLayout Space;
	/**
	 * Parallel per-row lists for new reminder rows: entry i of reminder_type, reminder_state,
	 * reminder_enable and reminder_state_list all belong to the i-th row made by
	 * AddReminderSelector. A deleted row is set to 0 in reminder_enable, never removed, so every
	 * row keeps its index.
	 */
	private ArrayList<Integer> reminder_type,reminder_state,reminder_enable;
	/**
	 * Ids of existing event reminders the user deleted; passed to updateEvent and subtracted from
	 * the count in numOfReminders.
	 */
	private ArrayList<Long> reminders;
	private ArrayList<ArrayList<Integer>> reminder_state_list;
	private Toast end_tost;
	/**
	 * Set only when an existing event is edited; when set, GetRemindersTypeValid takes the allowed
	 * reminder methods from it instead of thisAccount.
	 */
	private MyEvent thisEvent;
	private MyAccount thisAccount;
	/**
	 * Copied from Add in onCreateView. Add_Type -1 means a new entry (Cancel/Add labels, upgrade
	 * check on save), while 1, 0 and 2 mark editing an existing event, task or note. Add_ID keys
	 * tasks and notes in FileManager, and Add_IDT is the event id passed to MyCalendar.
	 */
	private Point Add_Time;
	private int Add_ID;
	private long Add_IDT;
	private int Add_Type;
	
	/**
	 * Date chosen on the task or note page; it starts as a copy of Add_Time and is compared with
	 * Add_Time on save to detect that the entry moved to another day.
	 */
	private Point TaskTime;
	private Point NoteTime;
	/**
	 * Filled by EventPage; CalendarSelector reorders it so that index 0 is the calendar currently
	 * chosen.
	 */
	private ArrayList<MyAccount> CalendarList = null;
	                                                       
	/**
	 * Page index read from the arguments in Init, -1 before that; setMenuVisibility stores it in
	 * preferences.
	 */
	private Integer Num = -1;
	
	
	/**
	 * W is the screen width and S the smaller screen side, both from GUI; every size is a fraction
	 * of them, e.g. with S = 720 the scroll padding S/40 is 18 px.
	 */
	private int W = 0,S = 0;
	
	private Typeface Roya;
	private Typeface Titr;
	private Typeface Roboto;
	
	/**
	 * Done flag of a task, toggled by the check button and passed to add_task.
	 */
	private boolean CheckState = false;
	
	/**
	 * Toggled only by allday_switch; it changes the date format, hides the time boxes, and is
	 * passed to every Available check and to MyCalendar.
	 */
	private boolean allday_state = false;
	
	/**
	 * True when the chosen account's type is "com.google"; only then is the color box clickable
	 * and its icon shown.
	 */
	private boolean cal_is_g = false;
	
	/**
	 * Stores the event color and the account color, each normalised as below, and repaints
	 * color_view once CalendarSelector has built it.
	 */
	void setColor(int color_in,int cal_color_in){
		// Values below -0x1000000 are folded into the range (-0x2000000, -0x1000000] by the
		// remainder; e.g. -0x3000005 % 0x1000000 is -5, giving -0x1000005, and -0x2000000 gives
		// -0x1000000, while larger values pass unchanged.
		int new_color = color_in < -0x1000000?((color_in%0x1000000) - 0x1000000):color_in;
		int new_cal_color = cal_color_in < -0x1000000?((cal_color_in%0x1000000) - 0x1000000):cal_color_in;
		color = new_color;
		color_account = new_cal_color;
		if(color_view != null)color_view.setBackgroundColor(color);
		
	}
	/**
	 * -0x1000000 is the int value of 0xFF000000; both colors keep it until CalendarSelector calls
	 * setColor.
	 */
	private int color = -0x1000000;
	private int color_account = -0x1000000;
	
	/**
	 * Stays -1 until CalendarSelector picks a calendar; the OK button refuses to save an event
	 * while it is -1.
	 */
	private long calid = -1l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Add's static fields are read here, so the page shows whatever Add held when this view
	    // was created.
	    rootView = inflater.inflate(R.layout.swipe_add, container, false);
	    Add_Type = Add.Type;
	    Add_ID = Add.ID;
	    Add_IDT = Add.IDT;
	    Add_Time = Manager.GetHS(Add.Time.getY(),Add.Time.getM(),Add.Time.getD());
	    
	    // Init needs rootView and the Add_* copies above already set.
	    Init();
	    
	    
	    
	    return rootView;
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		try{
			if(Num != null){
				Editor editor = Prefrences(getActivity()).edit();
				editor.putInt("__END_Add_Tab__", Num);
				editor.commit();
			}

		}catch(Exception e){Log.d("myLog","" + e);}
		try{ if(menuVisible && TitleText != null)TitleText.requestFocus(); }catch(Exception e){Log.d("myLog","" + e);}
	}
	private void Init(){
		// Created before the page is built because AddReminderSelector and numOfReminders read
		// them while the event page is being laid out.
		reminder_type = new ArrayList<Integer>();
		reminder_state = new ArrayList<Integer>();
		reminder_state_list = new ArrayList<ArrayList<Integer>>();
		reminder_enable = new ArrayList<Integer>();
		reminders = new ArrayList<Long>();

		
		// Computed before any view is created, since all sizes below derive from W and S.
		W = GUI.getWidth(getActivity());
		S = GUI.getMinScreenSize(getActivity());
		
		
		Roya = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roya.ttf");
		Titr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/titr.ttf");
		Roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");
		
		Top = (LinearLayout)rootView.findViewById(R.id.top);
		Body = (LinearLayout)rootView.findViewById(R.id.bottom);
		
		final ScrollView scroll = (ScrollView)rootView.findViewById(R.id.over);
		scroll.setPadding(S/40, S/40, S/40, S/40);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setHorizontalScrollBarEnabled(false);
		
		// Selects which page to build; the three checks are exclusive because Num holds one value.
		Num = this.getArguments().getInt(ARG_OBJECT);
		
		if(Num == 2){
			NotePage();
		}
		if(Num == 1){
			EventPage();
		}
		if(Num == 0){
			TaskPage();
		}
		// Scrolls back to the top twice, at 50 ms and 100 ms, so the page starts at the top even
		// if layout or focus changes move the scroll after Init returns.
		try{
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		}, 50);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		}, 100);
		}catch(Exception e){Log.d("myLog","" + e);}

	}
	/**
	 * Builds the calendar row: the chosen calendar's name, a color box and, unless an event is
	 * being edited, a tap that opens the calendar picker. It also sets calid, cal_is_g,
	 * thisAccount and the colors, which the reminder code and the OK button rely on. id -1 means
	 * use the stored preference, and color_in 0 means use the calendar's own color.
	 */
	private LinearLayout CalendarSelector(long id,int color_in){
		final LinearLayout ln = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, S*19/20, S/8, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ln.setBackgroundResource(R.drawable.drop);
		
		// Moves the preferred calendar to index 0 by swapping; e.g. with [A, B, C] and the
		// preferred id of C the list becomes [C, B, A]. If no id matches, the first entry stays
		// the default.
		for (int i = 0; i < CalendarList.size(); i++) {
			long temp = Prefrences(getActivity()).getLong("__END_Calendar__", -1);
			// An explicit id, such as the calendar of an edited event, overrides the stored
			// preference.
			if(id != -1)temp = id;
			if(CalendarList.get(i).getId() == temp){
				MyAccount tmp = CalendarList.get(0);
				CalendarList.set(0, CalendarList.get(i));
				CalendarList.set(i, tmp);
			}
		}
		// Index 0 is now the selection; it is saved back so the next new event starts with the
		// same calendar.
		calid = CalendarList.get(0).getId();
		cal_is_g = CalendarList.get(0).getType().equals("com.google");
		thisAccount = CalendarList.get(0);
		
		Editor editor = Prefrences(getActivity()).edit();
		editor.putLong("__END_Calendar__", calid);
		editor.commit();
		
		// The label width leaves room for the color box (S/12) and the spacer beside it (S/35)
		// inside a row S*19/20 wide.
		final LinearLayout text = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, S*19/20-S/12-S/35, wrap, Gravity.CENTER);
		ln.addView(text);

		TextView label = new TextView(getActivity());
		label.setLayoutParams(new LayoutParams(S*19/20-S/12-S/35, S/7));
		label.setPadding(S/41, 0, S/33, 0);
		label.setTextColor(0xff222222);
		label.setText(CalendarList.get(0).getDisplay());
		// Names that GUI.isEnglish accepts are left-aligned in Roboto; others are right-aligned in
		// Roya at a slightly larger size.
		if(GUI.isEnglish(CalendarList.get(0).getDisplay())){
			label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			label.setTypeface(Roboto);
			label.setTextSize(PTD(S/17));
		}else{
			label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			label.setTypeface(Roya);
			label.setTextSize(PTD(S/16));
		}
		text.addView(label);
		
		// The box's background shows the event color; setColor repaints it whenever the color
		// changes.
		color_view = GUI.CreateLayout(getActivity(), LinearLayout.VERTICAL, W/12, W/12);
		final ImageView pallet = new ImageView(getActivity());
		pallet.setLayoutParams(new LayoutParams(S/12, S/12));
		pallet.setImageResource(R.drawable.done);
		// A zero color_in (new event) takes the calendar's color; an edited event keeps its own
		// color, and the account color is always the calendar's.
		setColor(color_in==0?CalendarList.get(0).getColor():color_in, CalendarList.get(0).getColor());
		pallet.setVisibility(cal_is_g?View.VISIBLE:View.GONE);
		color_view.addView(pallet);
		ln.addView(color_view);
		ln.addView(GUI.CreateSpace(getActivity(), S/32, 10, Color.TRANSPARENT));
		// Hands the current colors to ColorSelector through its static fields; its ActionClick
		// copies the picked color back and keeps the account color unchanged.
		color_view.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				ColorSelector.color = color;
				ColorSelector.cal_color = color_account;
				ColorSelector.ActionClick = new OnClickListener() {	
					@Override
					public void onClick(View v) {
						setColor(ColorSelector.color, color_account);
					}
				};
		        getActivity().startActivity(new Intent(getActivity(),ColorSelector.class));
			}
		});

		// Color changes are allowed only for "com.google" accounts; this is recomputed when
		// another calendar is picked.
		color_view.setClickable(cal_is_g);
		
		
		final Context context = getActivity();
		// The calendar of an existing event cannot be changed, so the picker is attached only when
		// not editing.
		if(Add_Type != 1){
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is started only while CalendarSelector.cloased is true.
				if(CalendarSelector.cloased){
					CalendarSelector.List = CalendarList;
					CalendarSelector.ActionClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Picking a calendar resets the event color to that calendar's color.
							setColor(CalendarSelector.Idx.getColor(), CalendarSelector.Idx.getColor());
							text.removeAllViews();
							
							TextView label = new TextView(getActivity());
							label.setLayoutParams(new LayoutParams(S*19/20-S/12-S/35, S/7));
							label.setPadding(S/41, 0, S/33, 0);
							label.setTextColor(0xff222222);
							label.setText(CalendarSelector.Idx.getDisplay());
							if(GUI.isEnglish(CalendarSelector.Idx.getDisplay())){
								label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
								label.setTypeface(Roboto);
								label.setTextSize(PTD(S/17));
							}else{
								label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
								label.setTypeface(Roya);
								label.setTextSize(PTD(S/16));
							}
							text.addView(label);
							
							calid = CalendarSelector.Idx.getId();
							cal_is_g = CalendarSelector.Idx.getType().equals("com.google");
							thisAccount = CalendarSelector.Idx;
							
							pallet.setVisibility(!cal_is_g?View.GONE:View.VISIBLE);
							color_view.setClickable(cal_is_g);
							
							// When the picked calendar differs from the stored one, all new
							// reminder rows are dropped and a fresh row is added, so the allowed
							// methods and the maximum come from the new thisAccount. This
							// comparison must run before the preference is rewritten below, or it
							// would always be equal.
							if(CalendarSelector.Idx.getId() != Prefrences(getActivity()).getLong("__END_Calendar__", -1)){
								if(reminder_enable != null)reminder_enable.clear();
								if(reminder_type != null)reminder_type.clear();
								if(reminder_state != null)reminder_state.clear();
								if(reminder_state_list != null)reminder_state_list.clear();
								if(Space != null)Space.removeAllViews();
								AddReminderSelector();
							}
							
							Editor editor = Prefrences(getActivity()).edit();
							editor.putLong("__END_Calendar__", calid);
							editor.commit();
							
						}
					};
			        startActivity(new Intent(context,CalendarSelector.class));
				}
			}
		});
	}
		return ln;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Spinner NumberSelector(ArrayList<String> List,int w){
		NumberAdapter adapter = new NumberAdapter(getActivity(),android.R.layout.simple_spinner_item, List);
		Spinner num = new Spinner(getActivity());
		num.setLayoutParams(new LayoutParams(w-2,S/9));
		num.setAdapter(adapter);
		num.setBackgroundColor(0xffffffff);
		num.setPadding(0, 0, 0, 0);
		// The popup background is applied only when the SDK level is above 16, matching the
		// JELLY_BEAN target of this method.
		if(Help_Widget.GetSDK() > 16)num.setPopupBackgroundResource(R.drawable.drop);
		return num;
	}
	/**
	 * In all-day mode the day is shown through the numbers string array (day 5 uses entry 4);
	 * otherwise it is shown as a plain number. The month name comes from entry M-1 of hejriMonths,
	 * followed by the month label and the year.
	 */
	private String getDateString(MyTime Time){
		return allday_state?(GetStringArray(R.array.numbers).get(Time.getD()-1) + " " + GetStringArray(R.array.hejriMonths).get(Time.getM()-1) + " " + GetString(R.string.month) + " " + Time.getY()):(Time.getD() + " " + GetStringArray(R.array.hejriMonths).get(Time.getM()-1) + " " + GetString(R.string.month) + " " + Time.getY());
	}
	private String getTimeString(MyTime Time){
		return Manager.GetString2Digit(Time.getH()) + ":" + Manager.GetString2Digit(Time.getMi());
	}
	/**
	 * Adds one start or end row (time box, spacer, date box) to Body and records its views and
	 * MyTime in the start_* or end_* fields, which allday_switch, the picker callback and the OK
	 * check all use.
	 */
	private void AddTimeSelector(final boolean start,MyTime Time){
		MyTime Set = null;
		// With no given time, the default is Add_Time's date at the current hour and minute, plus
		// one hour for the start or two hours for the end; e.g. at 14:20 the start is 15:20 and
		// the end 16:20.
		if(Time == null){
			Point ThisTime = Add_Time;
			if(ThisTime == null)ThisTime = Manager.getHS();
			Long tmp_time = MyCalendar.GetTimeHS(new MyTime(ThisTime.getY(), ThisTime.getM(), ThisTime.getD(), Manager.getHour(), Manager.getMinute()));
			if(start)tmp_time += (60*60*1000l);
			else tmp_time += (2*60*60*1000l);
			Set = MyCalendar.ConvertToTimeHS(tmp_time);
		}
		else Set = new MyTime(Time.getY(), Time.getM(), Time.getD(), Time.getH(), Time.getMi());
		
		// Clamps Set between 1380/1/1 00:00 and 1415/12/29 23:59 with the same Available ordering
		// check used to compare start and end.
		if(!(new MyTime(1380, 1, 1, 0, 0)).Available(Set, false))Set = new MyTime(1380,1,1,0,0);
		if(!Set.Available(new MyTime(1415, 12, 29, 23, 59), false))Set = new MyTime(1415, 12, 29, 23, 59);

		// The time box takes W*12/40, then a W/40 spacer, and the date box fills the rest of the
		// row.
		LinearLayout main = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*19/20, W/9, Gravity.RIGHT);
		
		LinearLayout time = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*12/40, W/9, Gravity.CENTER);
		time.setBackgroundResource(R.drawable.drop);
		main.addView(time);
		
		final LinearLayout tmp = GUI.CreateSpace(getActivity(),W/40, W/9, Color.TRANSPARENT);
		main.addView(tmp);
		
		LinearLayout date = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, match, W/9, Gravity.CENTER);
		date.setBackgroundResource(R.drawable.drop);
		main.addView(date);
		

		final TextView dateText = GUI.CreateText(getActivity(), getDateString(Set), Roya, PTD(W/16), 0xff222222, Gravity.CENTER);
		date.addView(dateText);
		
		final TextView timeText = GUI.CreateText(getActivity(), getTimeString(Set), Roya, PTD(W/16), 0xff222222, Gravity.CENTER);
		time.addView(timeText);
		
		// A final copy lets the row's fields share one MyTime object, which the picker callback
		// later changes in place with set.
		final MyTime Set2 = Set;
		if(start){
			start_lay = time;
			start_sp = tmp;
			start_time = Set2;
			start_text = dateText;
			start_time_text = timeText;
		}else{
			end_lay = time;
			end_sp = tmp;
			end_time = Set2;
			end_text = dateText;
			end_time_text = timeText;
		}
		final Context context = getActivity();
		// One listener serves both the time and the date box; it preloads TimeSelector's static
		// fields from the current start or end and starts the picker only while
		// TimeSelector.cloased is true.
		OnClickListener onClick = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(TimeSelector.cloased){
					// In all-day mode the picker is told to select a day only.
					TimeSelector.isDaySelect = allday_state;
					if(start){
						TimeSelector.Time = Manager.GetHS(start_time.getY(), start_time.getM(), start_time.getD());
						TimeSelector.Hour = new Number(start_time.getH());
						TimeSelector.Minute = new Number(start_time.getMi());
					}else{
						TimeSelector.Time = Manager.GetHS(end_time.getY(), end_time.getM(), end_time.getD());
						TimeSelector.Hour = new Number(end_time.getH());
						TimeSelector.Minute = new Number(end_time.getMi());
					}
					TimeSelector.ActionClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(start){
								start_time.set(TimeSelector.Time.getY(), TimeSelector.Time.getM(), TimeSelector.Time.getD(), TimeSelector.Hour.getValue(), TimeSelector.Minute.getValue());
								start_text.setText(getDateString(start_time));
								start_time_text.setText(getTimeString(start_time));
							}else{
								end_time.set(TimeSelector.Time.getY(), TimeSelector.Time.getM(), TimeSelector.Time.getD(), TimeSelector.Hour.getValue(), TimeSelector.Minute.getValue());
								end_text.setText(getDateString(end_time));
								end_time_text.setText(getTimeString(end_time));
							}
							try{
								// Keeps the start before the end: if the edited side breaks the
								// order, the other side is moved one hour away from it. E.g.
								// picking a start of 18:00 with the end at 17:00 sets the end to
								// 19:00, and picking an end of 08:00 with the start at 09:00 sets
								// the start to 07:00.
								if(!start_time.Available(end_time, allday_state)){
									if(start){
										Long tmp = MyCalendar.GetTimeHS(start_time);
										tmp += 60*60*1000l;
										end_time = MyCalendar.ConvertToTimeHS(tmp);
										end_text.setText(getDateString(end_time));
										end_time_text.setText(getTimeString(end_time));
									}else{
										Long tmp = MyCalendar.GetTimeHS(end_time);
										tmp -= 60*60*1000l;
										start_time = MyCalendar.ConvertToTimeHS(tmp);
										start_text.setText(getDateString(start_time));
										start_time_text.setText(getTimeString(start_time));
									}
								}
							}catch(Exception e){Log.d("myLog","" + e);}
						}
					};
			        startActivity(new Intent(context,TimeSelector.class));
				}
			}
		};
		time.setOnClickListener(onClick);
		date.setOnClickListener(onClick);
		Body.addView(main);
	}
	/**
	 * Counts reminders as they will be after saving: the event's existing reminders, minus those
	 * deleted, plus the enabled new rows. E.g. 3 existing, 1 deleted and 2 new rows with one
	 * removed gives 3 - 1 + 1 = 3.
	 */
	private int numOfReminders(){
		int tmp = 0;
		if(thisEvent != null)tmp += thisEvent.getReminders().size();
		tmp -= reminders.size();
		for (int rem_enable : reminder_enable) {
			if(rem_enable == 1)tmp += 1;
		}
		return tmp;
	}
	/**
	 * Shows the add-reminder button only while the count is below the maximum of the account or of
	 * the edited event; called after every add or delete so the button tracks the limit.
	 */
	private void setReminderSelector(){
		if (Add_Reminder != null){
			if((thisAccount != null && numOfReminders() < thisAccount.getMax_reminder()) ||
					(thisEvent != null && numOfReminders() < thisEvent.getMax_reminder())){
				Add_Reminder.setVisibility(View.VISIBLE);
			}else{
				Add_Reminder.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Returns the labels of the allowed reminder methods and appends the matching codes (0
	 * notification, 1 email) to reminder_state_list, so label position p maps to code p for this
	 * row. The edited event's rules win over the account's; with neither set, both lists are
	 * empty.
	 */
	private ArrayList<String> GetRemindersTypeValid(){
		ArrayList<String> List = new ArrayList<String>();
		ArrayList<Integer> List_State = new ArrayList<Integer>();
		
		if(thisEvent != null){
			if(thisEvent.allow_alert()){
				List.add(getString(R.string.notification));
				List_State.add(0);
			}
			if(thisEvent.allow_email()){
				List.add(getString(R.string.email));
				List_State.add(1);
			}
		}else if(thisAccount != null){
			if(thisAccount.allow_alert()){
				List.add(getString(R.string.notification));
				List_State.add(0);
			}
			if(thisAccount.allow_email()){
				List.add(getString(R.string.email));
				List_State.add(1);
			}
		}
		reminder_state_list.add(List_State);
		return List;
		
	}
	/**
	 * Appends one new reminder row (time spinner, method spinner, delete icon) to Space if the
	 * limit allows; otherwise nothing happens. Space must already exist, so this runs only after
	 * EventPage has created it.
	 */
	private void AddReminderSelector(){
		if((thisAccount != null && numOfReminders() < thisAccount.getMax_reminder()) ||
				(thisEvent != null && numOfReminders() < thisEvent.getMax_reminder())){
			// The row's index is the size before its entries are added, so all four parallel lists
			// receive entry index in the steps below.
			final int index = reminder_state.size();
			final LinearLayout top_main = GUI.CreateLayout(getActivity(), LinearLayout.VERTICAL, W*19/20, wrap, Gravity.CENTER);
			top_main.addView(CreateSpace(S/80));
			reminder_state.add(0);
			// New rows start with method code 0 and time position 6 of reminder_times, and they
			// start enabled.
			reminder_type.add(6);
			reminder_enable.add(1);
			LinearLayout main = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*19/20, W/9, Gravity.CENTER);
			
			LinearLayout type = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*17/40, W/9, Gravity.CENTER);
			type.setBackgroundResource(R.drawable.drop);
			main.addView(type);
			
			main.addView(GUI.CreateSpace(getActivity(),W/40, W/9,Color.TRANSPARENT));
			
			LinearLayout state = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, (W*20/40)-(W/16)-W/20, W/9, Gravity.CENTER);
			state.setBackgroundResource(R.drawable.drop);
			main.addView(state);

			// The method list is built here, which appends this row's entry to reminder_state_list
			// at the same index before any selection callback reads it.
			Spinner State = NumberSelector(GetRemindersTypeValid(),(W*20/40)-(W/16)-W/20);
			state.addView(State);
			State.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {reminder_state.set(index,reminder_state_list.get(index).get(position));
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			Spinner Type = NumberSelector(GetStringArray(R.array.reminder_times),W*17/40);
			Type.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {reminder_type.set(index,position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			// Shows the default time position on the spinner so it matches the value already
			// stored in reminder_type.
			Type.setSelection(reminder_type.get(index));
			type.addView(Type);
			
			main.addView(GUI.CreateSpace(getActivity(),W/40, 2,Color.TRANSPARENT));
			
			ImageView im = new ImageView(getActivity());
			im.setLayoutParams(new LayoutParams(W/16,W/16));
			im.setImageResource(R.drawable.delete_reminder);
			im.setScaleType(ScaleType.CENTER_CROP);
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is only disabled and hidden, never removed, so later rows keep their
					// indices and numOfReminders counts it out.
					reminder_enable.set(index, 0);
					top_main.setVisibility(View.GONE);
					setReminderSelector();
				}
			});
			main.addView(im);
			main.addView(GUI.CreateSpace(getActivity(),W/40, 2,Color.TRANSPARENT));
			
			
			top_main.addView(main);
			Space.addView(top_main);
			setReminderSelector();
		}
	}
	/**
	 * Adds a read-only row for an existing event reminder, showing its method and lead time, with
	 * a delete icon that records the reminder id in reminders.
	 */
	private void AddReminderSelected(final Long id,final int method,final int minute){
		
		final LinearLayout top_main = GUI.CreateLayout(getActivity(), LinearLayout.VERTICAL, W*19/20, wrap, Gravity.CENTER);
		top_main.addView(CreateSpace(S/80));
		LinearLayout main = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*19/20, W/9, Gravity.CENTER);

		String Text;
		// Method 2 is labelled email and every other method notification.
		if(method == 2)Text = GetString(R.string.email);
		else Text = GetString(R.string.notification);
		Text += " - ";
		// Splits the lead time into days and the remaining minutes; e.g. 1500 minutes gives 1 day
		// and 60 minutes, 90 gives 90 minutes only, and 0 shows the on-time text.
		int day_ex = minute/60/24;
		int min_ex = minute;
		if(day_ex > 0)min_ex = min_ex%1440;
		if(minute == 0) Text += GetString(R.string.ontime);
		else{
			boolean day_written = false;
			if(day_ex > 0){
				Text += day_ex + " " + GetString(R.string.day);
				day_written = true;
			}
			if(min_ex > 0){
				if(day_written) Text += " " + GetString(R.string.va) + " ";
				Text += min_ex + " " + GetString(R.string.minute);
			}
			Text += " " + GetString(R.string.past);
		}
		
		final TextView Title = GUI.CreateText(getActivity(), Text, Roya, PTD(W/16),0xff111111,Gravity.CENTER, W*38/40-W/16-W/20, W/9, W/9);
		Title.setBackgroundResource(R.drawable.drop);
		main.addView(Title);
		
		main.addView(GUI.CreateSpace(getActivity(),W/40, 2,Color.TRANSPARENT));
		
		ImageView im = new ImageView(getActivity());
		im.setLayoutParams(new LayoutParams(W/16,W/16));
		im.setImageResource(R.drawable.delete_reminder);
		im.setScaleType(ScaleType.CENTER_CROP);
		im.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is collected for updateEvent instead of being deleted immediately, so
				// nothing changes until the event is saved.
				reminders.add(id);
				top_main.setVisibility(View.GONE);
				setReminderSelector();
			}
		});
		
		main.addView(im);
		main.addView(GUI.CreateSpace(getActivity(),W/40, 2,Color.TRANSPARENT));
		
		
		top_main.addView(main);
		Space.addView(top_main);
		setReminderSelector();
	}
	/**
	 * Adds the labelled start and end rows in that order; null times make AddTimeSelector compute
	 * defaults.
	 */
	private void AddTimeSelectors(final MyTime Start,MyTime End){
		Body.addView(GUI.CreateText(getActivity(), GetString(R.string.starttime), Roya, PTD(S/22),0xff222222, Gravity.RIGHT | Gravity.BOTTOM, W*37/40, W/13));
		Body.addView(CreateSpace(S/80));
		AddTimeSelector(true, Start);
		Body.addView(CreateSpace(S/80));
		Body.addView(GUI.CreateText(getActivity(), GetString(R.string.endtime), Roya, PTD(S/22),0xff222222, Gravity.RIGHT | Gravity.BOTTOM, W*37/40, W/13));
		Body.addView(CreateSpace(S/80));
		AddTimeSelector(false, End);		
	}
	/**
	 * Flips all-day mode, hides or shows both time boxes and their spacers, and rewrites both
	 * dates because getDateString formats them differently in each mode.
	 */
	private void allday_switch(ImageView im){
		allday_state = !allday_state;
		im.setImageResource(allday_state?R.drawable.check_on:R.drawable.check_off);
		if(start_lay!=null)start_lay.setVisibility(allday_state?View.GONE:View.VISIBLE);
		if(end_lay!=null)end_lay.setVisibility(allday_state?View.GONE:View.VISIBLE);
		if(start_sp!=null)start_sp.setVisibility(allday_state?View.GONE:View.VISIBLE);
		if(end_sp!=null)end_sp.setVisibility(allday_state?View.GONE:View.VISIBLE);
		if(start_text!=null)start_text.setText(getDateString(start_time));
		if(end_text!=null)end_text.setText(getDateString(end_time));
	}
	/**
	 * Shows a message on a red Body in place of the form; the listener decides what tapping it
	 * does.
	 */
	private void AddTextToBody(String Text,OnClickListener onClick){
		TextView tv = GUI.CreateText(getActivity(), Text, Roya, PTD(S/16),0xffffffff, Gravity.CENTER, match, match);
		tv.setLineSpacing(1.42f, 1.42f);
		tv.setOnClickListener(onClick);	
		Body.setBackgroundColor(0xffe74c3c);
		Body.setPadding(S/20, S/15, S/20, S/30);	
		Body.addView(tv);
	}
	/**
	 * Builds the event form, or an error message when no usable calendar or event exists. Order
	 * matters: CalendarSelector sets thisAccount before any reminder row is built, and Space must
	 * exist before AddReminderSelector or AddReminderSelected runs.
	 */
	private void EventPage(){		
		CalendarList = MyCalendar.getValidAccounts(getActivity());
		
		// With no valid account, editing can only close the screen, while a new event offers
		// FileManager's add-account action.
		if(CalendarList.size() == 0){
			if(Add_Type == 1){
				AddTextToBody(GetString(R.string.calendarnotavailable), new OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}else{
				AddTextToBody(GetString(R.string.calendarnotfound), FileManager.add_account(getActivity()));
			}
		}else{

			MyEvent Event = null;
			// An edited event must still exist and belong to one of the valid calendars; otherwise
			// the message is shown and the form is not built.
			if(Add_Type == 1){
				Event = MyCalendar.getEvent(getActivity(), Add_IDT);
				if(Event == null){
					AddTextToBody(GetString(R.string.calendarnotavailable), new OnClickListener() {
						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});
					return;	
				}else{
					boolean flag = false;
					for (MyAccount i : CalendarList) {
						if(i.getId() == Event.getCal_id()){
							flag = true;
						}
					}
					if(!flag){
						AddTextToBody(GetString(R.string.calendarnotavailable), new OnClickListener() {
							@Override
							public void onClick(View v) {
								getActivity().finish();
							}
						});
						return;	
					}
				}
			}			
			

			final Activity activity = getActivity();
			Top.addView(CreateSpace(S/50));
			
			final TextView Cancel = CreateCanel();
			final TextView OK = CreateOK();
			CancelOK(Cancel,OK);
			
			// An edited event preselects its own calendar and color; a new one uses the stored
			// calendar and its color.
			if(Add_Type == 1 && Event != null){
				Body.addView(CalendarSelector(Event.getCal_id(),Event.getColor()));
			}else Body.addView(CalendarSelector(-1,0));
			Body.addView(CreateSpace(S/40));
			
			
			final EditText Title = CreateEdit(Body, GetString(R.string.titr), 15, Titr);
			Title.setSingleLine();
			
			AddLine();
			Body.addView(CreateSpace(S/40));
		
			// Event cannot be null here, because a missing event returned above.
			if(Add_Type == 1){
				AddTimeSelectors(Event.getStart(),Event.getEnd());
			}else AddTimeSelectors(null,null);
			
			// The all-day row: a label and a check image that toggles allday_switch.
			LinearLayout AllDay = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, W*19/20, W/9, Gravity.RIGHT);

			Body.addView(CreateSpace(S/60));
			Body.addView(AllDay);
			
			AllDay.addView(GUI.CreateText(getActivity(), GetString(R.string.allday), Roya, PTD(S/16),0xff111111, Gravity.CENTER_VERTICAL | Gravity.RIGHT, W*19/20-W/7, W/9));
			
			final ImageView im = new ImageView(getActivity());
			im.setLayoutParams(new LayoutParams(W/7,W/9));
			im.setScaleType(ScaleType.CENTER_INSIDE);
			im.setImageResource(R.drawable.check_off);
			
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					allday_switch(im);
					
				}
			});
			AllDay.addView(im);

			Body.addView(CreateSpace(S/40));
			AddLine();
			Body.addView(CreateSpace(S/40));
			
			Body.addView(GUI.CreateText(getActivity(), GetString(R.string.reminders), Roya, PTD(S/15),0xff222222, Gravity.RIGHT, W*37/40, wrap));
			
			// Holds every reminder row, both new and existing; changing calendars clears it.
			Space = GUI.CreateLayout(getActivity(), LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);
			Body.addView(Space);
			
			Body.addView(CreateSpace(S/60));
			
			Add_Reminder = GUI.CreateText(getActivity(), GetString(R.string.reminder_add), Roya, PTD(S/16),0xffffffff, Gravity.CENTER, W*38/40, W/8, 0xff3193ac);
			Body.addView(Add_Reminder);
			Add_Reminder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AddReminderSelector();
				}
			});

			Body.addView(CreateSpace(S/20));


			final EditText Description = CreateEdit(Body, GetString(R.string.tozih), 17, Roya);
			
			final EditText Location = CreateEdit(Body, GetString(R.string.location), 17, Roya);
			Body.addView(CreateSpace(S/40));
			
			AddLine();

			// Cancel asks for confirmation first; ConfirmDelete.Type tells it whether an existing
			// entry is being edited.
			Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDelete.Type = Add_Type!=-1;
					ConfirmDelete.ActionClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(Add_Type != -1){
								// The event is deleted on a background thread, and the screen
								// finishes without waiting for it.
								Thread t = new Thread(){public void run(){MyCalendar.deleteEvent(activity, Add_IDT);}};t.start();
							}
							HideInput(Title);HideInput(Description);HideInput(Location);
							activity.finish();
						}
					};
			        startActivity(new Intent(activity,ConfirmDelete.class));	
				}
			});
			OK.setOnClickListener(new OnClickListener() {
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public void onClick(View v) {
					// Checks in order: start before end, a non-empty title, then a chosen
					// calendar; only the first failing check is reported.
					if(!start_time.Available(end_time, allday_state)){
						ToastMessage(GetString(R.string.timesnotavailabel));
					}else if(Title.getText().length() == 0){
						ToastMessage(GetString(R.string.titleempty));
					}else if(calid == -1){
						ToastMessage(GetString(R.string.badcalid));
					}else{
						// Only new events pass through FileManager.addable; when it refuses, the
						// Upgrade screen opens and nothing is saved.
						if(Add_Type == -1 && !FileManager.addable(getActivity(), "Event")){
							getActivity().startActivity(new Intent(getActivity(), Upgrade.class));
							
						}else{
						AddEvent(Add_Type == 1, Title.getText().toString(), Description.getText().toString(), Location.getText().toString());
						HideInput(Title);HideInput(Description);HideInput(Location);
						activity.finish();
						}
					}
				}
			});
			
			TitleText = Title;
			TitleText.requestFocus();
			
			// Fills the form from the event. thisEvent is set first so the reminder rows below use
			// the event's limits and methods, and a single exception leaves the rest unfilled and
			// is only logged.
			if(Add_Type == 1){
				try{
					thisEvent = Event;
					Description.setText(Event.getDescription());
					Description.setSelection(Description.getText().length());
					Location.setText(Event.getLocation());
					Location.setSelection(Location.getText().length());
					Title.setText(Event.getTitle());
					Title.setSelection(Title.getText().length());
					// allday_state starts false, so one toggle brings it in line with the event.
					if(Event.isAll_day())allday_switch(im);
					
					if(Event.getReminders() != null){
						reminders.clear();
						for (MyReminder i : Event.getReminders()) {
							AddReminderSelected(i.getId(), i.getMethod(), i.getMinute());
						}
					}
				}catch(Exception e){Log.d("myLog","" + e);}
			}else{				
				// A new event starts with one blank reminder row.
				AddReminderSelector();
			}
			TitleText = Title;
			TitleText.requestFocus();	
			// Focus is requested again after 50 ms so the title field keeps it after the page
			// settles.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try{if(TitleText != null)TitleText.requestFocus();}catch(Exception e){Log.d("myLog","" + e);}
				}
			}, 50);	
		}
	}
	/**
	 * Saves through MyCalendar: an update sends Add_IDT and the deleted reminder ids, while an
	 * insert sends calid; both send the parallel reminder lists, with disabled rows marked 0 in
	 * reminder_enable.
	 */
	private void AddEvent(boolean isUpdate,String Title,String Description,String Location){
		if(isUpdate){
			MyCalendar.updateEvent(getActivity(),Add_IDT,allday_state,Title,Description,Location,start_time,end_time,reminder_enable,reminder_state,reminder_type,reminders,color);
		}else{
			MyCalendar.addEvent(getActivity(),calid,allday_state,Title,Description,Location,color,start_time,end_time,reminder_enable,reminder_state,reminder_type);
		}
	}
	/**
	 * Builds the task form: title with a done check, description, and a date line that opens
	 * DaySelector. Save and delete go through FileManager keyed by Add_ID and Add_Time.
	 */
	private void TaskPage(){
		
		Top.addView(CreateSpace(S/50));
		
		final TextView Cancel = CreateCanel();
		final TextView OK = CreateOK();
		CancelOK(Cancel,OK);		
		
		LinearLayout Up = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, S, wrap, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Body.addView(Up);

		// The title width leaves room for the check button (S/12) and its W/70 spacer.
		final EditText Title = CreateEdit(Up, GetString(R.string.titr), 16, Titr,W*38/40-S/12-W/70);
		
		final ImageButton Check = new ImageButton(getActivity());
		Check.setLayoutParams(new LayoutParams(S/12,S/8));
		Check.setImageResource(R.drawable.check_off);
		Check.setScaleType(ScaleType.CENTER_INSIDE);
		Check.setPadding(0, S/40, 0, 0);
		Check.setBackgroundColor(Color.TRANSPARENT);
		
		Up.addView(GUI.CreateSpace(getActivity(), W/70, W/70, Color.TRANSPARENT));
		Up.addView(Check);
		
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckState = !CheckState;
				Check.setImageResource(CheckState?R.drawable.check_on:R.drawable.check_off);
			}
		};  
		Check.setOnClickListener(click);

		final EditText Text = CreateEdit(Body, GetString(R.string.tozih), 17, Roya);
		Body.addView(CreateSpace(S/50));
		AddLine();
		Body.addView(CreateSpace(S/50));
		
		// A copy, so picking another day never changes Add_Time, which is still needed to find the
		// stored task.
		TaskTime = new Point(Add_Time.getY(), Add_Time.getM(), Add_Time.getD(),Add_Time.getW());
		final TextView TimeText = GUI.CreateText(getActivity(), getShamsiFullText(getActivity(),TaskTime), Roya, PTD(W/18),0xff474747,Gravity.RIGHT,W*18/20,wrap);
		Body.addView(TimeText);
		final Activity activity = getActivity();
		TimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DaySelector.ActionClick = new OnClickListener() {
					@Override
					public void onClick(View v) {TaskTime = new Point(DaySelector.Time.getY(),DaySelector.Time.getM(),DaySelector.Time.getD(),DaySelector.Time.getW());
						TimeText.setText(getShamsiFullText(activity,TaskTime));
					}
				};
				// DaySelector starts from the current TaskTime, and its callback replaces TaskTime
				// and the shown text.
				DaySelector.Time = new Point(TaskTime.getY(),TaskTime.getM(),TaskTime.getD(),TaskTime.getW());
		        activity.startActivity(new Intent(activity,DaySelector.class));
			}
		});
		
		Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDelete.Type = Add_Type!=-1;
				ConfirmDelete.ActionClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						FileManager.Init(activity);
						if(Add_Type != -1)FileManager.remove_task(Add_Time, Add_ID);
						HideInput(Title);HideInput(Text);
						// Other screens are refreshed only when a stored task was edited.
						if(Add_Type == 0){
							Main.BottomPageReload(Add_Time);
							Tasks.GUI(activity);
						}
						activity.finish();
					}
				};
		        startActivity(new Intent(activity,ConfirmDelete.class));	
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Add_Type == -1 && !FileManager.addable(getActivity(), "Task")){
					getActivity().startActivity(new Intent(getActivity(), Upgrade.class));
				}else{

				FileManager.Init(activity);
				// When an existing task moved to another day, it is removed from its old date
				// first, and the old day's page is reloaded.
				if(Add_Type != -1 && (Add_Time.getY() != TaskTime.getY() || Add_Time.getM() != TaskTime.getM() || Add_Time.getD() != TaskTime.getD())){
					FileManager.remove_task(Add_Time, Add_ID);
					Main.BottomPageReload(Add_Time);
				}
				// The task is written under TaskTime with the same Add_ID, then the page of the
				// new date and the task list are reloaded.
				FileManager.add_task(Title.getText().toString(), Text.getText().toString(), CheckState, TaskTime, Add_ID);
				HideInput(Title);HideInput(Text);
				Main.BottomPageReload2(TaskTime);
				Tasks.GUI(activity);
				activity.finish();
				
				}
			}
		});
		
		// Loads an existing task's "Titr" and "Description" and its done state; any failure is
		// only logged, leaving the fields empty.
		if(Add_Type == 0){
			FileManager.Init(activity);
			try {
				JSONObject object = FileManager.read_json(Add_ID);
				if(object != null){
					Title.setText(object.getString("Titr")); 
					Title.setSelection(Title.getText().length());
					Text.setText(object.getString("Description")); 
					Text.setSelection(Text.getText().length());
					
					CheckState = FileManager.get_task_state(Add_ID);
					Check.setImageResource(CheckState?R.drawable.check_on:R.drawable.check_off);
				}
			} catch (Exception e) {Log.d("myLog","" + e);}
		}

		TitleText = Title;
		TitleText.requestFocus();
	}
	/**
	 * Builds the note form the same way as TaskPage, without a done check; notes store their body
	 * under "Text" instead of "Description".
	 */
	private void NotePage(){
		
		Top.addView(CreateSpace(S/50));
		
		final TextView Cancel = CreateCanel();
		final TextView OK = CreateOK();
		CancelOK(Cancel,OK);
		

		final EditText Title = CreateEdit(Body, GetString(R.string.titr), 16, Titr);

		final EditText Text = CreateEdit(Body, GetString(R.string.matn), 17, Roya);
		Body.addView(CreateSpace(S/50));
		AddLine();
		Body.addView(CreateSpace(S/50));
		
		NoteTime = new Point(Add_Time.getY(), Add_Time.getM(), Add_Time.getD(),Add_Time.getW());
		final TextView TimeText = GUI.CreateText(getActivity(), getShamsiFullText(getActivity(),NoteTime), Roya, PTD(W/18),0xff474747,Gravity.RIGHT,W*18/20,wrap);
		Body.addView(TimeText);
		final Activity activity = getActivity();
		TimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DaySelector.ActionClick = new OnClickListener() {
					@Override
					public void onClick(View v) {NoteTime = new Point(DaySelector.Time.getY(),DaySelector.Time.getM(),DaySelector.Time.getD(),DaySelector.Time.getW());
						TimeText.setText(getShamsiFullText(activity,NoteTime));
					}
				};
				DaySelector.Time = new Point(NoteTime.getY(),NoteTime.getM(),NoteTime.getD(),NoteTime.getW());
		        activity.startActivity(new Intent(activity,DaySelector.class));
			}
		});
		
		Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDelete.Type = Add_Type!=-1;
				ConfirmDelete.ActionClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						FileManager.Init(activity);
						if(Add_Type != -1)FileManager.remove_note(Add_Time, Add_ID);
						HideInput(Title);HideInput(Text);
						// Other screens are refreshed only when a stored note was edited.
						if(Add_Type == 2){
							Main.BottomPageReload(Add_Time);
							Notes.GUI(activity);
						}
						activity.finish();
					}
				};
		        startActivity(new Intent(activity,ConfirmDelete.class));			
			}
		});
		
		OK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Add_Type == -1 && !FileManager.addable(getActivity(), "Note")){
					getActivity().startActivity(new Intent(getActivity(), Upgrade.class));
					
				}else{

				FileManager.Init(activity);
				// A note moved to another day is removed from its old date before being added
				// under NoteTime with the same Add_ID.
				if(Add_Type != -1 && (Add_Time.getY() != NoteTime.getY() || Add_Time.getM() != NoteTime.getM() || Add_Time.getD() != NoteTime.getD())){
					FileManager.remove_note(Add_Time, Add_ID);
					Main.BottomPageReload(Add_Time);
				}
				FileManager.add_note(Title.getText().toString(), Text.getText().toString(), NoteTime, Add_ID);
				HideInput(Title);HideInput(Text);
				Main.BottomPageReload2(NoteTime);
				Notes.GUI(activity);
				activity.finish();
				
				}
			}
		});

		// Fills title and body from the stored note; a missing key stops filling at that point and
		// is only logged.
		if(Add_Type == 2){
			FileManager.Init(activity);
			JSONObject object = FileManager.read_json(Add_ID);
			if(object != null){
				try {
					Title.setText(object.getString("Titr")); 
					Title.setSelection(Title.getText().length());
					Text.setText(object.getString("Text")); 
					Text.setSelection(Text.getText().length());
				} catch (Exception e) {Log.d("myLog","" + e);}
			}
		}

		TitleText = Title;
		TitleText.requestFocus();
	}
	/**
	 * Joins weekday name, day, month name and year; W and M are 1-based, so W=3, D=12, M=7 reads
	 * fullWeekDay[2], "12" and hejriMonths[6].
	 */
	public static String getShamsiFullText(Context context,Point Time){
		String Text = "";
		Text += context.getResources().getStringArray(R.array.fullWeekDay)[Time.getW()-1];
		Text += " " + (Time.getD());
		Text += " " + context.getResources().getStringArray(R.array.hejriMonths)[Time.getM()-1];
		Text += " " + Time.getY();
		return Text;
	}
	
	/**
	 * Lays out five slots: Cancel at 1, OK at 3 and W/40 spacers at 0, 2 and 4.
	 */
	private void CancelOK(TextView Cancel,TextView OK){
		LinearLayout Tool = GUI.CreateLayout(getActivity(), LinearLayout.HORIZONTAL, S, wrap, Gravity.CENTER);
		Top.addView(Tool);
		
		for (int i = 0; i < 5; i++) {
			if(i == 1)Tool.addView(Cancel);
			else if(i == 3)Tool.addView(OK);
			else Tool.addView(GUI.CreateSpace(getActivity(), W/40, S/7, Color.TRANSPARENT));
		}
	}
	/**
	 * Reads cancel for a new entry and delete when editing; CreateOK likewise switches between add
	 * and save.
	 */
	private TextView CreateCanel(){
		return GUI.CreateText(getActivity(), Add_Type == -1?GetString(R.string.cancel):GetString(R.string.delete), Roya, PTD(S/15),0xffffffff, Gravity.CENTER, W*185/400, S/8, 0xffe74c3c);
	}
	private TextView CreateOK(){
		return GUI.CreateText(getActivity(), Add_Type == -1?GetString(R.string.add):GetString(R.string.save), Roya, PTD(S/15),0xffffffff, Gravity.CENTER, W*185/400, S/8, 0xff60b1a6);
	}
	/**
	 * size is a divisor of S for the text size; e.g. with S = 720 and size 16 the text is PTD(45).
	 */
	private EditText CreateEdit(LinearLayout Add,String text,int size,Typeface font,int width){
		EditText et = GUI.CreateEdit(getActivity(), text, width, wrap, 0, 0xff474747, PTD(S/size), font,Gravity.RIGHT | Gravity.CENTER_VERTICAL,W/60);
		Add.addView(et);
		return et;
	}
	private EditText CreateEdit(LinearLayout Add,String text,int size,Typeface font){return CreateEdit(Add, text, size, font, W*19/20);}
	private LinearLayout CreateSpace(int height){return GUI.CreateSpace(getActivity(), W, height, Color.TRANSPARENT);}
	/**
	 * Hides the soft keyboard attached to the field's window; called before every finish.
	 */
	private void HideInput(EditText ET){
		InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(ET.getWindowToken(), 0);	
	}

	private void AddLine(){
		Body.addView(GUI.CreateSpace(getActivity(), S*19/20, 1, 0xff666666));
	}	
	/**
	 * Cancels the previous toast first so repeated validation failures replace each other instead
	 * of queueing.
	 */
	private void ToastMessage(String message){
		try{
			if(end_tost != null)end_tost.cancel();
			end_tost = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			end_tost.show();
		}catch(Exception e){Log.d("myLog","" + e);}
	}	
	/**
	 * Turns a pixel size into a scaled value for setTextSize by dividing by the system
	 * scaledDensity; e.g. 45 px at 3.0 gives 15.
	 */
	private float PTD(int px){
		getActivity().getResources();
		float pp = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return px/pp;
	}
	/**
	 * Copies a string-array resource into a list so it can feed NumberAdapter and be indexed.
	 */
	private ArrayList<String> GetStringArray(int name){
		ArrayList<String> out = new ArrayList<String>();
		String[] List = getResources().getStringArray(name);
		for (int i = 0; i < List.length; i++) {
			out.add(List[i]);
		}
		return out;
	}
	private String GetString(int name){
		return getActivity().getResources().getString(name);
	}
	private static SharedPreferences Prefrences(Context context){return PreferenceManager.getDefaultSharedPreferences(context);}
	/**
	 * Spinner adapter that draws every item as a centered Roya label of height S/9, both in the
	 * closed spinner and in its popup. getItemId returns the position, which the selection
	 * listeners use as the index.
	 */
	public class NumberAdapter extends ArrayAdapter<String>{
		  private Context context;
		  private ArrayList<String> values;

		  public NumberAdapter(Context context, int textViewResourceId,ArrayList<String> values) {
		    super(context, textViewResourceId, values);
		    this.context = context;
		    this.values = values;
		  }
		  @Override
		    public int getCount() {
		       return values.size();
		    }
		  @Override
		    public String getItem(int position) {
		       return values.get(position);
		    }
		  @Override
		    public long getItemId(int position) {
		       return position;
		    }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
	        TextView label = new TextView(context);
	        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,S/9));
	        label.setPadding(S/40, 0,S/40, 0);
	        label.setTextColor(0xff222222);
	        label.setText(getItem(position));
	        label.setGravity(Gravity.CENTER);
	        label.setTypeface(Roya);
	        label.setTextSize(PTD(S/16));
	            return label;
	      }

	      @Override
	      public View getDropDownView(int position, View convertView,ViewGroup parent) {
	        TextView label = new TextView(context);
	        label.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,S/9));
	        label.setTextColor(0xff222222);
	        label.setText(getItem(position));
	        label.setPadding(S/40, 0,S/40, 0);
	        label.setGravity(Gravity.CENTER);
	        label.setTypeface(Roya);
	        label.setTextSize(PTD(S/16));
	            return label;
	      }
		} 
    
}
