/*
 * Shows a scrollable list of the accounts in the static List, one tappable row per account, plus a
 * cancel button, inside the shared selectors layout. Callers set List and ActionClick before
 * starting this activity, and List must be non-null because InitGUI iterates over it. Tapping a
 * row stores that account in Idx, then calls ActionClick with the tapped view, then closes the
 * screen. Cancel only closes the screen, so Idx keeps its previous value. The static cloased flag
 * is false while the screen is open and true once it has been closed by back or by either button.
 */
package com.norvitec.taghvim.aseman.selectors;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.MyCalendar;

import java.util.ArrayList;

public class CalendarSelector extends Activity {

	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * W and H are the display size in pixels and S is the shorter side, so on a 720x1280 screen S
	 * is 720 and each row is S/7 = 102 px tall.
	 */
	private int H = 0, W = 0, S = 0;
	public static View.OnClickListener ActionClick;
	private Typeface Roboto, Roya;

	/**
	 * Read only once, in InitGUI, so changes made after the screen is built do not show until it
	 * is opened again.
	 */
	public static ArrayList<MyCalendar.MyAccount> List = null;
	public static MyCalendar.MyAccount Idx = null;
	/**
	 * Set false in onCreate and true in onBackPressed; every close path in this class goes through
	 * onBackPressed.
	 */
	public static boolean cloased = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectors);

		cloased = false;
		Init();
		InitGUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the screen's visible period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onBackPressed() {
		cloased = true;
		super.onBackPressed();
	}

	private void Init() {
		W = getWindowManager().getDefaultDisplay().getWidth();
		H = getWindowManager().getDefaultDisplay().getHeight();
		// Init must run before InitGUI because every size and typeface in InitGUI comes from these
		// fields.
		S = Math.min(W, H);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
	}

	private void InitGUI() {

		LinearLayout Main = (LinearLayout) findViewById(R.id.MainLayout);
		Main.getLayoutParams().width = W * 9 / 10;
		Main.getLayoutParams().height = wrap;

		// ScrollView
		ScrollView sc = new ScrollView(this);
		// For W = 720 the scroll area is 612 px wide and 640 px tall, so long account lists scroll
		// instead of growing the dialog.
		sc.setLayoutParams(new FrameLayout.LayoutParams(W * 17 / 20, W - W / 9));
		sc.setPadding(0, W / 50, 0, W / 50);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);
		Main.addView(sc);

		LinearLayout Lay = new LinearLayout(this);
		Lay.setLayoutParams(new FrameLayout.LayoutParams(W * 9 / 10, wrap));
		Lay.setOrientation(LinearLayout.VERTICAL);
		sc.addView(Lay);

		// Account Names
		for (final MyCalendar.MyAccount i : List) {
			TextView label = new TextView(this);
			label.setLayoutParams(new FrameLayout.LayoutParams(W * 85 / 100,
					S / 7));
			label.setPadding(S / 40, 0, S / 33, 0);
			label.setTextColor(0xFF222222);
			label.setText(i.getDisplay());
			// Names that GUI.isEnglish accepts are left-aligned in Roboto at S/18; all others are
			// right-aligned in Roya at the slightly larger S/17.
			if (GUI.isEnglish(i.getDisplay())) {
				label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				label.setTypeface(Roboto);
				label.setTextSize(PTD(S / 18));
			} else {
				label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				label.setTypeface(Roya);
				label.setTextSize(PTD(S / 17));
			}
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Idx is assigned before the callback runs so the listener can read the chosen
					// account, and the screen closes only afterwards.
					Idx = i;
					ActionClick.onClick(v);
					onBackPressed();
				}
			});

			Lay.addView(label);
			// A 1 px grey divider follows every row, including the last one.
			Lay.addView(GUI.CreateSpace(this, W * 85 / 100, 1, 0xFF666666));
		}

		// Controlers
		TextView cancel = GUI.CreateText(this, GetString(R.string.cancel),
				Roya, GUI.PTD(this, W / 16), Color.WHITE, Gravity.CENTER,
				W * 9 / 10, W / 8, 0xFFE74C3C);
		Main.addView(cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Divides pixels by the system scaledDensity to get a text size, e.g. 40 px at density 2.0
	 * gives 20.
	 */
	private float PTD(int px) {
		Resources r = getResources();
		return px / r.getSystem().getDisplayMetrics().scaledDensity;
	}

	private String GetString(int name) {
		return getResources().getString(name);
	}
}
