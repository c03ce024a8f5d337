/*
 * Builds and refreshes a persistent status-bar notification that shows today's calendar date, and
 * also posts one-off event notifications and a single promotional notification. Entry points read
 * shared preferences: the on/off flag, the icon type and the visual style. create() picks between
 * a plain text notification and a custom RemoteViews layout filled with bitmaps drawn on a Canvas.
 * Every create variant ends in CreateAlarm, which cancels any pending alarm and sets a new one for
 * just after the next midnight. The daily notification is always posted under one fixed id, so
 * each refresh replaces it and cancel() removes it.
 */
package com.norvitec.taghvim.aseman.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Main;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Generator {

	/**
	 * Shared id for the daily notification; create_basic, create_modern and cancel all target it,
	 * and create_first_notif uses the id one above it so the two never replace each other.
	 */
	private static final int notifi_id = 100000001;

	/**
	 * Whether the daily notification is switched on; false when the key was never written.
	 */
	public static boolean state(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("__NotificationCalendarState__", false);
	}

	/**
	 * Icon set index passed to getImage; 0 when unset, and getImage only has entries for 0, 1 and
	 * 2.
	 */
	public static int type(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("__NotificationCalendarType__", 0);
	}

	/**
	 * Re-posts the notification only while the flag is on, so calling it when the feature is off
	 * does nothing.
	 */
	public static void run(Context context) {
		if (state(context))
			create(context);
	}

	/**
	 * Toggles the feature: the old flag is read first, then the notification is shown if it was
	 * off or cancelled if it was on, and the inverted flag is written with a synchronous commit.
	 */
	public static void change(Context context) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		boolean state = setting.getBoolean("__NotificationCalendarState__", false);
		if (!state)
			create(context);
		else
			cancel(context);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("__NotificationCalendarState__", !state);
		editor.commit();
	}

	/**
	 * Any exception from the notification service is swallowed, so cancelling never fails toward
	 * the caller.
	 */
	public static void cancel(Context context) {
		try {
			if (Context.NOTIFICATION_SERVICE != null) {
				NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(notifi_id);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Style 8 and devices below API 11 get the plain text notification; every other style on API
	 * 11+ gets the custom drawn layout.
	 */
	public static void create(Context context) {
		int style = PreferenceManager.getDefaultSharedPreferences(context).getInt("__NotificationCalendarStyle__", 0);
		if ((GetSDK() >= 11) && (style != 8))
			create_modern(context);
		else
			create_basic(context);
	}

	/**
	 * The large icon always comes from icon set 0 and the small icon from the chosen set; if
	 * decoding or lookup throws, only the set 0 small icon is set.
	 */
	public static void create_basic(Context context) {
		// Today's day of month selects the icon, e.g. day 5 with type 1 becomes index 31*1+5-1 =
		// 35 in getImage.
		int num = Manager.getHS().getD();
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
		textStyle.bigText(getText(context));
		textStyle.setBigContentTitle(getTitle(context));
		textStyle.setSummaryText(getSummary(context));

		Bitmap cover = null;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		try {
			cover = BitmapFactory.decodeResource(context.getResources(), getImage(num, 0));
			mBuilder.setLargeIcon(cover);
			mBuilder.setSmallIcon(getImage(num, type(context)));
		} catch (Exception e) {
			mBuilder.setSmallIcon(getImage(num, 0));
		}

		mBuilder.setContentTitle(getTitle(context));
		mBuilder.setContentText(getText(context));
		mBuilder.setContentIntent(CreatePIntent(context, 0));
		mBuilder.setStyle(textStyle);

		Notification mNotification = mBuilder.build();
		// No-clear plus ongoing keeps the user from swiping the date away; posting under notifi_id
		// replaces yesterday's notification in place.
		mNotification.flags |= Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		mNotifyMgr.notify(notifi_id, mNotification);

		// Schedules the midnight refresh that keeps the shown date current.
		CreateAlarm(context);
	}

	/**
	 * Draws the date notification as a custom layout whose background and circle colours come from
	 * the stored style (0 to 7); an unknown style leaves all three colours 0, fully transparent.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void create_modern(Context context) {
		int num = Manager.getHS().getD();
		int style = Prefrences(context).getInt("__NotificationCalendarStyle__", 0);

		// 720 is the fallback width used when the display cannot be queried; the exception is only
		// logged.
		int width = 720;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}

		RemoteViews contentView;
		// Screens narrower than 350 pixels get the medium layout, all others the full one.
		if (width < 350)
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification_med);
		else
			if (width < 260)
				contentView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
		else
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(getImage(num, type(context))).setContent(contentView);
		Intent resultIntent = new Intent(context, Main.class);
		mBuilder.setOngoing(true);
		// Priority 2 is the maximum level in NotificationCompat, which places the notification at
		// the top of the shade.
		mBuilder.setPriority(2);
		mBuilder.setContentIntent(CreatePIntent(context, 0));

		int BackColor = 0;
		int DayColor = 0;
		int NumColor = 0;
		switch (style) {
			case 0 :
				BackColor = 0xff112631;
				DayColor = 0xff244864;
				NumColor = 0xffffffff;
				break;
			case 1 :
				BackColor = 0xff03435c;
				DayColor = 0xff7498a4;
				NumColor = 0xffffffff;
				break;
			case 2 :
				BackColor = 0xff000000;
				DayColor = 0xff1d3741;
				NumColor = 0xffffffff;
				break;
			case 3 :
				BackColor = 0xff000000;
				DayColor = 0xff2b2b2b;
				NumColor = 0xffffffff;
				break;
			case 4 :
				BackColor = 0xffe74c3c;
				DayColor = 0xfff17265;
				NumColor = 0xffffffff;
				break;
			case 5 :
				BackColor = 0xff41a79c;
				DayColor = 0xff7ac0b9;
				NumColor = 0xffffffff;
				break;
			case 6 :
				BackColor = 0xff181818;
				DayColor = 0xff000000;
				NumColor = 0xffffffff;
				break;
			case 7 :
				// Style 7 has a fully transparent background and a circle with alpha 0x44, so the
				// system shade shows through.
				BackColor = 0x00000000;
				DayColor = 0x44444444;
				NumColor = 0xffffffff;
				break;
		}

		// RemoteViews applies the colour by calling setBackgroundColor on the layout's root view
		// by reflection.
		contentView.setInt(R.id.mainLayout, "setBackgroundColor", BackColor);
		// The date text and the numbered circle are rendered as bitmaps because the custom fonts
		// cannot be applied through RemoteViews.
		contentView.setImageViewBitmap(R.id.day, Print(context, style));
		contentView.setImageViewBitmap(R.id.num, PrintNumber(context, num, DayColor, NumColor));

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(Main.class);
		stackBuilder.addNextIntent(resultIntent);

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(notifi_id, mBuilder.build());

		CreateAlarm(context);
	}

	/**
	 * Posts an event reminder in the same visual style as the daily notification, with the
	 * caller's title and time text and a bell image instead of the day number.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void create_modern_calendar(Context context, String Title, String Time, int id) {
		int style = Prefrences(context).getInt("__NotificationCalendarStyle__", 0);

		int width = 720;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
		} catch (Exception e) {
		}

		RemoteViews contentView;
		if (width < 350)
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification_med);
		else
			if (width < 260)
				contentView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
		else
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

		// Unlike the daily notification this one is not ongoing; it uses default sound, vibration
		// and lights and disappears when tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.bell).setContent(contentView);
		Intent resultIntent = new Intent(context, Main.class);
		mBuilder.setPriority(2);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentIntent(CreatePIntentMain(context));
		mBuilder.setAutoCancel(true);

		int BackColor = 0;
		int DayColor = 0;
		switch (style) {
			case 0 :
				BackColor = 0xff112631;
				DayColor = 0xff244864;
				break;
			case 1 :
				BackColor = 0xff03435c;
				DayColor = 0xff7498a4;
				break;
			case 2 :
				BackColor = 0xff000000;
				DayColor = 0xff1d3741;
				break;
			case 3 :
				BackColor = 0xff000000;
				DayColor = 0xff2b2b2b;
				break;
			case 4 :
				BackColor = 0xffe74c3c;
				DayColor = 0xfff17265;
				break;
			case 5 :
				BackColor = 0xff41a79c;
				DayColor = 0xff7ac0b9;
				break;
			case 6 :
				BackColor = 0xff181818;
				DayColor = 0xff000000;
				break;
			case 7 :
				BackColor = 0x00000000;
				DayColor = 0x44444444;
				break;
		}

		contentView.setInt(R.id.mainLayout, "setBackgroundColor", BackColor);
		contentView.setImageViewBitmap(R.id.day, Print(context, style, Title, Time));
		contentView.setImageViewBitmap(R.id.num, PrintImage(context, R.drawable.bell_icon, DayColor));

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(Main.class);
		stackBuilder.addNextIntent(resultIntent);

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The caller's id is used, so separate events produce separate notifications and a
		// repeated id replaces the earlier one.
		mNotifyMgr.notify(id, mBuilder.build());

		// Also re-arms the daily midnight alarm, replacing whatever was pending.
		CreateAlarm(context);
	}

	/**
	 * Shows a one-time big-text notification with star icons; its id is notifi_id + 1, so it sits
	 * beside the daily notification.
	 */
	public static void create_first_notif(Context context) {

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
		textStyle.bigText(context.getString(R.string.first_notif_text));
		textStyle.setBigContentTitle(context.getString(R.string.first_notif_title));
		textStyle.setSummaryText(getSummary(context));

		Bitmap cover = null;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		try {
			cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_star);
			mBuilder.setLargeIcon(cover);
			mBuilder.setSmallIcon(R.drawable.small_star);
		} catch (Exception e) {
			mBuilder.setSmallIcon(R.drawable.small_star);
		}

		mBuilder.setContentTitle(context.getString(R.string.first_notif_title));
		mBuilder.setContentText(context.getString(R.string.first_notif_text));
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

		// Tapping opens an edit intent on the app's store page; NEW_TASK is set because the
		// PendingIntent may start it from outside an activity.
		Intent i = new Intent(android.content.Intent.ACTION_EDIT, Uri.parse("http://cafebazaar.ir/app/?id=com.norvitec.taghvim.aseman"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, i, 0));
		mBuilder.setStyle(textStyle);

		Notification mNotification = mBuilder.build();
		// Auto-cancel removes it when tapped even though it is flagged ongoing.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		mNotifyMgr.notify(notifi_id + 1, mNotification);

		CreateAlarm(context);
	}

	/**
	 * Cancelling first removes any alarm matching the same PendingIntent, so at most one refresh
	 * alarm is pending; RTC_WAKEUP fires it even while the device sleeps.
	 */
	private static void CreateAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(CreatePIntent(context, 1));
		alarmManager.set(AlarmManager.RTC_WAKEUP, CreateNextTime().getTimeInMillis(), CreatePIntent(context, 1));
	}

	/**
	 * Tap target for event notifications: opens the Belnetro activity.
	 */
	public static PendingIntent CreatePIntentMain(Context context) {
		Intent intent = new Intent(context, Belnetro.class);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	/**
	 * Type 0 is the tap action of the daily notification and any other value is the alarm action;
	 * the two intents differ by action, so they yield separate PendingIntents even though both use
	 * request code 0.
	 */
	public static PendingIntent CreatePIntent(Context context, int Type) {
		if (Type == 0) {
			Intent intent = new Intent(".service.Luncher");
			return PendingIntent.getActivity(context, 0, intent, 0);
		} else {
			Intent intent = new Intent(".service.Notifier");
			return PendingIntent.getActivity(context, 0, intent, 0);
		}
	}

	/**
	 * Returns the next day at 00:00:01, e.g. a call at 15:30 first moves to today's 00:00:01.000,
	 * then adds 86,400,000 ms (24 hours) to reach tomorrow.
	 */
	private static Calendar CreateNextTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTime(new Date(calendar.getTimeInMillis() + 86400000));
		return calendar;
	}

	/**
	 * Returns 0 if reading the SDK level throws, which sends callers down their oldest-device
	 * branches.
	 */
	private static int GetSDK() {
		int SDK = 0;
		try {
			SDK = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		return SDK;
	}

	// Day icons, 31 per style: titr, titr_black, roboto
	public static int getImage(int num, int type) {
		// The list holds three blocks of 31 entries in the order titr, titr_black, roboto; num
		// must be 1 to 31 and type 0 to 2, otherwise get throws IndexOutOfBoundsException.
		// Example: num 1, type 0 gives index 0, the first titr icon.
		ArrayList<Integer> List = new ArrayList<Integer>();
		List.add(R.drawable.titr_1);
		List.add(R.drawable.titr_2);
		List.add(R.drawable.titr_3);
		List.add(R.drawable.titr_4);
		List.add(R.drawable.titr_5);
		List.add(R.drawable.titr_6);
		List.add(R.drawable.titr_7);
		List.add(R.drawable.titr_8);
		List.add(R.drawable.titr_9);
		List.add(R.drawable.titr_10);
		List.add(R.drawable.titr_11);
		List.add(R.drawable.titr_12);
		List.add(R.drawable.titr_13);
		List.add(R.drawable.titr_14);
		List.add(R.drawable.titr_15);
		List.add(R.drawable.titr_16);
		List.add(R.drawable.titr_17);
		List.add(R.drawable.titr_18);
		List.add(R.drawable.titr_19);
		List.add(R.drawable.titr_20);
		List.add(R.drawable.titr_21);
		List.add(R.drawable.titr_22);
		List.add(R.drawable.titr_23);
		List.add(R.drawable.titr_24);
		List.add(R.drawable.titr_25);
		List.add(R.drawable.titr_26);
		List.add(R.drawable.titr_27);
		List.add(R.drawable.titr_28);
		List.add(R.drawable.titr_29);
		List.add(R.drawable.titr_30);
		List.add(R.drawable.titr_31);
		List.add(R.drawable.titr_black_1);
		List.add(R.drawable.titr_black_2);
		List.add(R.drawable.titr_black_3);
		List.add(R.drawable.titr_black_4);
		List.add(R.drawable.titr_black_5);
		List.add(R.drawable.titr_black_6);
		List.add(R.drawable.titr_black_7);
		List.add(R.drawable.titr_black_8);
		List.add(R.drawable.titr_black_9);
		List.add(R.drawable.titr_black_10);
		List.add(R.drawable.titr_black_11);
		List.add(R.drawable.titr_black_12);
		List.add(R.drawable.titr_black_13);
		List.add(R.drawable.titr_black_14);
		List.add(R.drawable.titr_black_15);
		List.add(R.drawable.titr_black_16);
		List.add(R.drawable.titr_black_17);
		List.add(R.drawable.titr_black_18);
		List.add(R.drawable.titr_black_19);
		List.add(R.drawable.titr_black_20);
		List.add(R.drawable.titr_black_21);
		List.add(R.drawable.titr_black_22);
		List.add(R.drawable.titr_black_23);
		List.add(R.drawable.titr_black_24);
		List.add(R.drawable.titr_black_25);
		List.add(R.drawable.titr_black_26);
		List.add(R.drawable.titr_black_27);
		List.add(R.drawable.titr_black_28);
		List.add(R.drawable.titr_black_29);
		List.add(R.drawable.titr_black_30);
		List.add(R.drawable.titr_black_31);
		List.add(R.drawable.roboto_1);
		List.add(R.drawable.roboto_2);
		List.add(R.drawable.roboto_3);
		List.add(R.drawable.roboto_4);
		List.add(R.drawable.roboto_5);
		List.add(R.drawable.roboto_6);
		List.add(R.drawable.roboto_7);
		List.add(R.drawable.roboto_8);
		List.add(R.drawable.roboto_9);
		List.add(R.drawable.roboto_10);
		List.add(R.drawable.roboto_11);
		List.add(R.drawable.roboto_12);
		List.add(R.drawable.roboto_13);
		List.add(R.drawable.roboto_14);
		List.add(R.drawable.roboto_15);
		List.add(R.drawable.roboto_16);
		List.add(R.drawable.roboto_17);
		List.add(R.drawable.roboto_18);
		List.add(R.drawable.roboto_19);
		List.add(R.drawable.roboto_20);
		List.add(R.drawable.roboto_21);
		List.add(R.drawable.roboto_22);
		List.add(R.drawable.roboto_23);
		List.add(R.drawable.roboto_24);
		List.add(R.drawable.roboto_25);
		List.add(R.drawable.roboto_26);
		List.add(R.drawable.roboto_27);
		List.add(R.drawable.roboto_28);
		List.add(R.drawable.roboto_29);
		List.add(R.drawable.roboto_30);
		List.add(R.drawable.roboto_31);
		return List.get((31 * type) + num - 1);
	}

	public static String getTitle(Context context) {
		// On API 10 and below true is passed, and getShamsiFullText omits the year when that flag
		// is true; the result then has its digits converted by Manager.convertNumber.
		return Manager.convertNumber(getShamsiFullText(context, Manager.getHS(), (GetSDK() <= 10)));
	}

	/**
	 * On API 16+ the body lists a holiday line if today is a holiday, then each event prefixed
	 * with "- " and separated by newlines with none after the last, e.g. events a and b give "-
	 * a\n- b"; with no events the no-data text is appended instead. Older versions get the summary
	 * string.
	 */
	private static String getText(Context context) {
		String Text = "";
		if (GetSDK() >= 16) {
			Point today = Manager.getHS();
			if (Manager.isHoliday(context, today))
				Text = context.getResources().getString(R.string.Holiday) + "\n";

			ArrayList<String> list = Manager.getData(context, today);
			for (int i = 0; i < list.size(); i++)
				Text = Text + "- " + list.get(i) + ((i != list.size() - 1) ? "\n" : "");

			if (list.size() == 0)
				Text = Text + context.getResources().getString(R.string.NoDayData);
		} else
			Text = getSummary(context);
		return Manager.convertNumber(Text);
	}

	private static String getSummary(Context context) {
		return context.getResources().getString(R.string.belnetroTitle);
	}

	/**
	 * Joins the two other calendar texts as "first - second"; when the first is empty the
	 * separator is dropped and only the second is returned.
	 */
	public static String getTimeTitle(Context context) {
		String Text = "";
		Text = com.norvitec.taghvim.aseman.Calendar.GetGhamariText(context, Manager.getHS()).equals("") ? "" : (com.norvitec.taghvim.aseman.Calendar.GetGhamariText(context, Manager.getHS()) + " - ");
		Text += com.norvitec.taghvim.aseman.Calendar.GetMiladiText(context, Manager.getHS(), false);
		return Text;
	}

	/**
	 * Weekday, day and month are 1-based indexes into string arrays, so a Point with W=1, D=5, M=3
	 * reads fullWeekDay[0], numbers[4] and hejriMonths[2]. The year is appended only when the flag
	 * is false.
	 */
	public static String getShamsiFullText(Context context, Point Time, boolean year) {
		String Text = "";
		Text += context.getResources().getStringArray(R.array.fullWeekDay)[Time.getW() - 1];
		Text += " ";
		Text += context.getResources().getStringArray(R.array.numbers)[Time.getD() - 1];
		Text += " ";
		Text += context.getResources().getStringArray(R.array.hejriMonths)[Time.getM() - 1];

		if(!year)
			Text += " " + Time.getY();
		return Text;
	}

	/**
	 * Renders the date title and the secondary calendar line into a bitmap sized from the shorter
	 * screen side, plus a dot marking holidays.
	 */
	public static Bitmap Print(Context context, int Type) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = Math.min(display.getWidth(), display.getHeight());
		// Layout coordinates are designed for a 1080-pixel width and scaled by 0.7 of the actual
		// ratio; with a 720-pixel side zarib is about 0.467, giving a 746 by 116 bitmap.
		double zarib = (width / 1080.0) * 0.7;

		Bitmap myBitmap = Bitmap.createBitmap(Int(1600.0 * zarib), Int(250.0 * zarib), Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(light);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.RIGHT);

		boolean isHoliday = Manager.isHoliday(context, Manager.getHS());

		// Holidays get a red dot, darker for style 3; other days get a smaller light grey dot
		// (radius 18 instead of 25 design units).
		if (isHoliday) {
			if (Type == 3)
				paint.setColor(0xff770000);
			else
				paint.setColor(0xffbb0000);
		} else
			paint.setColor(0xffe3e3e3);


		myCanvas.drawCircle(Int(1565 * zarib), Int(60 * zarib), Int((isHoliday ? 25 : 18) * zarib), paint);

		paint.setColor(0xffffffff);
		paint.setTextSize(Int(100 * zarib));
		myCanvas.drawText(getTitle(context), Int(1500 * zarib), Int(80 * zarib), paint);

		// Styles 1, 4 and 5 use white secondary text, the rest light grey.
		paint.setColor((Type == 4 || Type == 5 || Type == 1) ? 0xffffffff : 0xffc0c0c0);
		paint.setTextSize(Int(80 * zarib));
		myCanvas.drawText(getTimeTitle(context), Int(1590 * zarib), Int(220 * zarib), paint);

		return myBitmap;
	}

	/**
	 * Same two-line text bitmap for an event, without the holiday dot and 100 units narrower, with
	 * both lines right-aligned at x = 1490 design units.
	 */
	public static Bitmap Print(Context context, int Type, String Title, String Time) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = Math.min(display.getWidth(), display.getHeight());
		double zarib = (width / 1080.0) * 0.7;

		Bitmap myBitmap = Bitmap.createBitmap(Int(1500.0 * zarib), Int(250.0 * zarib), Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(light);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.RIGHT);

		paint.setColor(0xffffffff);
		paint.setTextSize(Int(100 * zarib));
		myCanvas.drawText(Title, Int(1490 * zarib), Int(80 * zarib), paint);

		paint.setColor((Type == 4 || Type == 5 || Type == 1) ? 0xffffffff : 0xffc0c0c0);
		paint.setTextSize(Int(80 * zarib));
		myCanvas.drawText(Time, Int(1490 * zarib), Int(220 * zarib), paint);

		return myBitmap;
	}

	/**
	 * Draws a filled circle in the style's colour with the day number centred on it; at a
	 * 720-pixel side zarib is 0.333, so the bitmap is 166 by 166 pixels and the circle radius 60.
	 */
	public static Bitmap PrintNumber(Context context, int num, int color, int numcolor) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = Math.min(display.getWidth(), display.getHeight());
		double zarib = (width / 1080.0) * 0.5;

		Bitmap myBitmap = Bitmap.createBitmap(Int(500.0 * zarib), Int(500.0 * zarib), Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		myCanvas.drawCircle(Int(250 * zarib), Int(250 * zarib), Int(180 * zarib), paint);

		Typeface Homa = Typeface.createFromAsset(context.getAssets(), "fonts/titr.ttf");

		// The number is drawn by Help_Widget.Write, centred horizontally at 250 units with its
		// baseline at 309 units.
		Help_Widget.Write(myCanvas, paint, (num + ""), Int(250 * zarib), Int(309 * zarib), numcolor, Int(160 * zarib), Homa, Align.CENTER);

		return myBitmap;
	}

	/**
	 * Same circle as PrintNumber but with a drawable inside; only the top-left 120 by 120 pixels
	 * of the decoded image are scaled into the square from 155 to 345 units, centred on the
	 * circle.
	 */
	public static Bitmap PrintImage(Context context, int drawble, int color) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = Math.min(display.getWidth(), display.getHeight());
		double zarib = (width / 1080.0) * 0.5;

		Bitmap myBitmap = Bitmap.createBitmap(Int(500.0 * zarib), Int(500.0 * zarib), Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		myCanvas.drawCircle(Int(250 * zarib), Int(250 * zarib), Int(180 * zarib), paint);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawble);
		myCanvas.drawBitmap(icon, new Rect(0, 0, 120, 120), new Rect(Int(155 * zarib), Int(155 * zarib), Int(345 * zarib), Int(345 * zarib)), paint);

		return myBitmap;
	}

	private static SharedPreferences Prefrences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Truncates toward zero, e.g. 746.7 becomes 746, so scaled sizes round down.
	 */
	public static int Int(double Digit) {
		return (int) Digit;
	}
}
