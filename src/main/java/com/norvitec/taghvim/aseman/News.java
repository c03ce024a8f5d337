/*
 * Collects one email address on a screen whose views are all built in code, and queues that
 * address for upload. Two checks run side by side. A text watcher recolours and resizes the
 * field's text on each edit. A handler loop that reposts itself every 20 ms calls SetColor, which
 * enables the send button only while CheckMail accepts the field. A valid click passes the text to
 * AddMail, which queues a ParseObject with device and app details and then sets a preference flag.
 * Init must finish before the loop's first run, because SetColor reads the view fields that Init
 * assigns.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen that collects one email address, checks its format while typing, and queues it for
 * upload. The three view fields point at views of this instance.
 */
public class News extends Activity{
	/**
	 * The same EditText as ValidateRefrence; onBackPressed reads it to decide whether to clear the
	 * field or leave the screen.
	 */
	private EditText et=null;
	private Button ValidateResulte=null;
	private EditText  ValidateRefrence=null;
	/**
	 * Filled in Init from GUI.getWidth and GUI.getHeight; every size and text size on this screen
	 * is derived from them.
	 */
	private double W=0,H=0;

	//-------------------------------------------------------------------- 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		Init(); 

		// Starts a loop that re-checks the address and restyles the send button every 20 ms. The
		// runnable reposts itself, so it keeps running after this single post until onDestroy.
		validHandler.post(validUpdateUI);
	} 
	//-------------------------------------------------------------------- 
	@Override
	protected void onDestroy() {
		// Stops the self-reposting runnable; without this, SetColor would keep being posted
		// against this activity's views after it is destroyed.
		validHandler.removeCallbacks(validUpdateUI);
		super.onDestroy();
	}
	//-------------------------------------------------------------------- 
	@Override
	public void onBackPressed(){
		// With text typed, the first back press only clears the field, so leaving then takes a
		// second press.
		if(et.getText().length()!=0){
			et.setText("");
		}else{
			super.onBackPressed();
			// Plays the opposite slide pair to the one used on entry in onCreate.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} 
	}
	//--------------------------------------------------------------------(GA) 
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); 

	}
	//--------------------------------------------------------------------(GA)  
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);  

	}
	//--------------------------------------------------------------------  
	void Init(){

		W=GUI.getWidth(this);
		H=GUI.getHeight(this);
		LinearLayout ln=(LinearLayout)findViewById(R.id.addLinear); 
		ln.setPadding(0, 0, 0, 0);
		ln.setGravity(Gravity.CENTER);
		// Clears whatever the layout placed in addLinear, so the views built below are its only
		// children.
		ln.removeAllViews();

		LinearLayout mainLn=new LinearLayout(this);
		mainLn.setOrientation(LinearLayout.VERTICAL);
		mainLn.setPadding(0, 0, 0, 0);
		mainLn.setBackgroundColor(Color.WHITE);
		ln.addView(mainLn);
		mainLn.getLayoutParams().width=(int)W;
		mainLn.setGravity(Gravity.CENTER);
		int  WidthMe=(int)W ;
		// HeightMe is the shorter screen side, so row heights follow it in either orientation;
		// e.g. W=1080, H=1920 gives HeightMe=1080 and rows of (int)(1080/6.5)=166 px.
		int  HeightMe=(int)Math.min(H,W); 

		Button EmailSend=new Button (this);
		mainLn.addView(EmailSend);
		EmailSend.setText(getResources().getString(R.string.KhabarName));
		EmailSend.setText(EmailSend.getText());
		EmailSend.getLayoutParams().height=(int) (HeightMe/6.5);
		EmailSend.getLayoutParams().width=(int) (WidthMe*1.013); 
		EmailSend.setHeight((int) (HeightMe/6.5));
		EmailSend.setTypeface(Main.Roya);
		// The size starts in pixels (short side / 13) and goes through PTD, because setTextSize
		// takes scaled units; e.g. 1080/13=83 px at scaledDensity 3 gives 27.
		EmailSend.setTextSize(PTD((int) (Math.min(W,H)/13)));
		EmailSend.setPadding(0, -(WidthMe/100), 0, 0); 
		EmailSend.setTextColor(Color.WHITE);  
		EmailSend.setBackgroundColor(0xffec6e61);

		final EditText GetMail=new EditText(this);
		mainLn.addView(GetMail);
		GetMail.getLayoutParams().height=(int) (HeightMe/6.5);
		GetMail.getLayoutParams().width=(int) (WidthMe*0.95); 
		GetMail.setHeight((int) (HeightMe/6.5));
		GetMail.setTextSize(PTD((int) (Math.min(W,H)/13)));
		GetMail.setPadding(0, 0, 0, 0);  
		GetMail.setBackgroundColor(Color.WHITE);  
		GetMail.setGravity(Gravity.CENTER);
		GetMail.setMaxLines(1); 
		GetMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);   
		GetMail.addTextChangedListener(new TextWatcher() {  
			public  void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {   
				// Runs on every edit: the text is dark red while CheckMail rejects it and black
				// once it matches, separately from the button loop.
				if(!CheckMail(GetMail.getText().toString())){
					GetMail.setTextColor(0xff760000); 
				}else{
					GetMail.setTextColor(Color.BLACK); 
				}  
				// The font shrinks as the address grows: under 20 chars uses short side/13, 20–31
				// uses /18, 32 or more uses /24; e.g. 25 chars with a short side of 1080 gives 60
				// px before PTD.
				if(GetMail.getText().length()<20){ 
					GetMail.setTextSize(PTD((int) (Math.min(W,H)/13))); 
				}else if(GetMail.getText().length()<32){ 
					GetMail.setTextSize(PTD((int) (Math.min(W,H)/18))); 
				}else{
					GetMail.setTextSize(PTD((int) (Math.min(W,H)/24)));	
				} 
			} 

			public  void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  
			} 

			public  void afterTextChanged(Editable arg0) { 
			} 
		});
		GetMail .setBackgroundColor(Color.WHITE);
		GetMail.setTextColor(Color.BLACK);
		GetMail.setTypeface(Main.Roboto); 
		// SetColor reads these references, so they must be set before the loop's first run.
		ValidateRefrence=GetMail;
		et=GetMail;
		TextView Space=new TextView(this);
		mainLn.addView(Space); 
		Space.setBackgroundColor(Color.BLACK);
		Space.getLayoutParams().width=(int) (WidthMe*0.9); 
		// The divider is 0.45% of the width thick, e.g. (int)(1080*0.0045)=4 px.
		Space.getLayoutParams().height=(int) (WidthMe*0.0045); 
 
		TextView TextMail=new TextView(this);
		mainLn.addView(TextMail);  
		TextMail.setText(getResources().getString(R.string.TextMail));
		TextMail.setText(TextMail.getText());
		TextMail.getLayoutParams().width=(int) (WidthMe*1.013); 
		TextMail.setWidth((int) (WidthMe*1.013));
		TextMail.setTypeface(Main.Roya);
		TextMail.setTextSize(PTD((int) (Math.min(W,H)/17)));
		TextMail.setGravity(Gravity.CENTER); 
		TextMail.setTextColor(0xff404040);   
		TextMail.setBackgroundColor(Color.WHITE);    
		TextMail.setLineSpacing(1.4f, 1.4f);
		TextMail.setPadding(WidthMe/20, WidthMe/50, WidthMe/20, WidthMe/100); 
 
		Button SendMail=new Button (this);
		mainLn.addView(SendMail);
		SendMail.setText(getResources().getString(R.string.SendMAil));
		SendMail.setText(SendMail.getText());
		SendMail.getLayoutParams().height=(int) (HeightMe/6.5);
		SendMail.getLayoutParams().width=(int) (WidthMe*1.013); 
		SendMail.setHeight((int) (HeightMe/6.5));
		SendMail.setTypeface(Main.Roya);
		SendMail.setTextSize(PTD((int) (Math.min(W,H)/16)));
		SendMail.setPadding(0, 0, 0, 0); 
		SendMail.setTextColor(Color.WHITE);  
		SendMail.setBackgroundColor(0xffff4b42);  
		SendMail.setOnClickListener(new OnClickListener() { 
			public void onClick(View arg0) { 
				// SetColor already disables the button for an invalid address, but the click
				// checks again in case the text changed since the loop's last tick.
				if(CheckMail(GetMail.getText().toString())){ 
					AddMail(GetMail.getText().toString()); 
					// first call clears the field, second one leaves the screen
					onBackPressed();
					onBackPressed();					
				} 
			} 
		});
		// SetColor restyles this send button on every tick through this reference.
		ValidateResulte=SendMail ;
	}

	//-------------------------------------------------------------------- validator   

	private final Handler validHandler = new Handler();  
	/**
	 * The Handler is created with the activity on the main thread, so this runnable and its
	 * SetColor calls run on the UI thread.
	 */
	private final Runnable validUpdateUI  = new Runnable(){ 
		public void run(){ 
			SetColor();

			// Reposting 20 ms later gives about 50 checks per second until onDestroy removes the
			// callback.
			validHandler.postDelayed(validUpdateUI, 20);
		} 
	};
	//------------------------------------------------------------------ 

	public static int PTD(final int pixel) { 
		// Divides pixels by the system scaled density and truncates to int; e.g. 83 at 3.0 gives
		// 27.
		return (int)(pixel/ Resources.getSystem().getDisplayMetrics().scaledDensity);
	}  	

	boolean CheckMail(String email) { 
		Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"); 
		Matcher m = p.matcher(email);  
		return m.matches();
	}  
	//-------------------------------------------------------------------- 

	private void AddMail(String MailAddress){
		try{
			ParseObject userEmail = new ParseObject("MailList");
			userEmail.put("OSName", "Android");
			// Build.VERSION.SDK is the API level as a string.
			userEmail.put("OSVersion", android.os.Build.VERSION.SDK);
			userEmail.put("AppName", "Taghvim");
			// Fallback literal, kept when the package lookup throws; that exception is ignored.
			String VersionName="2.2.0";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				VersionName = pInfo.versionName;
			} catch (Exception e) {  
			}
			userEmail.put("AppVersion", VersionName); 
			userEmail.put("MailAddress", MailAddress);
			// saveEventually queues the object so the library sends it when it can, instead of
			// blocking here.
			userEmail.saveEventually();

			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this); 
			SharedPreferences.Editor editor=sp.edit();
			// The flag is written only if everything above ran without throwing.
			editor.putBoolean("isAdded", true);
			editor.commit();
		}catch(Exception e){
			// Any failure is logged and swallowed; the screen still closes through the two back
			// presses in the click handler.
			Log.d("myLog", e.toString());
		}

	}

	private void SetColor () {
		// Empty text also fails the pattern, so the button starts disabled with the NoSend label
		// and red background.
		if(!CheckMail(ValidateRefrence.getText().toString())){  
			ValidateResulte.setText(getResources().getString(R.string.NoSend));
			ValidateResulte.setBackgroundColor(0xffec6e61);
			ValidateResulte.setEnabled(false); 
		}else{  
			ValidateResulte.setText(getResources().getString(R.string.SendMAil));
			ValidateResulte.setBackgroundColor(0xff82bdb5);   
			ValidateResulte.setEnabled(true); 
		}	
	}
	 
}
