/*
 * Builds a configuration screen for one prayer widget instance, drawn over the device wallpaper.
 * The chosen options live in a five-slot integer list, and a live preview image is drawn from that
 * list. Each menu button is bound to one slot: tapping it cycles that slot through its label array
 * and redraws the preview. The Done icon saves the list under the widget id taken from the
 * launching intent, updates the widget and finishes with RESULT_OK. Back finishes with
 * RESULT_CANCELED. Every view size is derived from the screen width read in Data_Init, so data
 * must be initialised before any view is built.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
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

import java.util.ArrayList;

public class Config_Pray extends Activity {
	/**
	 * Base context handed to the Help_Widget builders and to the widget's save, draw and update
	 * calls.
	 */
	private Context context;

	private LinearLayout Main;

	private int H;
	private int W;

	private int wrap;

	private int line_color;

	/**
	 * Fraction of the screen width given to each menu row (0.92).
	 */
	private double zarib;

	/**
	 * One entry per setting, indexed by the Tag passed to Menu; each value is an index into that
	 * setting's label array.
	 */
	private ArrayList<Integer> List;
	private int AppWidgetId;
	private Typeface Roya;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);

		// Data_Init resets AppWidgetId to -1, so it has to run before ID_Init; in the reverse
		// order the id read from the intent would be lost.
		Data_Init();

		ID_Init();

		GUI_Init();

		Setting_Init();

	}

	@Override
	public void onBackPressed() {
		// Cancel sets the cancelled result and calls finish before the default back handling runs.
		Cancel();
		super.onBackPressed();
	}

	private void ID_Init() {
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// With no extras the id keeps the -1 set in Data_Init; extras without the key store
		// INVALID_APPWIDGET_ID instead.
		if (extras != null) {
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

		AppWidgetId = -1;

		// The five zeros select the first label of each menu; the slot count must cover every Tag
		// used in Setting_Init (0 to 4).
		List.add(0);
		List.add(0);
		List.add(0);
		List.add(0);
		List.add(0);

	}

	private void SetWall() {
		ImageView background = (ImageView) findViewById(R.id.background);
		// If the wallpaper has no drawable, a solid colour is shown instead.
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
		// The scroll area takes the height left after W/1.3 and the W/7 top bar, e.g. W=720,
		// H=1280: 1280 − 553 − 102 = 625.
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
		
		// W/500 is 0 on screens narrower than 500 px, so the separator is clamped to at least 1
		// px.
		Top.addView(Help_Widget.createLine(context, Math.max(1, W/500), W/12, 0xFFFFFFFF));
		

		TextView Title = Help_Widget.CreateText(context,
				GetString(R.string.widgettools), Roya, PTD(W) / 15, 0xFFFFFFFF,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT, W * 6 / 7, W / 8);
		Title.setPadding(W / 50, W / 50, W / 30, W / 50);
		Top.addView(Title);

	}

	private void Done() {
		// Saves the current list under the widget id before the widget is updated and the screen
		// closes with RESULT_OK.
		Help_Widget.Set(context, AppWidgetId, List);

		Widget_Pray.Update(AppWidgetId, this.getBaseContext());

		OK();
	}

	private void SetImage() {
		int Padding = W / 20;
		ImageView Center = (ImageView) findViewById(R.id.center);
		Center.setPadding(Padding, Padding, Padding, Padding);
		// Called once at startup and again after every menu tap, so the preview always reflects
		// List.
		Center.setImageBitmap(Widget_Pray.Draw(context, List));
	}

	private void Setting_Init() {
		Main = (LinearLayout) findViewById(R.id.main);

		// *******************GUI***************************

		Main.addView(Title(GetString(R.string.gui_tool)));

		// Slots are wired in the order 0, 1, 4, 2, 3, so each of the five slots gets exactly one
		// menu.
		Main.addView(Menu(GetString(R.string.widget_style_color_title),
				0, GetArray(R.array.widget_pray_style_color_label), true));

		Main.addView(Menu(GetString(R.string.widget_color_title),
				1, GetArray(R.array.widget_color_label), true));

		Main.addView(Menu(GetString(R.string.widget_style_state_title),
				4, GetArray(R.array.widget_style_state_label), true));

		Main.addView(Menu(GetString(R.string.widget_opacity_title),
				GetString(R.string.widget_opacity_text), 2,
				GetArray(R.array.widget_opacity_label), false));

		// *******************END***************************

		// *******************OTHER*************************

		Main.addView(Title(GetString(R.string.other_tool)));

		Main.addView(Menu(GetString(R.string.widget_click_title),
				GetString(R.string.widget_click_text), 3,
				GetArray(R.array.widget_click_label), false));

		// ******************END****************************

		Main.addView(Help_Widget.CreateSpace(context, W, W / 50, 0xFFED6355));

	}

	private LinearLayout Title(String Title) {
		int W = this.W;
		// The header is 13% of the screen width, or 17% below 350 px, e.g. W=300 gives 51 px.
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

		// Local W and H shadow the fields; the row is 92% of the screen width and its height is
		// 22.5% of that.
		int W = Int(this.W * zarib);
		int H = Int(W * 0.225);

		LinearLayout main = Help_Widget.CreateLayout(context,
				LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);

		LinearLayout top = Help_Widget.CreateLayout(context,
				LinearLayout.HORIZONTAL, W, wrap);

		// The button narrows as the title grows: under 10 chars it gets 65%, under 15 chars 55%,
		// otherwise 45%, and the title box gets the rest. For W=720 the row is 662, so an 8-char
		// title gives a 430 px button and a 232 px title box.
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
	 * Same row as the other overload, but with a 0.20 height factor and an explanatory text box
	 * under the button and title.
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
		// The stored slot value is used directly as a label index, so it must be smaller than the
		// label array's size.
		menu.setText(Labels.get(List.get(Tag)));
		menu.setTextSize(PTD(sw) / (float) 7.5);
		menu.setPadding(sw / 25, 0, sw / 25, 0);
		OnClickListener on = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = List.get(Tag);
				// Wraps around: with 3 labels, state 2 becomes 0.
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
		// The result intent always carries the widget id, whether the result is OK or cancelled.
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
		// Copies the string-array resource into a list so menus can index it by slot value.
		String[] List = getResources().getStringArray(name);

		for (int i = 0; i < List.length; i++)
			out.add(List[i]);

		return out;
	}

	private static int Int(double d) {
		// Truncates toward zero, e.g. 553.8 becomes 553.
		return (int) d;
	}

	private static int PTD(int px) {
		// Divides pixels by the system scaledDensity, converting them to font-scaled units, and
		// truncates the result.
		return Int(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

}
