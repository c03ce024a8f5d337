/*
 * Shows a confirmation dialog with two buttons side by side; the static Type chooses the labels
 * (no/delete when true, conti/exit when false). The static ActionClick is copied into the instance
 * when the screen is built. The right-hand button runs that copy and then closes the screen. The
 * left-hand button and back only close it, and they null the copy first so the action cannot run
 * afterwards.
 */
package com.norvitec.taghvim.aseman.selectors;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;

public class ConfirmDelete extends Activity {

	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int H = 0, W = 0, S = 0;
	private Typeface Roya;

	public static View.OnClickListener ActionClick;
	/**
	 * Read once in InitGUI; it only changes the button labels, never the behaviour.
	 */
	public static boolean Type = false;

	private View.OnClickListener mActionClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectors);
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
		// Nulling the captured listener here means a back press never triggers the confirmed
		// action.
		mActionClick = null;
		super.onBackPressed();
	}

	private void Init() {
		W = getWindowManager().getDefaultDisplay().getWidth();
		H = getWindowManager().getDefaultDisplay().getHeight();
		S = Math.min(W, H);

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
	}

	private void InitGUI() {
		// Captured per instance, so reassigning the static ActionClick after this screen opens
		// does not change what the right-hand button does.
		mActionClick = ActionClick;
		LinearLayout Main = (LinearLayout) findViewById(R.id.MainLayout);
		Main.getLayoutParams().width = W * 9 / 10;
		Main.getLayoutParams().height = wrap;

		// Each button is W*9/20 wide, so the two together fill the W*9/10 dialog width.
		LinearLayout ln = GUI.CreateLayout(this, 0, W * 9 / 10, wrap);
		Main.addView(ln);

		TextView cancel = GUI.CreateText(this,
				Type ? GetString(R.string.no) : GetString(R.string.conti), Roya,
				GUI.PTD(this, W / 16), Color.WHITE, Gravity.CENTER,
				W * 9 / 20, W / 7, 0xFF3193AC);
		ln.addView(cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView done = GUI.CreateText(this,
				Type ? GetString(R.string.delete) : GetString(R.string.exit),
				Roya, GUI.PTD(this, W / 16), Color.WHITE, Gravity.CENTER,
				W * 9 / 20, W / 7, 0xFFE74C3C);
		ln.addView(done);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is nulled after its single run, so it cannot run a second time from
				// the same screen.
				if (mActionClick != null)
					mActionClick.onClick(v);
				mActionClick = null;
				onBackPressed();
			}
		});
	}

	private String GetString(int name) {
		return getResources().getString(name);
	}
}
