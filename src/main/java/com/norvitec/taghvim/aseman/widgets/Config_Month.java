/*
 * Configuration screen for the month widget, laid out like the lock widget's screen but with a
 * single colour menu and no purchase check. onCreate reads the widget id, then data, views and the
 * menu, in that order. List holds three values: the chosen label index at Tag 0, then two values
 * from Widget_Month.GetWidgetSize for this id, which no menu changes. A menu click rewrites entry
 * 0 and redraws the preview from Widget_Month.Draw. Done stores List with Help_Widget.Set, updates
 * the widget and returns RESULT_OK.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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

public class Config_Month extends Activity {
    private Typeface Roya;
    private LinearLayout Main;
    private int W;
    private double zarib = 0.92;
    private int line_color = 0xff909090;
    private int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
    private Context context;

    /**
     * If the intent has extras, this becomes the host's id, or INVALID_APPWIDGET_ID when the key
     * is missing.
     */
    private int AppWidgetId = -1;
    private ArrayList<Integer> List = new ArrayList<Integer>();
    /*
	 0. عنوان ماه
	*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        // ID_Init runs first, so that Data_Init measures the widget being placed. The id stays -1
        // when the intent carries no extras.
        ID_Init();
        Data_Init();

        GUI_Init();

        Setting_Init();
    }

    /**
     * Returns RESULT_CANCELED with the widget id before the default back handling finishes the
     * screen.
     */
    public void onBackPressed() {
        Cancel();
        super.onBackPressed();
    }

    private void ID_Init() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            AppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    private void Data_Init() {
        context = getBaseContext();
        W = GUI.getWidth(this);
        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

        List.add(0);
        // Entries 1 and 2 are filled once here and this screen never changes them, so Done saves
        // them exactly as they were read.
        List.add(Widget_Month.GetWidgetSize(context, AppWidgetId, false));
        List.add(Widget_Month.GetWidgetSize(context, AppWidgetId, true));
    }

    private void SetWall() {
        ImageView background = (ImageView) findViewById(R.id.background);

        // When there is no wallpaper drawable, a solid colour fills the background instead.
        if (WallpaperManager.getInstance(this).getDrawable() != null)
            background.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        else
            background.setBackgroundColor(0xff053f6d);
    }

    private void GUI_Init() {
        SetWall();
        Done_Init();

        ScrollView Bottom = (ScrollView) findViewById(R.id.bottom);
        // Unlike the lock screen, the scroll area wraps its content instead of taking a computed
        // height.
        Bottom.getLayoutParams().height = wrap;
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
            public void onClick(View v) {
                Done();
            }
        });
        Top.addView(Done);

        Top.addView(Help_Widget.createLine(context, Math.max(1, W / 500), W / 12, Color.WHITE));
        TextView Title = Help_Widget.CreateText(context, GetString(R.string.widgettools), Roya, PTD(W) / 15, Color.WHITE, Gravity.RIGHT | Gravity.CENTER_VERTICAL, W * 6 / 7, W / 8);
        Title.setPadding(W / 50, W / 50, W / 30, W / 50);

        Top.addView(Title);
    }

    /**
     * No purchase check here: Done always saves, updates the widget and closes with RESULT_OK.
     */
    private void Done() {
        Help_Widget.Set(context, AppWidgetId, List);
        Widget_Month.Update(AppWidgetId, getBaseContext());
        OK();
    }

    private void SetImage() {
        int Padding = W / 20;

        ImageView Center = (ImageView) findViewById(R.id.center);
        Center.setPadding(Padding, Padding, Padding, Padding);

        // Called again after every menu click, so the preview always matches List.
        Center.setImageBitmap(Widget_Month.Draw(context, List));
    }

    private void Setting_Init() {
        Main = (LinearLayout) findViewById(R.id.main);

        Main.addView(Title(GetString(R.string.gui_tool)));
        // Tag 0 is the only menu, and passing false leaves out its divider before the closing bar.
        Main.addView(Menu(GetString(R.string.widget_color_title_title), 0, GetArray(R.array.widget_color_title_label), false));
        Main.addView(Help_Widget.CreateSpace(context, W, W / 50, 0xffED6355));
    }

    private LinearLayout Title(String Title) {
        int W = this.W;
        // The header is 13% of W tall, or 17% below 350 px; for example, W=320 gives 54 px.
        int H = Int(this.W * 0.13);
        if (this.W < 350)
            H = Int(W * 0.17);

        LinearLayout main = Help_Widget.CreateLayout(context, LinearLayout.VERTICAL, W, H, Gravity.RIGHT);

        TextView text = new TextView(this);
        text.setTypeface(Roya);
        text.setText(Title);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xffED6355);
        // PTD returns an int, so these are integer divisions; for example, W=320 at scaledDensity
        // 1 gives 320/16 = 20.
        if (this.W < 350)
            text.setTextSize(PTD(W) / 16);
        else
            text.setTextSize(PTD(W) / 19);
        text.setPadding(W / 25, 0, W / 25, W / 100);
        text.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        text.setLayoutParams(new FrameLayout.LayoutParams(W, H));

        main.addView(text);

        return main;
    }

    private LinearLayout Menu(String Title, Integer Tag, final ArrayList<String> Labels, boolean line) {
        int W = Int(this.W * zarib);
        int H = Int(W * 0.225);

        LinearLayout main = Help_Widget.CreateLayout(context, LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);

        LinearLayout top = Help_Widget.CreateLayout(context, LinearLayout.HORIZONTAL, W, wrap);

        // The button gets 45%, 55% or 65% of the width as the title gets shorter than 15 or 10
        // characters. For example, W=662 with a 12-character title gives a 364 px button and a 298
        // px title box.
        int menu = Int(W * 0.45);
        if (Title.length() < 15)
            menu = Int(W * 0.55);
        if (Title.length() < 10)
            menu = Int(W * 0.65);

        top.addView(MenuBoxButton(main, Tag, menu, Int(H * 0.65), Int(W * 0.5), Labels));
        top.addView(Help_Widget.CreateTitleBox(context, Title, W - menu, Int(H * 0.65), Roya));
        main.addView(top);

        if (line)
            main.addView(Help_Widget.CreateSpace(context, W, Math.max(1, Int(H * 0.01)), line_color));

        return main;
    }

    private Button MenuBoxButton(LinearLayout main, final Integer Tag, int w, int h, int sw, final ArrayList<String> Labels) {
        final Button menu = new Button(this);
        menu.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        menu.setTextColor(0xff22A4D5);
        menu.setBackgroundColor(0x00000000);
        menu.setTypeface(Roya);
        menu.setGravity(Gravity.LEFT | Gravity.TOP);
        // Throws unless the stored index is below Labels.size().
        menu.setText(Labels.get(List.get(Tag)));
        menu.setTextSize(PTD(sw) / 7.5f);

        menu.setPadding(sw / 25, 0, sw / 25, 0);

        // Each click cycles to the next label and redraws the preview
        View.OnClickListener on = new OnClickListener() {
            public void onClick(View v) {
                // Wraps to the first label after the last one; with 4 labels, state 3 becomes 0.
                int state = (List.get(Tag) + 1) % Labels.size();
                menu.setText(Labels.get(state));
                List.set(Tag, state);
                SetImage();
            }
        };
        menu.setOnClickListener(on);

        return menu;
    }

    /**
     * Every exit passes through here, returning the widget id with the result code before
     * finishing.
     */
    private void Push(int res) {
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

        String[] List = getResources().getStringArray(name);

        for (int i = 0; i < List.length; i++) {
            out.add(List[i]);
        }

        return out;
    }

    /**
     * Truncates toward zero; for example, 662.4 becomes 662.
     */
    private static int Int(double d) {
        return (int) d;
    }

    /**
     * Divides by the system's scaledDensity and truncates; for example, 720 px at 2.0 gives 360.
     */
    private static int PTD(int px) {
        return Int(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

}
