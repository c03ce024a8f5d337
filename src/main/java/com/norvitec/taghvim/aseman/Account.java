/*
 * Lists the device's calendar accounts, each with a check button that turns it on or off. The
 * choice is stored in default shared preferences under a key built from the account id. On
 * creation the screen measures the display, loads fonts, hides the action bar and sizes the tabtop
 * spacers and title. AddCalendars then adds one row per account from MyCalendar, with separator
 * lines between rows. Each account's preference pair is seeded by InitPrefrences before its row
 * reads it. The static InitAllPrefrences seeds every account without opening this screen.
 */
package com.norvitec.taghvim.aseman;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.tools.MyCalendar;
import com.norvitec.taghvim.aseman.tools.MyCalendar.MyAccount;

import java.util.ArrayList;

public class Account extends ActionBarActivity {
	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private LinearLayout main;
	private Typeface Roya, Roboto;
	/**
	 * W is the display width and S the shorter screen side, in pixels. Both are 0 until Init sets
	 * them.
	 */
	private int W = 0, S = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
		Init();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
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
		W = GUI.getWidth(this);
		S = GUI.getMinScreenSize(this);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
		getSupportActionBar().hide();

		InitTabs();
		AddCalendars();
	}

	private void InitTabs() {
		LinearLayout top = (LinearLayout) findViewById(R.id.space_top);
		// The top and bottom spacers are S / 70 each around a strip of S / 8, e.g. S = 720 gives
		// 10 px spacers and a 90 px strip.
		top.getLayoutParams().height = S / 70;

		LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
		tab_list.getLayoutParams().height = S / 8;
		tab_list.setGravity(Gravity.CENTER);

		LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
		bottom.getLayoutParams().height = S / 70;

		TextView tab = new TextView(this);
		tab.setLayoutParams(new FrameLayout.LayoutParams(S, S / 8));
		tab.setText(GetString(R.string.account_title));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(PTD(S / 16));
		tab.setBackgroundColor(0xFFE74C3C);
		tab.setTextColor(0xFFFFFFFF);
		tab_list.addView(tab);

		((ScrollView) findViewById(R.id.main)).setVerticalScrollBarEnabled(false);
		((ScrollView) findViewById(R.id.main))
				.setHorizontalScrollBarEnabled(false);
		main = (LinearLayout) findViewById(R.id.mainLn);
		main.setBackgroundColor(0xFFE9E9E9);
	}

	private void AddCalendars() {
		ArrayList<MyAccount> List = MyCalendar.getAccounts(this, false);
		// The separators use the static Main.S and Main.line_color, not this activity's S.
		main.addView(Calendar.createLine(this, Main.S, 1, Main.line_color));
		for (MyAccount i : List) {
			// Seeding must come before AddCalender because SetCheck reads the _set_ key, which
			// defaults to false. An account seen for the first time therefore shows as checked.
			InitPrefrences(this, i);
			AddCalender(i);
			main.addView(Calendar.createLine(this, Main.S, 1, Main.line_color));
		}
	}

	/**
	 * Fetches the accounts on a background thread and seeds their preferences on the UI thread in
	 * onPostExecute. Any exception while creating or starting the task is swallowed.
	 */
	public static void InitAllPrefrences(final Context context) {
		try {
			class Operation extends AsyncTask<String, Void, String> {
				ArrayList<MyAccount> List;

				@Override
				protected String doInBackground(String... arg0) {
					// Runs off the UI thread; List is read only in onPostExecute, after this
					// method returns.
					List = MyCalendar.getAccounts(context, false);
					return "Executed";
				}

				@Override
				protected void onPostExecute(String result) {

					for (MyAccount i : List) {
						InitPrefrences(context, i);
					}
				}
			}
			new Operation().execute("");
		} catch (Exception e) {
		}
	}

	/**
	 * Keys come from the account id, e.g. id 7 gives _7_new_ and _7_set_. The _new_ flag marks the
	 * account as seen, so _set_ is forced to true only the first time and a later user choice is
	 * kept.
	 */
	private static void InitPrefrences(Context context, MyAccount account) {
		String name = "_" + account.getId() + "_new_";
		String set = "_" + account.getId() + "_set_";
		if (!Prefrences(context).getBoolean(name, false)) {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context).edit();
			editor.putBoolean(name, true);
			editor.putBoolean(set, true);
			editor.commit();
		}
	}

	/**
	 * When is is false, the button is drawn from the stored state and that state is written back
	 * unchanged. When is is true, the state is flipped first, so a stored true becomes false,
	 * shows check_off and is saved.
	 */
	private void SetCheck(Button check, MyAccount account, boolean is) {
		String set = "_" + account.getId() + "_set_";
		boolean state = Prefrences(this).getBoolean(set, false);
		if (is) {
			if (state == false)
				state = true;
			else
				state = false;
		}
		check.setBackgroundResource(state ? R.drawable.check_on
				: R.drawable.check_off);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();
		editor.putBoolean(set, state);
		editor.commit();
	}

	private void AddCalender(final MyAccount account) {
		// Controls both direction and font. English names get Roboto, left alignment and the check
		// on the right; other names get Roya, right alignment and the check on the left.
		final boolean isEnglish = GUI.isEnglish(account.getDisplay());

		LinearLayout ln = GUI.CreateLayout(this, LinearLayout.VERTICAL, W,
				wrap, Gravity.CENTER, 0xFFFFFFFF);
		ln.addView(GUI.CreateSpace(this, W, W / 60, 0));

		LinearLayout top = GUI.CreateLayout(this, LinearLayout.HORIZONTAL, W,
				wrap, Gravity.CENTER);
		// body and out split the width. out is a W / 7 square holding the W / 12 check and body
		// takes the rest, e.g. W = 700 gives 100 and 600.
		LinearLayout body = GUI.CreateLayout(this, LinearLayout.VERTICAL, W
				- (W / 7), wrap, Gravity.CENTER);
		LinearLayout out = GUI.CreateLayout(this, LinearLayout.HORIZONTAL,
				W / 7, W / 7, Gravity.CENTER);

		final Button check = new Button(this);
		check.setLayoutParams(new FrameLayout.LayoutParams(W / 12, W / 12));
		// This first call passes false and only shows the stored state; the click listener passes
		// true to toggle it.
		SetCheck(check, account, false);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetCheck(check, account, true);
			}
		});
		out.addView(check);

		// Child order sets the on-screen order in a horizontal layout, putting the check at the
		// end of the line for English and at the start otherwise.
		if (isEnglish) {
			top.addView(body);
			top.addView(out);
		} else {
			top.addView(out);
			top.addView(body);
		}

		TextView Title;
		if (isEnglish) {
			Title = GUI.CreateText(this, account.getDisplay(), Roboto,
					PTD(W / 16), 0xFF111111, Gravity.LEFT, W - (W / 7),
					wrap);
			Title.setPadding(W / 25, W / 200, W / 35, W / 200);
		} else {
			Title = GUI.CreateText(this, account.getDisplay(), Roya,
					PTD(W / 15), 0xFF111111, Gravity.RIGHT, W - (W / 7),
					wrap);
			Title.setPadding(W / 35, 0, W / 25, W / 200);
		}

		body.addView(Title);

		TextView Mail = GUI.CreateText(this, account.getName(), Roboto,
				PTD(W / 27), 0xFF555555,
				isEnglish ? Gravity.LEFT : Gravity.RIGHT, W - (W / 7), wrap);
		// Mirrors the title padding: the wider W / 25 inset is always on the side the text is
		// aligned to.
		Mail.setPadding(isEnglish ? W / 25 : W / 35, 0,
				isEnglish ? W / 35 : W / 25, 0);
		body.addView(Mail);

		ln.addView(top);
		// The bottom spacer, W / 30, is twice the W / 60 top spacer.
		ln.addView(GUI.CreateSpace(this, W, W / 30, 0));
		main.addView(ln);
	}

	private String GetString(int name) {
		return this.getResources().getString(name);
	}

	// pixels to scaled pixels
	private float PTD(int px) {
		Resources r = getResources();
		// For example, W / 16 = 40 px at scaledDensity 2 gives 20 sp.
		return px / r.getSystem().getDisplayMetrics().scaledDensity;
	}

	private static SharedPreferences Prefrences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
