/*
 * Keeps a draggable calendar overlay on screen above other apps, added straight to WindowManager
 * as a TYPE_PHONE window that does not take focus. onCreate inflates the layout, adds it hidden,
 * and calls show_view, which fills it with the month name, week titles and month grid.
 * minimize_view swaps the content for a small round badge showing today, and tapping the badge
 * calls show_view again. All state is static, so the static show, hide and minimize methods act on
 * the one overlay and do nothing once onDestroy has cleared view. Touch drags move params.x/y, and
 * location_init clamps them and applies the layout.
 */
package com.norvitec.taghvim.aseman;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.tools.Manager;

public class Float_Calendar extends Service{

	/**
	 * Set in onCreate and shared with the static methods; view and top are cleared in onDestroy.
	 */
	private static WindowManager windowManager=null;
	private static View view = null;
	private static LinearLayout top = null;
	private static int screenMinSize=0;
	private static WindowManager.LayoutParams params = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
		view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.float_layout, null);
		view.setVisibility(View.GONE);

		// Because gravity is CENTER, params.x and params.y are offsets from the screen centre,
		// which the limits in location_init depend on.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity= Gravity.CENTER;

		Display display =windowManager.getDefaultDisplay(); 
		screenMinSize=Math.min(display.getWidth(), display.getHeight());

		// The view is attached before show_view because location_init calls updateViewLayout,
		// which needs an attached view.
		windowManager.addView(view, params); 
		show_view(getBaseContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The service is not recreated by the system if its process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (view != null) {
			windowManager.removeView(view);
			view = null;
			top = null;
		}
	}

	public static void show_view(final Context context){
		if (view != null){

			// The side is the smaller of 80% of the short screen side and 300 dp. At 720 px and
			// density 2 this is min(576, 600) = 576, main_size is 593 and the height is 601.
			int len=Math.min(screenMinSize/5*4, Calendar.DTP(context,300.0));
			view.setVisibility(View.VISIBLE);

			LinearLayout ln=(LinearLayout)view.findViewById(R.id.float_lay);
			final int main_size=(int)(len*1.03);
			ln.getLayoutParams().height=(int)(main_size*1.015);ln.getLayoutParams().width=main_size;
			ln.removeAllViews();
			ln.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			ln.setBackgroundResource(R.drawable.floatback);
			float size=Calendar.PTD(context, len);

			ln.addView(Calendar.MonthName(context, size, Manager.getHS()));
			ln.addView(GUI.CreateSpace(context, 10, len/65, 0x00000000));
			ln.addView(Calendar.WeekTitle(context, size));
			ln.addView(Calendar.Month(context, size, Manager.getHS()));

			location_init(context,main_size);
			// Down records the window and finger positions, and move sets the window to its start
			// plus the raw finger offset. Every step passes through location_init so the window
			// cannot leave the screen.
			view.setOnTouchListener(new View.OnTouchListener() { 

				private int initialX; 
				private int initialY; 
				private float initialTouchX; 
				private float initialTouchY; 

				@Override 
				public boolean onTouch(View v, MotionEvent event) { 

					switch(event.getAction()) { 

					case MotionEvent.ACTION_DOWN: 
						location_init(context,main_size);
						initialX = params.x; 
						initialY = params.y; 
						initialTouchX = event.getRawX(); 
						initialTouchY = event.getRawY(); 
						break; 

					case MotionEvent.ACTION_UP: 
						location_init(context,main_size);
						break; 

					case MotionEvent.ACTION_MOVE: 
						params.x = initialX + (int) (event.getRawX() - initialTouchX); 
						params.y = initialY + (int) (event.getRawY() - initialTouchY); 
						location_init(context,main_size);
						break; 

					default:
						return false;
					} 
					return true; 
				} 
			}); 

			// Without a purchase, a red cover the size of the calendar is laid over it. Tapping
			// the cover opens Upgrade and hides the overlay; the last attempt adds
			// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
			// non-activity context.
			if (!Upgrade.isPurchased(context))
			{
				top = (LinearLayout) view.findViewById(R.id.top_upgrade);
				top.getLayoutParams().height=(int)(main_size*1.015);top.getLayoutParams().width=main_size;
				top.setGravity(Gravity.CENTER);
				top.removeAllViews();
				top.setVisibility(View.VISIBLE);

				Typeface Roya=Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
				TextView tv = GUI.CreateText(context, GetString(context, R.string.upgrade_title), Roya, size/10, Color.WHITE, Gravity.CENTER, (int)(main_size*1.015), main_size*6/15,0xe0791c1c);
				top.addView(tv);

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							context.startActivity(new Intent(context, Upgrade.class));
							hide_view();
						} catch (Exception e) {
							try {
								context.startActivity(new Intent(context, Upgrade.class));
								hide_view();
							} catch (Exception e2) {
								try {
									Intent launchIntent = new Intent(context, Upgrade.class);
									launchIntent.setAction("android.intent.action.MAIN");   
									launchIntent.addCategory("android.intent.category.LAUNCHER");
									launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									context.startActivity(launchIntent);
									hide_view();

								} catch (Exception e3) {
									Log.d("myLog",e3.toString());
								}
							}
						}
					}
				});
			}
			// top is only set once the cover has been shown, so after a purchase this hides an
			// existing cover.
			if (Upgrade.isPurchased(context) && top != null)
			{
				try {
					top.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
			}
		}
	}

	/**
	 * Only hides the view; the window stays attached, and show_view makes it visible again.
	 */
	public static void hide_view(){
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public static void minimize_view(final Context context){
		if (view != null){

			// The badge is 53 dp with a red gradient on holidays and a black one otherwise; the
			// day image takes 85% of it.
			int len=Calendar.DTP(context,53.0);
			LinearLayout ln=(LinearLayout)view.findViewById(R.id.float_lay);
			final int main_size=(int)(len*1.03);
			ln.getLayoutParams().height=main_size;ln.getLayoutParams().width=main_size;
			ln.removeAllViews();
			ln.setGravity(Gravity.CENTER);
			ln.setBackgroundResource((Manager.isHoliday(context, Manager.getHS()))?R.drawable.circleredgrad:R.drawable.circleblackgrad);

			location_init(context,main_size);

			ImageView number = Calendar.NumberMinimized(context, Manager.getHS(), (int)(len*.85));
			number.setOnTouchListener(new View.OnTouchListener() { 

				private int initialX; 
				private int initialY; 
				private float initialTouchX; 
				private float initialTouchY; 

				@Override 
				public boolean onTouch(View v, MotionEvent event) { 

					switch(event.getAction()) { 

					case MotionEvent.ACTION_DOWN: 
						location_init(context,main_size);
						initialX = params.x; 
						initialY = params.y; 
						initialTouchX = event.getRawX(); 
						initialTouchY = event.getRawY(); 
						break; 

					// The tap threshold is the summed x and y movement below screenMinSize/65,
					// about 11 px on a 720 px side.
					case MotionEvent.ACTION_UP: 
						// a tap (almost no movement) restores the full calendar
						if (Math.abs(event.getRawX()-initialTouchX)+Math.abs(event.getRawY()-initialTouchY)<screenMinSize/65) show_view(context);
						location_init(context,main_size);
						break; 

					case MotionEvent.ACTION_MOVE: 
						params.x = initialX + (int) (event.getRawX() - initialTouchX); 
						params.y = initialY + (int) (event.getRawY() - initialTouchY); 
						location_init(context,main_size);
						break; 

					default:
						return false;
					} 
					return true; 
				}
			});


			ln.addView(number);
			// The upgrade cover is hidden while minimized; show_view brings it back if there is
			// still no purchase.
			LinearLayout ln2=(LinearLayout)view.findViewById(R.id.top_upgrade);
			ln2.setVisibility(View.GONE);
		}
	}

	/**
	 * With centre gravity, x is kept within ±(width/2 - size/2). For width 720 and size 593, s is
	 * 296 and x stays within ±64. Any exception while updating is logged and ignored.
	 */
	private static void location_init(Context context,int size){
		try{
			int s=size/2;int x,y;
			Display display = ((WindowManager)context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			x=display.getWidth();y=display.getHeight();
			if (params.x>x/2-s) params.x=x/2-s;
			if (params.x<-(x/2)+s) params.x=-(x/2)+s;
			if (params.y>y/2-s) params.y=y/2-s;
			if (params.y<-(y/2)+s) params.y=-(y/2)+s;
			windowManager.updateViewLayout(view, params);
		}
		catch(Exception e){
			Log.d("myLog", e.toString());
		}
	}

	private static String GetString(Context context, int name)
	{
		return context.getResources().getString(name);
	}
}
