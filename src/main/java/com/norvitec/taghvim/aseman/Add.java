package com.norvitec.taghvim.aseman;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.papers.Pager_Add;
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds or edits a task (type 0), event (1) or note (2) on Frag_Add pages. Type -1 is a new item,
 * with one tab per kind; the other types edit item ID (task, note) or IDT (event) on one page.
 * Frag_Add reads the static fields when its page is built.
 * Extras: type, ID, IDT, year/month/day (the day of a new item, today by default), movetoo (the
 * list that opened it: "Tasks", "Events" or "Notes" opens that tab, else the last tab used) and
 * type_reload (1 Events, 2 Notes, 3 Tasks: that list is reloaded when this page closes).
 */
public class Add extends ActionBarActivity {
    public static int Type = -1;
    public static int ID = -1;
    public static long IDT = -1;
    public static Point Time = Manager.getHS();

    private int TypeReload = -1;
    private ViewPager paper;
    private ArrayList<TextView> tabs = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        Add.Type = extras.getInt("type", -1);
        Add.ID = extras.getInt("ID", -1);
        Add.IDT = extras.getLong("IDT", -1);
        TypeReload = extras.getInt("type_reload", -1);
        Add.Time = extras.containsKey("year")
                ? Manager.GetHS(extras.getInt("year"), extras.getInt("month"), extras.getInt("day"))
                : Manager.getHS();
        FileManager.Init(this);
        if (Add.Type == -1) {
            Add.ID = FileManager.reserve();
        } else if (Add.Type != 1) {
            // An edited task or note starts on its stored day, so a move can take it off that day.
            try {
                JSONObject object = FileManager.read_json(Add.ID);
                Add.Time = Manager.GetHS(object.getInt("Year"), object.getInt("Month"), object.getInt("Day"));
            } catch (Exception e) {
                Log.d("myLog", "" + e);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        getSupportActionBar().hide();

        paper = (ViewPager) findViewById(R.id.main);
        paper.setAdapter(new Pager_Add(getSupportFragmentManager(), Add.Type));
        InitTabs();
        if (Add.Type == -1) {
            String to = extras.getString("movetoo", "");
            int object = to.equals("Tasks") ? 0 : to.equals("Events") ? 1 : to.equals("Notes") ? 2
                    : PreferenceManager.getDefaultSharedPreferences(this).getInt("__END_Add_Tab__", 0);
            go(position(object));
        }
    }

    /**
     * Pager position of a page object; without calendar support the note page sits at 1.
     */
    private static int position(int object) {
        if (!GUI.supportCalendar()) {
            return object == 2 ? 1 : 0;
        }
        return (object < 0 || object > 2) ? 0 : object;
    }

    private void InitTabs() {
        int S = GUI.getMinScreenSize(this);
        LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
        findViewById(R.id.space_top).getLayoutParams().height = S / 70;
        findViewById(R.id.space_bottom).getLayoutParams().height = S / 70;
        if (Add.Type != -1) {
            tab_list.setVisibility(View.GONE);
            return;
        }
        tab_list.getLayoutParams().height = S / 8;
        tab_list.setGravity(Gravity.CENTER);
        Typeface Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
        int[] titles = GUI.supportCalendar()
                ? new int[]{R.string.task, R.string.event, R.string.note}
                : new int[]{R.string.task, R.string.note};
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setLayoutParams(new FrameLayout.LayoutParams(S / titles.length, S / 8));
            tab.setText(getResources().getString(titles[i]));
            tab.setTypeface(Roya);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(S / 15 / Resources.getSystem().getDisplayMetrics().scaledDensity);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go(index);
                }
            });
            tab_list.addView(tab);
            tabs.add(tab);
        }
        paper.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorTabs(position);
            }
        });
        colorTabs(0);
    }

    private void go(int position) {
        paper.setCurrentItem(position);
        colorTabs(position);
    }

    private void colorTabs(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundColor(i == selected ? 0xffe85c4e : 0xffffffff);
            tabs.get(i).setTextColor(i == selected ? 0xffffffff : 0xff909090);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        if (TypeReload == 1) {
            Events.GUI(this);
        } else if (TypeReload == 2) {
            Notes.GUI(this);
        } else if (TypeReload == 3) {
            Tasks.GUI(this);
        }
        super.onDestroy();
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
}
