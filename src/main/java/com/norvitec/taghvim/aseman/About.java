/*
 * Builds an information screen entirely in code. On creation it measures the display, loads two
 * asset fonts and hides the action bar. It then fills the shared tabtop layout with a red title
 * strip and a column of styled text blocks. Every size comes from the screen width W and the
 * shorter screen side S, and PTD turns pixel values into scaled-pixel text sizes. Two pairs of
 * text blocks are clickable: one pair opens a web page and the other opens an email composer.
 * Entering and leaving play opposite slide animations, and start and stop are reported to
 * EasyTracker.
 */
package com.norvitec.taghvim.aseman;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class About extends ActionBarActivity {
	/**
	 * Shorthand for WRAP_CONTENT, used as the height of the text blocks whose length varies.
	 */
	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private LinearLayout main;
	private Typeface Roya, Roboto;
	/**
	 * W is the display width and S the shorter screen side, both in pixels. They stay 0 until Init
	 * runs, so all layout work must come after it.
	 */
	private int W = 0, S = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);
		// Played right after setContentView so the screen slides in from the left; onBackPressed
		// plays the mirrored animation.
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
		// Paired with activityStop in onStop so the analytics session covers the time the screen
		// is visible.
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
		// Hidden because the red title TextView built in InitTabs takes its place.
		getSupportActionBar().hide();

		// Called after both fonts load, since InitTabs and GUI apply Roya and Roboto to the views
		// they create.
		InitTabs();
	}

	private void InitTabs() {
		LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
		// The strip is one sixth of the short side, e.g. S = 720 gives 120 px, the same height as
		// the TextView added to it.
		tab_list.getLayoutParams().height = S / 6;
		tab_list.setGravity(Gravity.CENTER);

		TextView tab = new TextView(this);
		tab.setLayoutParams(new FrameLayout.LayoutParams(S, S / 6));
		tab.setText(GetString(R.string.about_title));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.CENTER);
		// S / 15 pixels converted to sp, e.g. S = 720 at scaledDensity 2 gives 48 / 2 = 24 sp.
		tab.setTextSize(PTD(S / 15));
		tab.setBackgroundColor(0xFFE74C3C);
		tab.setTextColor(0xFFFFFFFF);
		tab_list.addView(tab);

		findViewById(R.id.main).setVerticalScrollBarEnabled(false);
		findViewById(R.id.main).setHorizontalScrollBarEnabled(false);
		main = (LinearLayout) findViewById(R.id.mainLn);
		main.setGravity(Gravity.CENTER);
		GUI();
	}

	private View.OnClickListener ClickPray() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the page in whichever app handles ACTION_VIEW, then plays the same slide
				// as on entry.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://praytimes.org")));
				About.this.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		};
	}

	private View.OnClickListener ClickMail() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the choice to email apps. The recipient comes
				// from the ApplicationMail string and the subject is the app name.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(
						android.content.Intent.EXTRA_EMAIL,
						new String[] { getResources().getString(
								R.string.ApplicationMail) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				try {
					startActivity(emailIntent);
					About.this.overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} catch (ActivityNotFoundException e) {
					// If no app accepts the intent, the exception is logged and the screen stays
					// as it is.
					Log.d("myLog", e.toString());
				}
			}
		};
	}

	/**
	 * Adds blocks in a fixed top-to-bottom order. The long CreateText calls pass extra spacing and
	 * padding values, and the shorter ones give a fixed height of W / 7.
	 */
	private void GUI() {
		// header
		main.addView(GUI.CreateText(this,
				getString(R.string.about_text_one), Roya, PTD(W / 16),
				0xFF111111, 17, W, wrap, 0xFFFFFFFF, 1.5f, W / 25, W / 30));
		
		main.addView(GUI.CreateText(this,
				getString(R.string.about_text_three), Roya, PTD(W / 16),
				0xFF000000, 17, W, wrap, 0xFFF8F8F8, 1.5f, W / 25, W / 30));
		
		TextView MailText = GUI.CreateText(this,
				getString(R.string.about_text_four), Roya, PTD(W / 16),
				0xFF111111, 17, W, wrap, 0xFFFFFFFF, 1.5f, W / 25, W / 30);
		MailText.setOnClickListener(ClickMail());
		main.addView(MailText);		

		TextView MailAddress = GUI.CreateText(this,
				getString(R.string.mail_text), Roboto, PTD(W / 16),
				0xFF111111, 17, W, wrap, 0xFFFFFFFF, 1.5f, W / 25, W / 30);
		MailAddress.setOnClickListener(ClickMail());
		// Replaces the gravity set by CreateText so the address sits near the top of its block,
		// under a small W / 50 top padding.
		MailAddress.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		MailAddress.setPadding(0, W / 50, 0, 0);
		main.addView(MailAddress);

		// pray
		TextView PrayText = GUI.CreateText(this,
				getString(R.string.about_text_pray_start), Roya,
				PTD(W / 15), 0xFF000000, 17, W, W / 7, 0xFFF8F8F8);
		PrayText.setOnClickListener(ClickPray());
		main.addView(PrayText);

		TextView PraySait = GUI.CreateText(this,
				getString(R.string.pray_time_sait), Roboto, PTD(W / 16),
				0xFF000000, 17, W, W / 7, 0xFFF8F8F8);
		PraySait.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		PraySait.setPadding(0, W / 50, 0, 0);
		PraySait.setOnClickListener(ClickPray());
		main.addView(PraySait);

		// bot
		TextView bot = GUI.CreateText(this,
				getString(R.string.about_text_six), Roya, PTD(W / 15),
				0xFFFFFFFF, 17, W, S / 6, 0xFFE74C3C);
		// The closing banner is S / 6 tall, the same height as the title strip at the top.
		bot.setPadding(0, 0, 0, W / 100);
		main.addView(bot);
	}

	private String GetString(int name) {
		return this.getResources().getString(name);
	}

	// pixels to scaled pixels
	private float PTD(int px) {
		Resources r = getResources();
		// Divides by the system scaledDensity, so the user's font scale is included, e.g. 60 px at
		// scaledDensity 3 gives 20 sp.
		return px / r.getSystem().getDisplayMetrics().scaledDensity;
	}
}
