/*
 * Shows a scrollable catalogue of promoted items as cards. Through static helpers it also checks
 * remote JSON for a newer app version and for broadcast messages that become system notifications.
 * Item data lives in the SharedPreferences held in Data, under keys built from RandomName plus the
 * item name; it is seeded from bundled resources on first run and replaced when the server reports
 * newer versions. Background threads never touch views: InitWindows and RefreshDetails push item
 * names and tag strings into Q and Remain, and runUpdateUI drains one entry every 25 ms on the UI
 * thread to build rows of cards. setBasePath must run before any code that reads Data, basePath or
 * ApplicationName.
 */
package com.norvitec.taghvim.aseman.belnetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Upgrade;
import com.parse.ParseObject;

import net.belnetro.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Products extends Activity {

	/**
	 * Cards are added to MainLayout, which Init places between UpLayout and DownLayout inside the
	 * scroll view's content layout.
	 */
	private LinearLayout MainLayout;
	private LinearLayout UpLayout;
	private LinearLayout DownLayout;
	/**
	 * Status panels built by InitLoadingPage and InitUpdatePage; they are shown or hidden only
	 * when runUpdateUI dequeues the matching tag, so visibility changes happen on the UI thread.
	 */
	private LinearLayout LoadingPage;
	private LinearLayout UpdatePage;
	private Typeface FontText;
	private Typeface FontTitr;
	/**
	 * Q and Remain are parallel queues guarded by Q's monitor: producers push at the front,
	 * runUpdateUI pops from the back, so entries come out oldest first. Remain holds, at the same
	 * position, how many item entries were still due when that name was queued (for "a b c", a
	 * gets 3 and c gets 1), or -1 for tags.
	 */
	private LinkedList<String> Q = new LinkedList<String>();
	private LinkedList<Integer> Remain = new LinkedList<Integer>();

	/**
	 * Key in the default SharedPreferences; when the key is absent, CheckNewVersion reads it as
	 * true, so automatic update checks are on by default.
	 */
	public static final String Auto_Update_Cehck = "check_update_automatic";

	/**
	 * File name of the private SharedPreferences opened in setBasePath and stored in Data.
	 */
	static final String PrefrencesName = "products_prefrences";
	/**
	 * Prefix for per-item keys shaped prefix_name_field; the title of item "abc" is stored under
	 * "productDatas_abc_Title".
	 */
	static final String RandomName = "productDatas";
	/**
	 * Prefix for message and notification keys, such as view counters per message id, day stamps
	 * and the image file for each notification Id.
	 */
	static final String RandomListName = "listDatas";
	/**
	 * Divisors of the screen width: the scroll view gets Width/30 padding on each side, and the
	 * gaps between cards are Width/70. At 720 px this gives 24 px padding (W = 672) and gaps of 10
	 * px.
	 */
	static final double OutPaddingSize = 30.0;
	static final double InPaddingSize = 70.0;

	/**
	 * runUpdateUI compares each dequeued string against these tags before it treats the string as
	 * an item name to render.
	 */
	static final String ClearListTag = "__Clear__";
	static final String ShowLoadingTag = "__ShowLoadingTag__";
	static final String HideLoadingTag = "__HideLoadingTag__";
	static final String ShowUpdateTag = "__ShowUpdateTag__";
	static final String HideUpdateTag = "__HideUpdateTag__";
	/**
	 * Stored as a notification's image file name when its download fails; decoding that path
	 * yields no bitmap, so CreateNotif falls back to the bundled logo.
	 */
	static final String NoImageTag = "__NoImage__";

	/**
	 * Relative paths used twice over: appended to getBase() for the remote URL, and to basePath
	 * for the local cached copy.
	 */
	static final String JsonPath = "Jsons/";
	static final String ImagesPath = "Images/Mains/";
	static final String ImagesPathView = "Images/Views/";
	static final String BackBaseUrl = "/data/";

	static final int BaseUrlsSize = 5;
	/**
	 * getBase picks one of these hosts at random for each request, so successive retries may reach
	 * different mirrors.
	 */
	static final String[] BaseUrls = { "http://fs1.cdn.example",
			"http://fs2.cdn.example", "http://fs3.cdn.example",
			"http://fs4.cdn.example", "http://fs5.cdn.example" };

	/**
	 * Empty until setBasePath fills it with the cache directory plus "/products/data/"; every
	 * local path is built on it.
	 */
	private static String basePath = "";
	/**
	 * Number of download-and-verify rounds Download makes before it gives up.
	 */
	static final int DownloadTryNum = 10;

	/**
	 * Static so the notification and update helpers can use it without an Activity; null until
	 * setBasePath runs.
	 */
	private static SharedPreferences Data;
	private static String ApplicationName = "__NoSet__";
	/**
	 * Counts CheckThreadStart calls that started a check; after five, further calls do nothing for
	 * the life of the process.
	 */
	private static int numCheckRun = 0;
	/**
	 * Once true, CheckNewVersion returns at once, so the update notification is posted at most
	 * once per process.
	 */
	private static boolean isSendNotifUpdate = false;

	/**
	 * Display size in pixels, set in Init. W is the content width left after the scroll view's
	 * side padding, and all card sizes scale from it.
	 */
	private static int Width = 0;
	private static int Height = 0;
	private static int W = 0;

	/**
	 * Drawable ids indexed by position; FirstStartInit stores an item's position as its "_MD5"
	 * value, and DownloadFromApp turns that position back into a drawable.
	 */
	private ArrayList<Integer> DataBase = new ArrayList<Integer>();
	/**
	 * Created during construction on the UI thread, so posted runnables run there and may touch
	 * views.
	 */
	private Handler runHandler = new Handler();

	/**
	 * Order matters here. Init sets Data, basePath and W before FirstStartInit reads prefs and
	 * before any card is sized. runUpdateUI starts its loop before InitWindows queues the stored
	 * list. The network refresh and the checks then run on their own threads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		Init();
		FirstStartInit();
		runHandler.post(runUpdateUI);
		InitWindows();
		CreateRefreshThread();
		CheckThreadStart(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		finish();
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
	protected void onDestroy() {
		runHandler.removeCallbacks(runUpdateUI);
		super.onDestroy();
	}

	/**
	 * Builds a Parse "Report" object with OS level, app name, version name (or "No_Set" when the
	 * package lookup fails), title and description. saveEventually defers the upload. Any failure
	 * is only logged, so callers never see an exception.
	 */
	public static void send_report(Context context, String Title,
			String Description) {
		try {
			ParseObject userEmail = new ParseObject("Report");
			userEmail.put("OSName", "Android");
			userEmail.put("OSVersion", String.valueOf(Build.VERSION.SDK_INT));
			userEmail.put("AppName", context.getString(R.string.app_name));
			String VersionName = "No_Set";
			try {
				VersionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}

			userEmail.put("AppVersion", VersionName);
			userEmail.put("Title", Title);
			userEmail.put("Description", Description);
			userEmail.saveEventually();
			Log.d("myLog", Title);
		} catch (Exception e) {
			Log.d("myLog", "Send Report : " + e.toString());
		}
	}

	/**
	 * The refresh does HTTP work and runs off the UI thread; its only channel back to the views is
	 * the queue.
	 */
	private void CreateRefreshThread() {
		Thread t = new Thread() {
			public void run() {
				RefreshDetails();
			}
		};
		t.start();
	}

	/**
	 * setBasePath and baseImageInit run on the calling thread before the worker starts, so Data
	 * and basePath are ready when Check reads them.
	 */
	public static void CheckThreadStart(final Context context) {
		if (numCheckRun < 5) {
			numCheckRun++;
			setBasePath(context);
			baseImageInit(context);
			Thread t = new Thread() {
				public void run() {
					Check(context);
				}
			};
			t.start();
		}

	}

	/**
	 * The version check runs before the message check; each catches its own errors, and this catch
	 * only logs anything that still escapes.
	 */
	public static void Check(Context context) {
		try {
			CheckNewVersion(context);
			CheckMessage(context);
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}

	}

	/**
	 * Posts at most one update notification per two-day window. yearDay is rounded down to even,
	 * so days 36 and 37 both give "36"; the stamp is saved only after a notification is posted.
	 */
	private static void CheckNewVersion(Context context) {
		if (isSendNotifUpdate)
			return;

		try {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The default is true, so the check runs until the user turns the preference off.
			if (sharedPref.getBoolean(Auto_Update_Cehck, true)) {
				Time now = new Time();
				now.setToNow();
				String Now = String
						.valueOf((now.yearDay % 2 == 0 ? now.yearDay
								: (now.yearDay - 1)));

				String temp = Data.getString(RandomListName + "_"
						+ "TimeBackVersionNotif", "NoSet");
				if (!temp.equals(Now)) {
					// getStringData returns null on any network failure, and parsing null throws;
					// the outer catch then skips this run without saving a stamp.
					JSONObject jObjectRightVersion = new JSONObject(
							getStringData(JsonPath + ApplicationName
									+ "_Update.json"));
					// All five keys are required; a missing one throws JSONException and no
					// notification is built.
					int endVersion = jObjectRightVersion.getInt("version");
					String Url = jObjectRightVersion.getString("url");
					String Name = jObjectRightVersion.getString("name");
					String Target = jObjectRightVersion.getString("target");
					String endVersionName = jObjectRightVersion
							.getString("version_name");

					int thisVersion = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;

					if (thisVersion < endVersion) {
						Intent intent;
						// For target "Bazaar" the notification opens this app's own page, through
						// the store's scheme when its package is installed and through a web page
						// otherwise. Any other target opens the "url" field as given.
						if (Target.equals("Bazaar")) {
							if (isPackageExisted("com.farsitel.bazaar", context))
								intent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("bazaar://details?id="
														+ context
																.getPackageName()));
							else
								intent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("http://cafebazaar.ir/app/?id="
														+ context
																.getPackageName()));
						} else
							intent = new Intent("android.intent.action.VIEW",
									Uri.parse(Url));

						// The flag is set before posting, so a second thread running Check will
						// not post again.
						isSendNotifUpdate = true;
						// Notification id 0 and Id "0": baseImageInit stores ThisApp.jpg under
						// listDatas_0_File, so this notice shows the app's own logo as its large
						// icon.
						CreateNotif(
								context.getResources().getString(
										R.string.new_version)
										+ " " + Name,
								context.getResources()
										.getString(R.string.version) + " "
										+ endVersionName + " "
										+ context.getResources()
												.getString(R.string.released),
								intent, "0", 0, context);
						SharedPreferences.Editor editor = Data.edit();
						editor.putString(RandomListName + "_"
								+ "TimeBackVersionNotif", Now);
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}

	}

	/**
	 * Appends exactly one status to the caller's list: 0 when the server version is newer than the
	 * installed versionCode, 1 when it is not, 2 when the fetch or parse fails. A newer version
	 * also sets isSendNotifUpdate, which suppresses the automatic notice.
	 */
	public static void CheckNewVersionApp(Context context,
			ArrayList<Integer> List) {
		try {

			JSONObject jObjectRightVersion = new JSONObject(
					getStringData(JsonPath + ApplicationName + "_Update.json"));
			int endVersion = jObjectRightVersion.getInt("version");

			int thisVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

			if (thisVersion < endVersion) {
				isSendNotifUpdate = true;
				List.add(0);
			} else
				List.add(1);

		} catch (Exception e) {
			List.add(2);
		}

	}

	/**
	 * Runs at most once per calendar day, keyed on yearDay without rounding. Entries are tried in
	 * list order, and the first one NoticCreateByJson posts ends the loop, so each run shows at
	 * most one message. The day stamp is written only by a posted message, so a day with nothing
	 * eligible is checked again next run.
	 */
	private static void CheckMessage(Context context) {
		try {
			Log.d("myLog", "!!!");
			Time now = new Time();
			now.setToNow();
			String Now = String.valueOf(now.yearDay);
			String temp = Data.getString(RandomListName + "_" + "TimeBackNotif",
					"NoSet");
			if (!temp.equals(Now)) {
				Log.d("myLog", "!!!");
				JSONObject jObject = new JSONObject(
						getStringData(JsonPath + ApplicationName
								+ "_Message.json"));
				JSONArray jArray = jObject.getJSONArray("list");
				Log.d("myLog", "!!!");
				for (int i = 0; i < jArray.length(); i++) {
					// The list index is passed as the id; the notification id becomes index + 1,
					// so each list position replaces its own earlier notification.
					if (NoticCreateByJson(jArray.getJSONObject(i), context, i))
						return;
				}
				Log.d("myLog", "!!!");
			}
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}

	}

	/**
	 * Builds one card of a row that holds div cards. Each width is the content width minus div - 1
	 * gaps, split evenly. With W = 672, Width = 720 and div = 2: (672 - 10.28) / 2 gives 330. The
	 * last card (is_begin) gets the remainder, 661 - 330 = 331, so the row fills W despite
	 * truncation. The height is 1.3 times the width.
	 */
	private LinearLayout CreateKart(final String Name, int div,
			boolean is_begin) {
		LinearLayout main_ln = new LinearLayout(this);
		main_ln.setBackgroundColor(Color.WHITE);
		int mw = (int) ((W - Width * (div - 1) / 70.0) / div);
		if (is_begin)
			mw = (int) (W - Width * (div - 1) / 70.0) - (div - 1) * mw;
		LayoutParams params = new LayoutParams(mw, (int) (mw * 65.0 / 50.0));
		main_ln.setLayoutParams(params);
		main_ln.setPadding((int) (mw * 0.05), (int) (mw * 0.05),
				(int) (mw * 0.05), (int) (mw * 0.05));
		main_ln.setOrientation(LinearLayout.VERTICAL);
		main_ln.setGravity(Gravity.CENTER);

		ImageView image = new ImageView(this);
		LayoutParams par = new LayoutParams((int) (mw * 0.9),
				(int) (mw * 0.9));
		image.setLayoutParams(par);

		// The image is read only when "_Correct" is true and the file exists; otherwise a
		// background download starts and a grey placeholder is shown. The card itself is not
		// updated afterwards, so the image appears the next time cards are built.
		String Path = basePath + ImagesPath
				+ Data.getString(RandomName + "_" + Name + "_File", "NoData");
		File file = new File(Path);
		if (!Data.getBoolean(RandomName + "_" + Name + "_Correct", false)
				|| !file.exists()) {
			DownloadThreadCreate(Name);
			image.setBackgroundColor(0xfff4f4f4);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(Path);
			image.setBackgroundColor(Color.WHITE);
			image.setImageBitmap(bmp);
		}
		main_ln.addView(image);

		TextView text = new TextView(this);
		params = new LayoutParams((int) (mw * 0.9), (int) (mw * 0.3));
		text.setText(Data.getString(RandomName + "_" + Name + "_Title",
				"NoData"));
		text.setLayoutParams(params);
		text.setPadding((int) (mw * 0.05), (int) (mw * 0.05),
				(int) (mw * 0.05), (int) (mw * 0.05));
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(0xff262626);
		text.setGravity(Gravity.CENTER);
		// Text size is a fraction of the card width passed through PTD; titles over 14 characters
		// drop from 0.134 to 0.110 of the width.
		text.setTextSize(PTD((int) (mw * 0.134)));

		if (text.getText() != null && text.getText().length() > 14)
			text.setTextSize(PTD((int) (mw * 0.110)));

		text.setTypeface(FontTitr);

		main_ln.addView(text);
		// The URL is captured once when the card is built, while "_Target" is read again on each
		// click.
		final String NameFinal = Name;
		final String target = Data.getString(
				RandomName + "_" + NameFinal + "_Url", "");
		main_ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Web"))
					startActivity(createWebIntent(target));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Bazaar"))
					startActivity(createBazaarIntent(target,
							getApplicationContext()));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Email"))
					startMailActivity(createMailIntent(
							target,
							Data.getString(RandomName + "_" + NameFinal
									+ "_Title", "NoData")));
			}
		});
		return main_ln;
	}

	/**
	 * A full-width card, W wide and W/2 tall, with a 0.45W square image beside a 0.5W column
	 * holding title and body. It is used only on screens whose smaller side exceeds 320 px.
	 */
	private LinearLayout CreateWide(final String Name) {
		LinearLayout main_ln = new LinearLayout(this);
		main_ln.setBackgroundColor(Color.WHITE);
		LayoutParams params = new LayoutParams(W, W / 2);
		main_ln.setLayoutParams(params);
		main_ln.setPadding((int) (W * 0.025), (int) (W * 0.025),
				(int) (W * 0.025), (int) (W * 0.025));
		main_ln.setOrientation(LinearLayout.HORIZONTAL);

		ImageView image = new ImageView(this);
		LayoutParams par = new LayoutParams((int) (W * 0.45), (int) (W * 0.45));
		image.setLayoutParams(par);

		String Path = basePath
				+ ImagesPath
				+ Data.getString(RandomName + "_" + Name + "_File", "NoData");
		File file = new File(Path);
		if (!Data.getBoolean(RandomName + "_" + Name + "_Correct", false)
				|| !file.exists()) {
			DownloadThreadCreate(Name);
			image.setBackgroundColor(0xfff2f2f2);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(Path);
			image.setBackgroundColor(Color.WHITE);
			image.setImageBitmap(bmp);
		}
		main_ln.addView(image);
		LinearLayout layout = new LinearLayout(this);
		par = new LayoutParams((int) (W * 0.5), (int) (W * 0.45));
		layout.setLayoutParams(par);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding((int) (W * 0.01), 0, 0, 0);
		main_ln.addView(layout);
		TextView title = new TextView(this);
		par = new LayoutParams((int) (W * 0.5), (int) (W * 0.12));
		title.setLayoutParams(par);
		title.setText(Data.getString(RandomName + "_" + Name + "_Title",
				"NoData"));
		title.setBackgroundColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding((int) (W * 0.01), (int) (W * 0.0),
				(int) (W * 0.01), (int) (W * 0.0));
		title.setTextSize(PTD((int) (W * 0.06)));
		title.setTypeface(FontTitr);
		title.setTextColor(0xff000000);
		layout.addView(title);

		TextView text = new TextView(this);
		par = new LayoutParams((int) (W * 0.5), (int) (W * 0.33));
		text.setLayoutParams(par);
		text.setText(Data.getString(RandomName + "_" + Name + "_Text",
				"NoData"));
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(0xff505050);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding((int) (W * 0.02), (int) (W * 0.0),
				(int) (W * 0.02), (int) (W * 0.01));
		text.setTextSize(PTD((int) (W * 0.052)));
		text.setTypeface(FontText);
		text.setLineSpacing((float) 1.20, (float) 1.20);

		// Long bodies are cut to fit the fixed-height box: a 120-character text becomes its first
		// 89 characters plus " ...".
		if (text.getText().length() > 90)
			text.setText(text.getText().subSequence(0, 89) + " ...");

		layout.addView(text);
		final String NameFinal = Name;
		final String target = Data.getString(
				RandomName + "_" + NameFinal + "_Url", "");
		main_ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Web"))
					startActivity(createWebIntent(target));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Bazaar"))
					startActivity(createBazaarIntent(target,
							getApplicationContext()));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Email"))
					startMailActivity(createMailIntent(
							target,
							Data.getString(RandomName + "_" + NameFinal
									+ "_Title", "NoData")));
			}
		});
		return main_ln;
	}

	/**
	 * A compact row, W wide and W/3 tall, with a 0.283W image and the title only. runUpdateUI uses
	 * it for every single card on screens whose smaller side is 320 px or less.
	 */
	private LinearLayout CreateLine(final String Name) {
		LinearLayout main_ln = new LinearLayout(this);
		main_ln.setBackgroundColor(Color.WHITE);
		LayoutParams params = new LayoutParams(W, W / 3);
		main_ln.setLayoutParams(params);
		main_ln.setPadding((int) (W * 0.025), (int) (W * 0.025),
				(int) (W * 0.025), (int) (W * 0.025));
		main_ln.setOrientation(LinearLayout.HORIZONTAL);
		ImageView image = new ImageView(this);
		LayoutParams par = new LayoutParams((int) (W * 0.283),
				(int) (W * 0.283));
		image.setLayoutParams(par);

		String Path = basePath
				+ ImagesPath
				+ Data.getString(RandomName + "_" + Name + "_File", "NoData");
		File file = new File(Path);
		if (!Data.getBoolean(RandomName + "_" + Name + "_Correct", false)
				|| !file.exists()) {
			DownloadThreadCreate(Name);
			image.setBackgroundColor(0xfff4f4f4);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(Path);
			image.setBackgroundColor(Color.WHITE);
			image.setImageBitmap(bmp);
		}
		main_ln.addView(image);
		LinearLayout layout = new LinearLayout(this);
		par = new LayoutParams((int) (W * 0.666), (int) (W * 0.45));
		layout.setLayoutParams(par);
		layout.setOrientation(LinearLayout.VERTICAL);
		main_ln.addView(layout);
		TextView text = new TextView(this);
		par = new LayoutParams((int) (W * 0.666), (int) (W * 0.283));
		text.setLayoutParams(par);
		text.setText(Data.getString(RandomName + "_" + Name + "_Title",
				"NoData"));
		text.setBackgroundColor(Color.WHITE);
		text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		text.setPadding((int) (W * 0.01), (int) (W * 0.01),
				(int) (W * 0.03), (int) (W * 0.01));
		// Titles shorter than 15 characters get 0.10W text; longer ones drop to 0.08W.
		if (text.getText() != null && text.getText().length() < 15)
			text.setTextSize(PTD((int) (W * 0.10)));
		else
			text.setTextSize(PTD((int) (W * 0.08)));

		text.setTypeface(FontTitr);
		text.setTextColor(0xff262626);

		layout.addView(text);
		final String NameFinal = Name;
		final String target = Data.getString(
				RandomName + "_" + NameFinal + "_Url", "");
		main_ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Web"))
					startActivity(createWebIntent(target));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Bazaar"))
					startActivity(createBazaarIntent(target,
							getApplicationContext()));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Email"))
					startMailActivity(createMailIntent(
							target,
							Data.getString(RandomName + "_" + NameFinal
									+ "_Title", "NoData")));
			}
		});
		return main_ln;
	}

	/**
	 * A text-only card whose height wraps its content. It still starts the image download when the
	 * file is missing, so the image is cached for other card shapes.
	 */
	private LinearLayout CreateTextCard(final String Name) {
		LinearLayout main_ln = new LinearLayout(this);
		main_ln.setBackgroundColor(Color.WHITE);
		LayoutParams params = new LayoutParams(W,
				LayoutParams.WRAP_CONTENT);
		main_ln.setLayoutParams(params);
		main_ln.setPadding((int) (W * 0.025), (int) (W * 0.025),
				(int) (W * 0.025), (int) (W * 0.015));
		main_ln.setOrientation(LinearLayout.HORIZONTAL);
		String Path = basePath
				+ ImagesPath
				+ Data.getString(RandomName + "_" + Name + "_File", "NoData");
		File file = new File(Path);
		// No image is shown here, so there is no placeholder to set; only the download is
		// triggered.
		if (!Data.getBoolean(RandomName + "_" + Name + "_Correct", false)
				|| !file.exists())
			DownloadThreadCreate(Name);

		LinearLayout layout = new LinearLayout(this);
		LayoutParams par = new LayoutParams((int) (W * 0.95),
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(par);
		layout.setOrientation(LinearLayout.VERTICAL);
		main_ln.addView(layout);
		TextView title = new TextView(this);
		par = new LayoutParams((int) (W * 0.95), (int) (W * 0.13));
		title.setLayoutParams(par);
		title.setText(Data.getString(RandomName + "_" + Name + "_Title",
				"NoData"));
		title.setBackgroundColor(Color.WHITE);
		title.setGravity(Gravity.RIGHT);
		title.setPadding((int) (W * 0.02), (int) (W * 0.00),
				(int) (W * 0.02), (int) (W * 0.021));
		title.setTextSize(PTD((int) (W * 0.080)));
		title.setTypeface(FontTitr);
		title.setTextColor(0xff262626);
		layout.addView(title);
		TextView text = new TextView(this);
		par = new LayoutParams((int) (W * 0.95),
				LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(par);
		text.setText(Data.getString(RandomName + "_" + Name + "_Text",
				"NoData"));
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(0xff444444);
		text.setGravity(Gravity.RIGHT);
		text.setPadding((int) (W * 0.02), (int) (W * 0.01),
				(int) (W * 0.02), (int) (W * 0.01));
		text.setTextSize(PTD((int) (W * 0.052)));
		text.setTypeface(FontText);
		text.setLineSpacing((float) 1.3, (float) 1.3);

		// Bodies over 200 characters are cut to 199 characters plus " ...", which bounds the
		// wrapped height.
		if (text.getText() != null && text.getText().length() > 200)
			text.setText(text.getText().subSequence(0, 199) + " ...");

		layout.addView(text);
		final String NameFinal = Name;
		final String target = Data.getString(
				RandomName + "_" + NameFinal + "_Url", "");
		main_ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Web"))
					startActivity(createWebIntent(target));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Bazaar"))
					startActivity(createBazaarIntent(target,
							getApplicationContext()));
				if (Data.getString(RandomName + "_" + NameFinal + "_Target",
						"NoTarget").equals("Email"))
					startMailActivity(createMailIntent(
							target,
							Data.getString(RandomName + "_" + NameFinal
									+ "_Title", "NoData")));
			}
		});
		return main_ln;
	}

	/**
	 * Sets the three statics every helper depends on. ApplicationName names the remote files, for
	 * example "<name>_Update.json" and "<name>_Message.json".
	 */
	private static void setBasePath(Context context) {
		basePath = context.getCacheDir() + "/products/data/";
		Data = context.getSharedPreferences(PrefrencesName, MODE_PRIVATE);
		ApplicationName = context.getString(R.string.appNameProduct);

	}

	/**
	 * Must run before InitUpdatePage and InitLoadingPage, which size their views from W and use
	 * the fonts and layouts created here. Worked example: 720 px wide gives Padding = 24 and W =
	 * 672.
	 */
	private void Init() {
		setBasePath(this);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Height = displaymetrics.heightPixels;
		Width = displaymetrics.widthPixels;
		ScrollView mainScroll = (ScrollView) findViewById(R.id.MainScrollLayout);
		mainScroll.setVerticalScrollBarEnabled(false);
		mainScroll.setHorizontalScrollBarEnabled(false);
		int Padding = (int) (Width / OutPaddingSize);
		mainScroll.setPadding(Padding, 0, Padding, 0);

		W = Width - Padding * 2;

		LinearLayout tmp = (LinearLayout) findViewById(R.id.MainLayout);
		UpLayout = new LinearLayout(this);
		UpLayout.setOrientation(LinearLayout.VERTICAL);
		// The layouts are added in order UpLayout, MainLayout, DownLayout, so status panels sit
		// above and below the cards.
		tmp.addView(UpLayout);
		MainLayout = new LinearLayout(this);
		MainLayout.setOrientation(LinearLayout.VERTICAL);
		tmp.addView(MainLayout);
		MainLayout.setGravity(Gravity.CENTER);
		DownLayout = new LinearLayout(this);
		DownLayout.setOrientation(LinearLayout.VERTICAL);
		tmp.addView(DownLayout);

		FontTitr = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		FontText = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Q.clear();
		InitUpdatePage();
		InitLoadingPage();
	}

	/**
	 * The order fixes each drawable's index, and the index must match the item's position in
	 * R.array.productList, because FirstStartInit passes i / 6 to DownloadFromApp.
	 */
	private void InitDatabase() {
		if (DataBase.size() == 0) {
			DataBase.clear();
			DataBase.add(R.drawable.products_belnetro);
			DataBase.add(R.drawable.products_ghanoon);
			DataBase.add(R.drawable.products_ferdosi);
			DataBase.add(R.drawable.products_hafez);
			DataBase.add(R.drawable.products_parvin);
			DataBase.add(R.drawable.products_zamineh);
			DataBase.add(R.drawable.products_zaminehmaroof);
			DataBase.add(R.drawable.products_order);
		}
	}

	// Takes one queued entry per tick and turns it into a card or a page state change.
	private Runnable runUpdateUI = new Runnable() {
		@Override
		public void run() {
			String Name = null;
			int remain = -1;
			// Both queues are popped inside one lock, so a name and its count stay paired even
			// while background threads are adding entries.
			synchronized (Q) {
				if (Q.size() != 0) {
					Name = Q.removeLast();
					remain = Remain.removeLast();
				}
			}
			if (Name != null) {
				if (Name.equals(ShowUpdateTag))
					ShowUpdate();
				else if (Name.equals(HideUpdateTag))
					HideUpdate();
				else if (Name.equals(ShowLoadingTag))
					ShowLoading();
				else if (Name.equals(HideLoadingTag))
					HideLoading();
				else if (Name.equals(ClearListTag)) {
					MainLayout.removeAllViews();
					Capacity = 0;
					Size = 0;
					numMult = 0;
					isMultiple = false;
					First = true;
					FirstAdd = true;
				} else {
					// Opens a new row only once the previous row is full, and chooses how many
					// cards it will hold.
					AddLayout(remain);
					if (!isMultiple) {
						// A single card is a coin toss between text card and wide card, but the
						// first card after a clear is always wide. Screens whose smaller side is
						// 320 px or less always get the compact line card.
						int tmp = new Random().nextInt(2);
						if (tmp == 0 && !FirstAdd) {
							if (Math.min(Width, Height) > 320)
								EndLayout.addView(CreateTextCard(Name));
							else
								EndLayout.addView(CreateLine(Name));
							counter++;
						} else {
							if (Math.min(Width, Height) > 320)
								EndLayout.addView(CreateWide(Name));
							else
								EndLayout.addView(CreateLine(Name));
							counter++;
						}
						FirstAdd = false;
					} else {
						// Size is the row's card count; Capacity == 1 marks the last slot, which
						// takes CreateKart's rounding remainder and gets no gap after it.
						EndLayout.addView(CreateKart(Name, Size, Capacity == 1));
						if (Capacity != 1)
							EndLayout.addView(CreateVerticalPadding());
						counter++;
						// pr counts cards placed in multi-card rows; AddLayout keeps pr / counter
						// below 0.5 before it starts another such row.
						pr++;
					}
					Capacity--;
					// A row is attached to MainLayout, after a spacer, only when its last slot has
					// been filled.
					if (Size != 0 && Capacity == 0) {
						MainLayout.addView(CreateHorizontalPadding(1));
						MainLayout.addView(EndLayout);
					}
				}
			}

			// Reposts whether or not anything was dequeued, so the queue is drained at no more
			// than one entry per 25 ms.
			runHandler.postDelayed(runUpdateUI, 25);
		}

		// Row-building state kept between ticks, because one row's cards arrive across several
		// runs.
		LinearLayout EndLayout = null;
		int Capacity = 0;
		int Size = 0;
		int BackCapacity = -1;
		boolean isMultiple = false;
		boolean First = true;
		boolean FirstAdd = true;
		int numMult = 0;
		int pr = 0;
		int counter = 0;

		// numMult counts consecutive single rows as positive and consecutive multi rows as
		// negative. A multi row needs a 1-in-3 roll with remain > 1 and numMult >= -1, or two
		// single rows in a row (numMult >= 2), and in both cases pr / counter < 0.5. After two
		// multi rows numMult is -2, so the next row is single. The first row after a clear is
		// always single.
		private void AddLayout(int remain) {
			if (Capacity == 0) {
				EndLayout = AddLinearLayout();
				Random rand = new Random();
				if ((((!First && rand.nextInt(3) == 0 && remain > 1 && numMult >= -1)) || (
						(!First && numMult >= 2)))
						&& (float) pr / counter < 0.5) {

					isMultiple = true;
					if (numMult > 0)
						numMult = 0;
					numMult--;
					if (BackCapacity == -1)
						Capacity = 0;
					// Small screens get a one- or two-card multi row at random; other screens
					// always get two.
					if (rand.nextBoolean()
							&& Math.min(Width, Height) <= 320)
						Capacity = (new Random().nextInt(2)) == 0 ? 1 : 2;
					else
						Capacity = 2;
					BackCapacity = Capacity;

				} else {
					Capacity = 1;
					isMultiple = false;

					if (numMult < 0)
						numMult = 0;
					numMult++;
					BackCapacity = -1;
				}
				// Size keeps the row's total so each CreateKart call can divide the width by it
				// while Capacity counts down.
				Size = Capacity;
				First = false;
			}
		}

	};

	private static Intent createWebIntent(String Url) {
		return new Intent("android.intent.action.VIEW",
				Uri.parse("http://" + Url));
	}

	/**
	 * Here Url is a package id; the store's own scheme is used when its package is installed,
	 * otherwise a web page for the same id.
	 */
	private static Intent createBazaarIntent(String Url, Context context) {
		Intent intent;
		if (isPackageExisted("com.farsitel.bazaar", context))
			intent = new Intent("android.intent.action.VIEW",
					Uri.parse("bazaar://details?id=" + Url));
		else
			intent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://cafebazaar.ir/app/?id=" + Url));

		return intent;
	}

	// A device with no mail app has no handler for the intent.
	private void startMailActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d("myLog", e.toString());
		}
	}

	/**
	 * Url is used as the recipient address and Title as the subject; the "message/rfc822" type
	 * limits the chooser to apps that handle mail, and the body is empty.
	 */
	private static Intent createMailIntent(String Url, String Title) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
				Url });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, Title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		return intent;
	}

	/**
	 * Writes two bundled drawables as JPEG (quality 75): one into Images/Mains/BelnetroLogo.jpg,
	 * the fallback icon for notifications, and the app logo into Images/Views/ThisApp.jpg. It then
	 * points listDatas_0_File at ThisApp.jpg for the update notice. The files are rewritten on the
	 * first run or when either checked file is missing.
	 */
	private static void baseImageInit(Context context) {
		boolean isFirst = Data.getBoolean("isFirstImageSet", true);
		File file1 = new File(basePath + ImagesPathView + "ThisApp.jpg");
		File file2 = new File(basePath + ImagesPathView + "BelnetroLogo.jpg");

		if (isFirst || !file1.exists() || !file2.exists()) {
			try {
				CreateFile(basePath + ImagesPath);
				CreateFile(basePath + ImagesPathView);

				Bitmap image = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.products_belnetro);
				File file = new File(basePath + ImagesPath, "BelnetroLogo.jpg");
				FileOutputStream outStream = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
				outStream.flush();
				outStream.close();

				image = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.logo);
				File file3 = new File(basePath + ImagesPathView, "ThisApp.jpg");
				outStream = new FileOutputStream(file3);
				image.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
				outStream.flush();
				outStream.close();

				SharedPreferences.Editor editor = Data.edit();
				editor.putString(RandomListName + "_" + 0 + "_File", "ThisApp.jpg");
				editor.commit();
			} catch (Exception e) {
				Log.d("myLog", e.toString());
			}
		}
		// The first-run flag is cleared even when writing failed; later calls then rely only on
		// the file-existence checks.
		SharedPreferences.Editor editor = Data.edit();
		editor.putBoolean("isFirstImageSet", false);
		editor.commit();
	}

	/**
	 * On the first run, seeds the prefs from R.array.productList, read in groups of six: name,
	 * version, title, text, target, url. Index 6 starts the second item, whose position i / 6 = 1
	 * is stored as its "_MD5" value and used to copy drawable 1 from DataBase into the image
	 * cache. The names are saved as a space-separated list, for example "a b c".
	 */
	private void FirstStartInit() {
		boolean isFirst = Data.getBoolean("isFirst", true);
		if (isFirst) {
			setVersionLeft(Integer.parseInt(getResources().getString(
					R.string.productVersion)));
			setVersionRight(Integer.parseInt(getResources().getString(
					R.string.thisAppVersion)));
			String[] List = getResources().getStringArray(R.array.productList);
			String ListString = "";
			for (int i = 0; i < List.length; i += 6) {
				SharedPreferences.Editor editor = Data.edit();
				String Name = List[i];
				editor.putInt(RandomName + "_" + Name + "_Version",
						Integer.parseInt(List[i + 1]));
				editor.putString(RandomName + "_" + Name + "_Title",
						List[i + 2]);
				editor.putString(RandomName + "_" + Name + "_Text",
						List[i + 3]);
				editor.putString(RandomName + "_" + Name + "_File", List[i]
						+ ".jpg");
				editor.putString(RandomName + "_" + Name + "_MD5",
						String.valueOf(i / 6));
				editor.putString(RandomName + "_" + Name + "_Target",
						List[i + 4]);
				editor.putString(RandomName + "_" + Name + "_Url", List[i + 5]);
				editor.commit();
				try {
					DownloadFromApp(i / 6, List[i]);
					editor.putBoolean(RandomName + "_" + Name + "_Correct",
							true);
					editor.commit();
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
				// Every item is added to the list even if copying its image failed; CreateKart and
				// the other builders retry through DownloadThreadCreate.
				ListString += (i == 0 ? "" : " ") + Name;
			}
			setList(ListString);
			baseImageInit(this);
		}
		SharedPreferences.Editor editor = Data.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}

	/**
	 * Adding at the front while runUpdateUI removes from the back keeps arrival order. The clear
	 * tag is always paired with -1 whatever count is passed.
	 */
	private void AddToQueu(String Name, int num) {
		synchronized (Q) {
			Q.addFirst(Name);
			if (Name.equals(ClearListTag))
				Remain.addFirst(-1);
			else
				Remain.addFirst(num);
		}
	}

	/**
	 * Compares the stored global and per-app catalogue versions with the server's. If either is
	 * newer, it fetches the item list, clears the cards, and re-queues items that are already
	 * current. It then fetches details for outdated items and queues each one that saves. The
	 * stored list and versions advance only if every outdated item's details load, so a partial
	 * failure is retried on the next refresh. HideUpdateTag is always queued at the end, even
	 * after an exception.
	 */
	private void RefreshDetails() {
		AddToQueu(ShowUpdateTag, -1);
		try {
			JSONObject jObjectLeftVersion = new JSONObject(
					getStringData(JsonPath + "Version.json"));
			int BackLeftVersion = getVersionLeft();
			int ThisLeftVersion = jObjectLeftVersion.getInt("version");

			JSONObject jObjectRightVersion = new JSONObject(
					getStringData(JsonPath + ApplicationName + "_Version.json"));
			int BackRightVersion = getVersionRight();
			int ThisRightVersion = jObjectRightVersion.getInt("version");

			if (BackLeftVersion < ThisLeftVersion
					|| BackRightVersion < ThisRightVersion) {
				JSONObject jObject = new JSONObject(
						getStringData(JsonPath + ApplicationName + ".json"));
				JSONArray jArray = jObject.getJSONArray("list");

				// The clear is queued before any item, so runUpdateUI empties MainLayout and
				// resets the row state before the fresh list is drawn.
				AddToQueu(ClearListTag, -1);
				AddToQueu(HideUpdateTag, -1);
				AddToQueu(ShowLoadingTag, -1);

				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject oneObject = jArray.getJSONObject(i);
						String Name = oneObject.getString("name");
						int Version = oneObject.getInt("version");
						// Items whose stored version is at least the server's are shown at once;
						// outdated ones are queued later, after their details are saved, so they
						// appear after the current ones.
						if (Data.getInt(RandomName + "_" + Name + "_Version",
								0) >= Version) {
							AddToQueu(Name, jArray.length() - i);
						}
					} catch (Exception e) {
						Log.d("myLog", e.toString());
					}
				}

				String List = "";
				boolean mainFlag = true;
				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject oneObject = jArray.getJSONObject(i);
						String Name = oneObject.getString("name");
						int Version = oneObject.getInt("version");
						int tmpVersion = Data.getInt(RandomName + "_" + Name
								+ "_Version", 0);
						boolean flag = true;
						if (tmpVersion < Version) {
							System.err.println("Update It " + Name + " "
									+ Version);
							try {
								JSONObject ThisObject = new JSONObject(
										getStringData(JsonPath + Name + ".json"));
								String Title = ThisObject.getString("title");
								String Text = ThisObject.getString("text");
								String File = ThisObject.getString("file");
								String MD5 = ThisObject.getString("md5");
								String Target = ThisObject
										.getString("target");
								String Url = ThisObject.getString("url");
								// setTargetData downloads the image and then saves all fields; its
								// result is not read here, and a failed image only leaves
								// "_Correct" false, so cards retry the download later.
								setTargetData(Name, Version, Title, Text, File,
										MD5, Target, Url);
							} catch (Exception e) {
								flag = false;
							}
							// A detail fetch failure leaves the stored versions at their starting
							// values and blocks the commit below; the item is left out of the new
							// list.
							if (!flag) {
								setVersionLeft(BackLeftVersion);
								setVersionRight(BackRightVersion);
								mainFlag = false;
								System.err.println("Back Version");
							}
						}
						if (flag || tmpVersion >= Version)
							List += (i == 0 ? "" : " ") + Name;
						if (flag && tmpVersion < Version) {
							AddToQueu(Name, jArray.length() - i);
						}
					} catch (Exception e) {
						Log.d("myLog", e.toString());
					}
				}
				System.err.println("List Products: " + List);
				if (mainFlag) {
					setList(List);
					setVersionLeft(ThisLeftVersion);
					setVersionRight(ThisRightVersion);
				}
				AddToQueu(HideLoadingTag, -1);
			}

		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
		AddToQueu(HideUpdateTag, -1);
	}

	/**
	 * Splits the stored space-separated list in two passes: the first counts names, the second
	 * queues each with the number still to come, so "a b c" queues a:3, b:2, c:1. The length check
	 * skips runs of spaces, so no empty name is queued. The clear tag goes first to reset any row
	 * state.
	 */
	private void InitWindows() {
		AddToQueu(ClearListTag, -1);
		String List = this.getList();
		int counter = 0;
		String Name = "";
		for (int i = 0; i <= List.length(); i++) {
			if (((i == List.length() || List.charAt(i) == ' ')
					&& Name.length() != 0)) {
				counter++;
				Name = "";
			} else {
				if (i < List.length())
					Name += List.charAt(i);
			}
		}
		Name = "";
		int mycount = 0;
		for (int i = 0; i <= List.length(); i++) {
			if (((i == List.length() || List.charAt(i) == ' ')
					&& Name.length() != 0)) {
				AddToQueu(Name, counter - mycount);
				mycount++;
				Name = "";
			} else {
				if (i < List.length())
					Name += List.charAt(i);
			}
		}

	}

	/**
	 * The plain overload posts a notification the user can dismiss.
	 */
	private static void CreateNotif(String Title, String Text,
			Intent notificationIntent, String Id, int IdSet, Context context) {
		CreateNotif(Title, Text, notificationIntent, Id, IdSet, context, false);
	}

	/**
	 * Id selects the large icon through listDatas_<Id>_File under Images/Views; IdSet is the
	 * system notification id, so posting again with the same IdSet replaces the earlier one.
	 */
	private static void CreateNotif(String Title, String Text,
			Intent notificationIntent, String Id, int IdSet, Context context,
			boolean ongoing) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		Bitmap image = null;
		try {
			image = BitmapFactory.decodeFile(basePath
					+ ImagesPathView
					+ Data.getString(RandomListName + "_" + Id + "_File",
							"NoData"));
		} catch (Exception e) {
			try {
				image = BitmapFactory.decodeFile(basePath + ImagesPath
						+ "BelnetroLogo.jpg");
			} catch (Exception e2) {
				Log.d("myLog", e2.toString());
			}
		}
		// decodeFile returns null for a missing or undecodable file, including the NoImageTag
		// name, so this null check is what falls back to the bundled logo.
		if (image == null) {
			try {
				image = BitmapFactory.decodeFile(basePath + ImagesPath
						+ "BelnetroLogo.jpg");
			} catch (Exception e2) {
				Log.d("myLog", e2.toString());
			}
		}

		final NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				context).setContentTitle(Title).setContentText(Text)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true).setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.circlegandom).setLargeIcon(image)
				.setOngoing(ongoing);

		final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(Title);
		bigTextStyle.setSummaryText(context.getResources().getString(
				R.string.belnetroTitle));
		bigTextStyle.bigText(Text);
		mNotifyBuilder.setStyle(bigTextStyle);
		Notification notification = mNotifyBuilder.build();
		// Auto-cancel is also set on the built flags; ongoing notifications additionally get
		// FLAG_ONGOING_EVENT so the user cannot swipe them away.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (ongoing)
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(IdSet, notification);
	}

	/**
	 * Handles pushed messages with short keys: tt title, tx text, tr target (W, B or E), u url, f
	 * image file, m image MD5, i message id. The notification id is random in 100000001 to
	 * 200000000, so pushes do not replace each other.
	 */
	public static void PushNoticCreateByJson(JSONObject Jobject, Context context) {
		int id;
		String Id;
		String Title;
		String Text;
		String Target;
		String Url;
		String File;
		String MD5;
		String ID;
		try {
			Random rand = new Random();
			id = 100000000 + rand.nextInt(100000000);
			Id = String.valueOf(id);
			Title = Jobject.getString("tt");
			Text = Jobject.getString("tx");
			Target = Jobject.getString("tr");
			Url = Jobject.getString("u");
			File = Jobject.getString("f");
			MD5 = Jobject.getString("m");
			ID = Jobject.getString("i");
		} catch (Exception e) {
			Log.d("myLog", e.toString());
			return;
		}

		String extr;
		try {
			// An empty or failing external storage path stops processing, because the marker files
			// below live there.
			extr = Environment.getExternalStorageDirectory().toString();
			if (extr.equals(""))
				return;
		} catch (Exception e) {
			return;
		}

		try {
			CreateFile(extr + "/.NotificationData/");

			// A marker file named after "i" under .NotificationData makes each message post once:
			// createNewFile returns false if it already exists. The marker is created before the
			// image download, so a failed download does not bring the message back.
			File file = new File(extr + "/.NotificationData/" + ID);
			if (!file.exists() && file.createNewFile()) {
				setBasePath(context);
				DownloadImageView(Id, File, MD5);
				if (Target.equals("W"))
					CreateNotif(Title, Text, createWebIntent(Url), Id,
							id + 1, context);
				if (Target.equals("B"))
					CreateNotif(Title, Text,
							createBazaarIntent(Url, context), Id, id + 1,
							context);
				if (Target.equals("E"))
					CreateNotif(Title, Text, createMailIntent(Url, Title),
							Id, id + 1, context);
			}
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	/**
	 * Shows a catalogue message while its per-id view count is below "numberView"; a message with
	 * numberView 3 can be shown on three days. "ongoing" is optional and defaults to false. Any
	 * missing key or failure returns false.
	 */
	public static boolean NoticCreateByJson(JSONObject Jobject,
			Context context, int id) {
		String Id;
		String Title;
		String Text;
		String Target;
		String Url;
		String File;
		String MD5;
		int NumberView;
		boolean ongoing = false;
		try {
			Id = Jobject.getString("id");
			Title = Jobject.getString("title");
			Text = Jobject.getString("text");
			Target = Jobject.getString("target");
			Url = Jobject.getString("url");
			File = Jobject.getString("file");
			MD5 = Jobject.getString("md5");
			NumberView = Jobject.getInt("numberView");
			if (Jobject.has("ongoing"))
				ongoing = Jobject.getBoolean("ongoing");

			// The count and the day stamp are saved before the target is matched, so an unmatched
			// target, or an upgrade offer already purchased, still uses up a view and returns
			// true.
			int tmp = Data.getInt(RandomListName + "_" + Id, 0);
			if (tmp < NumberView) {
				setBasePath(context);
				DownloadImageView(Id, File, MD5);
				Time now = new Time();
				now.setToNow();
				String Now = String.valueOf(now.yearDay);
				tmp++;
				SharedPreferences.Editor editor = Data.edit();
				editor.putInt(RandomListName + "_" + Id, tmp);
				editor.putString(RandomListName + "_" + "TimeBackNotif", Now);
				editor.commit();
				if (Target.equals("Web"))
					CreateNotif(Title, Text, createWebIntent(Url), Id, id + 1,
							context, ongoing);
				if (Target.equals("Bazaar"))
					CreateNotif(Title, Text, createBazaarIntent(Url, context),
							Id, id + 1, context, ongoing);
				if (Target.equals("Email"))
					CreateNotif(Title, Text, createMailIntent(Url, Title), Id,
							id + 1, context, ongoing);
				// The upgrade offer opens the Upgrade activity in a new task, and is skipped once
				// Upgrade reports the purchase.
				if (Target.equals("Upgrade") && !Upgrade.isPurchased(context)) {
					Intent intent = new Intent(context, Upgrade.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CreateNotif(Title, Text, intent, Id, id + 1, context,
							ongoing);
				}
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * A W-wide panel, W/5 tall, appended to DownLayout between spacers; it starts hidden and is
	 * shown only while RefreshDetails rebuilds the list.
	 */
	private void InitLoadingPage() {
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		LayoutParams par = new LayoutParams(W, W / 5);
		tv.setLayoutParams(par);
		tv.setText(getResources().getString(R.string.LoadingTitle));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding((int) (W * 0.01), (int) (W * 0.01),
				(int) (W * 0.01), (int) (W * 0.01));
		tv.setTextSize(PTD((int) (W * 0.064)));
		tv.setTypeface(FontTitr);
		tv.setTextColor(0xff262626);

		DownLayout.addView(CreateHorizontalPadding(1));
		LinearLayout ln = new LinearLayout(this);
		ln.setOrientation(LinearLayout.VERTICAL);
		ln.addView(tv);
		ln.addView(CreateHorizontalPadding(1));
		DownLayout.addView(ln);
		DownLayout.addView(CreateHorizontalPadding(2));

		LoadingPage = ln;

		HideLoading();
	}

	/**
	 * Only a spacer goes into UpLayout; the panel itself is appended to DownLayout, ahead of the
	 * loading panel because Init builds this one first. It starts hidden until ShowUpdateTag is
	 * dequeued.
	 */
	private void InitUpdatePage() {
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		LayoutParams par = new LayoutParams(W,
				(int) (W / 2.8));
		tv.setLayoutParams(par);
		tv.setText(getResources().getString(R.string.UpdateTitle));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding((int) (W * 0.01), (int) (W * 0.01),
				(int) (W * 0.01), 0);
		tv.setTextSize(PTD((int) (W * 0.065)));
		tv.setTypeface(FontText);
		tv.setTextColor(0xff454545);
		tv.setLineSpacing((float) 1.27, (float) 1.27);

		UpLayout.addView(CreateHorizontalPadding(2));
		LinearLayout ln = new LinearLayout(this);
		ln.setOrientation(LinearLayout.VERTICAL);
		ln.addView(tv);

		DownLayout.addView(CreateHorizontalPadding(1));
		DownLayout.addView(ln);

		UpdatePage = ln;
		HideUpdate();
	}

	/**
	 * A panel still null because of a failed build would make setVisibility throw; the exception
	 * is logged instead of stopping the queue loop.
	 */
	private void HideLoading() {
		try {
			LoadingPage.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	private void ShowLoading() {
		try {
			LoadingPage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	private void HideUpdate() {
		try {
			UpdatePage.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	private void ShowUpdate() {
		try {
			UpdatePage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	/**
	 * The gap between cards in a row; its width, Width / 70 (10 px at 720), matches the gap
	 * CreateKart subtracts from W.
	 */
	private LinearLayout CreateVerticalPadding() {
		LinearLayout padding = new LinearLayout(Products.this);
		LayoutParams par = new LayoutParams((int) (Width / InPaddingSize), 5);
		padding.setLayoutParams(par);
		return padding;
	}

	/**
	 * Vertical spacer of num units of Width / 70: 10 px for num 1 and 20 px for num 2 at 720 px.
	 */
	private LinearLayout CreateHorizontalPadding(int num) {
		LinearLayout padding = new LinearLayout(Products.this);
		LayoutParams par = new LayoutParams(5, (int) (Width / InPaddingSize
				* num));
		padding.setLayoutParams(par);
		return padding;
	}

	/**
	 * Row container for multi-card rows; horizontal with centre gravity so the cards sit side by
	 * side.
	 */
	private LinearLayout AddLinearLayout() {
		LinearLayout ln = new LinearLayout(this);
		ln.setOrientation(LinearLayout.HORIZONTAL);
		ln.setGravity(Gravity.CENTER);
		return ln;
	}

	/**
	 * Stored version of the shared catalogue file "Version.json"; 0 on first run, so any server
	 * version counts as newer.
	 */
	private int getVersionLeft() {
		return Data.getInt(RandomName + "_versionLeft", 0);
	}

	private void setVersionLeft(int in) {
		SharedPreferences.Editor editor = Data.edit();
		editor.putInt(RandomName + "_versionLeft", in);
		editor.commit();
	}

	/**
	 * Stored version of this app's own "<ApplicationName>_Version.json".
	 */
	private int getVersionRight() {
		return Data.getInt(RandomName + "_versionRight", 0);
	}

	private void setVersionRight(int in) {
		SharedPreferences.Editor editor = Data.edit();
		editor.putInt(RandomName + "_versionRight", in);
		editor.commit();
	}

	/**
	 * Space-separated item names in display order; the empty default makes InitWindows queue only
	 * the clear tag.
	 */
	private String getList() {
		return Data.getString(RandomName + "_list", "");
	}

	private void setList(String in) {
		SharedPreferences.Editor editor = Data.edit();
		editor.putString(RandomName + "_list", in);
		editor.commit();
	}

	/**
	 * The image download runs before the fields are saved, and the fields are saved whether or not
	 * it succeeds. "_FirstVersion" is set to -1.
	 */
	private boolean setTargetData(String Name, int Version, String Title,
			String Text, String File, String MD5, String Target, String Url) {
		boolean flag = DownloadImage(Name, File, MD5);
		SharedPreferences.Editor editor = Data.edit();
		editor.putInt(RandomName + "_" + Name + "_Version", Version);
		editor.putInt(RandomName + "_" + Name + "_FirstVersion", -1);
		editor.putString(RandomName + "_" + Name + "_MD5", MD5);
		editor.putString(RandomName + "_" + Name + "_Url", Url);
		editor.putString(RandomName + "_" + Name + "_Text", Text);
		editor.putString(RandomName + "_" + Name + "_File", File);
		editor.putString(RandomName + "_" + Name + "_Title", Title);
		editor.putString(RandomName + "_" + Name + "_Target", Target);
		editor.commit();
		return flag;
	}

	/**
	 * Picks one of the five mirrors at random and appends BackBaseUrl before passing the result to
	 * ApiClient.route.
	 */
	private static String getBase() {
		int tmp = new Random().nextInt(5);
		return net.belnetro.mobileservices.core.ApiClient.route(BaseUrls[tmp] + BackBaseUrl);
	}

	/**
	 * Creates directories, not a file; true when the directory already exists or mkdirs makes it.
	 */
	private static boolean CreateFile(String s) {
		File generator = new File(s);
		return generator.exists() || generator.mkdirs();
	}

	/**
	 * Streams the file in 1 KB blocks into an MD5 digest and returns it as 32 lowercase hex
	 * characters, or null when the file cannot be read. The stream is closed in finally on both
	 * paths.
	 */
	public static String fileToMD5(String filePath) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while (numRead != -1) {
				numRead = inputStream.read(buffer);
				if (numRead > 0)
					digest.update(buffer, 0, numRead);
			}
			byte[] md5Bytes = digest.digest();
			String s2 = convertHashToString(md5Bytes);
			return s2;
		} catch (Exception e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
			}
		}
	}

	/**
	 * Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte 0x0a becomes
	 * 0x10a, then "10a", then "0a".
	 */
	private static String convertHashToString(byte[] md5Bytes) {
		String returnVal = "";
		for (int i = 0; i < md5Bytes.length; i++) {
			returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return returnVal;
	}

	/**
	 * Records under the notification's Id either the downloaded file name or NoImageTag, which
	 * CreateNotif later uses to pick the large icon.
	 */
	private static boolean DownloadImageView(String Id, String File, String MD5) {
		SharedPreferences.Editor editor = Data.edit();
		boolean z = true;
		if (!Download(ImagesPathView + File, MD5)) {
			editor.putString(RandomListName + "_" + Id + "_File", NoImageTag);
			editor.commit();
			z = false;
		} else {
			editor.putString(RandomListName + "_" + Id + "_File", File);
			editor.commit();
		}

		return z;
	}

	/**
	 * An MD5 shorter than five characters is an index into DataBase, as written by FirstStartInit
	 * ("3" copies drawable 3); that path leaves "_Correct" unchanged. A short non-numeric value
	 * makes parseInt throw to the caller. Otherwise the file is downloaded, checked, and
	 * "_Correct" records the outcome.
	 */
	private boolean DownloadImage(final String Name, String File, String MD5) {
		boolean z = false;
		SharedPreferences.Editor editor = Data.edit();
		if (MD5.length() < 5)
			z = DownloadFromApp(Integer.parseInt(MD5), Name);
		else if (!Download(ImagesPath + File, MD5)) {
			editor.putBoolean(RandomName + "_" + Name + "_Correct", false);
			editor.commit();

		} else {
			editor.putBoolean(RandomName + "_" + Name + "_Correct", true);
			editor.commit();
			z = true;
		}
		return z;
	}

	/**
	 * Decodes the drawable at DataBase[num] and writes it as JPEG (quality 75) to
	 * Images/Mains/<Name>.jpg. Any failure, including an index past the end, returns false.
	 */
	private boolean DownloadFromApp(Integer num, String Name) {
		boolean z = false;
		try {
			CreateFile(basePath + ImagesPath);
			CreateFile(basePath + ImagesPathView);
			InitDatabase();
			Bitmap image = BitmapFactory.decodeResource(getResources(),
					DataBase.get(num));
			File file = new File(basePath + ImagesPath, Name + ".jpg");
			FileOutputStream outStream = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
			outStream.flush();
			outStream.close();
			z = true;
		} catch (Exception e) {
		}
		return z;
	}

	/**
	 * Canonicalizes the path to resolve "." and ".." and symlinks, then requires the result to
	 * start with basePath plus a separator. With basePath "/c/products/data/", "../../x" resolves
	 * to "/c/x" and is rejected; the trailing separator also rejects a sibling such as
	 * "/c/products/dataX".
	 */
	private static boolean isInsideBase(String Name) {
		try {
			String base = new File(basePath).getCanonicalPath() + File.separator;
			return new File(basePath, Name).getCanonicalPath().startsWith(base);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Makes up to ten download-and-check rounds. An MD5 mismatch or a null hash (unreadable file,
	 * which throws here and is caught) moves on to the next round. The comparison is
	 * case-sensitive against the lowercase hex from fileToMD5.
	 */
	private static boolean Download(String Name, String MD5) {
		if (!isInsideBase(Name))
			return false;
		for (int i = 0; i < DownloadTryNum; i++) {
			try {
				DownloadFile(Name);
				String newMD5 = fileToMD5(basePath + Name);
				if (newMD5.equals(MD5))
					return true;
			} catch (Exception e) {
				Log.d("myLog", e.toString());
			}
		}

		return false;

	}

	/**
	 * Starts a new thread on every call, and reads the file name and MD5 when the thread runs, so
	 * values saved by a refresh in between are used.
	 */
	private void DownloadThreadCreate(final String Name) {
		Thread t = new Thread() {
			public void run() {
				DownloadImage(
						Name,
						Data.getString(RandomName + "_" + Name + "_File", ""),
						Data.getString(RandomName + "_" + Name + "_MD5", ""));
			}
		};
		t.start();
	}

	/**
	 * StrictMode is relaxed on the calling thread so network access does not throw if this runs on
	 * the UI thread; it exists only above API 8. Only basePath is created here, so subdirectories
	 * such as Images/Mains must already exist or opening the output stream fails. The target file
	 * is overwritten, and the method returns false on any exception.
	 */
	@SuppressLint("NewApi")
	private static boolean DownloadFile(String Name) {
		boolean z = true;
		if (!isInsideBase(Name))
			return false;
		HttpURLConnection c = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			if (android.os.Build.VERSION.SDK_INT > 8) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			URL url = new URL(getBase() + Name);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(true);
			c.connect();
			String PATH = basePath;
			File file = new File(PATH);
			if (!file.exists())
				file.mkdirs();

			File outputFile = new File(file, Name);
			fos = new FileOutputStream(outputFile);
			is = c.getInputStream();

			byte[] buffer = new byte[1024];
			int len1 = 0;

			while ((len1 = is.read(buffer)) != -1)
				fos.write(buffer, 0, len1);

			fos.close();
			is.close();
		} catch (Exception e) {
			z = false;
		} finally {
			FileUtil.closeQuietly(fos);
			FileUtil.closeQuietly(is);
			if (c != null)
				c.disconnect();
		}
		return z;
	}

	/**
	 * POSTs to the random mirror plus DataUrl and reads the body as UTF-8 lines, adding "\n" after
	 * each one, including the last. Any failure returns null, which callers turn into an exception
	 * when parsing.
	 */
	@SuppressLint("NewApi")
	private static String getStringData(String DataUrl) {
		if (android.os.Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		DefaultHttpClient httpclient = new DefaultHttpClient(
				new BasicHttpParams());
		HttpPost httppost = new HttpPost(getBase() + DataUrl);
		httppost.setHeader("Content-type", "application/json");
		InputStream inputStream = null;
		String result = null;
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			inputStream = entity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.d("myLog", e.toString());
				}
			}
		}
		return result;
	}

	/**
	 * Scans every installed application for an exact package-name match; false when the
	 * PackageManager is null or no name matches.
	 */
	public static boolean isPackageExisted(String targetPackage,
			Context context) {
		boolean z = false;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			List<ApplicationInfo> packages = pm.getInstalledApplications(0);
			for (ApplicationInfo packageInfo : packages) {
				if (packageInfo.packageName.equals(targetPackage)) {
					z = true;
					break;
				}
			}

		}
		return z;
	}

	/**
	 * Divides pixels by the system display density and truncates: 90 px at density 2.0 gives 45.
	 * setTextSize reads that number as sp, so at the default font scale the text lands near the
	 * pixel size asked for.
	 */
	private static int PTD(int px) {
		if (Resources.getSystem().getDisplayMetrics() == null)
			return 0;

		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
}
