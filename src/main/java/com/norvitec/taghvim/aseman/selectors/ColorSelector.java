/*
 * Shows a grid of colour swatches, five per row, with a tick over the selected one and a done
 * button below. Callers set color, cal_color and ActionClick before launching. Init builds the
 * Colors list with the current colour first, and InitGUI creates one swatch and one tick per entry
 * at the same index. Each tap writes the static color at once and moves the tick. Done then runs
 * ActionClick, clears it and closes. Closing with back skips the callback, but color still holds
 * the last swatch tapped.
 */
package com.norvitec.taghvim.aseman.selectors;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;

public class ColorSelector extends Activity {

	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT,
			match = LinearLayout.LayoutParams.MATCH_PARENT;
	private int H = 0, W = 0, S = 0;
	private Typeface Roya;

	public static View.OnClickListener ActionClick;
	/**
	 * color is both the input and the result of the selection; cal_color is always offered as a
	 * swatch.
	 */
	public static int color = 0, cal_color = 0;
	public static boolean cloased = true;
	/**
	 * Colors and Ticks share indexes: Ticks.get(i) is the overlay drawn on the swatch for
	 * Colors.get(i).
	 */
	private ArrayList<Integer> Colors = new ArrayList<Integer>();
	private ArrayList<ImageView> Ticks = new ArrayList<ImageView>();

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

		// When color differs from cal_color it goes first, so index 0 is always the current colour
		// and no value appears twice in that pair. This gives 13 swatches in that case, or 12 when
		// the two are equal.
		if (color != cal_color)
			Colors.add(color);
		Colors.add(cal_color);
		Colors.add(0xFFB00006);
		Colors.add(0xFFA776CC);
		Colors.add(0xFF6E88CA);
		Colors.add(0xFF1E51BE);
		Colors.add(0xFFC9A421);
		Colors.add(0xFF28921F);
		Colors.add(0xFF47B98F);
		Colors.add(0xFF13AAAF);
		Colors.add(0xFFCC823F);
		Colors.add(0xFFCC5044);
		Colors.add(0xFFB4B4B4);
	}

	private void InitGUI() {

		LinearLayout Main = (LinearLayout) findViewById(R.id.MainLayout);
		Main.getLayoutParams().width = W * 8 / 10;
		Main.getLayoutParams().height = wrap;

		LinearLayout Lay = new LinearLayout(this);
		Lay.setLayoutParams(new FrameLayout.LayoutParams(W * 8 / 10, wrap));
		Lay.setOrientation(LinearLayout.VERTICAL);
		Main.addView(Lay);
		Main.setGravity(Gravity.CENTER);
		Lay.setGravity(Gravity.CENTER);

		// Header
		Lay.addView(GUI.CreateSpace(this, W / 10, W / 20, 0));

		LinearLayout Row = null;
		// Cleared so that only the ticks of this grid are toggled by the swatch listeners.
		Ticks.clear();
		for (int i = 0; i < Colors.size(); i++) {
			// A new row starts at every fifth swatch, so 12 colours lay out as rows of 5, 5 and 2,
			// and 13 as 5, 5 and 3.
			if (i % 5 == 0) {
				Row = GUI.CreateLayout(this, 0, W * 5 / 7, W / 7,
						Gravity.LEFT);
				Lay.addView(Row);
			}
			LinearLayout Top = GUI.CreateLayout(this, 0, W / 7, W / 7,
					Gravity.CENTER);

			RelativeLayout Cell = new RelativeLayout(this);
			Cell.setLayoutParams(new RelativeLayout.LayoutParams(W / 9, W / 9));
			Cell.setGravity(Gravity.CENTER);
			Top.addView(Cell);

			// Color View
			final ImageView color_view = new ImageView(this);
			// The swatch fills its W/9 cell, and the tick is layered over it in the same cell.
			color_view.setLayoutParams(new FrameLayout.LayoutParams(match,
					match));
			color_view.setBackgroundColor(Colors.get(i));
			Cell.addView(color_view);

			final ImageView tick_view = new ImageView(this);
			tick_view.setLayoutParams(new FrameLayout.LayoutParams(match, match));
			tick_view.setPadding(S / 80, S / 80, S / 80, S / 80);
			tick_view.setImageResource(R.drawable.done);
			// Only index 0, the current colour, starts ticked.
			if (i != 0)
				tick_view.setVisibility(View.GONE);
			Ticks.add(tick_view);
			Cell.addView(tick_view);
			
			if (Row != null)
				Row.addView(Top);
			
			// Copied into a final local so the listener keeps this swatch's index.
			final int I = i;
			color_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					color = Colors.get(I);
					// Every tick is hidden first so that exactly one stays visible after the tap.
					for (ImageView tick : Ticks) {
						tick.setVisibility(View.GONE);
					}
					tick_view.setVisibility(View.VISIBLE);
				}
			});
		}
		Lay.addView(GUI.CreateSpace(this, W / 10, W / 20, 0));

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
				// Cleared after use so a later launch does not run a stale callback unless the
				// caller sets it again.
				ActionClick = null;
				onBackPressed();
			}
		});
	}

	private String GetString(int name) {
		return getResources().getString(name);
	}
}
