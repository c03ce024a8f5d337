/*
 * Shows a "what's new" screen once after the app's version code rises. CheckVersion compares the
 * stored code with this_version, saves the new code, keeps the old one in a static field and
 * starts the activity. The activity then builds a title tab and a scrolling list of change notes
 * from a string array. It stops listing once it reaches a version the user already had.
 */
package com.norvitec.taghvim.aseman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class Update extends ActionBarActivity {
    /**
     * Written to preferences by CheckVersion; raising it makes the update screen appear once more.
     */
    public final static int this_version = 27;
    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, used as the height of the note rows.
     */
    private final static int wrap = -2;
    /**
     * Version code stored before the last check; stays 0 until CheckVersion runs in this process.
     */
    private static int old_version = 0;
    private Typeface Roya;
    private LinearLayout main;
    private int W = 0;
    private int S = 0;

    public static void CheckVersion(Context context) {
        Update.old_version = PreferenceManager.getDefaultSharedPreferences(context).getInt("__Version_Code__", 0);
        if (Update.old_version < this_version) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("__Version_Code__", this_version);
            // The new code is saved before the screen starts, so later checks for the same version
            // do not open it again.
            editor.commit();
            context.startActivity(new Intent(context, Update.class));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabtop);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        Init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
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

    private void Init() {
        W = GUI.getWidth(this);
        S = GUI.getMinScreenSize(this);
        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
        getSupportActionBar().hide();
        InitTabs();
    }

    private void InitTabs() {
        LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
        // The title tab spans the smallest screen dimension S and is S / 6 tall.
        tab_list.getLayoutParams().height = S / 6;
        tab_list.setGravity(Gravity.CENTER);
        TextView tab = new TextView(this);
        tab.setLayoutParams(new FrameLayout.LayoutParams(S, S / 6));
        tab.setText(GetString(R.string.update_title));
        tab.setTypeface(Roya);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(PTD(S / 15));
        tab.setBackgroundColor(0xffe74c3c);
        tab.setTextColor(0xffffffff);
        tab_list.addView(tab);
        findViewById(R.id.main).setVerticalScrollBarEnabled(false);
        findViewById(R.id.main).setHorizontalScrollBarEnabled(false);
        main = (LinearLayout) findViewById(R.id.mainLn);
        main.setGravity(Gravity.CENTER);
        GUI();
    }

    /**
     * Entries form groups: a "___" marker, then a version code, then a version name, then note
     * lines; the code must parse as an integer.
     */
    private void GUI() {
        String[] List = getResources().getStringArray(R.array.update_list);
        boolean flag = true;
        int counter = 0;
        for (int i = 0; i < List.length; i++) {
            if (List[i].equals("___")) {
                i++;
                // flag is never set back to true, so the array must list versions newest first.
                // With old_version 25, the groups for 27 and 26 are shown, and the group for 25
                // and everything after it are skipped.
                if (Integer.parseInt(List[i]) <= Update.old_version) {
                    flag = false;
                }
                i++;
                if (flag) {
                    main.addView(GUI.CreateText(
                            this,
                            getString(R.string.version_title) + " " + List[i],
                            Roya,
                            PTD(W / 12),
                            0xffffffff,
                            Gravity.CENTER,
                            W, W / 6,
                            0xffee796d
                    ));
                    // Restarts the row alternation, so each version's first note gets a white
                    // background.
                    counter = 0;
                }
            } else {
                if (flag) {
                    counter++;
                    // Odd rows have a white background and even rows #f8f8f8, both with line
                    // spacing 1.4 and padding of W / 25 and W / 38.
                    if (counter % 2 == 1) {
                        main.addView(GUI.CreateText(
                                this,
                                List[i],
                                Roya,
                                PTD(W / 16),
                                0xff111111,
                                Gravity.CENTER,
                                W,
                                Update.wrap, 0xffffffff,
                                1.4f,
                                W / 25,
                                W / 38
                        ));
                    } else {
                        main.addView(GUI.CreateText(
                                this,
                                List[i],
                                Roya,
                                PTD(W / 16),
                                0xff000000,
                                Gravity.CENTER,
                                W, wrap,
                                0xfff8f8f8,
                                1.4f,
                                W / 25,
                                W / 38
                        ));
                    }
                }
            }
        }
        ScrollView sc = ((ScrollView) findViewById(R.id.main));
        // Uses the colour the next row would have had, so the empty space under the list continues
        // the alternation. One row in the last shown group gives #f8f8f8; if nothing was shown,
        // counter is 0 and the background is white.
        sc.setBackgroundColor((counter % 2 == 0) ? 0xffffffff : 0xfff8f8f8);
    }

    private String GetString(int name) {
        return getResources().getString(name);
    }

    /**
     * Turns a pixel size into the value setTextSize expects, using the system scaled density; W /
     * 16 = 45 px at a density of 3 gives 15.
     */
    private float PTD(int px) {
        Resources res = getResources();
        return px / (res.getSystem().getDisplayMetrics().scaledDensity);
    }
}
