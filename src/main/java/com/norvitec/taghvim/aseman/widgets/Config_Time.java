/*
 * Builds a configuration screen for one time widget instance, drawn over the device wallpaper. A
 * ten-slot integer list holds the options, and a preview image is redrawn from it after each
 * change. Each menu button cycles one slot through its label array. Done saves and applies the
 * settings only when Upgrade.isPurchased reports a purchase; otherwise it opens the Upgrade screen
 * and leaves this one open. Back always finishes with RESULT_CANCELED and the widget id.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.GUI;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.Upgrade;

import java.util.ArrayList;

public class Config_Time extends Activity {
	/**
	 * Base context used by the Help_Widget builders and by the widget's save, draw and update
	 * calls.
	 */
	private Context context;

	private LinearLayout Main;

	private int H;
	private int W;

	private int wrap;

	private int line_color;

	/**
	 * Fraction of the screen width used for menu rows.
	 */
	private double zarib;

	/**
	 * Setting values indexed by menu Tag; each value selects an entry in that menu's label array.
	 */
	private ArrayList<Integer> List;
	/**
	 * Set here and not in Data_Init, so reading the id before Data_Init runs does not lose it; it
	 * stays -1 when the intent has no extras.
	 */
	private int AppWidgetId = -1;
	private Typeface Roya;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);

		ID_Init();

		Data_Init();

		GUI_Init();

		Setting_Init();

	}

	@Override
	public void onBackPressed() {
		Cancel();
		super.onBackPressed();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void ID_Init() {
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Extras without the key yield INVALID_APPWIDGET_ID.
			AppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	private void Data_Init() {
		context = this.getBaseContext();

		W = GUI.getWidth(this);
		H = GUI.getHeight(this);

		zarib = 0.92;
		line_color = 0xFF909090;
		wrap = LinearLayout.LayoutParams.WRAP_CONTENT;

		Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

		List = new ArrayList<Integer>();

		List.add(0);
		// Defaults are not all zero: slot 1 starts at 16, slot 2 at 7 and slot 7 at 1. Each must
		// be a valid index into its menu's label array, or building that menu throws.
		List.add(16);
		List.add(7);
		List.add(0);
		List.add(0);
		List.add(0);
		List.add(0);
		List.add(1);
		List.add(0);
		List.add(0);

	}

	private void SetWall() {
		ImageView background = (ImageView) findViewById(R.id.background);
		// If the wallpaper has no drawable, a solid colour is used instead.
		if (WallpaperManager.getInstance(this).getDrawable() != null)
			background.setImageDrawable(WallpaperManager.getInstance(this)
					.getDrawable());
		else
			background.setBackgroundColor(0xFF053F6D);

	}

	private void GUI_Init() {
		SetWall();

		Done_Init();

		ScrollView Bottom = (ScrollView) findViewById(R.id.bottom);
		// The scroll area gets the screen height minus W/1.3 and the W/7 top bar, e.g. W=720,
		// H=1280 gives 625.
		Bottom.getLayoutParams().height = H - Int(W / 1.3) - W / 7;
		Bottom.setVerticalScrollBarEnabled(false);
		Bottom.setHorizontalScrollBarEnabled(false);
		Bottom.setPadding(0, W / 50, 0, 0);

		SetImage();

	}

	private void Done_Init() {
		LinearLayout Top = (LinearLayout) findViewById(R.id.top);
		Top.getLayoutParams().height = W / 7;

		ImageView Done = new ImageView(this);
		Done.setImageResource(R.drawable.done);
		Done.setLayoutParams(new FrameLayout.LayoutParams(W / 7, W / 9));
		Done.setPadding(W / 50, W / 50, W / 50, W / 50);
		Done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Done();
			}

		});

		Top.addView(Done);

		// The separator width is clamped to 1 px when W/500 rounds down to 0.
		Top.addView(Help_Widget.createLine(context, Math.max(1, W / 500),
				W / 12, 0xFFFFFFFF));

		TextView Title = Help_Widget.CreateText(context,
				GetString(R.string.widgettools), Roya, PTD(W) / 15, 0xFFFFFFFF,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT, W * 6 / 7, W / 8);
		Title.setPadding(W / 50, W / 50, W / 30, W / 50);
		Top.addView(Title);

	}

	private void Done() {
		// Without a purchase, nothing is saved and the screen stays open, so the user can return
		// and tap Done again.
		if (Upgrade.isPurchased(this)) {
			Help_Widget.Set(context, AppWidgetId, List);

			Widget_Time.Update(AppWidgetId, this.getBaseContext());
			OK();
		} else
			startActivity(new Intent(context, Upgrade.class));

	}

	private void SetImage() {
		int Padding = W / 20;
		ImageView Center = (ImageView) findViewById(R.id.center);
		Center.setPadding(Padding, Padding, Padding, Padding);
		// Rebuilds the preview from List at startup and after each menu tap.
		Center.setImageBitmap(Widget_Time.Draw(context, List, -1));
	}

	private void Setting_Init() {
		Main = (LinearLayout) findViewById(R.id.main);

		// *******************GUI***************************

		Main.addView(Title(GetString(R.string.gui_tool)));

		// Menus use slots 0, 6, 1, 4, 2, 8, 9, 7 and 3; slot 5 has no menu and keeps its initial
		// 0.
		Main.addView(Menu(GetString(R.string.widget_style_color_title),
				0, GetArray(R.array.widget_time_style_color_label), true));

		Main.addView(Menu(GetString(R.string.widget_font_title),
				6, GetArray(R.array.widget_font_label), true));

		Main.addView(Menu(GetString(R.string.widget_color_title),
				1, GetArray(R.array.widget_color_label), true));

		Main.addView(Menu(GetString(R.string.widget_style_lock_state_title),
				4, GetArray(R.array.widget_style_lock_state_label), true));

		Main.addView(Menu(GetString(R.string.widget_opacity_title),
				GetString(R.string.widget_opacity_text), 2,
				GetArray(R.array.widget_opacity_label), true));

		Main.addView(Menu(GetString(R.string.widget_style_text_color_title),
				8, GetArray(R.array.widget_style_text_color_label), true));

		Main.addView(Menu(GetString(R.string.widget_style_24_time_title),
				9, GetArray(R.array.widget_style_24_time_label), true));

		Main.addView(Menu(GetString(R.string.widget_style_line_title),
				7, GetArray(R.array.widget_style_line_label), false));

		// *******************END***************************

		// *******************OTHER*************************

		Main.addView(Title(GetString(R.string.other_tool)));

		Main.addView(Menu(GetString(R.string.widget_click_title),
				GetString(R.string.widget_click_time_text), 3,
				GetArray(R.array.widget_click_time_label), false));

		// ******************END****************************

		Main.addView(Help_Widget.CreateSpace(context, W, W / 50, 0xFFED6355));

	}

	private LinearLayout Title(String Title) {
		int W = this.W;
		// The header is 13% of the width, or 17% when the screen is under 350 px.
		int H = Int(this.W * 0.13);

		if (this.W < 350)
			H = Int(W * 0.17);

		LinearLayout main = Help_Widget.CreateLayout(context,
				LinearLayout.VERTICAL, W, H, Gravity.RIGHT);

		TextView text = new TextView(this);
		text.setTypeface(Roya);
		text.setText(Title);
		text.setTextColor(0xFFFFFFFF);
		text.setBackgroundColor(0xFFED6355);
		if (this.W < 350)
			text.setTextSize(PTD(W) / 16);
		else
			text.setTextSize(PTD(W) / 19);
		text.setPadding(W / 25, 0, W / 25, W / 100);
		text.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		text.setLayoutParams(new FrameLayout.LayoutParams(W, H));
		main.addView(text);

		return main;
	}

	private LinearLayout Menu(String Title, final Integer Tag,
			final ArrayList<String> Labels, boolean line) {

		// The row is 92% of the screen width, and its height factor is 0.225 of that.
		int W = Int(this.W * zarib);
		int H = Int(W * 0.225);

		LinearLayout main = Help_Widget.CreateLayout(context,
				LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);

		LinearLayout top = Help_Widget.CreateLayout(context,
				LinearLayout.HORIZONTAL, W, wrap);

		// The button width depends on title length: under 10 chars 65%, under 15 chars 55%, else
		// 45%. The title box gets W − menu, e.g. 662 − 430 = 232.
		int menu = Int(W * 0.45);
		if (Title.length() < 15)
			menu = Int(W * 0.55);
		if (Title.length() < 10)
			menu = Int(W * 0.65);

		top.addView(MenuBoxButton(main, Tag, menu, Int(H * 0.65),
				Int(W * 0.50), Labels));
		top.addView(Help_Widget.CreateTitleBox(this.context, Title, W - menu,
				Int(H * 0.65), Roya));

		main.addView(top);
		if (line)
			main.addView(Help_Widget.CreateSpace(context, W,
					Math.max(1, Int(H * 0.010)), line_color));

		return main;
	}

	/**
	 * Like the other overload, but with a 0.20 height factor and a descriptive text box added
	 * under the row.
	 */
	private LinearLayout Menu(String Title, String Text, final Integer Tag,
			final ArrayList<String> Labels, boolean line) {

		int W = Int(this.W * zarib);
		int H = Int(W * 0.20);

		LinearLayout main = Help_Widget.CreateLayout(context,
				LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);

		LinearLayout top = Help_Widget.CreateLayout(context,
				LinearLayout.HORIZONTAL, W, wrap);

		int menu = Int(W * 0.45);
		if (Title.length() < 15)
			menu = Int(W * 0.55);
		if (Title.length() < 10)
			menu = Int(W * 0.65);

		top.addView(MenuBoxButton(main, Tag, menu, Int(H * 0.65),
				Int(W * 0.50), Labels));
		top.addView(Help_Widget.CreateTitleBox(this.context, Title, W - menu,
				Int(H * 0.65), Roya));
		main.addView(top);

		main.addView(Help_Widget.CreateTextBox(this.context, Text, W, Roya));

		if (line)
			main.addView(Help_Widget.CreateSpace(context, W,
					Math.max(1, Int(H * 0.010)), line_color));

		return main;
	}

	private Button MenuBoxButton(LinearLayout main, final Integer Tag, int w,
			int h, int sw, final ArrayList<String> Labels) {
		final Button menu = new Button(this);
		menu.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		menu.setTextColor(0xFF22A4D5);
		menu.setBackgroundColor(0x00000000);
		menu.setTypeface(Roya);
		menu.setGravity(Gravity.TOP | Gravity.LEFT);
		// The label comes straight from the slot value, so that value must stay below the label
		// array's size.
		menu.setText(Labels.get(List.get(Tag)));
		menu.setTextSize(PTD(sw) / (float) 7.5);
		menu.setPadding(sw / 25, 0, sw / 25, 0);
		OnClickListener on = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = List.get(Tag);
				// The modulo cycles back to the first label after the last, e.g. 1 of 2 becomes 0.
				state = (state + 1) % Labels.size();

				menu.setText(Labels.get(state));
				List.set(Tag, state);

				SetImage();
			}
		};

		menu.setOnClickListener(on);

		return menu;
	}

	private void Push(int res) {
		// The widget id goes back with both OK and cancelled results.
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetId);
		setResult(res, result);
		finish();
	}

	private void OK() {
		Push(RESULT_OK);
	}

	private void Cancel() {
		Push(RESULT_CANCELED);
	}

	private String GetString(int name) {
		return getResources().getString(name);
	}

	private ArrayList<String> GetArray(int name) {
		ArrayList<String> out = new ArrayList<String>();
		// Copies the string-array resource into an ArrayList for indexing.
		String[] List = getResources().getStringArray(name);

		for (int i = 0; i < List.length; i++)
			out.add(List[i]);

		return out;
	}

	private static int Int(double d) {
		// Truncating cast, so fractional pixels are dropped.
		return (int) d;
	}

	private static int PTD(int px) {
		// Converts pixels to units scaled by the system font density, truncated to an int.
		return Int(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

}
