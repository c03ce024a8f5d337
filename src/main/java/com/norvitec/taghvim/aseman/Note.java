/*
 * Shows one stored note, chosen by the "ID" intent extra, with a tab bar of delete, edit and share
 * icons above the title, text and date. onCreate builds the screen only when an ID was read. Init
 * and InitTabs build the bar and a placeholder, then GUI replaces the content with data from
 * FileManager.read_json(ID). The delete and share listeners are attached only after the JSON
 * loads, because they need the note's text and its date Point. Edit forwards ID and type_reload to
 * Add. One second after display, the note is renewed and Main's bottom page and the Notes list are
 * refreshed.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import org.json.JSONObject;

public class Note extends Activity {
	/**
	 * line_color is the colour of the divider under the note body; -2 matches the WRAP_CONTENT
	 * layout constant.
	 */
	private static final int 
	wrap=-2,
	line_color=0xff666666;

	/**
	 * W is the screen width and S the shorter side; -1 in ID and TypeReload means the extra was
	 * absent.
	 */
	private int 
	W=0,
	S=0,
	ID=-1,
	TypeReload=-1;

	private	 Typeface 
	Roya,Titr;

	/**
	 * Kept as fields so GUI can fill main and attach the delete (Im2) and share listeners after
	 * InitTabs has built the bar.
	 */
	private LinearLayout 
	main,Im2,Share;  
	//----------------------------------------------------------------------  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);  
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		ID=-1;
		try{
			// With no extras, getExtras() is null and the exception sets -1; with other extras but
			// no "ID", Bundle.getInt returns 0, not -1.
			ID=getIntent().getExtras().getInt("ID");
		}catch(Exception e){
			ID=-1;
		}
		TypeReload=-1;
		try{
			TypeReload=getIntent().getExtras().getInt("type_reload");
		}catch(Exception e){
			TypeReload=-1;
		}
		// Without an ID nothing is built, so the screen stays as the bare layout.
		if(ID!=-1){
			Init();  
			GUI(); 
		}
	} 
	//--------------------------------------------------------------------
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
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
	// -------------------------------------------------------------------- 
	private void Init(){
		W=GUI.getWidth(this);
		S=GUI.getMinScreenSize(this); 
		Roya = Typeface.createFromAsset(getAssets(),"fonts/roya.ttf");
		Titr= Typeface.createFromAsset(getAssets(),"fonts/titr.ttf");

		InitTabs();
	}
	//-------------------------------------------------------------------- 
	private void InitTabs(){
		LinearLayout top=(LinearLayout)findViewById(R.id.space_top);
		top.getLayoutParams().height=S/70;

		LinearLayout tab_list=(LinearLayout)findViewById(R.id.tab);
		tab_list.getLayoutParams().height=S/8;
		tab_list.setGravity(Gravity.CENTER); 

		Im2=new LinearLayout(this);
		// Each icon cell is S/8 square and holds an S/12 image; e.g. S=1080 gives 135 px cells
		// with 90 px icons.
		Im2.setLayoutParams(new LayoutParams(S/8, S/8));
		Im2.setGravity(Gravity.CENTER);
		ImageView im2=new ImageView(this);
		im2.setLayoutParams(new LayoutParams(S/12, S/12));
		im2.setImageResource (R.drawable.remove); 
		Im2.addView(im2);
		tab_list.addView(Im2);

		tab_list.addView(GUI.CreateSpace(this,1,S/13,Color.WHITE)); 


		LinearLayout Im=new LinearLayout(this);
		Im.setLayoutParams(new LayoutParams(S/8, S/8));
		Im.setGravity(Gravity.CENTER); 
		ImageView im=new ImageView(this);
		im.setLayoutParams(new LayoutParams(S/12, S/12));
		im.setImageResource (R.drawable.edit);
		Im.addView(im);
		final Note note=this;
		Im.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				Intent i=new Intent(note, Add.class);
				i.putExtra("type", 2);
				i.putExtra("ID",ID);
				// type_reload is forwarded only when supplied, so Add sees the same absence this
				// screen did.
				if(TypeReload!=-1){
					i.putExtra("type_reload",TypeReload);
				}
				note.startActivity(i);  
				// Closing this preview means the edit screen does not return to a copy that may
				// now be out of date.
				finish();
			} 

		}); 
		tab_list.addView(Im);

		tab_list.addView(GUI.CreateSpace(this,1,S/13,Color.WHITE)); 
		Share=new LinearLayout(this);
		Share.setLayoutParams(new LayoutParams(S/8, S/8));
		Share.setGravity(Gravity.CENTER);
		ImageView share=new ImageView(this);
		share.setLayoutParams(new LayoutParams(S/12, S/12));
		share.setImageResource (R.drawable.share);  
		Share.addView(share);
		tab_list.addView(Share);


		tab_list.addView(GUI.CreateSpace(this,1,S/13,Color.WHITE)); 


		LinearLayout bottom=(LinearLayout)findViewById(R.id.space_bottom);
		bottom.getLayoutParams().height=S/70;

		TextView tab=new TextView(this);
		// Width is S minus the three icon cells (3*S/8) minus 3 px; e.g. S=1080 gives
		// 1080-405-3=672.
		tab.setLayoutParams(new LayoutParams(S-((S*3/8))-3, S/8));
		tab.setText(getString(R.string.previewnote));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tab.setPadding(0, 0, S/25,0);
		tab.setTextSize(PTD(S/16)); 
		tab_list.setBackgroundColor(0xffe74c3c); 
		tab.setTextColor(Color.WHITE);

		tab_list.addView(tab);


		ScrollView sc=(ScrollView)findViewById(R.id.main); 
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false); 
		main=(LinearLayout)findViewById(R.id.mainLn); 
		main.setGravity(Gravity.CENTER); 

		main.addView(GUI.CreateSpace(this,S,S/50,0)); 
		// onCreate calls GUI straight after Init, and GUI clears main, so this loading text is
		// gone before the first draw.
		main.addView(GUI.CreateText(this,getString(R.string.gettinddate),Roya,PTD(W/17),0xff474747,Gravity.CENTER,W*18/20,-2));  
	}
	//--------------------------------------------------------------------
	private void GUI(){

		main.removeAllViews();
		main.setGravity(Gravity.CENTER);
		//-------------Top--------------------------------------------//
		main.addView(GUI.CreateSpace(this,S,S/50,0)); 
		//-------------Titr--------------------------------------------//
		final TextView Title=GUI.CreateText(this,"",Titr,PTD(S/16),0xff474747,5,W*38/40,-2,0,1.45f);   
		Title.setPadding(W/60, 0, W/60, 0);
		main.addView(Title);//----------------------------------Titr 
		//-------------Text-------------------------------------------//
		final TextView Text=GUI.CreateText(this,"",Roya,PTD(S/17),0xff474747,5,W*19/20,-2,0,1.45f);    
		Text.setPadding(W/60, 0, W/60, 0);
		main.addView(Text);//----------------------------------Text
		//-------------Bottom-------------------------------------------//
		main.addView(GUI.CreateSpace(this,S,S/50,0));
		//-------------Line-------------------------------------------//
		main.addView(GUI.CreateSpace(this,S*19/20,1,line_color));  
		//-------------Bottom------------------------------------------//
		main.addView(GUI.CreateSpace(this,S,S/50,0));
		//-------------Date-------------------------------------------//
		final TextView TimeText=GUI.CreateText(this,"",Roya,PTD(W/18),0xff474747,5,W*18/20,-2); 
		main.addView(TimeText); 
		// FileManager is initialised with this context before reading; the delete and delayed
		// callbacks call Init again before their own file operations.
		FileManager.Init(this);

		try{
			// A null result leaves the views empty and attaches no delete or share listener, so
			// those icons do nothing.
			JSONObject object=FileManager.read_json(ID);
			if(object!=null){
				Title.setText(object.getString("Titr"));
				// getString throws if the key is missing, which is caught below; an empty title is
				// replaced with the notitle string.
				if(Title.getText() != null && Title.getText().length()==0)
					Title.setText(getString(R.string.notitle));

				Text.setText(object.getString("Text")); 
				if(Text.getText() != null && Text.getText().length()==0)
					Text.setText(getString(R.string.notext));
				final int year=object.getInt("Year");
				final int month=object.getInt("Month");
				final int day=object.getInt("Day"); 
				// Time comes from Manager.GetHS on the stored year, month and day, and is shared
				// by the date text, delete, renew and reload calls.
				final Point Time=Manager.GetHS(year,month,day);

				TimeText.setText(getShamsiFullText(this, Time));  
				final Note note=this;	 
				Im2.setOnClickListener(new OnClickListener() { 
					public void onClick(View v) {  
						// The action is handed to ConfirmDelete through its static fields, set
						// before it starts, not through the intent.
						ConfirmDelete.Type=true;
						ConfirmDelete.ActionClick=new OnClickListener() {

							public void onClick(View arg0) {
								FileManager.Init(note);  
								// Removes the note, refreshes the bottom page for its date and the
								// Notes list, then closes this preview.
								FileManager.remove_note(Time, ID);

								Main.BottomPageReload(Time);
								Notes.GUI(note);	
								finish();
							}
						} ;   
						startActivity(new Intent(note, ConfirmDelete.class));  

					} 
				}); 

				Share.setOnClickListener(new OnClickListener() { 
					public void onClick(View v) {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/html");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT,Title.getText().toString());
						// The body is the title, text and date on separate lines, with the date
						// passed through Manager.convertNumber.
						intent.putExtra(android.content.Intent.EXTRA_TEXT,Title.getText().toString()+"\n"+Text.getText().toString()+"\n"+Manager.convertNumber(TimeText.getText().toString()));
						startActivity(Intent.createChooser(intent, "Send Email"));
					} 
				}); 
				// One second after display the note is renewed for its date and both lists are
				// reloaded; nothing cancels this runnable, so it also runs if the screen was left
				// first.
				new Handler().postDelayed(new Runnable() { 
					public void run() {
						FileManager.Init(note); 
						FileManager.renew_note(Time, ID);
						Main.BottomPageReload(Time);
						Notes.GUI(note);
					} 
				}, 1000);
			}//if
		}catch(Exception e){Log.d("myLog", e.toString()); }//try
	}
	//-------------------------------------------------------------------- 
	private float PTD(final int pixel) { 
		// Float variant of the pixel-to-scaled conversion; e.g. S/16=67 px at scaledDensity 3
		// gives 22.33.
		return pixel/ getResources().getSystem().getDisplayMetrics().scaledDensity;
	}
	//-------------------------------------------------------------------- 
	public static String getShamsiFullText(final Context context,final Point Time){
		String Text="";
		// Weekday and month indexes are 1-based, hence the -1, e.g. getW()=1 picks the first
		// weekday name. The result reads weekday, day, month name, year, separated by spaces.
		Text+= context.getResources().getStringArray(R.array.fullWeekDay)[(Time.getW()-1)];
		Text+= " "+Time.getD();
		Text+= " "+context.getResources().getStringArray(R.array.hejriMonths)[(Time.getM()-1)];
		Text+= " "+Time.getY();
		return Text;
	}
}
