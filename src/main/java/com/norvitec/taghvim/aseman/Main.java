/*
 * Runs the app's main screen in code on top of the main layout. The screen is a calendar framed by
 * two drawers, with a month or week pager on top and a day pager below, plus an exit sheet and an
 * upgrade overlay. onCreate seeds preferences, measures the screen, loads fonts and builds the
 * views, then shows the saved start view and today. Most state is static (screen sizes, fonts,
 * pagers, the selected day offset syncTime and the view mode thisView), so static helpers such as
 * setSyncTime can move every pager. syncButton, syncTop and Moved turn a day offset into page
 * indices, and the main pager's listener turns a page back into an offset.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.belnetro.Products;
import com.norvitec.taghvim.aseman.papers.Pager_Main;
import com.norvitec.taghvim.aseman.papers.Pager_Month;
import com.norvitec.taghvim.aseman.papers.Pager_Week;
import com.norvitec.taghvim.aseman.service.Generator;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;
import com.norvitec.taghvim.aseman.widgets.Service_Monitor;
import com.parse.ParseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class Main extends ActionBarActivity {
	
	public final static String ThisVersionName  = "2.2.0";
	public static final int beginYear = 1350;
	/**
	 * Delay in milliseconds between closing the drawers and starting the activity that a menu item
	 * opens.
	 */
	private static final int waitOpen = 300;
	/**
	 * Set to this activity in InitData. The static helpers and the static BazaarIntent read
	 * resources and the package name through it, so they need onCreate to have run first.
	 */
	private static Context context;
	
	private DrawerLayout mDrawerLayout;
	private LinearLayout week_ln, mainLn;
	
	
	public static ViewPager mainPaper, monthPaper, weekPaper;
	private static TextView topPaper;
	public static LinearLayout timeDayView, exitpage, upgradePage;
	public static Button upgrade_button;
	
	public static int line_color = 0xffa4a4a4;
	/**
	 * Screen width, height and smaller side in pixels, filled by InitData; most sizes on this
	 * screen are derived from S.
	 */
	public static int H = 0, W = 0, S = 0;
	/**
	 * thisView is the calendar mode: 1 month, 2 week, 3 day, and 0 before setNewSize first runs.
	 * syncTime is the selected day's offset as passed to Manager.getHS. It starts at -1, so the
	 * first setSyncTime(0, ...) differs from it and moves the pagers.
	 */
	public static int thisView = 0, syncTime = -1, calendarHeight = 0;
	/**
	 * Drawer width in pixels, set by MenuInit; every drawer row is sized from it.
	 */
	public static int width_x = 300;
	/**
	 * Height of the drawer divider lines, lowered on smaller screens by MenuInit.
	 */
	public static double minHeight = 2.5;
	public static boolean createService = false, is_runed = false;
	/**
	 * Exit sheet state: 0 hidden, 1 shown, 2 set by the exit button so that the next onBackPressed
	 * closes the app.
	 */
	private static int exitable = 0;
	
	/**
	 * Holds the month pager at index 0 and the week pager at index 1, so view mode tv maps to
	 * index tv - 1.
	 */
	private static ArrayList<ViewPager> listPaper = new ArrayList<ViewPager>();
	/**
	 * The clickable centres of the month, week and day entries in the right drawer, recoloured by
	 * ClearPageList to mark the current mode.
	 */
	private final static ArrayList<LinearLayout> PageList = new ArrayList<LinearLayout>();
	
	public static Typeface Roya , Yekan, Titr, Roboto;
	
	/**
	 * Counts how often the exit sheet was shown; a delayed hide acts only if no later show has
	 * bumped it.
	 */
	private static int countExit = 0;
	/**
	 * Reload flags written by PageReload and BottomPageReload; PageReload clears every ReloadPaper
	 * entry.
	 */
	public static int[] Reload = {0, 0, 0};
	public static boolean[] ReloadPaper = {true, true, true};
	public static Point ReloadTimeOne, ReloadTimeTwo;
	public static boolean isUpgraded = false;
	
	
	
	/**
	 * Order matters here. MemoryInit reads __Is_Started__ before DataInit sets it, so on first
	 * launch it only records its flag and copies nothing. InitData must fill S, W, context and the
	 * fonts before Init builds views from them, and setNewSize needs the pagers and layouts Init
	 * found. The stored start view is one lower than the mode, so the default 1 opens mode 2, the
	 * week pager. setSyncTime(0, 0, true) then jumps every pager to offset 0 without animation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in the analytics call is logged and ignored so start-up goes on.
		try {
			 ParseAnalytics.trackAppOpened(getIntent());
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		
		
		isUpgraded = Upgrade.isPurchased(this);
		
		MemoryInit();
		DataInit();
		InitData();
		Init();
		
		
		int StartView = PreferenceManager.getDefaultSharedPreferences(this).getInt("__StartView__", 1)+1;
		setNewSize(StartView, false);
		setSyncTime(0, 0, true);
		
		
		Generator.run(context);
		is_runed = true;
		context.startService(new Intent(context, Service_Monitor.class));
		Azan.Create(this);
		
		// Calendar account preferences are set up only where GUI.supportCalendar is true.
		if(GUI.supportCalendar()) {
			Account.InitAllPrefrences(this);
		}
		
		Products.CheckThreadStart(this);
		FirstNotif();
		
	}
	
	/**
	 * Analytics tracking starts and stops with the activity's visibility.
	 */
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
 
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * The menu key toggles the left drawer, closing the right one first so only one is open. If
	 * the exit sheet state is not 0, it also runs onBackPressed, which hides the sheet when
	 * exitable is 1 or exits when it is 2.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				}
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			if (exitable != 0) {
                this.onBackPressed();
			}
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Back first returns a non-upgraded user to offset 0 when the selected day is more than one
	 * day away, which also hides the upgrade overlay. Otherwise it acts on exitable. At 0 it
	 * either exits at once (exit-page preference off) or shows the exit sheet. At 1 it hides the
	 * sheet, and at 2 it exits.
	 */
	@Override
	public void onBackPressed() {
		if (!isUpgraded && Math.abs(syncTime) > 1) {
			setSyncTime(0, 0, false);
		} else {
			if (exitable == 0) {
				SharedPreferences prefs = Prefrences();
				if (!prefs.getBoolean("__Exit_Page_State__", true)) {
					super.onBackPressed();
					
					// Exiting finishes the activity, hides the floating calendar view and ends the
					// process 400 ms later. The catch repeats the delayed exit, so a failure in
					// hide_view still ends the process.
					try {
						Float_Calendar.hide_view();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								System.exit(0);
							}
						}, 400);
					} catch (Exception e) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								System.exit(0);
							}
						}, 400);
					}
					
					
					return;
				} else {
					ShowExit();
					countExit++;
					// Hide the exit page again if back was not pressed a second time
					final int exitNumber = countExit;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (exitNumber == countExit) {
								HideExit();
							}
						}
					}, (10000));
				}
			} else if (exitable == 1) {
				HideExit();
			} else {
				super.onBackPressed();
				
				try {
					Float_Calendar.hide_view();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							System.exit(0);
						}
					}, 400);
				} catch (Exception e) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							System.exit(0);
						}
					}, 400);
				}
			}
		}
	}
	
	/**
	 * Builds the exit sheet first if exitpage is still null, so both ShowExit and HideExit work
	 * before ExitPageInit has run.
	 */
	private void ShowExit() {
		exitable = 1;
		if (exitpage == null) {
			ExitPageInit();
		}
		exitpage.setVisibility(View.VISIBLE);
	}
	
	private void HideExit() {
		exitable = 0;
		if (exitpage == null) {
			ExitPageInit();
		}
		exitpage.setVisibility(View.GONE);
	}
	
	/**
	 * Creates the first notification once; the __First_Notif__ flag keeps later launches from
	 * repeating it.
	 */
	void FirstNotif() {
		SharedPreferences prefs = Prefrences();
		if (!prefs.getBoolean("__First_Notif__", false)) {
			Generator.create_first_notif(this);
			SharedPreferences.Editor e = Prefrences().edit();
			e.putBoolean("__First_Notif__", true);
			e.commit();
		}
	}
	
	/**
	 * On later launches, schedules a version check three seconds after start. On the first launch,
	 * writes the default for each setting listed below and sets __Is_Started__, so this branch
	 * runs once.
	 */
	void DataInit() {
		
		SharedPreferences prefs = Prefrences();
		
		if (prefs.getBoolean("__Is_Started__", false)) {

			
			 new Handler().postDelayed(new Runnable() {
	                 public void run() {
	                 	Update.CheckVersion(context);
	                 }
	         }, 3000);
			
			
		} else {
			
			
			int DEV_VERSION_CODE = 27;
			SharedPreferences.Editor e = Prefrences().edit();
			e.putInt("__Version_Code__", DEV_VERSION_CODE);
			e.putInt("__StartView__", 1);
			e.putInt("__Pattern__", 0);
			// Device-dependent defaults: __Deep__ is 3 when GUI.isALED is true, contact events
			// start on only when the calendar is supported, and the notification style is 0 when
			// GUI.isSamsung is true and 2 otherwise.
			e.putInt("__Deep__", (GUI.isALED() ? 3 : 0));
			e.putBoolean("check_update_automatic", true);
			e.putBoolean("__Exit_Page_State__", true);
			e.putBoolean("__Start_Evet_Time_View__", false);
			e.putBoolean("__NotificationCalendarState__", true);
			e.putBoolean("__DayData__", true);
			e.putBoolean("__Is_Started__", true);
			
			//GPS
			e.putString("__Back_GPS_CityName__", getResources().getString(R.string.tehran));
			e.putFloat("__Back_GPS_Latatiude__", 35.75f);
			e.putFloat("__Back_GPS_Longitude__", 51.375f);
			e.putString("__List_CityName__", getResources().getString(R.string.tehran));
			e.putFloat("__List_Latatiude__", 35.75f);
			e.putFloat("__List_Longitude__", 51.375f);
			e.putBoolean("__Azaan_Screen_On__", true);
			e.putBoolean("__Azaan_Screen_Keep_On__", true);
			e.putBoolean("__Silent_Mode__", true);
			
			e.putBoolean("__Card_Note__", true);
			if(GUI.supportCalendar()) {
				e.putBoolean("__Card_Event_Contacts__", true);
			} else {
				e.putBoolean("__Card_Event_Contacts__", false);
			}
			e.putBoolean("__Card_Task__", true);
			e.putBoolean("__Hide_Finished_Card_Task__", false);
			
			if(!GUI.isSamsung()) {
				e.putInt("__NotificationCalendarStyle__", 2);
			} else {
				e.putInt("__NotificationCalendarStyle__", 0);
			}
			e.putInt("__Difft_Ghamari_Calendar__", 2);
			e.commit();
		}
		
	}
	
	/**
	 * On an install that is already started but lacks __Is_Memory_Seted__, copies files once
	 * through FileManager and sets the flag. A fresh install only sets the flag, so the copy never
	 * runs on it.
	 */
	void MemoryInit() {
		SharedPreferences prefs = Prefrences();
		if(!prefs.getBoolean("__Is_Started__", false)) {
			SharedPreferences.Editor e = Prefrences().edit();
			e.putBoolean("__Is_Memory_Seted__", true);
			e.commit();
		} else {
			if(!prefs.getBoolean("__Is_Memory_Seted__", false)) {
				FileManager.CopyFile(this);
				SharedPreferences.Editor e = Prefrences().edit();
				e.putBoolean("__Is_Memory_Seted__", true);
				e.commit();
			}
		}
	}
	
	/**
	 * Stores the context and screen sizes and loads the four typefaces from assets; view building
	 * and the static helpers all read these fields.
	 */
	void InitData() {
		
		context = this;
		W = GUI.getWidth(this);
		H = GUI.getHeight(this);
		S = GUI.getMinScreenSize(this);
		
		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Yekan = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
		Titr = Typeface.createFromAsset(getAssets(), "fonts/titr.ttf");
		Roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
		
		
	}
	

	/**
	 * ActionBarInit must come first because it finds the drawer layout that the top buttons and
	 * menu listeners use. MenuInit fills PageList, which setNewSize later recolours.
	 */
	private void Init() {
		ActionBarInit();
		TopClickInit();
		ExitPageInit();
		SwipePagesInit();
		MenuInit();
		UpgradeInit();
	}
	
	private void ActionBarInit() {
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		getSupportActionBar().hide();
	}
	
	/**
	 * Builds the top bar: two drawer buttons at the edges with a spacer between, together S wide.
	 * With S = 600, Small = 40, Big = 80 and Hei = 100, so each button is 120 wide and the spacer
	 * X is 600 - 240 = 360.
	 */
	private void TopClickInit() {
		LinearLayout option = (LinearLayout) findViewById(R.id.topOption);
		option.removeAllViews();
		
		int Small = (int) (S*0.4/6);
		int Big = (int) (S*0.8/6);
		int Hei = (S/6);
		int X=S - ((Small+Big) * 2);

		ImageView leftDrawer = new ImageView(this);
		
		leftDrawer.setLayoutParams(new FrameLayout.LayoutParams((Small+Big), Hei));
		
		leftDrawer.setImageResource(R.drawable.ic_drawer_left);
		leftDrawer.setBackgroundResource(R.drawable.backcoloracti);
		
		leftDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					}
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		});
		// The Big padding on each button's inner side pushes its icon toward the screen edge.
		leftDrawer.setPadding(0, 0, Big, 0);
		option.addView(leftDrawer);
		
		
		
		option.addView(GUI.CreateSpace(this, X, Small, 0));
		
		
		ImageView rightDrawer = new ImageView(this);
		rightDrawer.setLayoutParams(new FrameLayout.LayoutParams((Small+Big), Hei));
		rightDrawer.setImageResource(R.drawable.ic_drawer_right);
		rightDrawer.setBackgroundResource(R.drawable.backcoloracti);
		rightDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		});
		rightDrawer.setPadding(Big, 0, 0, 0);
		option.addView(rightDrawer);
		
	}
	
	private void SwipePagesInit() {

		TopSwipeInit();	
		CalendarSwipeInit();		
		MainSwipeInit();
	}

	/**
	 * Sets the top bar height to S/6, shows the current month title and adds the weekday header
	 * row.
	 */
	private void TopSwipeInit() {
		LinearLayout top_ln = (LinearLayout) findViewById(R.id.topLn);
		top_ln.getLayoutParams().height = (S/6);
		
		top_ln.setPadding(S/6, S/120, S/6, S/120);
		
		top_ln.setBackgroundColor(Color.WHITE);
		top_ln.setGravity(Gravity.TOP);
		
		
		topPaper = (TextView) findViewById(R.id.top_container);	
		setTopText(Manager.getHS(0));
		
		week_ln = (LinearLayout) findViewById(R.id.weekDayLn);
		week_ln.addView(Calendar.WeekTitle(this, PTD(S)));
		week_ln.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * listPaper is cleared before the pagers are added, so a rebuild still keeps month at index 0
	 * and week at index 1.
	 */
	private void CalendarSwipeInit() {
		
		mainLn = (LinearLayout) findViewById(R.id.buttomLn);
		
		listPaper.clear();
		monthPaper = (ViewPager) findViewById(R.id.month_container);
		monthPaper.setAdapter(new Pager_Month(getSupportFragmentManager()));
		listPaper.add(monthPaper);
		
		weekPaper = (ViewPager) findViewById(R.id.week_container);
		weekPaper.setAdapter(new Pager_Week(getSupportFragmentManager()));
		listPaper.add(weekPaper);
		
		timeDayView = (LinearLayout) findViewById(R.id.timeDayView);

	}


	/**
	 * Builds the exit sheet: a transparent area that hides the sheet on touch, an upgrade button
	 * for non-upgraded users, and a row with exit and review buttons. Button height is S/5.3, or
	 * S/8 on large and S/7 on normal screen layouts.
	 */
	private void ExitPageInit() {
		
		int height = (int) (S / 5.3);
		if (GUI.ScreenType(context) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			height = S / 8;
		}
		if (GUI.ScreenType(context) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			height = S / 7;
		}
		
		LinearLayout main_ln = (LinearLayout) findViewById(R.id.exitOption);
		
		main_ln.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		
		try {
			main_ln.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
		
		
		LinearLayout space = new LinearLayout(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(W, LinearLayout.LayoutParams.MATCH_PARENT));
		space.setOrientation(LinearLayout.VERTICAL);
		space.setGravity(Gravity.BOTTOM);
		main_ln.addView(space);
		// Returning false lets the touch carry on after the sheet is hidden.
		space.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				HideExit();
				return false;
			}
		});

		if (!isUpgraded) {
			
			final Main main = this;
			
			Button upgrade = new Button(this);
			upgrade.setTextColor(Color.WHITE);
			upgrade.setBackgroundColor(0xffdc4838);
			upgrade.setLayoutParams(new LinearLayout.LayoutParams(W, height));
			upgrade.setTypeface(Roya);
			upgrade.setGravity(Gravity.CENTER);
			upgrade.setTextSize((int) (PTD(height) / 2.4));
			upgrade.setPadding(0, 0, 0, 0);
			upgrade.setText(getResources().getString(R.string.upgrade));
			upgrade
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(main, Upgrade.class));
						}
					});
			space.addView(upgrade);
			upgrade_button = upgrade;
			
			space.addView(GUI.CreateSpace(this, W, height / 10, 0));
			
		}

		LinearLayout bottom = new LinearLayout(this);
		bottom.setLayoutParams(new LinearLayout.LayoutParams(W, height));
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		main_ln.addView(bottom);

		Button left = new Button(this);
		left.setTextColor(Color.WHITE);
		left.setBackgroundColor(0xfff16e60);
		
		// Exit takes 7/20 of W and review 13/20, so together they fill the row; with W = 720 they
		// are 252 and 468 pixels.
		left.setLayoutParams(new LinearLayout.LayoutParams(W * 7 / 20,	height));
		
		
		left.setTypeface(Roya);
		left.setGravity(Gravity.CENTER);
		left.setTextSize((int) (PTD(height) / 2.4));
		left.setPadding(0, 0, 0, 0);
		left.setText(getResources().getString(R.string.exit));
		left
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// exitable 2 sends onBackPressed into its exit branch.
						exitable = 2;
						onBackPressed();
					}
				});
		
		Button right = new Button(this);
		right.setTextColor(Color.WHITE);
		right.setBackgroundColor(0xffdc4838);
		right.setLayoutParams(new LinearLayout.LayoutParams(W * 13 / 20, height));
		
		right.setTypeface(Roya);
		right.setGravity(Gravity.CENTER);
		right.setTextSize((int) (PTD(height) / 2.4));
		right.setPadding(0, 0, 0, 0);
		right.setText(getResources().getString(R.string.review));
		right
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the sheet is shown exitable is 1, so this back call hides the
						// sheet before the store page opens.
						onBackPressed();
						BazaarIntent();
					}
				});
		
		if (GUI.isSamsung()) {
			bottom.addView(left);
			bottom.addView(right);
		} else {
			bottom.addView(right);
			bottom.addView(left);
		}
		
		// Kept static so ShowExit and HideExit can rebuild the sheet if it is null.
		exitpage = main_ln;
		main_ln.setVisibility(View.GONE);
		
	}

	/**
	 * The main pager's page and the day offset are linked through one constant. The offset
	 * computed here works out to 29584 - arg0 - Manager.getDiffDay(0), and syncButton picks page
	 * 29584 - Manager.getDiffDay(n). For example, arg0 = 29584 - getDiffDay(0) gives offset 0.
	 */
	private void MainSwipeInit() {
		
		mainPaper = (ViewPager) findViewById(R.id.main_container);
		mainPaper.setAdapter(new Pager_Main(getSupportFragmentManager()));
		mainPaper.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageSelected(int arg0) {
				
				// The new offset is taken only in day view, or when the month or week pager would
				// stay on its page. It is set with setter 2, which moves only those top pagers and
				// not this one again. Otherwise this page change leaves syncTime as it was.
				if(thisView == 3 || !Moved(29585 - arg0 - 2  - Manager.getDiffDay(0) + 1, thisView)) {
					setSyncTime(29585 - arg0 - 2  - Manager.getDiffDay(0) + 1, 2, false);
				}
				
			}

		});
	}
	
	/**
	 * Builds the upgrade overlay, shown when a non-upgraded user moves more than one day from
	 * offset 0. It consumes every touch so the calendar beneath can't be used. One button returns
	 * to offset 0, which hides the overlay through setSyncTime, and the other opens Upgrade. With
	 * W = 720 each button is 612 by 120 pixels.
	 */
	private void UpgradeInit() {
		LinearLayout Ln = (LinearLayout) findViewById(R.id.upgradeLayout);
		Ln.setBackgroundColor(0xd0000000);
		Ln.removeAllViews();
		Ln.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		TextView ToDay = new TextView(this);
		ToDay.setLayoutParams(new FrameLayout.LayoutParams(W *17/20, W *2/12));
		ToDay.setGravity(Gravity.CENTER);
		ToDay.setBackgroundColor(0xff82beb6);
		ToDay.setTextColor(Color.WHITE);
		ToDay.setText(getString(R.string.upgrade_today));
		ToDay.setLineSpacing(1, 1);
		ToDay.setTypeface(Roya);
		ToDay.setTextSize(PTD((W*1/14)));
		ToDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSyncTime(0, 0, false);
			}
		});
		Ln.addView(ToDay);
		
		Ln.addView(GUI.CreateSpace(this, W, W / 10, 0));
		
		TextView Click = new TextView(this);
		Click.setLayoutParams(new FrameLayout.LayoutParams(W *17/20, W *2/12));
		Click.setGravity(Gravity.CENTER);
		Click.setBackgroundColor(0xffca3e30);
		Click.setTextColor(Color.WHITE);
		Click.setText(getString(R.string.upgrade_title));
		Click.setLineSpacing(1, 1);
		Click.setTypeface(Roya);
		Click.setTextSize(PTD((W*1/13)));
		Click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Upgrade.class));
			}
		});
		Ln.addView(Click);
		Ln.setVisibility(View.GONE);
		
		upgradePage = Ln;
		
	}


	// ############################## Menu Start ################################
	
	private LinearLayout newTool(String Text, int Image, int Image_Small, OnClickListener onClick, boolean add, int div) {
		// Builds one drawer row: an icon, a label unless div is 3, and a divider line below. div 3
		// makes a quarter-width, icon-only cell. The small icon is chosen when the icon side
		// width_x * 0.18 is under 55; width_x 300 gives 54 and picks Image_Small. add puts the
		// row's centre into PageList, and Image 1 leaves the icon blank.
		int main_width = width_x;
		if (div == 3) {
			main_width = main_width / 4;
		}
		LinearLayout ln = GUI.CreateLayout(this, LinearLayout.VERTICAL, main_width, (int) (width_x*0.18) + minHeight, Gravity.CENTER);
		LinearLayout lnUp = new LinearLayout(this);
		lnUp.setOrientation(LinearLayout.HORIZONTAL);
		lnUp.setGravity(Gravity.CENTER);
		if(div == 3) {
			lnUp.setPadding(0, 0, 0, 0);
		} else {
			lnUp.setPadding((int)(width_x*0.05), 0, (int)(width_x*0.05), 0);
		}
		ln.addView(lnUp);
		LinearLayout lnCenter = new LinearLayout(this);
		lnCenter.setOrientation(LinearLayout.HORIZONTAL);
		lnUp.addView(lnCenter);
		
		ImageView im = new ImageView(this);
		if (Image != 1) {
			if ((width_x*0.18) < 55) {
	        	im.setBackgroundResource(Image_Small);
			} else {
	        	im.setBackgroundResource(Image);
			}
		}
		im.setScaleType(ScaleType.CENTER_INSIDE);
		im.setLayoutParams(new FrameLayout.LayoutParams((int) (width_x*0.18), (int) (width_x*0.18)));
		lnCenter.addView(im);
		
		if(div != 3) {
			TextView tv = new TextView(this);
			tv.setTypeface(Roya);
			tv.setText(Text);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(PTD((int) (width_x * 0.076)));
			tv.setPadding((int) (width_x * 0.02), 0, (int) (width_x * 0.04), 0);
			tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			tv.setLayoutParams(new FrameLayout.LayoutParams((int) (width_x * 0.72), (int) (width_x * 0.18)));
			lnCenter.addView(tv);
		}

		LinearLayout lnDown = new LinearLayout(this);
		lnDown.setOrientation(LinearLayout.HORIZONTAL);
		lnDown.setLayoutParams(new FrameLayout.LayoutParams(width_x, (int) minHeight));
		lnDown.setGravity(Gravity.CENTER);
		ln.addView(lnDown);
		
		TextView line = new TextView(this);
		line.setBackgroundColor(0xff2b2b2b);
		line.setLayoutParams(new FrameLayout.LayoutParams((int) (width_x * 0.9), (int) minHeight));
		lnDown.addView(line);
		
		if (onClick != null) {
			ln.setOnClickListener(onClick);
		}
		
    	lnCenter.setBackgroundResource(R.drawable.backcolormenu);

		if(add) {
			PageList.add(lnCenter);
		}
		
		// The review entry keeps its own fixed background instead of the menu background.
		if(Image == R.drawable.review) {
			lnCenter.setBackgroundColor(0xff690000);
		}
		
		return ln;
	}
	
	/**
	 * Builds a section title: grey, right-aligned text with a line under it.
	 */
	private LinearLayout newTitle(String Text) {
		LinearLayout ln = GUI.CreateLayout(this, LinearLayout.VERTICAL, width_x, (int) (width_x*0.18) + (int) (3 * minHeight), Gravity.CENTER);
		
		TextView tv = GUI.CreateText(this, Text, Roya, PTD((int) (width_x * 0.058)), 0xff707070, (Gravity.CENTER_VERTICAL|Gravity.RIGHT), width_x, (int) (width_x*0.18));
		tv.setPadding((int) (width_x * 0.04), (int) (width_x * 0.08), (int) (width_x * 0.04), 0);
		ln.addView(tv);
		ln.addView(GUI.CreateSpace(this, width_x, (int) (minHeight * 1.5), 0xff484848));
		return ln;
	}
	
	// ############################## Menu End ################################
	
	public void BazaarIntent() {
		// Opens the app's store page with ACTION_EDIT and retries with ACTION_VIEW if starting
		// that activity throws.
		try {
			startActivity(new Intent(
							Intent.ACTION_EDIT, 
							Uri.parse("http://cafebazaar.ir/app/?id=com.norvitec.taghvim.aseman")));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		} catch (Exception e) {
			startActivity(new Intent(
							Intent.ACTION_VIEW, 
							Uri.parse("http://cafebazaar.ir/app/?id=com.norvitec.taghvim.aseman")));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Tries the store app's own URI scheme first and falls back to the web page if that start
	 * throws. It reads the package name through the static context, so onCreate must have run.
	 */
	public static void BazaarIntent(final Activity activity) {
		try {
			activity.startActivity(new Intent(
							Intent.ACTION_VIEW, 
							Uri.parse("bazaar://details?id=" + context.getPackageName())));
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		} catch (Exception e) {
			activity.startActivity(new Intent(
							Intent.ACTION_VIEW, 
							Uri.parse("http://cafebazaar.ir/app/?id=" + context.getPackageName())));
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	/**
	 * Marks mode this_view by colouring PageList entry this_view - 1 with the highlight colour and
	 * the other two with the drawer colour. It does nothing while PageList is empty; this_view 3,
	 * for example, highlights index 2, the day entry.
	 */
	private void ClearPageList(int this_view) {
		if (PageList.size() > 0) {
			for (int i = 0; i < 3; i++) {
				if (PageList.get(i) != null) {
					if ( i ==  this_view - 1) {
						PageList.get(i).setBackgroundColor(0xff690000);
					} else {
						PageList.get(i).setBackgroundColor(0xff181818);
					}
				}
			}
		}
	}

	/**
	 * Sizes the drawers from the horizontal dpi, then builds both. With xdpi 320, width_x is 614,
	 * or 675 on a normal screen layout; with W = 720 the 0.8 cap brings it to 576. Divider height
	 * is 2, then 1.6 when the smaller side is at most 1200, and 1 when it is at most 480.
	 */
	private void MenuInit() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		width_x = (int) (dm.xdpi * 1.92);
		if (GUI.ScreenType(this) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			width_x = (int) (width_x*1.1);
		}
		if (GUI.ScreenType(this) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			width_x = (int) (width_x*1.2);
		}
		
		if (width_x >= W*0.8) {
			width_x = (int) (W *0.8);
		}
		// Older platform versions on non-tablets always get 0.8 of the width.
		if (Help_Widget.GetSDK() <= 10 && !GUI.isTablet(this)) {
			width_x = (int) (W * 0.8);
		}
		
		minHeight = 2;
		if (Math.min(H, W) <= 1200) {
			minHeight = 1.6;
		}
		if (Math.min(H, W) <= 480) {
			minHeight = 1;
		}
		
		
		LeftMenuInit();
		RightMenuInit();
	}
	
	/**
	 * ListText, ListTextNum and the three lists below are read by the same index, so they must
	 * stay equal in length and order. A ListTextNum of 1 marks a title row, whose image and
	 * listener slots hold 0 and null.
	 */
	private void LeftMenuInit() {
		LinearLayout mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);
		mDrawerList.removeAllViews();
		ScrollView sView = (ScrollView) findViewById(R.id.left_scroll_drawer);
		
		sView.getLayoutParams().width = width_x;
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		sView.setBackgroundColor(0xff181818);
		
		String[] ListText = getResources().getStringArray(R.array.old_LeftToolList);
		int[] ListTextNum = getResources().getIntArray(R.array.old_LeftToolListNum);
		
		ArrayList<Integer> ImageList = new ArrayList<Integer>();
		ImageList.add(0);
		ImageList.add(R.drawable.setting);
		ImageList.add(0);
		ImageList.add(R.drawable.order);
		ImageList.add(R.drawable.help);
		ImageList.add(0);
		ImageList.add(R.drawable.products);
		ImageList.add(R.drawable.mail);
		ImageList.add(R.drawable.bluetooth);
		ImageList.add(R.drawable.review);
		
		ArrayList<Integer> ImageList_Small = new ArrayList<Integer>();
		ImageList_Small.add(0);
		ImageList_Small.add(R.drawable.setting_small);
		ImageList_Small.add(0);
		ImageList_Small.add(R.drawable.order_small);
		ImageList_Small.add(R.drawable.help_small);
		ImageList_Small.add(0);
		ImageList_Small.add(R.drawable.products_small);
		ImageList_Small.add(R.drawable.mail_small);
		ImageList_Small.add(R.drawable.bluetooth_small);
		ImageList_Small.add(R.drawable.review_small);
		
		ArrayList<OnClickListener> ClickList = new ArrayList<OnClickListener>();
		ClickList.add(null);
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		               	startActivity(new Intent(Main.this, Tool.class));
		               }
		        }, waitOpen);
				
			}
		});
		ClickList.add(null);
		ClickList.add(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		               	startActivity(new Intent(Main.this, About.class));
		               }
		        }, waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	Intent i = new Intent(Main.this, Overview.class);
				        i.putExtra("is_in_app_id", 12345);
                        startActivity(i);
		               }
		        }, waitOpen);
			}
		});
		ClickList.add(null);
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	startActivity(new Intent(Main.this, Products.class));
		               }
		        }, waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	startActivity(new Intent(Main.this, News.class));
		               }
		        }, waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the installed app's own package file through a chooser.
				ArrayList<Uri> uris = new ArrayList<Uri>();
			    Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			    sendIntent.setType("application/vnd.android.package-archive");
			    uris.add(Uri.fromFile(new File(getApplicationInfo().publicSourceDir)));
			    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			    startActivity(Intent.createChooser(sendIntent, null));			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mDrawerLayout.closeDrawers();
				
				new Handler().postDelayed(new Runnable() {
	               public void run() {
	            	   BazaarIntent();
				}}, waitOpen);
				
				
			}
		});

		for (int i = 0; i < ListText.length; i++) {
			if (ListTextNum[i] == 1) {
				mDrawerList.addView(newTitle(ListText[i]));
			} else {
				LinearLayout Tool = newTool(ListText[i], ImageList.get(i),ImageList_Small.get(i), ClickList.get(i), false, 1);
				mDrawerList.addView(Tool);
				
				// The share row is hidden where the calendar is not supported.
				if (!GUI.supportCalendar()) {
					if (ImageList.get(i) == R.drawable.bluetooth) {
						Tool.setVisibility(View.GONE);
					}
				}
				
			}
		}
		
		// Ends the list with empty space one row high.
		mDrawerList.addView(GUI.CreateSpace(this, width_x, (int) (width_x*0.18) + (int) minHeight, 0));
	}
	
	/**
	 * Builds the right drawer. Indices 1 to 3 are the mode entries and are added to PageList; then
	 * come go-to-today, the floating window and add. Indices 8 to 10 are three icon-only cells
	 * placed side by side in line_book, which is inserted after index 7.
	 */
	private void RightMenuInit() {
		LinearLayout mDrawerList = (LinearLayout) findViewById(R.id.right_drawer);
		mDrawerList.removeAllViews();
		ScrollView sView = (ScrollView) findViewById(R.id.right_scroll_drawer);
		sView.getLayoutParams().width = width_x;
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		sView.setBackgroundColor(0xff181818);
		
		String[] ListText = getResources().getStringArray(R.array.old_RightToolsList);
		int[] ListTextNum = getResources().getIntArray(R.array.old_RightToolListNum);
		
		ArrayList<Integer> ImageList = new ArrayList<Integer>();
		ImageList.add(0);
		ImageList.add(R.drawable.month);
		ImageList.add(R.drawable.week);
		ImageList.add(R.drawable.day);
		ImageList.add(0);
		ImageList.add(R.drawable.go);
		ImageList.add(R.drawable.window);
		ImageList.add(R.drawable.add);
		ImageList.add(R.drawable.note);
		ImageList.add(R.drawable.event);
		ImageList.add(R.drawable.todo);
		
		ArrayList<Integer> ImageList_Small = new ArrayList<Integer>();
		ImageList_Small.add(0);
		ImageList_Small.add(R.drawable.month_small);
		ImageList_Small.add(R.drawable.week_small);
		ImageList_Small.add(R.drawable.day_small);
		ImageList_Small.add(0);
		ImageList_Small.add(R.drawable.go_small);
		ImageList_Small.add(R.drawable.window_small);
		ImageList_Small.add(R.drawable.add_small);
		ImageList_Small.add(R.drawable.note_small);
		ImageList_Small.add(R.drawable.event_small);
		ImageList_Small.add(R.drawable.todo_small);
		
		ArrayList<OnClickListener> ClickList = new ArrayList<OnClickListener>();
		ClickList.add(null);
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Picking the current mode only closes the drawers; a new mode is applied first,
				// and the drawers close after twice waitOpen.
				if (thisView == 1) {
					mDrawerLayout.closeDrawers();
				} else {
					setNewSize(1, true);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mDrawerLayout.closeDrawers();
						}
					}, waitOpen * 2);
				}

			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (thisView == 2) {
					mDrawerLayout.closeDrawers();
				} else {
					setNewSize(2, true);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mDrawerLayout.closeDrawers();
						}
					}, waitOpen * 2);
				}

			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (thisView == 3) {
					mDrawerLayout.closeDrawers();
				} else {
					setNewSize(3, true);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mDrawerLayout.closeDrawers();
						}
					}, waitOpen * 2);
				}

			}
		});
		ClickList.add(null);
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the drawers after 400 ms only if the offset was not already 0, otherwise
				// at once.
				final boolean wasMoved = (syncTime != 0);
				setSyncTime(0, 0, false);
				new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	mDrawerLayout.closeDrawers();
	               }
	             }, (wasMoved ? 400 : 0));
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
	               public void run() {
	            	   // Starts the floating calendar service, sets createService and shows the
	            	   // floating view.
	            	   context.startService(new Intent(context, Float_Calendar.class));
	            	   
						createService = true;
						Float_Calendar.show_view(context);
	               }
	             	}, 400);
				
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	   Intent i = new Intent(Main.this, Add.class);
				            // Hands the selected day's year, month and day to Add, with type -1.
				            i.putExtra("type", -1);
				            Point Time = Manager.getHS(syncTime);
				            i.putExtra("year", Time.getY());
				            i.putExtra("month", Time.getM());
				            i.putExtra("day", Time.getD());
		            	   startActivity(i);
		               }
		             },waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	   startActivity(new Intent(Main.this, Notes.class));
		               }
		             }, waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	   startActivity(new Intent(Main.this, Events.class));
		               }
		             }, waitOpen);
			}
		});
		ClickList.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				new Handler().postDelayed(new Runnable() {
		               public void run() {
		            	   startActivity(new Intent(Main.this, Tasks.class));
		               }
		             }, waitOpen);
			}
		});
		
		
		LinearLayout line_book = GUI.CreateLayout(context, LinearLayout.HORIZONTAL, width_x, (int) (width_x*0.18) + minHeight, Gravity.CENTER);
		
		// Cleared so that after a rebuild it holds only this drawer's three mode entries, at
		// indices 0 to 2.
		PageList.clear();
		for (int i = 0; i < ListText.length; i++) {
			
			LinearLayout ThisLn;
			
			if (ListTextNum[i] == 1) {
				ThisLn = newTitle(ListText[i]);
			} else if (i >= 8 && i<=10) {
				ThisLn = newTool(ListText[i], ImageList.get(i),ImageList_Small.get(i), ClickList.get(i), false, 3);
			} else {
				ThisLn = newTool(ListText[i], ImageList.get(i),ImageList_Small.get(i), ClickList.get(i), (i>0 && i<4 ? true : false ), 1);
			}
				
			
			if (i >= 8 && i<=10) {
				line_book.addView(ThisLn);
			} else {
				mDrawerList.addView(ThisLn);
			}
			
			if(i == 8 || i == 9) {
				// Gap between the three quarter-width cells. With width_x 400 it is (3600 - 3000)
				// / 20 = 30, so three 100-pixel cells and two gaps fill 360, nine tenths of the
				// width.
				line_book.addView(GUI.CreateSpace(this, (10*(width_x*9/10) - 10*(width_x*3/4))/(2*10), 5, 0));
			}
			
			if(i == 7) {
				mDrawerList.addView(GUI.CreateSpace(this, width_x, width_x/30, 0));
				mDrawerList.addView(line_book);
			}
			

			// Positions 3 and 9 are hidden where the calendar is not supported.
			if ((i == 9 || i == 3) && !GUI.supportCalendar()) {
				ThisLn.setVisibility(View.GONE);
			}
			
			
		}
		
		// While thisView is still 0 this marks the first entry; setNewSize recolours all three
		// when it runs.
		PageList.get(thisView).setBackgroundColor(0xff690000);
		
		mDrawerList.addView(GUI.CreateSpace(this, width_x, (int) (width_x*0.18) + (int) minHeight, 0));
		
	}

	/**
	 * Switches to view mode tv (1 month, 2 week, 3 day) and does nothing if tv is already current.
	 * It hides both top pagers, sizes the bottom area from S, recolours the drawer and reloads
	 * pages when day view is entered or left. It then shows the pager for tv, if there is one, and
	 * refreshes the titles.
	 */
	private void setNewSize(int tv, boolean goToSyncTime) {
		if (thisView != tv) {

			for (int i = 0; i < 2; i++) {
				listPaper.get(i).setVisibility(View.GONE);
			}
			
			if (tv==3) {
				// With S = 400, mode 1 gives 400 * 0.776 - 2 = 308, mode 2 gives 80 and mode 3
				// gives 37; when S is under 350 the other factors apply.
				calendarHeight = (int) ((S * (S<350 ? 0.116 : 0.094)));
				week_ln.setVisibility(View.GONE);
			} else {
				if (S < 350) {
					calendarHeight = (int) (S* (tv==1 ? 0.796 : 0.226))-2;
				} else {
					calendarHeight = (int) ((S* (tv==1 ? 0.776 : 0.206))-2);
				}				
				week_ln.setVisibility(View.VISIBLE);
			}
			mainLn.getLayoutParams().height = calendarHeight;
			mainLn.setMinimumWidth(0);
			
			ClearPageList(tv);
			
			if (goToSyncTime) {
				// Realigns the top pagers to the current offset without animation, even if they
				// are already on that page.
				syncTop(syncTime, true, true);
			}
			
			
			// Compares against the old thisView, so it must run before thisView is updated.
			if (thisView == 3 || tv==3) {
				PageReload();
			}
			
			thisView = tv;			
			
			if (tv!=3) {
				listPaper.get(tv - 1).setVisibility(View.VISIBLE);
			}
			
			setTopText(Manager.getHS(syncTime));
			setTimeViewDay(Manager.getHS(syncTime));

		}
	}

	/**
	 * Moves the main pager to the page for offset n, which is 29584 - Manager.getDiffDay(n). The
	 * move is animated only when force is false, the target is at most 10 pages away and the mode
	 * is not day view.
	 */
	private static void syncButton(int n, boolean force) {
		int temp = (29584 - Manager.getDiffDay(n));
		if(Math.abs(temp - mainPaper.getCurrentItem()) > 10 || thisView == 3) {
			force = true;
		}
		if (mainPaper.getCurrentItem() != temp) {
			mainPaper.setCurrentItem(temp , !force);
		}
	}
	
	/**
	 * Moves the month and week pagers to the pages for offset n. The month page counts back from
	 * 971 by months since beginYear: a day one year and two months after beginYear's first month
	 * gives 971 - (12 + 2) = 957. force_go sets the page even when it is already current.
	 */
	private static void syncTop(int n, boolean force, boolean force_go) {

		int temp = (971 - (((Manager.getHS(n).getY() - beginYear) * 12) + Manager.getHS(n).getM() - 1));
		if ((monthPaper.getCurrentItem() != temp) || force_go) {
			monthPaper.setCurrentItem(temp, !force);
		}

		int tmp = Manager.getDiffDay(n);
		// The first week covers day counts below 8 - w, where w is getW of beginYear's first day,
		// and later weeks count on from there. With w = 3, counts 0 to 4 map to week 0, 5 to 11 to
		// week 1 and 12 to week 2; the page is 4226 minus that week.
		if(tmp < 7 - Manager.HStoM(beginYear, 1, 1).getW() + 1) {
			tmp = 0;
		} else {
			tmp = (tmp - (7 - Manager.HStoM(beginYear, 1, 1).getW() + 1))/7 + 1;
		}
		temp = (4226 - tmp );
		
		if ((weekPaper.getCurrentItem() != temp) || force_go) {
			weekPaper.setCurrentItem(temp, !force);
		}
		
	}
	
	/**
	 * Sets the selected day offset n. setter names the pager that reported the change so it is not
	 * moved again: 0 moves all, 1 only the main pager, 2 only the month and week pagers. The
	 * upgrade overlay and the titles are refreshed even when n is unchanged.
	 */
	public static void setSyncTime(int n, int setter, boolean force) {
		if (upgradePage != null) {
			if (!isUpgraded && Math.abs(n) > 1) {
				upgradePage.setVisibility(View.VISIBLE);
			} else {
				upgradePage.setVisibility(View.GONE);
			}
		}
		
		if (syncTime != n) {
			
			syncTime = n;
			
			if (setter == 0 || setter == 1) {
				syncButton(n, force);
			}

			if (setter == 0 || setter == 2) {
				syncTop(n, force, false);
			}
		}
		
		setTopText(Manager.getHS(syncTime));
		setTimeViewDay(Manager.getHS(syncTime));
	}
	
	
	
	/**
	 * Tells whether offset n would move the month pager (t 1) or the week pager (t 2) off its
	 * current page, using syncTop's index formulas; any other t gives false.
	 */
	private static boolean Moved(int n, int t) {
		if(t==1) {
			int temp = (971 - (((Manager.getHS(n).getY() - beginYear) * 12) + Manager.getHS(n).getM() - 1));
			if (monthPaper.getCurrentItem() != temp) {
				return true;
			}
		}
		
		if (t==2) {
			int tmp = Manager.getDiffDay(n);
			if(tmp < 7 - Manager.HStoM(beginYear, 1, 1).getW() + 1) {
				tmp = 0;
			} else {
				tmp = (tmp - (7 - Manager.HStoM(beginYear, 1, 1).getW() + 1))/7 + 1;
			}
			int temp = (4226 - tmp );
			if (weekPaper.getCurrentItem() != temp) {
				return true;
			}
		} 
		
		return false;
	}
	
	/**
	 * Sets every Reload entry to 1 and clears every ReloadPaper flag.
	 */
	public static void PageReload() {
		BottomPageReload(1);
		for (int i=0; i<ReloadPaper.length; i++) {
			ReloadPaper[i] = false;
		}
	}
	
	public static void BottomPageReload(int type) {
		// Types above 1 are clamped to 2, so 5 becomes 2, while 0 and 1 pass through unchanged.
		if (type > 1) type = 2;
		for (int i=0; i<Reload.length; i++) {
			Reload[i] = type;
		}
	}
	
	/**
	 * Only stores the time in ReloadTimeOne; the int overload sets the flags instead.
	 */
	public static void BottomPageReload(Point Time) {
		ReloadTimeOne = Time;
	}
	
	public static void BottomPageReload2(Point Time) {
		ReloadTimeTwo = Time;
	}
	
	/**
	 * In day view the title reads day, month and year at PTD(S)/12, otherwise month and year at
	 * PTD(S)/11.6. The month name is taken from hejriMonths at index M - 1, so M must be 1 to 12.
	 */
	private static void setTopText(Point Time) {
		
		topPaper.getLayoutParams().height = (int) ((S/7.0)*0.99);
		
		if (thisView == 3) {
			topPaper.setText(Time.getD() + " "+ context.getResources().getStringArray(R.array.hejriMonths)[Time.getM() - 1] + " " + Time.getY());
			topPaper.setTextSize((int) (PTD(S) / 12.0));
		} else {
			
			topPaper.setText(context.getResources().getStringArray(R.array.hejriMonths)[Time.getM() - 1] + " " + Time.getY());
			topPaper.setTextSize((int) (PTD(S) / 11.6));
		}
		
		topPaper.setTypeface(Yekan);
		topPaper.setTextColor(0xff333333);
		topPaper.setGravity(Gravity.CENTER);
		topPaper.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Rebuilds the day panel for Time only in day view; in other modes timeDayView is left as it
	 * is.
	 */
	private static void setTimeViewDay(Point Time) {
		if (thisView == 3) {
			timeDayView.removeAllViews();
			timeDayView.addView(GUI.CreateSpace(context, W, W/250, 0));
			timeDayView.addView(Calendar.TodayData(context, GUI.PTD(context, (S*19/20)), Time, (S<350 ? 2 : 1)));
		}
	}
	

	/**
	 * Converts pixels to scaled pixels by dividing by scaledDensity and truncating; 300 pixels at
	 * scaledDensity 2 gives 150, the unit setTextSize takes by default.
	 */
	private static int PTD(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity);
	}
	
	/**
	 * Every settings read and write in this activity goes through the default shared preferences
	 * returned here.
	 */
	private SharedPreferences Prefrences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

}
