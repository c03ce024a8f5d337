/*
 * Fills one week page of a calendar pager in the same way as the month pages, but for week view
 * (Main.thisView == 2). A Runnable polls every 50 ms to refresh the page on screen and to rebuild
 * pages whose shared reload slot was cleared. set builds or clears the week when the active view
 * changes. When the page becomes visible, its date is pushed to Main.setSyncTime. addCalendar
 * turns the page index into a day offset for Manager.getHS.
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

public class Frag_Week extends Fragment{
	public static final String ARG_OBJECT="object";
	private View rootView;
	private Context context;
	private Bundle args;
	private int state=-1;
	
	private Point Time;
	private ArrayList<Point> Times;
	private ArrayList<LinearLayout> Views;
	
	/**
	 * The number of week pages the pager offers.
	 */
	public static final int limit=4227;
	private float S=0;
	private boolean isDestroy=false;
	private final Handler handler=new Handler();
	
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
			if(Main.thisView==2){
				if(getArguments().getInt(ARG_OBJECT)==Main.weekPaper.getCurrentItem()+1){
					change();
				}
				
				// Rebuilds once when the shared slot for this page (index modulo 3) is cleared,
				// then sets the slot back to true.
				if(!Main.ReloadPaper[(next()+10000000)%3]){
					Main.ReloadPaper[(next()+10000000)%3]=true;
					
					clearLayout();
					addCalendar();
				}
			}
			
			set(Main.thisView);
			// Polling ends once onDestroy has set isDestroy.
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
		// Reverse mapping: object 1 gives 4226 and object 4227 gives 0.
		return (limit-1)-args.getInt(ARG_OBJECT)+1;
	}
	
	private void clearLayout(){
		page().removeAllViews();
		Time=null;
	}
	
	private void addCalendar(){
		clearLayout();
		int y=1350;
		int m=1;
		int d=1;
		
		// Page 0 keeps year 1350, month 1, day 1 as its date.
		if(next()!=0){
			// The offset starts at 8 minus the weekday Manager.HStoM reports for 1350/1/1, adds 7
			// for each page after the first, and subtracts Manager.getDiffDay(0). For example,
			// weekday 3 and next() = 2 give 5 + 7 = 12, minus that difference.
			int counter=7-Manager.HStoM(y,m,d).getW()+1;
			counter=counter+((next()-1)*7);
			counter=counter-Manager.getDiffDay(0);
		    y=Manager.getHS(counter).getY();
			m=Manager.getHS(counter).getM();
			d=Manager.getHS(counter).getD();
			
			// If the seven days starting at this offset include offset 0, the page is anchored on
			// the day at offset 0 instead of its first day.
			for(int i=0;i<7;++i){
				if(counter+i==0){
					y=Manager.getHS(counter+i).getY();
					m=Manager.getHS(counter+i).getM();
					d=Manager.getHS(counter+i).getD();
				}
			}
		}
		
		Times=new ArrayList<Point>();
		Views=new ArrayList<LinearLayout>();
		
		Time=new Point(y,m,d,0);

		page().addView(Calendar.Week(context, S, Time, Times, Views));
	}
	
	private void change() {
		Calendar.Update(context, S, Time, Times, Views);
	}
	
	/**
	 * Builds the week only when the view switches to 2. Any other view clears it, and repeated
	 * calls with the same view do nothing.
	 */
	private void set(int n){
		if(n!=state){
			change();
			if(n==2) addCalendar();
			else clearLayout();
			state=n;
		}
	}
	
	private void sync() {
		// Skipped when the page is cleared and Time is null.
		if(Time!=null) Main.setSyncTime(Manager.getNextHS(Time), 1,false);
	}
	
	private float pxToSp(int px) {
		context.getResources();
		return px/Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
}
