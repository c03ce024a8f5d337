/*
 * Configuration screen for the lock-screen widget: tap-to-cycle menus over the wallpaper, a live
 * preview bitmap from Widget_Lock.Draw, and a Done button that saves the choices. onCreate must
 * call ID_Init, Data_Init, GUI_Init and Setting_Init in that order, because the layout and the
 * menus read the sizes, font, context and default List values that Data_Init sets. List is the
 * shared state: each menu button reads and rewrites one entry by its Tag and then calls SetImage.
 * Done saves only when Upgrade.isPurchased is true.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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

public class Config_Lock extends Activity {
    private Typeface Roya;
    private int W, H;
    /**
     * Menus take 92% of the screen width; for example, W=1080 gives menus 993 px wide.
     */
    private double zarib = 0.92;
    private int line_color = 0xff909090;
    private int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
    private Context context;

    /**
     * Stays -1 when the intent has no extras; Push returns whatever value it holds.
     */
    private int AppWidgetId = -1;
    // Widget settings, indexed by the Tag of each menu
    private ArrayList<Integer> List = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        ID_Init();

        Data_Init();

        GUI_Init();

        Setting_Init();
    }

    /**
     * Sets RESULT_CANCELED with the widget id before the default back handling, so leaving by back
     * tells the host the widget was not configured.
     */
    public void onBackPressed() {
        Cancel();
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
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
        H = GUI.getHeight(this);
        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

        // Nine entries, one for each Tag 0 to 8. Each default must be a valid index into the label
        // array of the menu with that Tag, because MenuBoxButton looks the label up directly. No
        // menu uses Tag 0 here, so it keeps 0.
        List.add(0);
        List.add(16);
        List.add(10);
        List.add(0);
        List.add(0);
        // Tag 5 is offered as a menu only on tablets, so on phones it stays at 2.
        List.add(GUI.isTablet(context) ? 0 : 2);
        List.add(0);
        List.add(0);
        List.add(0);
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
        // Gives the scroll area the screen height left after a W/1.3 band and the W/7 top bar; for
        // example, W=1080 and H=1920 give 1920-830-154=936 px.
        Bottom.getLayoutParams().height = H - Int(W / 1.3) - W / 7;
        Bottom.setVerticalScrollBarEnabled(false);
        Bottom.setHorizontalScrollBarEnabled(false);
        Bottom.setPadding(0, W / 50, 0, 0);

        SetImage();

    }

    private void Done_Init() {
        LinearLayout Top = (LinearLayout) findViewById(R.id.top);
        // Matches the W/7 that GUI_Init subtracts for the scroll area.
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

    private void Done() {
        // Without a purchase, the Upgrade activity opens and this screen stays open with its
        // current choices, so Done can be pressed again on return.
        if (Upgrade.isPurchased(this)) {
            // The steps run in this order: store List, update the widget, then close with
            // RESULT_OK.
            Help_Widget.Set(context, AppWidgetId, List);
            Widget_Lock.Update(AppWidgetId, getBaseContext());
            OK();
        } else {
            startActivity(new Intent(context, Upgrade.class));
        }
    }

    private void SetImage() {
        int Padding = W / 20;

        ImageView Center = (ImageView) findViewById(R.id.center);
        Center.setPadding(Padding, Padding, Padding, Padding);

        // Called again after every menu click, so the preview is always drawn from the current
        // List.
        Center.setImageBitmap(Widget_Lock.Draw(context, List, false));
    }

    private void Setting_Init() {
        LinearLayout main = (LinearLayout) findViewById(R.id.main);

        main.addView(Title(GetString(R.string.gui_tool)));
        if (GUI.isTablet(context))
            main.addView(Menu(GetString(R.string.widget_lock_version_title), 5, GetArray(R.array.widget_lock_version_label), true));
        main.addView(Menu(GetString(R.string.widget_color_title), 1, GetArray(R.array.widget_color_label), true));
        main.addView(Menu(GetString(R.string.widget_font_title), 6, GetArray(R.array.widget_font_label), true));
        main.addView(Menu(GetString(R.string.widget_style_lock_state_title), 4, GetArray(R.array.widget_style_lock_state_label), true));

        main.addView(Menu(GetString(R.string.widget_opacity_title), GetString(R.string.widget_opacity_text), 2, GetArray(R.array.widget_opacity_label), true));
        main.addView(Menu(GetString(R.string.widget_style_text_color_title), 7, GetArray(R.array.widget_style_text_color_label), true));
        main.addView(Menu(GetString(R.string.widget_style_24_time_title), 8, GetArray(R.array.widget_style_24_time_label), false));

        main.addView(Title(GetString(R.string.other_tool)));
        main.addView(Menu(GetString(R.string.widget_click_title), GetString(R.string.widget_click_text), 3, GetArray(R.array.widget_click_label), false));

        main.addView(Help_Widget.CreateSpace(context, W, W / 50, 0xffED6355));
    }

    private LinearLayout Title(String Title) {
        int W = this.W;
        // The header is 13% of W tall, or 17% on screens narrower than 350 px; for example, W=1080
        // gives 140 px.
        int H = Int(this.W * 0.13);
        if (this.W < 350)
            H = Int(W * 0.17);

        LinearLayout main = Help_Widget.CreateLayout(context, LinearLayout.VERTICAL, W, H, Gravity.RIGHT);

        TextView text = new TextView(this);
        text.setTypeface(Roya);
        text.setText(Title);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xffED6355);
        // PTD returns an int, so these are integer divisions; for example, W=1080 at scaledDensity
        // 3 gives 360/19 = 18.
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

        // The button gets 45% of the width for titles of 15 or more characters, 55% for titles
        // under 15 and 65% for titles under 10, and the title box takes the rest. For example,
        // W=993 with an 8-character title gives a 645 px button and a 348 px title box.
        int menu = Int(W * 0.45);
        if (Title.length() < 15)
            menu = Int(W * 0.55);
        if (Title.length() < 10)
            menu = Int(W * 0.65);

        top.addView(MenuBoxButton(main, Tag, menu, Int(H * 0.65), Int(W * 0.5), Labels));
        top.addView(Help_Widget.CreateTitleBox(context, Title, W - menu, Int(H * 0.65), Roya));
        main.addView(top);

        // The divider is at least 1 px tall; for H=223 it is 2 px.
        if (line)
            main.addView(Help_Widget.CreateSpace(context, W, Math.max(1, Int(H * 0.01)), line_color));

        return main;
    }

    private LinearLayout Menu(String Title, String Text, Integer Tag, final ArrayList<String> Labels, boolean line) {
        int W = Int(this.W * zarib);
        // Same row layout as the other Menu, but H is 20% of W and a description text box sits
        // under the row.
        int H = Int(W * 0.2);

        LinearLayout main = Help_Widget.CreateLayout(context, LinearLayout.VERTICAL, W, wrap, Gravity.CENTER);

        LinearLayout top = Help_Widget.CreateLayout(context, LinearLayout.HORIZONTAL, W, wrap);

        int menu = Int(W * 0.45);
        if (Title.length() < 15)
            menu = Int(W * 0.55);
        if (Title.length() < 10)
            menu = Int(W * 0.65);

        top.addView(MenuBoxButton(main, Tag, menu, Int(H * 0.65), Int(W * 0.5), Labels));
        top.addView(Help_Widget.CreateTitleBox(context, Title, W - menu, Int(H * 0.65), Roya));
        main.addView(top);

        main.addView(Help_Widget.CreateTextBox(context, Text, W, Roya));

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
        // Throws if List.get(Tag) is not below Labels.size(), so each default in Data_Init must
        // fit its label array.
        menu.setText(Labels.get(List.get(Tag)));
        menu.setTextSize(PTD(sw) / 7.5f);

        menu.setPadding(sw / 25, 0, sw / 25, 0);

        // Each click cycles to the next label and redraws the preview
        View.OnClickListener on = new OnClickListener() {
            public void onClick(View v) {
                // Wraps to the first label after the last one; with 3 labels, state 2 becomes 0.
                int state = (List.get(Tag) + 1) % Labels.size();
                menu.setText(Labels.get(state));
                List.set(Tag, state);
                // Runs after List.set, so the preview is drawn with the new value.
                SetImage();
            }
        };
        menu.setOnClickListener(on);

        return menu;
    }

    /**
     * Every exit passes through here: the result carries the widget id, and then the activity
     * finishes.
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

    /**
     * Copies the resource string array into a new list, keeping its order.
     */
    private ArrayList<String> GetArray(int name) {
        ArrayList<String> out = new ArrayList<String>();

        String[] List = getResources().getStringArray(name);

        for (int i = 0; i < List.length; i++) {
            out.add(List[i]);
        }

        return out;
    }

    /**
     * Truncates toward zero; for example, 830.77 becomes 830.
     */
    private static int Int(double d) {
        return (int) d;
    }

    private static int PTD(int px) {
        // Divides by the system's scaledDensity and truncates; for example, 1080 px at 3.0 gives
        // 360.
        return Int(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

}
