/*
 * Shows a splash screen, then routes to the next screen. The logo is sized from the screen height,
 * and 900 ms later doStuff opens Overview on the first launch or Main on later launches. Then,
 * after 50 ms, OnClose closes this activity through onBackPressed, which only finishes once
 * closeAble has been set. If routing or closing throws, the same step is posted again 50 ms later
 * until it succeeds.
 */
package com.norvitec.taghvim.aseman.belnetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.Overview;
import com.norvitec.taghvim.aseman.R;

public class Belnetro extends Activity {
	/**
	 * Gates the back button. It is static, so it is reset in onCreate and only set true after the
	 * next screen has been started.
	 */
	private static boolean closeAble=false;
	private Handler mHandler=new Handler();
	private Handler Close=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belnetro);
		
		ImageView BelnetroLogo=(ImageView) findViewById(R.id.belnetroLogo);
		int screenWidth=GUI.getWidth(Belnetro.this);
		int screenHeight=GUI.getHeight(Belnetro.this);
		
		// Screens 320 px wide or less get a logo half the screen height tall and a quarter wide
		// (800 px high gives 400 by 200). Wider screens get a third and a sixth.
		if(screenWidth<=320){
			BelnetroLogo.getLayoutParams().height=(int)(screenHeight/2.);
			BelnetroLogo.getLayoutParams().width=(int)(screenHeight/4.);
		}else{
			BelnetroLogo.getLayoutParams().height=(int)(screenHeight/3.);
			BelnetroLogo.getLayoutParams().width=(int)(screenHeight/6.);
		}
		
		closeAble=false;
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doStuff();
			}
		}, 900);
	}
	
	@Override
	public void onBackPressed() {
		// Back presses are ignored until doStuff has started the next activity, so the user cannot
		// leave the splash early.
		if(closeAble) {
			this.finish();
			super.onBackPressed();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed doStuff so it cannot start another activity after this one is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void doStuff(){
		try {
			
			// A missing key reads as true, so only the very first launch goes to Overview. The key
			// is then stored as false so later launches go to Main.
			if(Prefrences(Belnetro.this).getBoolean("__is_First_Open__", true)){
				Intent i=new Intent(Belnetro.this, Overview.class);
				i.putExtra("Sync", 0);
				startActivity(i);

				SharedPreferences.Editor editor = PreferenceManager.
						getDefaultSharedPreferences(Belnetro.this).edit();
				editor.putBoolean("__is_First_Open__", false);
				editor.commit();
			}else{
				startActivity(new Intent(Belnetro.this, Main.class));
			}
			
			// Must be set before OnClose runs, because onBackPressed only finishes the activity
			// when this is true.
			closeAble=true;
			
			Close.postDelayed(new Runnable() {
				@Override
				public void run() {
					OnClose();
				}
			}, 50);
		
		} catch (Exception e) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doStuff();
				}
			}, 50);
		}
	}
	
	private void OnClose(){
		try {
			// Closes the splash by going through the same back-press path a user would take.
			onBackPressed();
		} catch (Exception e) {
			Handler Close=new Handler();
			Close.postDelayed(new Runnable() {
				@Override
				public void run() {
					OnClose();
				}
			}, 50);
		}
	}
	
	private static SharedPreferences Prefrences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
