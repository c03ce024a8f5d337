/*
 * Shows one stored task read-only, with a red toolbar of delete, edit and share buttons above the
 * task's title, done mark, description and Persian-calendar date. onCreate reads the task ID and
 * an optional reload type from the intent, and only a usable ID leads on to Init and then GUI.
 * Init builds the toolbar and a loading message. GUI replaces that message with the task's data,
 * read as JSON through FileManager. Delete and share actions are attached only after that read
 * succeeds, and one second later the task is renewed and the main screen and task list are asked
 * to reload.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import org.json.JSONObject;

public class Task extends Activity {
	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int line_color = 0xff666666;

	private Typeface Roya;
	private Typeface Titr;

	private int screenWidth = 0;
	private int screenSize = 0;
	/**
	 * Task ID from the intent, or -1 when the intent has no extras; onCreate builds the screen
	 * only when this is not -1.
	 */
	private int ID = -1;
	/**
	 * Reload type passed on unchanged to Add by the edit button; -1 means the intent carried none,
	 * and then no extra is added.
	 */
	private int TypeReload = -1;

	private LinearLayout main;
	/**
	 * Share and Im2 are the share and delete buttons; they are fields because GUI attaches their
	 * listeners only after the task has been read.
	 */
	private LinearLayout Share;
	private LinearLayout Im2;

	/**
	 * getExtras() returns null for an intent without extras, so each catch turns that case into
	 * -1. When extras exist but lack the key, Bundle.getInt returns 0 rather than -1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		
		ID = -1;
		try {
			ID = getIntent().getExtras().getInt("ID");
		} catch (Exception e) {
			ID = -1;
		}
		
		TypeReload = -1;
		try {
			TypeReload = getIntent().getExtras().getInt("type_reload");
		} catch (Exception e) {
			TypeReload = -1;
		}

		if (ID != -1) {
			Init();
			GUI();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide-in set in onCreate, so the preview slides back out the way it came.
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
	
	private void Init() {
		// Every size on this screen is a fraction of these two values, so they must be set before
		// InitTabs runs.
		screenWidth = GUI.getWidth(this);
		screenSize = GUI.getMinScreenSize(this);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Titr = Typeface.createFromAsset(getAssets(), "fonts/titr.ttf");

		InitTabs();
	}

	/**
	 * Each toolbar button is a square box screenSize/8 wide holding a screenSize/12 icon, and each
	 * is followed by a spacer. The title text takes the remaining width.
	 */
	private void InitTabs() {
		LinearLayout top = (LinearLayout) findViewById(R.id.space_top);
		top.getLayoutParams().height = screenSize / 70;

		LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
		tab_list.getLayoutParams().height = screenSize / 8;
		tab_list.setGravity(Gravity.CENTER);
		

		Im2 = new LinearLayout(this);
		Im2.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 8,
				screenSize / 8));
		Im2.setGravity(Gravity.CENTER);

		ImageView im2 = new ImageView(this);
		im2.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 12,
				screenSize / 12));
		im2.setImageResource(R.drawable.remove);
		
		Im2.addView(im2);
		
		tab_list.addView(Im2);
		tab_list.addView(GUI.CreateSpace(this, 1, screenSize / 13, -1));	
		
		LinearLayout Im = new LinearLayout(this);
		Im.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 8,
				screenSize / 8));
		Im.setGravity(Gravity.CENTER);

		ImageView im = new ImageView(this);
		im.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 12,
				screenSize / 12));
		im.setImageResource(R.drawable.edit);
		
		final Context context = this;
		Im.addView(im);
		Im.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Add.class);
				i.putExtra("type", 0);
				i.putExtra("ID", ID);
				
				if (TypeReload != -1) {
					i.putExtra("type_reload", TypeReload);
				}
				
				context.startActivity(i);
				
				// Closes the preview so that going back from Add does not return to this screen.
				finish();
				
			}
		});
		
		tab_list.addView(Im);
		tab_list.addView(GUI.CreateSpace(this, 1, screenSize / 13, -1));
		
		Share = new LinearLayout(this);
		Share.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 8,
				screenSize / 8));
		Share.setGravity(Gravity.CENTER);

		ImageView share = new ImageView(this);
		share.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 12,
				screenSize / 12));
		share.setImageResource(R.drawable.share);

		Share.addView(share);
		
		tab_list.addView(Share);		
		tab_list.addView(GUI.CreateSpace(this, 1, screenSize / 13, -1));

		
		LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
		bottom.getLayoutParams().height = screenSize / 70;

		TextView tab = new TextView(this);
		tab.setLayoutParams(new FrameLayout.LayoutParams(
				screenSize - (screenSize * 3 / 8) - 3, screenSize / 8));
		tab.setText(getString(R.string.previewtask));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tab.setPadding(0, 0, screenSize / 25, 0);
		tab.setTextSize(PTD(screenSize / 16));

		tab_list.setBackgroundColor(0xffe74c3c);
		tab.setTextColor(Color.WHITE);
		tab_list.addView(tab);

		ScrollView sc = (ScrollView) findViewById(R.id.main);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);

		main = (LinearLayout) findViewById(R.id.mainLn);
		main.setGravity(Gravity.CENTER);
		
		main.addView(GUI.CreateSpace(this, screenSize, screenSize/50, 0));
		
		// Loading placeholder; GUI runs right after Init in onCreate and begins with
		// removeAllViews, so the task's content replaces this message.
		main.addView(GUI.CreateText(this, getString(R.string.gettinddate),
				Roya, PTD(screenWidth / 17), 0xff474747, Gravity.CENTER,
				(screenWidth * 18) / 20, wrap));
	}

	/**
	 * Rebuilds main from scratch: a header row with the title and the check icon, then the
	 * description, a divider line and the date. The views are created empty and filled only if the
	 * JSON read succeeds. Any exception is logged and leaves the rest of the views blank.
	 */
	private void GUI() {
		main.removeAllViews();
		main.setGravity(Gravity.CENTER);
		
		main.addView(GUI.CreateSpace(this, screenSize, screenSize/50, 0));
		
		LinearLayout Up = GUI.CreateLayout(this, 0, screenSize, wrap, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		main.addView(Up);
				
		// Leaves room in the row for the check icon and its spacer; with screenWidth and
		// screenSize both 720 the width is 684 - 60 - 10 = 614 px.
		final TextView Title = GUI.CreateText(this, "",
				Titr, PTD(screenSize / 16), 0xff474747, Gravity.RIGHT,
				((screenWidth * 38) / 40) - (screenSize/12) - screenWidth/70, -2.0, 0, 1.45f);
		Title.setPadding(screenWidth/60, 0, screenWidth/150, 0);
		Up.addView(Title);
		
		final ImageButton Check = new ImageButton(this);
		Check.setLayoutParams(new FrameLayout.LayoutParams(screenSize / 12, screenSize / 10));
		Check.setImageResource(R.drawable.check_off);
		Check.setScaleType(ScaleType.CENTER_INSIDE);
		Check.setPadding(0, screenSize / 40, 0, 0);
		Check.setBackgroundColor(Color.TRANSPARENT);
		Up.addView(GUI.CreateSpace(this, screenWidth/70, screenWidth/70, 0));
		Up.addView(Check);
		
		
		final TextView Text = GUI.CreateText(this, "",
				Roya, PTD(screenSize / 17), 0xff474747, Gravity.RIGHT,
				(screenWidth * 19) / 20, -2.0, 0, 1.45f);
		Text.setPadding(screenWidth/60, 0, screenWidth/60, 0);
		main.addView(Text);

		main.addView(GUI.CreateSpace(this, screenSize, screenSize/50, 0));
		
		main.addView(GUI.CreateSpace(this, (screenSize * 19) / 20, 1, line_color));

		main.addView(GUI.CreateSpace(this, screenSize, screenSize/50, 0));
		
		final TextView TimeText = GUI.CreateText(this, "",
				Roya, PTD(screenWidth / 18), 0xff474747, Gravity.RIGHT,
				(screenWidth * 18) / 20, wrap);
		main.addView(TimeText);
		
		// FileManager is initialised with this context before the read, and again inside each
		// deferred action, because those actions run after this method has returned.
		FileManager.Init(this);
		try {
			JSONObject object = FileManager.read_json(ID);
			
			// With a null object the fields stay empty and the delete and share buttons get no
			// listener.
			if (object != null) {
				Title.setText(object.getString("Titr"));
				// A stored empty title or description is replaced by a fixed placeholder string,
				// and the share action then sends that placeholder.
				if (Title.getText() != null && Title.getText().length() == 0) {
					Title.setText(getString(R.string.notitle));
				}
				
				Text.setText(object.getString("Description"));
				
				if (Text.getText() != null && Text.getText().length() == 0) {
					Text.setText(getString(R.string.nodescriptiontask));
				}
					
				// The check icon only mirrors the stored done state; on this screen it has no
				// click listener.
				Check.setImageResource( FileManager.get_task_state(ID) ? R.drawable.check_on : R.drawable.check_off );
				
				int year = object.getInt("Year");
				int month = object.getInt("Month");
				int day = object.getInt("Day");
				
				// Turns the stored Year, Month and Day into the Point that getShamsiFullText
				// formats and that the delete and renew calls take.
				final Point Time = Manager.GetHS(year, month, day);
				
				TimeText.setText(getShamsiFullText(this ,Time));
				
				final Context task = this;
				
				Im2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stores the delete action in ConfirmDelete's static fields and then opens
						// that activity. The action removes the task, reloads the main page, bumps
						// the task list's reload counter and closes this preview.
						ConfirmDelete.Type = true;
						ConfirmDelete.ActionClick = new OnClickListener() {					
							@Override
							public void onClick(View v) {
								FileManager.Init(task);
								FileManager.remove_task(Time, ID);
								Main.BottomPageReload(Time);
								Tasks.GUI(task);
								((Activity) task).finish();
							}
						};
						startActivity(new Intent(task , ConfirmDelete.class));
					}
				});
				
				Share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
						intent.setType("text/html"); 
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, Title.getText().toString()); 
						// The body is the title, the description and the date, one per line; the
						// date is first passed through Manager.convertNumber.
						intent.putExtra(android.content.Intent.EXTRA_TEXT, 
								Title.getText().toString() +"\n"+
								Text.getText().toString() +"\n"+					
								Manager.convertNumber(TimeText.getText().toString())); 
						startActivity(Intent.createChooser(intent, "Send Email"));
					}
				});
				
				// Delay 1 Second
				Handler handler = new Handler();
				// After one second, renew_task runs for this task and the main page is reloaded.
				// Tasks.GUI then bumps the counter that an open Tasks list polls, so that list
				// rebuilds as well.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FileManager.Init(task);
						FileManager.renew_task(Time, ID);
						Main.BottomPageReload(Time);
						Tasks.GUI(task);
						
					}
				}, 1000);
			}
			
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	/**
	 * Converts a pixel size into the scaled units that setTextSize expects by dividing by the
	 * system scaledDensity; 48 px at scaledDensity 3.0 gives 16.
	 */
	private float PTD(int px) {
		Resources r = getResources();
		float size = px
				/ Resources.getSystem().getDisplayMetrics().scaledDensity;
		return size;
	}
	
	/**
	 * Builds "weekday day month year". getW and getM are treated as 1-based indexes into the
	 * weekday and month arrays, so a value outside those arrays throws
	 * ArrayIndexOutOfBoundsException. Inside GUI that exception is caught and logged.
	 */
	public static String getShamsiFullText(Context context, Point Time) {
		String Text = "";
		
		Text += context.getResources().getStringArray(R.array.fullWeekDay)[Time.getW()-1];
		Text += " " + Time.getD();
		Text += " " + context.getResources().getStringArray(R.array.hejriMonths)[Time.getM()-1];	
		Text += " " + Time.getY();
		
		return Text;
	}

}
