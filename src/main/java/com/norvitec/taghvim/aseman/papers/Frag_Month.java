/*
 * Fills one month page of a calendar pager. While the fragment lives, a Runnable runs every 50 ms.
 * In month view (Main.thisView == 1) it refreshes the cells of the page currently shown through
 * Calendar.Update. It also rebuilds any page whose shared reload slot in Main.ReloadPaper was
 * cleared. set builds the calendar when month view becomes active and clears it otherwise. When
 * the page becomes visible, sync pushes its date to Main.setSyncTime.
 */
package com.norvitec.taghvim.aseman.papers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import java.util.ArrayList;

public class Frag_Month extends Fragment{
	public static final String ARG_OBJECT="object";
	private View rootView;
	private Context context;
	private Bundle args;
	private float S=0;
	private int state=-1;
	
	private Point Time;
	private ArrayList<Point> Times;
	private ArrayList<LinearLayout> Views;
	
	private boolean isDestroy=false;
	private final Handler handler=new Handler();
	
	/**
	 * 81 years of 12 months each gives 972 pages.
	 */
	public static final int limit=12*81;
	public static final int limit_year=81;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.swipe_cal, container, false);
		init();
		set(Main.thisView);
		handler.post(update);
		return rootView;
	}
	
	private final Runnable update=new Runnable() {
		@Override
		public void run() {
			if(Main.thisView==1){
				// The "object" argument is the pager position plus one, so only the page on screen
				// is refreshed each tick.
				if(getArguments().getInt(ARG_OBJECT)==Main.monthPaper.getCurrentItem()+1){
				   change();
				}
				
				// Pages share three reload flags by index modulo 3. Adding 10000000 keeps the
				// operand non-negative; next() = 5 gives slot 0. The flag is set back to true so
				// the rebuild happens once per clear.
				if(!Main.ReloadPaper[(next()+10000000)%3]){
					Main.ReloadPaper[(next()+10000000)%3]=true;
					
					clearLayout();
					addCalendar();
				}
			}
			
			set(Main.thisView);
			// Rescheduling stops after onDestroy, which ends the polling loop.
			if(!isDestroy) handler.postDelayed(update, 50);
		}
	};

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		if(menuVisible){
			if(Time!=null){
				change();
				set(Main.thisView);
			}
			sync();
		}
	}

	@Override
	public void onDestroy() {
		isDestroy=true;
		super.onDestroy();
	}
	
	private void init(){
		args=getArguments();
		context=getActivity();
		S=pxToSp(Main.S);
		isDestroy=false;
	}
	
	private LinearLayout page(){
		return (LinearLayout) rootView.findViewById(R.id.page);
	}
	
	private int next(){
		// Maps the 1-based argument in reverse: object 1 gives 971 (the last month) and object 972
		// gives 0 (the first).
		return (limit-1)-args.getInt(ARG_OBJECT)+1;
	}
	
	private void clearLayout(){
		page().removeAllViews();
		Time=null;
	}
	
	private void addCalendar(){
		clearLayout();
		// The month index counts from year 1350, month 1. For example, next() = 971 gives year
		// 1430, month 12.
		int y=1350+(next()/12);
		int m=(next()%12)+1;
		int d=1;
		
		// The day is 1 unless this is the month Manager.getHS() reports, and it is replaced
		// entirely by the sync time when that falls in this month.
		if(Manager.getHS().getY()==y && Manager.getHS().getM()==m){
			d=Manager.getHS().getD();
		}
		
		Times=new ArrayList<Point>();
		Views=new ArrayList<LinearLayout>();
		
		Time=new Point(y,m,d,0);
			
		if(Manager.getHS(Main.syncTime).getY()==Time.getY() && 
				Manager.getHS(Main.syncTime).getM()==Time.getM()){
			   Time.set(Manager.getHS(Main.syncTime));
		}

		page().addView(Calendar.Month(context, S, Time, Times, Views));
	}
	
	private void change() {
		Calendar.Update(context, S, Time, Times, Views);
	}
	
	/**
	 * Acts only when the view number changes. Because state starts at -1, the first call always
	 * builds or clears the page.
	 */
	private void set(int n){
		if(n!=state){
			change();
			
			if(n==1) addCalendar();
			else clearLayout();
			
			state=n;
		}
	}
	
	private void sync() {
		// Does nothing while the page is cleared, since Time is null then.
		if(Time!=null) Main.setSyncTime(Manager.getNextHS(Time), 1,false);
	}
	
	private float pxToSp(int px) {
		context.getResources();
		return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
}
