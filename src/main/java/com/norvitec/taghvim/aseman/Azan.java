/*
 * Shows the full-screen prayer-call alert and plays one of three bundled recordings. Static
 * helpers decide whether an alert is due and schedule the next one through AlarmManager. Times are
 * ints in HHMM form, e.g. 1345 means 13:45, and Dis and Minus turn them into minutes before
 * comparing. onCreate builds a key from Manager.getHS() and the Index extra and exits if it
 * matches the key stored for the last play. Otherwise it stores the key and time, wakes the
 * screen, plays and builds the page. Closing goes through Exit, which sets the static closable
 * flag that onBackPressed checks first.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.service.Service_Azan;
import com.norvitec.taghvim.aseman.tools.Manager;

public class Azan extends Activity {
	/**
	 * Acquired only when the Keep On preference is set. It is static so ScreenKeepOff can release
	 * it from any instance.
	 */
	protected static PowerManager.WakeLock wakeLock;
	private static MediaPlayer player = null;
	/**
	 * 0 ignores back presses, 1 stops the player and then closes, and 2 closes without touching
	 * the player. Exit sets it just before calling onBackPressed.
	 */
	private static int closable = 0;
	/**
	 * List and Num are parallel by index: List holds the preference key that enables each alert,
	 * and Num is the value passed to Manager.GetOwhat for that alert's time. Name has one extra,
	 * sixth title, used for index 5.
	 */
	private static String[] List = { "__AzanSobhTag__", "__AzanZohrTag__",
			"__AzanAsrTag__", "__AzanMaghrebTag__", "__AzanEshaTag__" };
	private static Integer[] Num = { 0, 2, 3, 5, 6 };
	private static Integer[] Name = { 
		R.string.azan_sobh_name, R.string.azan_zohr_name,
		R.string.azan_asr_name, R.string.azan_maghreb_name,
		R.string.azan_asha_name, R.string.azan_name};
	/**
	 * Chosen by the __AzaanGoo__ preference, so that value must be 0 to 2.
	 */
	private static Integer[] Azans = { R.raw.aghati, R.raw.moazzenzadeh,
		R.raw.sobhdel };
	/**
	 * "-1" means no alert is being handled. Any other value makes onCreate skip all of its work.
	 */
	private static String End = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azan);

		if (End.equals("-1")) {
			// Zero means no enabled alert falls in the current two-minute window, so this screen
			// closes and Belnetro opens instead.
			if (CheckEnd(this) != 0) {
				int x = 5;// 5 => azan
				try {
					// A missing extra or any other failure here leaves x at 5, the generic title.
					x = getIntent().getExtras().getInt("Index");
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
				
				End = Manager.getHS().toString() + "_" + x;
				// A matching key means this alert already played, so the screen exits with
				// closable 2 instead of playing it again.
				if (End.equals(GetNamePlayed(this))) {
					Exit(this, 2);
					startActivity(new Intent(this, Belnetro.class));
				} else {
					// Key and time are stored before playing so a repeat trigger can see them;
					// Check uses the stored time to skip triggers within 10 minutes.
					SetNamePlayed(this);
					
					SetTimePlayed(this);
					ScreenOn(this);
					ScreenKeepOn(this);
					Play(this);
					CreateList(x);
				}
			} else {
				Exit(this, 2);
				startActivity(new Intent(this, Belnetro.class));
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// Also reset here so a new alert can run even if the activity is destroyed without going
		// through the back path.
		End = "-1";
		ScreenKeepOff(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			// While closable is 0 nothing happens, so the alert closes only through Exit: when
			// playback ends, after the silent-mode delay or from the exit text.
			if (closable == 1)
				Stop();
			if (closable != 0) {
				End = "-1";
				ScreenKeepOff(this);
				super.onBackPressed();
				finish();
			}
		} catch (Exception e) {
			try {
				finish();
			} catch (Exception e1) {
				finish();
			}

		}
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

	private static void ScreenOn(Activity context) {
		// Only when __Azaan_Screen_On__ is true does the window turn the screen on and show above
		// the lock screen.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"__Azaan_Screen_On__", false)) {
			Window window = context.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
	}
	
	private static void ScreenKeepOn(Activity context) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"__Azaan_Screen_Keep_On__", false)) {
			// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, until ScreenKeepOff releases it;
			// failures to acquire are only logged.
			wakeLock = ((PowerManager) context
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "!!!");
			try {
				wakeLock.acquire();
			} catch (Exception e) {
				Log.d("myLog", e.toString());
			}
		}
	}

	private static void ScreenKeepOff(Context context) {
		if (wakeLock != null) {
			if (wakeLock.isHeld())
				try {
					wakeLock.release();
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
			// Set to null after release, so a second call, from onDestroy after onBackPressed,
			// does nothing.
			wakeLock = null;
		}
	}

	private static void SetTimePlayed(Context context) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt("EndAzanPlay", Manager.getTime());
		editor.commit();
	}

	private static int GetTimePlayed(Context context) {
		// With nothing stored this returns -100, which Dis reads as -60 minutes. That is at least
		// 60 away from any real time, so Check does not block the first play.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"EndAzanPlay", -100);
	}
	private static void SetNamePlayed(Context context) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString("EndAzanPlayName", End);
		editor.commit();
	}

	private static String GetNamePlayed(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"EndAzanPlayName", "-10");
	}

	private static void Play(final Activity context) {
		// If GUI.isSilent is true and __Silent_Mode__ is on (the default is true), nothing plays
		// and the screen closes itself after 60 seconds with closable 1.
		if (GUI.isSilent(context)
				&& Prefrences(context).getBoolean("__Silent_Mode__", true)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Exit(context, 1);
				}
			}, 60 * 1000);
		} else {
			final int i = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("__AzaanGoo__", 0);
			player = MediaPlayer.create(context, Azans[i]);
			player.setLooping(false);
			player.start();

			// A nonzero __AzaanVolume__ sets the music stream to that many fifths of its maximum,
			// e.g. 3 with a maximum of 15 gives 15 * 3 / 5 = 9. Multiplying before dividing keeps
			// integer precision, and 0 leaves the volume alone.
			if (PreferenceManager.getDefaultSharedPreferences(context).getInt(
					"__AzaanVolume__", 0) != 0) {
				int current = PreferenceManager.getDefaultSharedPreferences(
						context).getInt("__AzaanVolume__", 0);
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
								* current / 5, 0);
			}

			// When the recording ends, the screen closes through Exit with 1, which also stops and
			// releases the player.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Exit(context, 1);
				}
			});
		}
	}

	private static void Stop() {
		if (player != null) {
			try {
				if (player.isPlaying())
					player.stop();
				player.release();
			} catch (Exception e) {
				Log.d("myLog", e.toString());
			}
			player = null;
		}
	}

	private static void Exit(Activity context, int in) {
		// Must be set before onBackPressed, which reads it to decide whether to close.
		closable = in;
		context.onBackPressed();
	}

	private static int Dis(int a, int b) {
		// Turns HHMM into minutes of the day, e.g. Dis(1350, 1410) = |830 - 850| = 20.
		int A = (a / 100) * 60 + (a % 100);
		int B = (b / 100) * 60 + (b % 100);
		return Math.abs(A - B);
	}
	private static int Minus(int a, int b) {
		// Signed form, positive when a is later, e.g. Minus(1401, 1359) = 841 - 839 = 2.
		int A = (a / 100) * 60 + (a % 100);
		int B = (b / 100) * 60 + (b % 100);
		return A - B;
	}

	private void CreateList(int in) {
		final int W = GUI.getWidth(Azan.this);
		final int H = GUI.getHeight(Azan.this);
		Typeface Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

		LinearLayout ln = (LinearLayout) findViewById(R.id.MainLayout);
		ln.setPadding(0, 0, 0, 0);
		
		TextView name = new TextView(this);
		name.setTextColor(0xFFFFFFFF);
		name.setBackgroundColor(0xFFF16E60);
		name.setTypeface(Roya);
		name.setGravity(Gravity.CENTER);
		// PTD here returns an int, so sizes are whole sp, e.g. W = 1080 at scaledDensity 3 gives
		// 360 / 13 = 27 sp.
		name.setTextSize(PTD(W) / 13);
		// An index outside 0 to 5 falls back to 5, the generic title in Name.
		if( in < 0 || in > 5) in = 5;
		name.setText(getResources().getString(Name[in]));
		name.setPadding(0, Math.min(W, H) / 47, 0, Math.min(W, H) / 40);
		ln.addView(name);
		
		TextView text = new TextView(this);
		text.setTextColor(0xFF555555);
		text.setBackgroundColor(0xFFFFFFFF);
		text.setTypeface(Roya);
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		text.setTextSize(PTD(W) / 16);
		text.setLineSpacing(1.4f, 1.4f);
		text.setText(getResources().getString(R.string.azan));
		text.setPadding(Math.min(W, H) / 40, Math.min(W, H) / 28,
				Math.min(W, H) / 40, 0);
		ln.addView(text);

		TextView web = new TextView(this);
		web.setTextColor(0xFFFFFFFF);
		web.setBackgroundColor(0xFFF16E60);
		web.setTypeface(Roya);
		web.setGravity(Gravity.CENTER);
		web.setTextSize(PTD(W) / 13);
		web.setText(getResources().getString(R.string.exitazan));
		web.setPadding(0, Math.min(W, H) / 100, 0, Math.min(W, H) / 40);
		final Azan azan = this;
		web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses closable 1 so the player is stopped before the screen closes.
				Exit((Activity) azan, 1);
			}
		});
		ln.addView(web);
	}

	public static int PTD(int px) {
		// Reads system resources, so no Context is needed and the method can be static.
		Resources r = Resources.getSystem();
		return (int) (px / r.getSystem().getDisplayMetrics().scaledDensity);
	}

	public static int Check(Context context) {
		// Returns 0 when the last play was under 10 minutes ago; otherwise returns CheckEnd's
		// result.
		if (Dis(GetTimePlayed(context), Manager.getTime()) < 10)
			return 0;
		return CheckEnd(context);
	}

	public static int CheckEnd(Context context) {
		// Scans alerts in List order and returns the first enabled one whose time was 0 or 1
		// minute ago, as its index plus 1 (1 to 5); 0 means none. For example, tmp 1200 at now
		// 1201 gives Minus 1 and qualifies, but at 1202 it gives 2 and does not.
		int i = 0;
		for (int i1 = 0; i1 < List.length; i1++) {
			if (PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(List[i1], false)) {
				int tmp = Manager.GetOwhat(context, Manager.getHS(), Num[i1]);
				// at most 2 minute to start azan. close to now time
				if (Minus(Manager.getTime(), tmp) < 2
						&& Minus(Manager.getTime(), tmp) >= 0) {
					return i1 + 1;
				}
			}
		}
		return i;
	}

	public static void Create(Context context) {
		// Sets one alarm: the first enabled alert still later today, or, if none is left, the
		// first enabled alert of the day from Manager.getHS(1).
		if (context != null) {
			for (int i = 0; i < Num.length; i++) {
				if (PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(List[i], false)) {
					// Must be strictly later than now, so an alert due this minute is not
					// scheduled again for today.
					if (Manager.GetOwhat(context, Manager.getHS(), Num[i]) > Manager
							.getTime()) {
						CreateAlarm(
								context,
								Manager.GetOwhat(context, Manager.getHS(),
										Num[i]));
						return;
					}
				}
			}

			for (int i = 0; i < Num.length; i++) {
				if (PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(List[i], false)) {
					CreateAlarm(
							context,
							2400 + Manager.GetOwhat(context,
									Manager.getHS(1), Num[i]));
					return;
				}
			}
		}
	}

	private static SharedPreferences Prefrences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static PendingIntent CreatePIntent(Context context) {
		// The same request code and target service give an equal PendingIntent each time, so
		// cancel in CreateAlarm removes the earlier alarm before the new one is set.
		return PendingIntent.getService(context, 0, new Intent(context,
				Service_Azan.class), 0);
	}

	private static java.util.Calendar CreateTime(int t) {
		java.util.Calendar time = java.util.Calendar.getInstance();
		time.set(java.util.Calendar.HOUR_OF_DAY, t / 100);
		time.set(java.util.Calendar.MINUTE, t % 100);
		// The alarm fires one second into the target minute.
		time.set(java.util.Calendar.SECOND, 1);
		time.set(java.util.Calendar.MILLISECOND, 0);
		return time;
	}

	private static void CreateAlarm(Context context, int time) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(CreatePIntent(context));
		// RTC_WAKEUP wakes the device at that wall-clock time to start Service_Azan.
		manager.set(AlarmManager.RTC_WAKEUP,
				CreateTime(time).getTimeInMillis(), CreatePIntent(context));
	}
}
