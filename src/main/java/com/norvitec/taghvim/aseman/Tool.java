/*
 * Hosts a settings screen: a view pager of tool pages with a strip of four text tabs kept in step
 * with it. Creating the activity resets the shared static flags and records the current
 * coordinates. Going back compares the flags and coordinates against that record to decide how
 * much of the main screen and the widgets to refresh. Each page change, whether by swipe or tab
 * click, goes through go, which recolours the tabs, toggles the separators and hides the location
 * keyboard.
 */
package com.norvitec.taghvim.aseman;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.papers.Frag_Tool;
import com.norvitec.taghvim.aseman.papers.Pager_Tool;
import com.norvitec.taghvim.aseman.widgets.Service_Widget;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Remote;

import java.util.ArrayList;

public class Tool extends ActionBarActivity {
    /**
     * Public static so code outside this class can set them while the screen is open; onCreate
     * clears both, and onBackPressed reads them to choose between a full or bottom-page reload and
     * to force a widget update.
     */
    public static boolean ReloadWidget = false;
    public static boolean FullReloadWidget = false;
    /**
     * Coordinates recorded when the screen opens; the -1000 start values are always overwritten in
     * onCreate before they are read.
     */
    private static double ReloadLat = -1000;
    private static double ReloadLng = -1000;
    public static boolean Close = false;
    private Typeface Roya;
    private ViewPager paper;
    private ArrayList<TextView> tabs = new ArrayList<TextView>();
    private ArrayList<LinearLayout> spaces = new ArrayList<LinearLayout>();
    /**
     * Smallest screen dimension in pixels, the base for every size on this screen.
     */
    private int S = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        Tool.ReloadWidget = false;
        Tool.FullReloadWidget = false;
        // Reads the GPS coordinates when auto location is on, otherwise the list-chosen ones,
        // using the same keys as onBackPressed so both reads describe the same source.
        boolean Auto = Prefrences(getBaseContext()).getBoolean("__AutoLocation__", false);
        // The 2000 default matches onBackPressed, so a key missing at both times compares as
        // unchanged.
        Tool.ReloadLat = Prefrences(getBaseContext()).getFloat((Auto) ? "__GPS_Latatiude__" : "__List_Latatiude__", 2000);
        Tool.ReloadLng = Prefrences(getBaseContext()).getFloat((Auto) ? "__GPS_Longitude__" : "__List_Longitude__", 2000);
        Tool.Close = false;
        Init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        // Set before the reloads below and never cleared here; onCreate resets it to false on the
        // next open.
        Tool.Close = true;
        if (Tool.FullReloadWidget) {
            Main.PageReload();
        } else {
            Main.BottomPageReload(1);
        }
        boolean Auto = Prefrences(getBaseContext()).getBoolean("__AutoLocation__", false);
        double Lat = Prefrences(getBaseContext()).getFloat((Auto) ? "__GPS_Latatiude__" : "__List_Latatiude__", 2000);
        double Lng = Prefrences(getBaseContext()).getFloat((Auto) ? "__GPS_Longitude__" : "__List_Longitude__", 2000);
        // Sums the absolute latitude and longitude changes, so moving by 0.00006 in each (total
        // 0.00012) triggers a widget update, while 0.00004 in each (total 0.00008) does not unless
        // ReloadWidget is set.
        if ((Math.abs(Tool.ReloadLat - Lat) + Math.abs(Tool.ReloadLng - Lng)) > .0001 || Tool.ReloadWidget) {
            Service_Widget.Update(getBaseContext());
        }
        {
            if (GUI.supportCalendar()) {
                Widget_Day_Remote.renew(this);
            }
        }
        Azan.Create(this);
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
        S = GUI.getMinScreenSize(this);
        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
        getSupportActionBar().hide();
        InitPaper();
        InitTabs();
    }

    private void InitPaper() {
        paper = (ViewPager) findViewById(R.id.main);
        paper.setAdapter(new Pager_Tool(getSupportFragmentManager()));
        // The listener is attached before setCurrentItem(3), so selecting that page can call go
        // while the tab list is still empty; go guards against that.
        paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                go(position, false);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        paper.setCurrentItem(3);
        // Keeps up to five pages on each side alive, so switching pages does not rebuild them.
        paper.setOffscreenPageLimit(5);
    }

    private void setColorTab(TextView tab, boolean selected) {
        if (!selected) {
            tab.setBackgroundColor(0xffffffff);
            tab.setTextColor(0xff909090);
        } else {
            tab.setBackgroundColor(0xffe85c4e);
            tab.setTextColor(0xffffffff);
        }
    }

    private void InitTabs() {
        LinearLayout top = (LinearLayout) findViewById(R.id.space_top);
        // With S = 720, the spacers above and below are 10 px and the tab row is 90 px, each tab
        // being 180 by 90 px.
        top.getLayoutParams().height = S / 70;
        LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
        tab_list.getLayoutParams().height = S / 8;
        tab_list.setGravity(Gravity.CENTER);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
        bottom.getLayoutParams().height = S / 70;
        int[] List = {R.string.card_setting,
                R.string.time_setting,
                R.string.location_setting,
                R.string.view_setting};
        for (int i = 0; i < 4; i++) {
            TextView tab = new TextView(this);
            tab.setLayoutParams(new FrameLayout.LayoutParams(S / 4, S / 8));
            tab.setText(getResources().getString(List[i]));
            tab.setTypeface(Roya);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(PTD(S / 15));
            // Tab 0 is coloured as selected here, but the go(3, false) call after the loop
            // recolours the row to match page 3.
            setColorTab(tab, (i == 0));
            tab_list.addView(tab);
            tabs.add(tab);
            final int tabIndex = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go(tabIndex, true);
                }
            });
            // One grey separator follows each tab, so separator i sits between tab i and tab i +
            // 1; go toggles only the first three.
            spaces.add(GUI.CreateLayout(this, 0, 1.0, S / 11, Gravity.CENTER, 0xff909090));
            tab_list.addView(spaces.get(spaces.size() - 1));
        }
        go(3, false);
    }

    /**
     * Recolours the tabs and separators for page n; move is true for tab clicks, where changing
     * the pager page also fires onPageSelected and runs this again with move false.
     */
    private void go(int n, boolean move) {
        if (move) {
            paper.setCurrentItem(n);
        }
        if (tabs.size() != 0) {
            // Waits 400 ms before hiding the keyboard tied to the location field; any failure is
            // only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Frag_Tool.LocationEdit != null) {
                            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            manager.hideSoftInputFromWindow(Frag_Tool.LocationEdit.getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        Log.d("myLog", e.toString());
                    }
                }
            }, 400);
            for (int i = 0; i < 4; i++) {
                setColorTab(tabs.get(i), i == n);
            }
            // A separator shows only when neither neighbouring tab is selected: for n = 2,
            // separator 0 stays visible and separators 1 and 2 are hidden.
            spaces.get(0).setVisibility((n == 2 || n == 3) ? View.VISIBLE : View.GONE);
            spaces.get(1).setVisibility((n == 0 || n == 3) ? View.VISIBLE : View.GONE);
            spaces.get(2).setVisibility((n == 0 || n == 1) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Converts pixels to scaled units with the system display metrics: 48 px at a scaled density
     * of 2 gives a text size of 24.
     */
    private float PTD(int px) {
        Resources res = getResources();
        return px / (res.getSystem().getDisplayMetrics().scaledDensity);
    }

    private static SharedPreferences Prefrences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
