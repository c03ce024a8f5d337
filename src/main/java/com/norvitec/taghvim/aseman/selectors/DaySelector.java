/*
 * Shows a month header with left and right arrows above the month grid built by
 * Calendar.MonthSelect from the static Time, plus a done button. Callers may set Time and
 * ActionClick before launching, and Time falls back to Manager.getHS() when it is null. Each arrow
 * press steps the shown month inside a fixed year range, rebuilds Time for that month and replaces
 * the grid. Done runs ActionClick, clears it and closes the screen, so the caller reads the result
 * from Time.
 */
package com.norvitec.taghvim.aseman.selectors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import java.util.ArrayList;

public class DaySelector extends Activity {

	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int H = 0, W = 0, S = 0;
	private Typeface Roya;

	public static View.OnClickListener ActionClick;
	public static boolean cloased = true;
	public static Point Time = null;
	/**
	 * year, month and day track the shown month; s_year and s_month record the month that was
	 * shown on opening.
	 */
	private int day, month, year, s_year, s_month;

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
		S = Math.min(W, H);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

		// Time is written back here, so a null on entry leaves the default date in the static
		// field for the caller.
		if (Time == null)
			Time = Manager.getHS();
		year = Time.getY();
		month = Time.getM();
		day = Time.getD();

		s_year = Time.getY();
		s_month = Time.getM();
	}

	private void InitGUI() {

		LinearLayout Main = (LinearLayout) findViewById(R.id.MainLayout);
		Main.getLayoutParams().width = W * 9 / 10;
		Main.getLayoutParams().height = wrap;

		Main.addView(GUI.CreateSpace(this, W / 10, W / 40, 0));

		LinearLayout top = GUI.CreateLayout(this, 0, W * 8 / 10, W / 9,
				Gravity.CENTER);
		Main.addView(top);

		ImageView Left = new ImageView(this);
		Left.setLayoutParams(new FrameLayout.LayoutParams(W / 10, W / 17));
		Left.setImageResource(R.drawable.left);
		top.addView(Left);

		// Months are 1-based, so month - 1 indexes the hejriMonths array.
		final TextView Date = GUI.CreateText(
				this,
				GetStringArray(R.array.hejriMonths).get(month - 1) + " " + year,
				Roya, GUI.PTD(this, W / 15), 0xFF222222, Gravity.CENTER, W
						* 17 / 20 - W / 4, W / 9);
		top.addView(Date);

		ImageView Right = new ImageView(this);
		Right.setLayoutParams(new FrameLayout.LayoutParams(W / 10, W / 17));
		Right.setImageResource(R.drawable.right);
		top.addView(Right);

		final LinearLayout calendar = GUI.CreateLayout(this, 0, W * 8 / 10, W
				* 26 / 40, Gravity.CENTER, 0xffffffff);
		calendar.addView(Calendar.MonthSelect(this,
				Calendar.PTD(this, W * 83 / 100), Time));
		Main.addView(calendar);

		final Context selector = this;

		Left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Left steps forward (+1) and right steps back (-1). The step happens on the
				// initial touch, and returning false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					move(selector, 1, calendar, Date);
				return false;
			}
		});

		Right.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					move(selector, -1, calendar, Date);
				return false;
			}
		});

		Main.addView(GUI.CreateSpace(this, W / 10, W / 80, 0));

		// Controlers
		TextView done = GUI.CreateText(this, GetString(R.string.done), Roya,
				GUI.PTD(this, W / 16), Color.WHITE, Gravity.CENTER,
				W * 9 / 10, W / 8, 0xFF3193AC);
		Main.addView(done);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActionClick != null)
					ActionClick.onClick(v);
				ActionClick = null;
				onBackPressed();
			}
		});

	}

	// MOVER
	private void move(Context selector, int direction, LinearLayout calendar,
			TextView Date) {
		// At the bounds nothing happens: forward from month 12 of 1415 and back from month 1 of
		// 1380 are ignored.
		if ((direction == 1 && month == 12 && year == 1415)
				|| (direction == -1 && month == 1 && year == 1380))
			;
		else {
			if (direction == 1) {
				month++;
				// Month rolls over between years, e.g. 12/1399 forward becomes 1/1400 and 1/1400
				// back becomes 12/1399.
				if (month > 12) {
					year++;
					month = 1;
				}
			} else {
				month--;
				if (month == 0) {
					year--;
					month = 12;
				}
			}
			// The original day is kept only when the starting month is shown again; other months
			// open at day 1. For example, starting at 1399/5/20, moving to month 6 gives day 1,
			// and returning to month 5 gives day 20.
			Time = Manager.GetHS(year, month, (year == s_year
					&& month == s_month) ? day : 1);
			// The old grid is removed first so the container holds only the newly built month.
			calendar.removeAllViews();
			calendar.addView(Calendar.MonthSelect(selector,
					Calendar.PTD(selector, W * 83 / 100), Time));

			Date.setText(GetStringArray(R.array.hejriMonths)
					.get(month - 1)
					+ " " + year);
		}
	}

	// HELPERS
	private String GetString(int name) {
		return getResources().getString(name);
	}

	/**
	 * Copies the resource array into an ArrayList so callers can use get(index).
	 */
	private ArrayList<String> GetStringArray(int name) {
		ArrayList<String> out = new ArrayList<String>();
		String[] List = getResources().getStringArray(name);
		for (int i = 0; i < List.length; i++) {
			out.add(List[i]);
		}
		return out;
	}

	/**
	 * Mutable holder for an int, read and written through getValue and setValue.
	 */
	public static class Number {
		int value;

		public Number(int v) {
			value = v;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
