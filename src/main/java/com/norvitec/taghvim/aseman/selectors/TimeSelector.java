/*
 * An activity that lets the user pick a day in a month calendar and, unless isDaySelect is set, an
 * hour and a minute. It exchanges data with its caller through static fields: Time holds the point
 * the calendar shows, Hour and Minute are mutable boxes the pickers write into, ActionClick is run
 * once by the done button, and cloased reports whether the screen is closed. onCreate runs Init
 * before InitGUI because the layout sizes and the month title depend on the width, year and month
 * that Init sets. The arrows call move to rebuild the calendar for the next or previous month.
 */
package com.norvitec.taghvim.aseman.selectors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import java.util.ArrayList;

public class TimeSelector extends Activity{

	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;;
	private Typeface Roya;
	private int height = 0 , width = 0 , side = 0; 
	
	/**
	 * Run once by the done button and then cleared, so each opening needs it set again.
	 */
	public static android.view.View.OnClickListener ActionClick = null;
	public static Point Time = null;
	public static boolean isDaySelect = false;
	/**
	 * False while the screen is open; set to true by onBackPressed, which the done button also
	 * calls.
	 */
	public static boolean cloased = true;
	
	/**
	 * Mutable int holder, so the pickers can write into the same Hour and Minute objects that
	 * callers keep a reference to.
	 */
	static public class Number{
		int value;
		public Number( int val) {value = val;}
		public void setValue(int value) {this.value = value;}
		public int getValue() { return value;}
	};
	
	public static Number Hour = null;
	public static Number Minute = null;

	/**
	 * year and month are the month on screen; day, s_year and s_month keep the starting point, so
	 * move can restore the original day when it comes back to that month.
	 */
	private int year , month;
	private int day , s_year , s_month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.selectors);
	    cloased = false;
	    Init();
	    InitGUI();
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
	public void onBackPressed(){
		cloased = true;
		super.onBackPressed();
	}
	
	private void Init()
	{
		// Nearly every size in the layout is a fraction of this width.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		side = Math.min(width,height);
		
		Roya = Typeface.createFromAsset(getAssets(),"fonts/roya.ttf");
		// Time falls back to Manager.getHS() only when the caller left it null; Hour and Minute
		// are created only when null, so they keep earlier values between openings.
		if (Time==null)
			Time = Manager.getHS();
		if (Hour==null)
			Hour = new Number(0);
		if (Minute==null)
			Minute = new Number(0);
		year = Time.getY();
		month = Time.getM();
		day = Time.getD();
		s_year = Time.getY();
		s_month = Time.getM();
	}
	
	private void InitGUI()
	{
		LinearLayout Main = (LinearLayout)findViewById(R.id.MainLayout);
		Main.getLayoutParams().width = width * 9/10;
		Main.getLayoutParams().height = wrap;
		
		Main.addView( GUI.CreateSpace( this , width/10 , width/40 , 0) );
		
		/************************* Date ********************************************************/
		LinearLayout top = GUI.CreateLayout( this , 0 , width * 8/10 , width/9  , Gravity.CENTER );
		Main.addView( top );
		
		ImageView Left = new ImageView( this );
		Left.setLayoutParams( new FrameLayout.LayoutParams(width/10 , width/17) );
		Left.setImageResource( R.drawable.left );
		top.addView (Left);
		
		// month runs from 1 to 12, so month - 1 indexes the month-name array.
		TextView Date = GUI.CreateText( this , GetStringArray(R.array.hejriMonths).get(month - 1)+" "+year , Roya , GUI.PTD(this, width/15 ) 
				, 0xFF222222 , Gravity.CENTER , width*17/20 - width/4 , width/9);
		top.addView( Date );
		
		ImageView Right = new ImageView( this );
		Right.setLayoutParams( new FrameLayout.LayoutParams(width/10 , width/17) );
		Right.setImageResource( R.drawable.right );
		top.addView (Right);
				
		/************************* Calendar ********************************************************/
		final LinearLayout calendar = GUI.CreateLayout( this  , 0 , width * 8/10 , width * 27 /40 , Gravity.CENTER , -1  );
		calendar.addView( Calendar.MonthSelect( this , Calendar.PTD(this, width*83 /100) , Time ) );
		Main.addView( calendar );
		
		// Captured so the anonymous listeners can pass the activity as a Context.
		final TimeSelector selector = this;
		
		// The left arrow steps forward one month (arrow 1) and the right arrow steps back;
		// returning false leaves the touch unconsumed.
		Left.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN )
					move( selector, 1 , calendar, Date);
				return false;
			}
		});
		
		Right.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN )
					move( selector, -1 , calendar, Date);
				return false;
			}
		});
		
		// The separator and the hour and minute pickers are added only when a time is wanted as
		// well as a day.
		if ( !isDaySelect ){
			Main.addView( GUI.CreateSpace( this , width * 8 / 10 , 1 , 0xFF666666) );
			Main.addView( GUI.CreateSpace( this , width/10 , width/40 , 0) );

			LinearLayout bottom = GUI.CreateLayout( this , 0 , width * 8/10 , width/8  , Gravity.CENTER );
			Main.addView( bottom );

			// Hours wrap within 0..23 and minutes within 0..59, as set by the limit passed to
			// Select.
			bottom.addView( Select( 24 , width/10, Hour ) );
			bottom.addView( GUI.CreateText( this , ":" , Roya , GUI.PTD(this, width/15 )
					, 0xFF222222 , Gravity.CENTER , width/20 , width/4 ) );
			bottom.addView( Select( 60 , width/10 , Minute) );
			
			bottom.addView( GUI.CreateSpace( this , width/20 , width/10 , 0) );
			
			bottom.addView( GUI.CreateText( this , GetString( R.string.time ) , Roya , GUI.PTD(this, width/15 )
					, 0xFF222222 , Gravity.CENTER , wrap , width/4 ) );
		}
		
		Main.addView( GUI.CreateSpace( this , width/10 , width/40 , 0) );
		
		TextView done = GUI.CreateText( this , GetString(R.string.done) , Roya , GUI.PTD(this, width/16)
				, 0xFFFFFFFF , Gravity.CENTER , width*9/10 , width/8 , 0xFF3193AC);
		Main.addView( done );
		
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ActionClick is cleared after it runs so a later opening does not fire it again;
				// onBackPressed then marks the screen closed and finishes it.
				if ( ActionClick != null )
				ActionClick.onClick( v );
				ActionClick = null;
				onBackPressed();
			}
		});
	}
	
	private void move(Context context , int arrow  , LinearLayout calendar , TextView Date)
	{
		// Navigation is bounded from month 1 of 1380 to month 12 of 1415; at either edge the arrow
		// does nothing.
		if ( !( (arrow == 1 && month == 12 && year == 1415 ) || 
				(arrow == -1 && month == 1 && year == 1380  ) ))
		{
			// Month rolls over into the year, e.g. month 12 of 1400 forward gives month 1 of 1401.
			if ( arrow == 1){
				++month;
				if ( month > 12 )
				{
					++year;
					month = 1;
				}
			}
			else {
				--month;
				if ( month ==0 )
				{
					--year;
					month = 12;
				}
			}
			
			// The starting day is kept only in the starting month, and other months use day 1. For
			// example, opened on 1402/5/17, moving to month 6 gives 1402/6/1, and moving back
			// gives 1402/5/17. The whole calendar view is then rebuilt.
			Time = Manager.GetHS( year , month , year == s_year && month == s_month ? day : 1 );
			calendar.removeAllViews();
			calendar.addView( Calendar.MonthSelect( context, Calendar.PTD(context, width*83 /100), Time) );
			Date.setText( GetStringArray(R.array.hejriMonths).get(month - 1)+" "+year );
		}
	}
	
	/**
	 * Builds a picker from a decrement arrow, a numeric field and an increment arrow, all bound to
	 * data and kept within 0..limit-1.
	 */
	private LinearLayout Select(final int limit , final int size , Number data )
	{
		LinearLayout main = GUI.CreateLayout( this , 0 , wrap , wrap , Gravity.CENTER );
		
		ImageView Top = new ImageView( this );
		Top.setLayoutParams( new FrameLayout.LayoutParams(width/17 , width/17) );
		Top.setImageResource( R.drawable.left );
		main.addView (Top);
		
		final EditText Text = new EditText( this );
		Text.setTypeface( Roya );
		Text.setTextSize( GUI.PTD(this, width/15 )  );
		Text.setTextColor( 0xFF222222 );
		Text.setGravity( Gravity.CENTER );
		Text.setInputType( InputType.TYPE_CLASS_NUMBER );
		Text.setLayoutParams( new FrameLayout.LayoutParams((int)(size*1.3) , width/10) );
		Text.setBackgroundColor( 0 );
		Text.setPadding( 0 , 0 , 0 , 0 );
		Text.setText( Integer.toString(data.getValue()) );
		Text.setSingleLine();
		main.addView( Text );
		
		ImageView Bottom = new ImageView( this );
		Bottom.setLayoutParams( new FrameLayout.LayoutParams(width/17 , width/17) );
		Bottom.setImageResource( R.drawable.right );
		main.addView (Bottom);
		
		Bottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Increment wraps, e.g. with limit 60, 59 becomes (59+1)%60 = 0.
				data.setValue( (data.getValue()+1)%limit );
    			Text.setText( Integer.toString(data.getValue()) );
    			// Keeps the cursor at the end of the new text.
    			Text.setSelection ( Text.getText().toString().length() );  				
			}
		});
		
		Top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding limit before subtracting keeps the result non-negative, e.g. (0+60-1)%60
				// = 59.
				data.setValue( (data.getValue()+limit-1)%limit );
    			Text.setText( Integer.toString(data.getValue()) );
    			Text.setSelection ( Text.getText().toString().length() );  				
			}
		});
		
		Text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Clearing the field stores 0 but leaves the field empty.
				if ( Text.getText().toString().length() == 0 )
				{
    				data.setValue( 0 );
    			}
    			else
    			{
    				// Out-of-range input puts back the last stored value. setText fires this
    				// watcher again with that valid text, which then parses and stores it. For
    				// example, with limit 24 and stored 2, typing "25" reverts the field to "2".
    				if (Integer.parseInt( Text.getText().toString() ) < 0){
    					Text.setText( Integer.toString(data.getValue()) );
    	    			Text.setSelection ( Text.getText().toString().length() );  
    				}

        			if (Integer.parseInt( Text.getText().toString() ) >= limit){
    					Text.setText( Integer.toString(data.getValue()) );
    	    			Text.setSelection ( Text.getText().toString().length() );  
    				}

        			data.setValue( Integer.parseInt( Text.getText().toString() ) );
    			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// Moves the caret to the end of the starting value.
		Text.clearFocus();
		Text.setSelection ( Text.getText().toString().length() );  				
		

		return main;
	}
	
	private String GetString(int name)
	{
		return getResources().getString( name );
	}
	
	/**
	 * Copies a string-array resource into an ArrayList so callers can use get(index).
	 */
	private ArrayList<String> GetStringArray( int name )
	{
		ArrayList<String> out = new ArrayList<String>();
		String[] List = getResources().getStringArray( name );
		for ( int i = 0 ; i < List.length ; i++ )
			out.add( List[i] );
		return out;
	}

}
