/*
 * Builds the page for one day in a swipeable pager. The page has optional day details, prayer
 * tables, note and task cards from FileManager, and calendar event cards; in day view it adds an
 * hour grid with event boxes and a current-time line. The page's date comes from
 * Manager.getHS(next()), where next() is derived from the page position argument. A Handler loop
 * polls shared flags in Main to rebuild or partly reload the page and to redraw the time line. It
 * also copies the scroll offset between pages, and onDestroy stops the loop through isDestroy.
 */
package com.norvitec.taghvim.aseman.papers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.Event;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.Note;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Task;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Remote;
import com.ralrazo.app.date.PersianCalendarTables;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Frag_Main extends Fragment {

	//Statics
	public static final String ARG_OBJECT="object";
	/**
	 * Used only in the offset formula limit-1-position-Manager.getDiffDay(0)+1, in next() and
	 * setMenuVisibility.
	 */
	public static final int limit=29585;
	private static final int match=ViewGroup.LayoutParams.MATCH_PARENT,wrap=ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Static, so every page instance shares it: the visible page writes it and the others read it
	 * in scrollTo.
	 */
	private static int scroll_num=0;
	//Views
	private View rootView=null;
	private ScrollView scroll;
	private LinearLayout top_layout,eventlayout,notebook_layout,timelayuot,eventgrid;
	//Variables
	private boolean isDestroy=false,backSetted=false,backtype=false;
	//For Day view
	private int end_time=-1;
	/**
	 * Mirrors setMenuVisibility, so it marks the page currently shown; scrollTo uses it to decide
	 * whether to record or apply the offset.
	 */
	private boolean visible=false;
	//Runnable
	private final Handler handler=new Handler();
	/**
	 * Runs every 50 ms on the UI thread until onDestroy sets isDestroy; once that flag is seen, it
	 * stops posting itself. counter counts ticks so slower work can run on a fraction of them.
	 */
	private final Runnable update=new Runnable() {
		int counter=0;
		@Override
		public void run(){
			if(!isDestroy) {
				counter++;
				//Reload
				if(Main.Reload[divDay()]!=0){
					if(Main.Reload[divDay()]==1)
						init(true);
					if(Main.Reload[divDay()]==2)
						Event();
					Main.Reload[divDay()]=0;
				}
				// Either shared date that matches this page is cleared before the notebook
				// reloads, so the request is consumed and the next tick does not reload again.
				if(isToday(Main.ReloadTimeOne) || isToday(Main.ReloadTimeTwo)){
					if(isToday(Main.ReloadTimeOne))
						Main.ReloadTimeOne=null;
					if(isToday(Main.ReloadTimeTwo))
						Main.ReloadTimeTwo=null;
					Notebook();
				}
				//ScrollTo
				scrollTo();
				//Time Line
				if(counter%20==0)
					TimeLayoutInit();
				handler.postDelayed(update,50);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.swipe_main,container,false);
		// The page is fully built before the loop starts, so the first tick finds the layouts it
		// polls already present.
		init(true);
		isDestroy=false;
		handler.post(update);
		return rootView;
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible){
		super.setMenuVisibility(menuVisible);
		// Passes the same offset that next() computes, so the sync call refers to the day this
		// page shows.
		if(menuVisible)
			Main.setSyncTime(limit-getArguments().getInt(ARG_OBJECT)-1-Manager.getDiffDay(0)+1,2,false);
		visible=menuVisible;
	}

	@Override
	public void onDestroy(){
		// Checked by the update loop and by the event AsyncTask, so neither touches this page's
		// views after it is destroyed.
		isDestroy=true;
		visible=false;
		super.onDestroy();
	}

	/**
	 * Scales channel level r by fraction d, truncates it, then shifts it into place with t. For
	 * example, d=0.35, r=200 and t=0x10000 give 70*0x10000, a red byte of 0x46.
	 */
	private int Get(final double d,final int r,final int t){
		return (int)(r*d)*t;
	}

	/**
	 * Piecewise blue level over the approximate day of year: 120 falling to 0 over days 0-60,
	 * rising from 0 to 240 over days 230-330, then 236 falling to 120 by day 360, and 0 elsewhere.
	 */
	private int Blue(final int day){
		return day<=60?
			(60-day)*2:
			(day>=230 && day<=330?
			(int)((day-230)*2.4):
			(day>330?
			(360-day)*4+120:
			0
			));
	}

	/**
	 * Red rises from 0 to 240 over days 40-160, then falls back to 0 by day 280. The first range
	 * claims day 160, and both formulas give 240 there.
	 */
	private int Red(final int day){
		return day>=40 && day<=160?
			(day-40)*2:
			(day>=160 && day<=280?
			(280-day)*2:
			0
			);
	}

	/**
	 * Green for day 1 is (140-1)*1.71=237 and keeps falling until day 109, then stays at 51
	 * through day 160. It climbs to 120 at day 200, falls to 0 by day 260, and rises from day 320
	 * to 240 at day 360. Days 261-319 are 0.
	 */
	private int Green(final int day){
		return day<110?
			(int)((140-day)*1.71):
			(day>=110 && day<=160?
			51:
			(day>=160 && day<=200?
			(day-140)*2:
			(day>=200 && day<=260?
			(260-day)*2:
			(day>=320?
			(day-320)*6:
			0
			))));
	}

	/**
	 * Uses no random source: it takes the sum of the squared year, month, day and W fields of the
	 * page's date, modulo num. The result therefore depends only on those values and lies in
	 * 0..num-1.
	 */
	private int Random(final int num){
		int sum=0;
		sum+=Manager.getHS(next()).getY()*Manager.getHS(next()).getY();
		sum+=Manager.getHS(next()).getM()*Manager.getHS(next()).getM();
		sum+=Manager.getHS(next()).getD()*Manager.getHS(next()).getD();
		sum+=Manager.getHS(next()).getW()*Manager.getHS(next()).getW();
		return sum%num;
	}

	/**
	 * Returns an ARGB int in which the "__Deep__" preference picks the alpha byte and the
	 * "__Color__" preference picks how the 24-bit RGB part is made. Adding the two works because
	 * the RGB part stays below 0x1000000.
	 */
	private int GetColor(){
		int opacity;
		switch(Prefrences(getActivity()).getInt("__Deep__",0)){
			case 0:
				opacity=0xd5000000;
				break;
			case 1:
				opacity=0xf5000000;
				break;
			case 2:
				opacity=0x75000000;
				break;
			case 3:
				opacity=0x9b000000;
				break;
			default:
				opacity=0xb5000000;
		}
		final int Month=Manager.getHS(next()).getM();
		// Approximates day of year with 30-day months, e.g. month 4 day 10 gives 100.
		final int Day=(Month-1)*30+Manager.getHS(next()).getD();
		// Fallback grey, used when "__Color__" has no matching case. Each channel is
		// (Random(45)+18)*3, which lies in 54..186, so the bytes never carry into each other;
		// Random(45)=10 gives 0x545454.
		int Color=opacity+(Random(45)+18)*0x030303;
		switch(Prefrences(getActivity()).getInt("__Color__",0)){
			case 0:
				// Random1 lies in 80..207 and each curve peaks at 240, so every channel stays at
				// most 207. For day 100 with Random1=160, red is 120*160/240=80 and green is
				// 68*160/240=45, giving RGB 0x502d00.
				final int Random1=Random(128)+80;
				Color=opacity+
					Red(Day)*Random1/240*0x10000+
					Green(Day)*Random1/240*0x100+
					Blue(Day)*Random1/240;
				break;
			case 1:
				double r,g,b;
				// Fixed channel fractions per quarter of the year: months 1-3, 4-6, 7-9, then
				// 10-12.
				if(Month<=3){
					r=0.35;
					g=1;
					b=0.25;
				}else if(Month<=6){
					r=1;
					g=0.2;
					b=0.1;
				}else if(Month<=9){
					r=1;
					g=0.75;
					b=0.25;
				}else{
					r=0.15;
					g=0.4;
					b=1;
				}
				// With month 2 and Random0=100, the fractions give r=35, g=100 and b=25, so the
				// color is RGB 0x236419.
				final int Random0=Random(128)+80;
				Color=opacity+
					Get(r,Random0,0x10000)+
					Get(g,Random0,0x100)+
					Get(b,Random0,1);
				break;
			case 2:
				// nextInt(0xffffff) yields 0..0xfffffe, which never overflows into the alpha byte,
				// and unlike the other modes it changes on every call.
				Color=opacity+new java.util.Random().nextInt(0xffffff);
				break;
		}
		return Color;
	}

	private void initScroll(){
		scroll=(ScrollView)rootView.findViewById(R.id.mainScroll);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Only acts in day view (Main.thisView 3). The visible page stores its scroll offset below top_layout in
	 * the static scroll_num, and the other pages apply it, so swiping keeps the same part of the
	 * grid in view. A negative offset, meaning still in the top area, resets those pages to the
	 * top.
	 */
	private void scrollTo(){
		if(Main.thisView==3)
			if(scroll!=null)
				if(visible)
					scroll_num=scroll.getScrollY()-top_layout.getHeight();
				else if(scroll_num<0)
					scroll.scrollTo(0,0);
				else
					scroll.scrollTo(0,scroll_num+top_layout.getHeight());
	}

	/**
	 * Day view gets a plain white background; the other views get GetColor() plus an optional
	 * pattern image. backSetted and backtype record what was applied so that init can tell when
	 * the view mode no longer matches.
	 */
	private void SetBackground(){
		initScroll();
		final ImageView background=(ImageView)rootView.findViewById(R.id.imageLayout);
		if(Main.thisView==3){
			background.setBackgroundColor(Color.WHITE);
			backSetted=true;
			backtype=true;
		}else{
			background.setBackgroundColor(GetColor());
			switch(Prefrences(getActivity()).getInt("__Pattern__",0)){
				case 0:
					background.setImageResource(R.drawable.amoodi);
					break;
				case 1:
					background.setImageResource(R.drawable.rectangle);
					break;
				default:
					try{
						background.setImageBitmap(null);
					}catch(Exception e){
						Log.d("myLog",e.toString());
					}
					break;
			}
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);
			backSetted=true;
			backtype=false;
		}
	}

	private LinearLayout page(){
		return (LinearLayout)rootView.findViewById(R.id.mainLayout);
	}

	/**
	 * The day offset handed to Manager.getHS to get this page's date; each date-dependent call
	 * here recomputes it.
	 */
	private int next(){
		return limit-1-getArguments().getInt(ARG_OBJECT)-Manager.getDiffDay(0)+1;
	}

	/**
	 * The old content is removed before DayData refills it. The saved scroll offset is then
	 * applied again, because the rebuilt content may differ in height.
	 */
	private void addObjects(){
		LinearLayout data=new LinearLayout(getActivity());
		data.setOrientation(LinearLayout.VERTICAL);
		data.setGravity(Gravity.CENTER);
		page().removeAllViews();
		DayData(data);
		page().addView(data);
		scrollTo();
	}

	/**
	 * The background is redrawn when forced, when it was never set, or when backtype (white for
	 * day view) disagrees with the current Main.thisView.
	 */
	private void init(final boolean force){
		if(force || !backSetted || backtype!=(Main.thisView==3))
			SetBackground();
		addObjects();
	}

	/**
	 * Builds the page content in order: details, prayer tables, notebook cards, then event cards,
	 * all inside top_layout. Day view also gets a grid below them. The layout fields assigned here
	 * are the ones that Event, Notebook and scrollTo check or reuse later.
	 */
	private void DayData(final LinearLayout ln){
		top_layout=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.W,wrap);
		ln.addView(top_layout);
		if(Prefrences(getActivity()).getBoolean("__DayData__",true)){
			final ArrayList<String> list=Manager.getData(getActivity(),Manager.getHS(next()));
			if(list.size()!=0)
				Details(list,top_layout);
		}
		Oghat(top_layout);
		notebook_layout=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.W,wrap);
		top_layout.addView(notebook_layout);
		eventlayout=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.W,wrap);
		top_layout.addView(eventlayout);
		// The grid is a RelativeLayout, so eventgrid and timelayuot, each added at full size,
		// stack over the hour lines as separate layers.
		if(Main.thisView==3){
			final RelativeLayout main=Create_Grid();
			ln.addView(main);
			eventgrid=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,match,match);
			main.addView(eventgrid);
			timelayuot=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,match,match);
			main.addView(timelayuot);
			// Resetting end_time forces TimeLayoutInit to draw the line into the new timelayuot.
			end_time=-1;
			TimeLayoutInit();
		}
		if(GUI.supportCalendar())
			Event();
		Notebook();
	}

	/**
	 * "__OghatCard__" chooses the tables: 0 the detailed table, 1 the plain table, 2 both, 3 the
	 * small table. Any other value adds nothing.
	 */
	private void Oghat(final LinearLayout main){
		// Prayer tables are added only when the day's year is one the lunar tables hold (1393 to
		// 1414); for other years nothing is added.
		if(PersianCalendarTables.isBoundaryYear(Manager.getHS(next()).getY()))
			switch(Prefrences(getActivity()).getInt("__OghatCard__",0)){
				case 0:
					main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
					main.addView(Calendar.TablePrayDetails(getActivity(),PTD(Main.S),Manager.getHS(next())));
					break;
				case 1:
					main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
					main.addView(Calendar.TablePray(getActivity(),PTD(Main.S),Manager.getHS(next())));
					break;
				case 2:
					main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
					main.addView(Calendar.TablePrayDetails(getActivity(),PTD(Main.S),Manager.getHS(next())));
					main.addView(Calendar.TablePray(getActivity(),PTD(Main.S),Manager.getHS(next())));
					break;
				case 3:
					main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
					main.addView(Calendar.TablePraySmall(getActivity(),PTD(Main.S),Manager.getHS(next())));
					break;
			}
	}

	private void Details(final ArrayList<String> list,final LinearLayout main){
		if(list.size()!=0)
			main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
		final LinearLayout ln=new LinearLayout(getActivity());
		main.addView(ln);
		ln.setOrientation(LinearLayout.VERTICAL);
		ln.setGravity(Gravity.CENTER);
		ln.setBackgroundColor(Color.WHITE);
		ln.setPadding(0,Main.S/60,0,Main.S/60);
		// getLayoutParams() is non-null here only because addView above has already given ln
		// default parameters.
		ln.getLayoutParams().width=Main.S;
		for(final String aList:list){
			ln.addView(AddDetail(aList));
		}
		if(list.size()!=0)
			ln.addView(Calendar.createLine(getActivity(),Main.S,Main.S/300,0));
	}

	private TextView AddDetail(final String s){
		final TextView tv=new TextView(getActivity());
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		if(Main.S<400)
			tv.setTextSize(PTD(Main.S)/16);
		else
			tv.setTextSize(PTD(Main.S)/21);
		tv.setLineSpacing(1.3f,1.3f);
		tv.setTypeface(Main.Roya);
		tv.setTextColor(0xff222222);
		tv.setText(s);
		tv.setPadding(Main.S/30,0,Main.S/30,-Main.S/50);
		return tv;
	}

	/**
	 * Does nothing until eventlayout exists and, in day view, until eventgrid exists too. Events
	 * are fetched off the UI thread, and the views are built in onPostExecute.
	 */
	private void Event(){
		if(eventlayout!=null)
			if(Main.thisView!=3 || eventgrid!=null)
				try{
					class Operation extends AsyncTask<String,Void,String>{
						ArrayList<MyCalendar.MyEvent> List;
						final Context context=getActivity();
						@Override
						protected String doInBackground(final String... params){
							List=MyCalendar.getEvents(context,Manager.getHS(next()),Manager.getHS(next()));
							// Exchange sort into descending start time; onPostExecute walks the
							// list backwards, so cards appear in ascending start order.
							for(int i=0;i<List.size();i++)
								for(int j=(i+1);j<List.size();j++)
									if(List.get(i).getStartLong()<List.get(j).getStartLong()){
										final MyCalendar.MyEvent tmp=List.get(i);
										List.set(i,List.get(j));
										List.set(j,tmp);
									}
							return "Executed";
						}
						@Override
						protected void onPostExecute(final String result){
							if(!isDestroy)
								if(List!=null){
									final ArrayList<MyCalendar.MyEvent> L=new ArrayList<>();
									final LinearLayout list=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,wrap,wrap,Gravity.CENTER);
									for(int j=List.size()-1;j>=0;j--){
										final MyCalendar.MyEvent event=List.get(j);
										// Skips an event that ends exactly at 00:00 of this date
										// after starting on an earlier date, since nothing of it
										// falls inside this day.
										if(!(event.getEnd().getY()==Manager.getHS(next()).getY())
											|| !(event.getEnd().getM()==Manager.getHS(next()).getM())
											|| !(event.getEnd().getD()==Manager.getHS(next()).getD())
											|| !(event.getEnd().getH()==0)
											|| !(event.getEnd().getMi()==0)
											|| !isForceLess(event.getStart(),Manager.getHS(next())))
											if(!event.isAll_day() && !(isLess(event.getStart(),Manager.getHS(next())) && isGrat(event.getEnd(),Manager.getHS(next())))){
												// A timed event that does not span the whole day
												// goes into L for the grid, and gets a card only
												// outside day view. All-day events, and events that
												// start by 00:00 today and end on a later date,
												// always get a card.
												L.add(event);
												if(Main.thisView!=3)
													list.addView(EventCard(List.get(j)));
											}else
												list.addView(EventCard(List.get(j)));
									}
									eventlayout.removeAllViews();
									eventlayout.addView(list);
									if(Main.thisView==3)
										Create_Day_List(L);
								}
						}
					}
					new Operation().execute("");
				}catch(Exception e){
					Log.d("myLog",e.toString());
				}
	}

	/**
	 * Lays out timed events as a vertical column: clusters of chained overlapping events alternate
	 * with blank spacers sized by CalcHeight. The list is consumed, and event end times may be
	 * changed in place.
	 */
	private void Create_Day_List(final ArrayList<MyCalendar.MyEvent> List){
		final LinearLayout list=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,match,match);
		eventgrid.removeAllViews();
		eventgrid.addView(list);
		final Long ZeroTime=MyCalendar.GetTimeHS(new MyCalendar.MyTime(Manager.getHS(next()).getY(),Manager.getHS(next()).getM(),Manager.getHS(next()).getD(),0,0));
		// Minimum box length in minutes: any event shorter than this, measured from the later of
		// its start and midnight, is lengthened so its box can hold a title.
		final int tmp=Main.W<350?30:20;
		for(final MyCalendar.MyEvent event:List)
			if(event.getEndLong()-Math.max(event.getStartLong(),ZeroTime)<tmp*60*1000)
				event.setEnd(Math.max(event.getStartLong(),ZeroTime)+tmp*60*1000);
		// end is the minute where the last drawn cluster or spacer stops. For 9:00-10:00,
		// 9:30-11:00 and 13:00-14:00, the loop draws a spacer to 540, a cluster 540-660 holding
		// the first two events, a spacer to 780, and a final cluster.
		int start,end=0;
		while(List.size()>0){
			final int min=getMin(List);
			// Uses >= so an event starting exactly at end joins the current cluster.
			if(end>=min){
				start=end;
				final ArrayList<MyCalendar.MyEvent> L=new ArrayList<>();
				MyCalendar.MyEvent event;
				while(List.size()>0 && end>=getMin(List)){
					event=deleteMin(List);
					L.add(event);
					end=Math.max(end,getTime(event.getEnd()));
				}
				list.addView(Create_List_Grid(L,start));
			}else{
				list.addView(GUI.CreateSpace(getActivity(),match,CalcHeight(min,end),0));
				end=min;
			}
		}
	}

	/**
	 * Places one cluster's events into side-by-side columns starting at minute main_start. Each
	 * column gets width/columns, and its boxes are separated by spacers where its events leave
	 * gaps.
	 */
	private LinearLayout Create_List_Grid(final ArrayList<MyCalendar.MyEvent> List,final int main_start){
		final ArrayList<Integer> A=new ArrayList<>();
		final ArrayList<Integer> B=new ArrayList<>();
		final ArrayList<Integer> C=new ArrayList<>();
		final ArrayList<MyCalendar.MyEvent> D=new ArrayList<>();
		int start;
		int end;
		for(final MyCalendar.MyEvent event:List){
			start=getTime(event.getStart());
			end=getTime(event.getEnd());
			A.add(start);
			B.add(end);
			D.add(event);
			C.add(0);
		}
		// Sorts the parallel lists by start time; on equal starts the longer event comes first.
		for(int i=0;i<A.size();i++)
			for(int j=i+1;j<A.size();j++)
				if(A.get(i)>A.get(j)||(A.get(i).equals(A.get(j)) && B.get(i)<B.get(j))){
					int tmp=A.get(i);
					A.set(i,A.get(j));
					A.set(j,tmp);
					tmp=B.get(i);
					B.set(i,B.get(j));
					B.set(j,tmp);
					final MyCalendar.MyEvent temp=D.get(i);
					D.set(i,D.get(j));
					D.set(j,temp);
				}
		// Hash maps each column to the end minute of its last event. An event takes the first
		// column that ended strictly before it starts; otherwise it opens column Hash.size(), and
		// j=-1 marks that it was placed. For example, 540-600, 570-660 and 610-630 go to columns
		// 0, 1 and 0.
		final HashMap<Integer,Integer> Hash=new HashMap<>();
		for(int i=0;i<A.size();i++){
			int j=0;
			for(;Hash.containsKey(j);j++)
				if(Hash.get(j)<A.get(i)){
					C.set(i,j);
					Hash.put(j,B.get(i));
					j=-1;
					break;
				}
			if(j!=-1){
				C.set(i,j);
				Hash.put(j,B.get(i));
			}
		}
		// Matches the width of the lines area in Create_Grid, so the boxes line up with the hour
		// rows.
		final int width=Main.S<400?Main.W*10/11:Main.W*14/15;
		final LinearLayout main=GUI.CreateLayout(getActivity(),LinearLayout.HORIZONTAL,match,wrap);
		final ArrayList<ArrayList<Integer>> L=new ArrayList<>();
		for(int i=0;i<Hash.size();i++){
			final ArrayList<Integer> tmp=new ArrayList<>();
			for(int j=0;j<C.size();j++)
				if(C.get(j)==i)
					tmp.add(j);
			L.add(tmp);
		}
		for(int i=0;i<Hash.size();i++){
			final LinearLayout one=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,width/Hash.size(),wrap);
			int j=0;
			int current;
			start=main_start;
			for(;j<L.get(i).size();j++){
				current=L.get(i).get(j);
				if(start<A.get(current))
					one.addView(GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,width/Hash.size(),CalcHeight(A.get(current),start)));
				one.addView(Rectangle(D.get(current),width/Hash.size(),CalcHeight(B.get(current),A.get(current))));
				start=B.get(current);
			}
			main.addView(one);
		}
		// Trailing block as wide as the hour-number column of Create_Grid, so it covers the labels
		// instead of the boxes spreading over them.
		main.addView(GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.W/(Main.S<400?11:15),wrap));
		return main;
	}

	/**
	 * Removes and returns the event with the earliest getTime start, or returns null for an empty
	 * list. The initial 100000 is above getTime's maximum of 2400, so a non-empty list always
	 * yields an index.
	 */
	private MyCalendar.MyEvent deleteMin(final ArrayList<MyCalendar.MyEvent> List){
		int tmp,min=100000,mini=-1;
		for(int i=0;i<List.size();i++){
			final MyCalendar.MyEvent event=List.get(i);
			tmp=getTime(event.getStart());
			if(tmp<min){
				min=tmp;
				mini=i;
			}
		}
		MyCalendar.MyEvent event=null;
		if(mini!=-1 && mini>=0 && mini<List.size()){
			event=List.get(mini);
			List.remove(mini);
		}
		return event;
	}

	/**
	 * Returns 100000 for an empty list, which is why Create_Day_List checks the size before
	 * calling.
	 */
	private int getMin(final ArrayList<MyCalendar.MyEvent> List){
		int tmp,min=100000;
		for(final MyCalendar.MyEvent event:List){
			tmp=getTime(event.getStart());
			if(tmp<min)
				min=tmp;
		}
		return min;
	}

	/**
	 * The hour grid: 48 half-hour rows, each a 1 px rule (darker on the hour) plus filler. Beside
	 * it is a column of 24 hour labels. The total height is rows*Main.H, which equals 24 hours at
	 * CalcHeight's scale: H/12 per hour times 24 gives 2H, and H/8 times 24 gives 3H.
	 */
	private RelativeLayout Create_Grid(){
		final FragmentActivity activity=getActivity();
		final RelativeLayout main=new RelativeLayout(activity);
		final int height=Main.H;
		final int rows=Main.S<350?3:2;
		main.setLayoutParams(new FrameLayout.LayoutParams(match,rows*height));
		final LinearLayout grid=GUI.CreateLayout(getActivity(),LinearLayout.HORIZONTAL,(double)match,(double)match,Gravity.CENTER,Color.WHITE);
		final LinearLayout lines=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.S<400?Main.W*10/11:Main.W*14/15,match);
		grid.addView(lines);
		// The filler is one pixel shorter than the slot, so rule and filler together take exactly
		// CalcHeight of 30 minutes.
		for(int row=0;row<48;row++){
			lines.addView(GUI.CreateSpace(getActivity(),match,1,row%2==0?0xffc0c0c0:(Main.S<400?0xfff3f3f3:0xfff0f0f0)));
			lines.addView(GUI.CreateSpace(getActivity(),match,CalcHeight((row+1)*30,row*30)-1,Color.WHITE));
		}
		final LinearLayout numbers=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.W/(Main.S<400?11:15),match);
		grid.addView(numbers);
		final int div_title=Main.W<350?19:24;
		for(int hour=0;hour<24;hour++){
			numbers.addView(GUI.CreateSpace(getActivity(),match,1,0xffc0c0c0));
			numbers.addView(GUI.CreateText(getActivity(),Manager.GetString2Digit(hour),Main.Roya,PTD(Main.W/div_title),0xff888888,Gravity.TOP | Gravity.CENTER_HORIZONTAL,(double)match,CalcHeight((hour+1)*60,hour*60)-1,0xfff2f2f2));
		}
		main.addView(grid);
		return main;
	}

	private void Create_Line_Time(final LinearLayout ln){
		final int thickness=Main.S<400?2:(Main.S<1000?3:5);
		// Treats Manager.getTimeNumber() as a minute count on the grid's scale, and subtracts half
		// the thickness so the red bar is centred on that minute.
		ln.addView(GUI.CreateSpace(getActivity(),match,CalcHeight(Manager.getTimeNumber(),0)-thickness/2,0));
		ln.addView(GUI.CreateSpace(getActivity(),match,thickness,0xffee0000));
	}

	/**
	 * Redraws only when the time value has changed, and only in day view, where timelayuot exists.
	 */
	private void TimeLayoutInit(){
		if(end_time!=Manager.getTimeNumber() && timelayuot!=null){
			timelayuot.removeAllViews();
			Create_Line_Time(timelayuot);
			end_time=Manager.getTimeNumber();
		}
	}

	private LinearLayout Rectangle(final MyCalendar.MyEvent event,final int w,final int h){
		// The title is built 2 px smaller than the box and centred in it, which leaves a
		// transparent border between adjacent boxes.
		final LinearLayout cur=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,w,h,Gravity.CENTER,Color.TRANSPARENT);
		final boolean isEn=GUI.isEnglish(event.getTitle());
		String Title=event.getTitle();
		if(Title.equals(""))
			Title=GetString(R.string.notitle);
		final int div_title=Main.W<350?17:23;
		final TextView title;
		final int color=Dark(event.getColor());
		if(isEn){
			title=GUI.CreateText(getActivity(),Title,Main.Roboto,PTD(Main.W/(div_title+1)),Color.WHITE,Gravity.LEFT | Gravity.TOP,w-2,h-2,color);
			title.setPadding(Main.S/100,Main.S/250,Main.S/100,Main.S/250);
		}else{
			title=GUI.CreateText(getActivity(),Title,Main.Roya,PTD(Main.W/div_title),Color.WHITE,Gravity.RIGHT | Gravity.TOP,w-2,h-2,color);
			title.setPadding(Main.S/60,0,Main.S/45,Main.S/250);
		}
		cur.addView(title);
		AddClick(event,cur);
		return cur;
	}

	/**
	 * Tapping opens the event only when it is not repeatable. Long-press deletion is also offered
	 * only when it is editable.
	 */
	private void AddClick(final MyCalendar.MyEvent event,final View view){
		if(!event.isRepeatable()){
			final View.OnClickListener onClick=new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final Intent i=new Intent(getActivity(),Event.class);
					i.putExtra("IDT",event.getId());
					getActivity().startActivity(i);
				}
			};
			view.setOnClickListener(onClick);
		}
		if(event.isEditable() && !event.isRepeatable()){
			final View.OnLongClickListener onLongClick=new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(final View view) {
					// The delete action is handed over through ConfirmDelete's static fields
					// rather than the Intent, so they are assigned before the activity starts. The
					// deletion itself runs on a new thread.
					ConfirmDelete.Type=true;
					ConfirmDelete.ActionClick=new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							final Thread t=new Thread(){
								@Override
								public void run(){
									MyCalendar.deleteEvent(getActivity(),event.getId());
								}
							};
							t.start();
						}
					};
					getActivity().startActivity(new Intent(getActivity(),ConfirmDelete.class));
					return true;
				}
			};
			view.setOnLongClickListener(onLongClick);
		}
	}

	/**
	 * Pixel distance from minute b to minute a. Each endpoint is floored on its own, so
	 * consecutive segments add up exactly to the position of the last minute. With H=1200 and
	 * divisor 12, minute 570 maps to 950 and 540 to 900, a height of 50.
	 */
	private int CalcHeight(final int a,final int b){
		final int divisor=Main.S<350?8:12;
		return Main.H*a/60/divisor-Main.H*b/60/divisor;
	}

	/**
	 * Reads this date's "List" of ids and shows them in reverse order as note or task cards, each
	 * kind gated by a preference. Any exception is logged and ends the loop, and cards added
	 * before it stay visible.
	 */
	private void Notebook(){
		if(notebook_layout!=null){
			notebook_layout.removeAllViews();
			try{
				FileManager.Init(getActivity());
				final JSONArray array=FileManager.read_json(Manager.getHS(next())).getJSONArray("List");
				for(int i=array.length()-1;i>=0;i--){
					final int id=array.getInt(i);
					final JSONObject This=FileManager.read_json(id);
					final String Type=This.getString("Type");
					if(Type.equals("Note") && Prefrences(getActivity()).getBoolean("__Card_Note__",true)){
						final String Title=This.getString("Titr");
						final String Text=This.getString("Text");
						notebook_layout.addView(NoteCard(Title,Text,id));
					}if(Type.equals("Task") && Prefrences(getActivity()).getBoolean("__Card_Task__",true)){
						final String Title=This.getString("Titr");
						if(!FileManager.get_task_state(id) || !Prefrences(getActivity()).getBoolean("__Hide_Finished_Card_Task__",false))
						notebook_layout.addView(TaskCard(Title,id));
					}
				}
			}catch(Exception e){
				Log.d("myLog",e.toString());
			}
		}
	}

	/**
	 * The check icon toggles the stored task state; the title opens the task or, on long press,
	 * offers deletion. ThisTime is captured when the card is built, so the delete callback removes
	 * the task from the date this page showed.
	 */
	private LinearLayout TaskCard(String Title,final int id){
		final LinearLayout main=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.S,wrap);
		main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
		final LinearLayout ln=GUI.CreateLayout(getActivity(),LinearLayout.HORIZONTAL,Main.S,Main.W/6);
		ln.setBackgroundColor(Color.WHITE);
		ln.setGravity(Gravity.CENTER);
		main.addView(ln);
		if(Title.equals(""))
			Title=GetString(R.string.notitle);
		Title=GUI.LimitText(Title,32);
		FrameLayout.LayoutParams Fill=new FrameLayout.LayoutParams(Main.S/8,Main.S/8);
		final ImageView im=new ImageView(getActivity());
		im.setLayoutParams(Fill);
		im.setPadding(0, Main.S/42, 0, Main.S/42);
		if(FileManager.get_task_state(id))
			im.setImageResource(R.drawable.check_on);
		else
			im.setImageResource(R.drawable.check_off);
		im.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View view){
				final boolean state=!FileManager.get_task_state(id);
				FileManager.set_task_state(id,state);
				if(state)
					im.setImageResource(R.drawable.check_on);
				else
					im.setImageResource(R.drawable.check_off);
				if(Prefrences(getActivity()).getBoolean("__Hide_Finished_Card_Task__",false))
					main.setVisibility(View.GONE);
				if(GUI.supportCalendar())
					Widget_Day_Remote.renew(getActivity());
			}
		});
		ln.addView(im);
		final int div_title=Main.W<350?14:16;
		final TextView title=GUI.CreateText(getActivity(),Title,Main.Roya,PTD(Main.S/div_title),0xff111111,Gravity.RIGHT | Gravity.CENTER_VERTICAL,Main.S-Main.S/8,Main.S/70+Main.S/8);
		title.setPadding(Main.S/35,Main.S/140,Main.S/25,Main.S/200+Main.S/140);
		title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View arg0){
				final Intent i=new Intent(getActivity(),Task.class);
				i.putExtra("ID",id);
				getActivity().startActivity(i);
			}
		});
		title.setSingleLine();
		title.setHorizontallyScrolling(false);
		final Point ThisTime=Manager.getHS(next());
		title.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(final View v){
				ConfirmDelete.Type=true;
				ConfirmDelete.ActionClick=new View.OnClickListener(){
					@Override
					public void onClick(final View v){
						FileManager.Init(getActivity());
						FileManager.remove_task(ThisTime,id);
						Main.BottomPageReload(ThisTime);
						if(GUI.supportCalendar())
							Widget_Day_Remote.renew(getActivity());
					}
				};
				startActivity(new Intent(getActivity(),ConfirmDelete.class));
				return true;
			}
		});
		ln.addView(title);
		return main;
	}

	private LinearLayout NoteCard(String Title,String Text,final int id){
		final LinearLayout main=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.S,wrap);
		main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
		final LinearLayout ln=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.S,wrap);
		ln.setBackgroundColor(Color.WHITE);
		main.addView(ln);
		if(Title.equals(""))
			Title=GetString(R.string.notitle);
		if(Text.equals(""))
			Text=GetString(R.string.notext);
		// Titles are capped at 32 and text at 130 by GUI.LimitText before measuring, so cards keep
		// a bounded height.
		Title=GUI.LimitText(Title,32);
		Text=GUI.LimitText(Text,130);
		final int div_title=Main.W<350?14:16;
		final TextView title=GUI.CreateText(getActivity(),Title,Main.Roya,PTD(Main.S/div_title),0xff111111,Gravity.RIGHT | Gravity.CENTER_VERTICAL,Main.S,wrap);
		title.setPadding(Main.S/35,Main.S/35,Main.S/25,0);
		title.setSingleLine();
		title.setHorizontallyScrolling(false);
		ln.addView(title);
		final int div_text=Main.W<350?16:19;
		final TextView text=GUI.CreateText(getActivity(),Text,Main.Roya,PTD(Main.S/div_text),0xff111111,Gravity.RIGHT | Gravity.CENTER_VERTICAL,Main.S,wrap);
		text.setPadding(Main.S/35,Main.S/150,Main.S/25,0);
		text.setLineSpacing(1.42f,1.42f);
		ln.addView(text);
		ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final Intent i=new Intent(getActivity(),Note.class);
				i.putExtra("ID",id);
				getActivity().startActivity(i);
			}
		});
		final Point ThisTime=Manager.getHS(next());
		ln.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(final View v){
				ConfirmDelete.Type=true;
				ConfirmDelete.ActionClick=new View.OnClickListener(){
					@Override
					public void onClick(final View v){
						FileManager.Init(getActivity());
						FileManager.remove_note(ThisTime,id);
						Main.BottomPageReload(ThisTime);
						if(GUI.supportCalendar())
							Widget_Day_Remote.renew(getActivity());
					}
				};
				startActivity(new Intent(getActivity(),ConfirmDelete.class));
				return true;
			}
		});
		return main;
	}

	/**
	 * A strip with a color bar, a title and an optional start-time label
	 * ("__Start_Evet_Time_View__"). The title's character limit and width shrink by W/5 when the
	 * time label is shown.
	 */
	private LinearLayout EventCard(final MyCalendar.MyEvent event){
		final boolean isEn=GUI.isEnglish(event.getTitle());
		final boolean timeOn=Prefrences(getActivity()).getBoolean("__Start_Evet_Time_View__",false);
		final LinearLayout main=GUI.CreateLayout(getActivity(),LinearLayout.VERTICAL,Main.S,wrap);
		main.addView(Calendar.createLine(getActivity(),Main.S,1,Main.line_color));
		final LinearLayout ln=GUI.CreateLayout(getActivity(),LinearLayout.HORIZONTAL,Main.S,Main.W/6);
		ln.setBackgroundColor(Color.WHITE);
		ln.setGravity(Gravity.CENTER);
		main.addView(ln);
		String Title=event.getTitle();
		if(Title.equals(""))
			Title=GetString(R.string.notitle);
		final TextView title;
		final int div_title=Main.W<350?14:16;
		if(isEn){
			Title=GUI.LimitText(Title,timeOn?(Main.W<350?19:24):(Main.W<350?23:28));
			title=GUI.CreateText(getActivity(),Title,Main.Roboto,PTD(Main.W/(div_title+1)),0xff111111,Gravity.LEFT | Gravity.CENTER_VERTICAL,Main.W-Main.W/65-(timeOn?Main.W/5:0),Main.W/6,0xffffffff);
			title.setPadding(Main.S/32,0,Main.S/35,Main.S/200);
		}else{
			Title=GUI.LimitText(Title,timeOn?(Main.W<350?24:29):(Main.W<350?31:35));
			title=GUI.CreateText(getActivity(),Title,Main.Roya,PTD(Main.W/div_title),0xff111111,Gravity.RIGHT | Gravity.CENTER_VERTICAL,Main.W-Main.W/65-(timeOn?Main.W/5:0),Main.W/6,0xffffffff);
			title.setPadding(Main.S/35,0,Main.S/25,0);
		}
		title.setSingleLine();
		title.setHorizontallyScrolling(false);
		// Shows month-day for all-day events and for events that started on an earlier date, and
		// hour:minute otherwise.
		final String TimeEvent=event.isAll_day() || isForceLess(event.getStart(),Manager.getHS(next()))?
			Manager.GetString2Digit(event.getStart().getM())+"-"+Manager.GetString2Digit(event.getStart().getD()):
			Manager.GetString2Digit(event.getStart().getH())+":"+Manager.GetString2Digit(event.getStart().getMi());
		final TextView time=GUI.CreateText(getActivity(),TimeEvent,Main.Roya,PTD(Main.W/((Main.W<350?2:4)+div_title)),0xff777777,Gravity.CENTER,Main.W/5,Main.W/6,0xffffffff);
		time.setPadding(0,0,0,0);
		if(!event.isRepeatable()){
			final View.OnClickListener onClick=new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final Intent i=new Intent(getActivity(),Event.class);
					i.putExtra("IDT",event.getId());
					getActivity().startActivity(i);
				}
			};
			title.setOnClickListener(onClick);
			time.setOnClickListener(onClick);
		}
		if(event.isEditable() && !event.isRepeatable()){
			final View.OnLongClickListener onLongClick=new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(final View view) {
					ConfirmDelete.Type=true;
					ConfirmDelete.ActionClick=new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							final Thread t=new Thread(){
								@Override
								public void run(){
									MyCalendar.deleteEvent(getActivity(),event.getId());
								}
							};
							t.start();
						}
					};
					getActivity().startActivity(new Intent(getActivity(),ConfirmDelete.class));
					return true;
				}
			};
			title.setOnLongClickListener(onLongClick);
			time.setOnLongClickListener(onLongClick);
		}
		// -16777216 equals 0xff000000, so this adds a fully opaque alpha to the event color.
		ln.addView(GUI.CreateSpace(getActivity(),Main.W/65,Main.W/6,-16777216+event.getColor()));
		// Latin-script titles come before the time, and other titles after it, matching their text
		// direction.
		if(isEn){
			ln.addView(title);
			if(timeOn)
				ln.addView(time);
		}else{
			if(timeOn)
				ln.addView(time);
			ln.addView(title);
		}
		return main;
	}

	/**
	 * Minutes since midnight on this page's date. It returns 0 for times on an earlier date or at
	 * exactly 00:00 today, and 2400 for later dates; 13:45 gives 825.
	 */
	private int getTime(final MyCalendar.MyTime Time){
		if(isLess(Time,Manager.getHS(next())))
			return 0;
		if(isGrat(Time,Manager.getHS(next())))
			return 24*100;
		return Time.getH()*60+Time.getMi();
	}

	/**
	 * True only when a's date is strictly before b's; the time of day is ignored.
	 */
	public static boolean isForceLess(final MyCalendar.MyTime a,final Point b){
		return a.getY()<b.getY()?
			true:
			(a.getY()>b.getY()?
			false:
			(a.getM()<b.getM()?
			true:
			(a.getM()>b.getM()?
			false:
			(a.getD()<b.getD()?
			true:
			(a.getD()>b.getD()?
			false:
			false
			)))));
	}

	/**
	 * Like isForceLess, but also true when a falls at 00:00 on b's date.
	 */
	private boolean isLess(final MyCalendar.MyTime a,final Point b){
		return a.getY()<b.getY()?
			true:
			(a.getY()>b.getY()?
			false:
			(a.getM()<b.getM()?
			true:
			(a.getM()>b.getM()?
			false:
			(a.getD()<b.getD()?
			true:
			(a.getD()>b.getD()?
			false:
			(a.getMi()==0 && a.getH()==0?
			true:
			false
			))))));
	}

	/**
	 * True only when a's date is strictly after b's.
	 */
	private boolean isGrat(final MyCalendar.MyTime a,final Point b){
		return a.getY()>b.getY()?
			true:
			(a.getY()<b.getY()?
			false:
			(a.getM()>b.getM()?
			true:
			(a.getM()<b.getM()?
			false:
			(a.getD()>b.getD()?
			true:
			(a.getD()<b.getD()?
			false:
			false
			)))));
	}

	private boolean isToday(final Point Time){
		return Time!=null && Time.equal(Manager.getHS(next()));
	}

	/**
	 * Adding 0x1000000 wraps an opaque color such as 0xff3366cc to 0x003366cc, keeping the
	 * remainders non-negative. Each channel is then scaled by 4/5, which gives 0xff2851a3.
	 */
	int Dark(final int color){
		final int now=color+0x1000000;
		return 0xff000000+
			Math.max(0,(now%0x1000000/0x10000)*4/5)*0x10000+
			Math.max(0,(now%0x10000/0x100)*4/5)*0x100+
			Math.max(0,(now%0x100)*4/5)
			;
	}

	/**
	 * The large constant keeps the operand positive for negative offsets, so the slot is always
	 * 0-2; three consecutive days map to three different Main.Reload slots.
	 */
	private int divDay(){
		return (next()+10000000)%3;
	}

	/**
	 * Converts pixels to sp for setTextSize by dividing by the system scaledDensity; 48 px at
	 * density 3 gives 16.
	 */
	private float PTD(final int px){
		getActivity().getResources();
		return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
	}

	private static SharedPreferences Prefrences(final Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private String GetString(final int name){
		return getActivity().getResources().getString(name);
	}
	
}
