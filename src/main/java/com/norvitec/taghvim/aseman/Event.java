/*
 * Shows one calendar event read-only, with delete and edit buttons in a red header bar. onCreate
 * reads the event id and an optional reload type from the intent extras. Only when an id is
 * present does it build the header and a loading placeholder (Init, then InitTabs) and start a
 * background task (GUI). That task fetches the event, its account and its reminders through
 * MyCalendar, then either replaces the placeholder with the full details or closes the screen. The
 * isOpen flag is set in Init and cleared on back press, so a result that arrives after the user
 * pressed back is not drawn.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.selectors.ConfirmDelete;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.MyCalendar;

import java.util.ArrayList;

public class Event extends Activity {

	/**
	 * Passed as a width or height to the GUI helpers so those views size to their content.
	 */
	private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Gray used for the one-pixel divider rows between sections.
	 */
	private static final int line_color = 0xFF666666;
	private Typeface Roboto, Roya, Titr;

	/**
	 * W is the screen width and S the smaller screen side, both filled in Init. Every size here is
	 * a fraction of them; for example, with S = 720 the header row is S/8 = 90 px and the icons
	 * are S/12 = 60 px.
	 */
	private int W = 0, S = 0;
	/**
	 * -1 means no reload type was passed. When set, it is only forwarded to the edit screen.
	 */
	private int TypeReload = -1;
	/**
	 * -1 means no event. A Bundle without the "IDT" key gives 0 from getLong, not -1, so -1
	 * remains only when getExtras() throws, for example when there are no extras at all.
	 */
	private long IDT = -1;
	private LinearLayout editable_list, main;
	/**
	 * Guards onPostExecute so a late background result is not drawn after back was pressed.
	 */
	private boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtop);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		IDT = -1;
		try {
			IDT = getIntent().getExtras().getLong("IDT");
		} catch (Exception e) {
			IDT = -1;
		}
		TypeReload = -1;
		try {
			TypeReload = getIntent().getExtras().getInt("type_reload");
		} catch (Exception e) {
			TypeReload = -1;
		}
		// Without an id, nothing is built and the inflated layout stays empty.
		if (IDT != -1) {
			Init();
			GUI();
		}
	}

	@Override
	public void onBackPressed() {
		// Cleared before leaving so a still-running load skips drawing instead of touching views
		// of a closing screen.
		isOpen = false;
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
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

	/**
	 * Must run before GUI(), because the background task's result uses W, S and the three
	 * typefaces set here.
	 */
	private void Init() {
		isOpen = true;
		W = GUI.getWidth(this);
		S = GUI.getMinScreenSize(this);
		Roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
		Titr = Typeface.createFromAsset(getAssets(), "fonts/titr.ttf");
		InitTabs();
	}

	private void InitTabs() {
		// Space Top
		final Event event = this;
		LinearLayout Top = (LinearLayout) findViewById(R.id.space_top);
		Top.getLayoutParams().height = S / 70;

		// First tab
		LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
		tab_list.getLayoutParams().height = S / 8;
		tab_list.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

		// Container for the two S/8 square buttons plus spacers, sized S/4+4. GUI() empties it for
		// events that may not be changed.
		editable_list = GUI.CreateLayout(this, 0, S / 4 + 4, wrap,
				Gravity.CENTER | Gravity.CENTER_VERTICAL);
		tab_list.addView(editable_list);

		LinearLayout Im2 = new LinearLayout(this);
		Im2.setLayoutParams(new FrameLayout.LayoutParams(S / 8, S / 8));
		Im2.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

		ImageView im2 = new ImageView(this);
		im2.setLayoutParams(new FrameLayout.LayoutParams(S / 12, S / 12));
		im2.setImageResource(R.drawable.remove);

		Im2.addView(im2);
		Im2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm action is handed to ConfirmDelete through its static fields rather
				// than the intent, and is assigned before the activity starts.
				ConfirmDelete.Type = true;
				ConfirmDelete.ActionClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete runs on a plain thread and finish() does not wait for it, so
						// this screen closes at once while the removal may still be in progress.
						Thread t = new Thread() {
							@Override
							public void run() {
								MyCalendar.deleteEvent(event, IDT);
							}
						};
						t.start();
						finish();
					}
				};
				startActivity(new Intent(event, ConfirmDelete.class));
			}
		});
		editable_list.addView(Im2);
		editable_list.addView(GUI.CreateSpace(this, 1, S / 13, -1));

		LinearLayout Im = new LinearLayout(this);
		Im.setLayoutParams(new FrameLayout.LayoutParams(S / 8, S / 8));
		Im.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

		ImageView im = new ImageView(this);
		im.setLayoutParams(new FrameLayout.LayoutParams(S / 12, S / 12));
		im.setImageResource(R.drawable.edit);

		Im.addView(im);
		Im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens Add with type 1 for the same event id, forwarding type_reload only if this
				// screen received one. finish() removes this screen, so returning from Add does
				// not show stale details.
				Intent i = new Intent(event, Add.class);
				i.putExtra("type", 1);
				i.putExtra("IDT", IDT);
				if (TypeReload != -1) {
					i.putExtra("type_reload", TypeReload);
				}
				startActivity(i);
				finish();
			}
		});
		editable_list.addView(Im);

		editable_list.addView(GUI.CreateSpace(this, 1, S / 13, -1));

		LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
		bottom.getLayoutParams().height = S / 70;

		TextView tab = new TextView(this);
		// Takes the rest of the header row beside the button container.
		tab.setLayoutParams(new FrameLayout.LayoutParams(S - S / 4 - 3, S / 8));
		tab.setText(getString(R.string.previewevent));
		tab.setTypeface(Roya);
		tab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tab.setPadding(0, 0, S / 25, 0);
		// PTD turns the pixel size into the unit setTextSize expects, so text scales with the
		// screen rather than the density.
		tab.setTextSize(PTD(S / 16));
		tab_list.setBackgroundColor(0xFFE74C3C);
		tab.setTextColor(0xFFFFFFFF);
		tab_list.addView(tab);

		ScrollView sc = (ScrollView) findViewById(R.id.main);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);

		main = (LinearLayout) findViewById(R.id.mainLn);
		main.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		main.addView(GUI.CreateSpace(this, S, S / 50, 0));
		// This placeholder stays until the background load succeeds and removeAllViews replaces
		// it. A failed load closes the screen.
		main.addView(GUI.CreateText(this,
				getString(R.string.gettinddate), Roya, PTD(W / 17),
				0xFF474747,
				Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, (W * 18) / 20,
				wrap));
	}

	/**
	 * Loads the event data off the UI thread and builds the detail views from it once loading
	 * ends.
	 */
	private void GUI() {
		try {
			final Context context = this;
			class Operation extends AsyncTask<String, Void, String> {
				ArrayList<MyCalendar.MyReminder> ListReminder;
				MyCalendar.MyAccount account;
				MyCalendar.MyEvent event;

				@Override
				protected String doInBackground(String... params) {
					// Any failure is only logged. The fields that were not yet assigned stay null,
					// so onPostExecute closes the screen; a null event, for example, throws at
					// getCal_id and ends here.
					try {
						event = MyCalendar.getEvent(context, IDT);
						ArrayList<MyCalendar.MyAccount> List = MyCalendar
								.getAccounts(context, true);
						// If no account id matches the event's calendar id, account stays null and
						// the screen closes. If several match, the last one wins.
						for (MyCalendar.MyAccount i : List) {
							if (i.getId() == event.getCal_id()) {
								account = i;
							}
						}
						ListReminder = MyCalendar.getReminders(context, IDT);
					} catch (Exception e) {
						Log.d("myLog", e.toString());
					}
					return "Executed";
				}

				@Override
				protected void onPostExecute(String result) {
					// When isOpen is false the result is dropped without calling finish().
					if (isOpen)
						if (account != null && event != null
								&& ListReminder != null) {
							main.removeAllViews();
							main.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							main.addView(GUI.CreateSpace(context, S, S / 50, 0));
							LinearLayout account_ln = GUI.CreateLayout(context,
									0, (S * 19) / 20, S / 8,
									Gravity.LEFT
											| Gravity.CENTER_VERTICAL);
							account_ln.setBackgroundResource(R.drawable.drop);
							main.addView(account_ln);

							TextView label = new TextView(context);
							label.setLayoutParams(new FrameLayout.LayoutParams(
									(S * 19) / 20 - (S / 12) - (S / 35), S / 7));
							label.setPadding(S / 41, 0, S / 33, 0);
							label.setTextColor(0xFF222222);
							label.setSingleLine();
							label.setText(account.getDisplay());
							// The account name picks its font, size and alignment: left with
							// Roboto when GUI.isEnglish says so, otherwise right with Roya.
							if (GUI.isEnglish(account.getDisplay())) {
								label.setGravity(Gravity.LEFT
										| Gravity.CENTER_VERTICAL);
								label.setTypeface(Roboto);
								label.setTextSize(PTD(S / 17));
							} else {
								label.setGravity(Gravity.RIGHT
										| Gravity.CENTER_VERTICAL);
								label.setTypeface(Roya);
								label.setTextSize(PTD(S / 16));
							}
							account_ln.addView(label);

							ImageView color_view = new ImageView(context);
							color_view.setLayoutParams(new FrameLayout.LayoutParams(
									S / 12, S / 12));
							color_view.setBackgroundColor(event.getColor());
							account_ln.addView(color_view);
							account_ln.addView(GUI.CreateSpace(context, (S / 32),
									10, 0));

							boolean isEnglish = GUI.isEnglish(event.getTitle());

							TextView Title = GUI.CreateText(
									context,
									event.getTitle(),
									isEnglish ? Roboto : Titr,
									PTD(S / 16),
									isEnglish ? 0xFF292929 : 0xFF474747,
									(isEnglish ? Gravity.LEFT
											: Gravity.RIGHT)
											| Gravity.CENTER_VERTICAL,
									(W * 38) / 40, (double) wrap, 0);
							// English titles get an extra W/100 of top padding and W/100 of bottom
							// padding, which other titles do not get.
							Title.setPadding(W / 60, W / 100
									+ (isEnglish ? W / 100 : 0), W / 60,
									isEnglish ? W / 100 : 0);
							Title.setLineSpacing(1.2f, 1.2f);

							main.addView(GUI.CreateSpace(context, S, S / 120, 0));
							main.addView(Title);

							main.addView(GUI.CreateSpace(context, S, S / 70, 0));
							main.addView(GUI.CreateSpace(context,
									(S * 19) / 20, 1, line_color));
							main.addView(GUI.CreateSpace(context, S, S / 50, 0));

							// All-day events show only the date; other events also get the clock
							// time.
							String startTime = getShamsiFullText(context,
									event.getStart(), event.isAll_day());
							String endTime = getShamsiFullText(context,
									event.getEnd(), event.isAll_day());

							main.addView(GUI.CreateText(context,
									getString(R.string.starttime), Roya,
									PTD(W / 23), 0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap));
							TextView Start = GUI.CreateText(context, startTime,
									Roya, PTD(W / 17), 0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap);
							Start.setPadding(W / 100, 0, W / 30, 0);

							main.addView(Start);

							main.addView(GUI.CreateSpace(context, S, S / 40, 0));

							main.addView(GUI.CreateText(context,
									getString(R.string.endtime), Roya,
									PTD(W / 23), 0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap));
							TextView End = GUI.CreateText(context, endTime,
									Roya, PTD(W / 17), 0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap);
							End.setPadding(W / 100, 0, W / 30, 0);

							main.addView(End);

							main.addView(GUI.CreateSpace(context, S, S / 40, 0));

							main.addView(GUI.CreateText(context,
									getString(R.string.events), Roya,
									PTD(W / 23), 0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap));

							// Each reminder becomes one line: the channel, then the lead time.
							// Method 2 shows as email and any other value as notification. For
							// minute = 1500: 1500/60/24 = 1 gives "1 day", the remainder 1500 %
							// 1440 = 60 gives "va 60 minute", and the past label follows. Zero
							// minutes shows the on-time label instead.
							for (MyCalendar.MyReminder i : ListReminder) {
								int method = i.getMethod();
								int minute = i.getMinute();
								String Text = "";
								if (method == 2)
									Text += getString(R.string.email);
								else
									Text += getString(R.string.notification);
								Text += " - ";
								if (minute == 0) {
									Text += getString(R.string.ontime);
								} else {
									boolean flag = false;
									// Integer division counts whole days; the remainder below
									// keeps only the leftover minutes.
									if (minute / 60 / 24 > 0) {
										Text += minute / 60 / 24 + " "
												+ getString(R.string.day);
										minute = minute % (60 * 24);
										flag = true;
									}
									if (minute > 0) {
										// The joining word appears only when both a day part and a
										// minute part are present.
										if (flag)
											Text += " " + getString(R.string.va)
													+ " ";
										Text += minute + " "
												+ getString(R.string.minute);
									}
									Text += " " + getString(R.string.past);
								}
								TextView TV = GUI.CreateText(context, Text,
										Roya, PTD(W / 17), 0xFF474747,
										Gravity.RIGHT,
										(W * 18) / 20, wrap);
								TV.setPadding(W / 100, 0, W / 30, 0);
								main.addView(TV);
							}

							main.addView(GUI.CreateSpace(context, S, S / 40, 0));
							main.addView(GUI.CreateSpace(context,
									(S * 19) / 20, 1, line_color));

							main.addView(GUI.CreateSpace(context, S, S / 20, 0));

							TextView Description = GUI.CreateText(context,
									event.getDescription(), Roya, PTD(W / 17),
									0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap);
							// An empty description is replaced with a "no description" message so
							// the section is never blank.
							if (Description.getText() != null
									&& Description.getText().length() == 0)
								Description
										.setText(getString(R.string.nodescriptionevent));
							Description.setLineSpacing(1.4f, 1.4f);
							main.addView(Description);

							main.addView(GUI.CreateSpace(context, S, S / 40, 0));

							TextView Location = GUI.CreateText(context,
									event.getLocation(), Roya, PTD(W / 17),
									0xFF474747,
									Gravity.RIGHT,
									(W * 18) / 20, wrap);
							if (Location.getText() != null
									&& Location.getText().length() == 0)
								Location.setText(getString(R.string.nolocationset));
							Location.setLineSpacing(1.4f, 1.4f);
							main.addView(Location);

							main.addView(GUI.CreateSpace(context, S, S / 40, 0));
							main.addView(GUI.CreateSpace(context,
									(S * 19) / 20, 1, line_color));
							main.addView(GUI.CreateSpace(context, S, S / 50, 0));

							// Read-only or repeating events lose both the edit and the delete
							// buttons.
							if (!event.isEditable() || event.isRepeatable()) {
								if (editable_list != null)
									editable_list.removeAllViews();
							}
						} else
							finish();
				}
			}
			// Runs after InitTabs has put the placeholder into main, which the result replaces.
			new Operation().execute("");
		} catch (Exception e) {
			Log.d("myLog", e.toString());
		}
	}

	/**
	 * Divides by the system scaledDensity. For example, 48 px at scaledDensity 3.0 gives 16.
	 */
	private float PTD(int px) {
		this.getResources();
		return px
				/ Resources.getSystem().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Builds " D MonthName Y" with the month name taken from the hejriMonths array at index M-1,
	 * so M must be 1 or more and within the array. Unless isall is true, it appends the watch
	 * label and hour:minute, each part passed through Manager.GetString2Digit.
	 */
	public static String getShamsiFullText(Context context, MyCalendar.MyTime MyTime,
			boolean isall) {
		String Text = "";
		Text += " " + MyTime.getD();
		Text += " "
				+ context.getResources().getStringArray(
						R.array.hejriMonths)[MyTime.getM() - 1];
		Text += " " + MyTime.getY();
		if (!isall) {
			Text += " " + context.getString(R.string.watch) + " ";
			Text += Manager.GetString2Digit(MyTime.getH())
					+ ":"
					+ Manager
							.GetString2Digit(MyTime.getMi());
		}
		return Text;
	}

}
