/*
 * Shows the saved notes as a scrolling list of cards, with a red header bar whose button opens Add
 * for a new note on today's date. Init sizes everything from the screen and builds the list once.
 * After that, the list is rebuilt only when the static reload counter passes this instance's
 * end_reload, which the 500 ms polling loop checks. The static GUI method bumps that counter after
 * a change. Cards open a note on click and offer deletion through ConfirmDelete on long click, and
 * the delete action bumps the counter again.
 */
package com.norvitec.taghvim.aseman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import com.norvitec.taghvim.aseman.tools.FileManager;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Widget_Day_Remote;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notes extends Activity {

    /**
     * Static because the static NoteCard builder reads these sizes; Init must set them before any
     * card is built.
     */
    private static int screenWidth=0;
    private static int screenSize=0;
    /**
     * Starts true so InitGUI and the polling loop do nothing until Init clears it.
     */
    private boolean closed=true;
    private LinearLayout main;
    private static final int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;

    private static Typeface Roya;

    /**
     * Shared by all instances and bumped by GUI(Context), while end_reload starts at zero per
     * instance, so a new list rebuilds once more on its first poll if GUI was ever called before.
     */
    private static int reload=0;
    private int end_reload=0;
    private final Handler handler = new Handler();
    /**
     * The list refreshes by polling every 500 ms rather than being told directly. The loop
     * re-posts itself until closed becomes true, which onBackPressed and onDestroy set.
     */
    private final Runnable update = new Runnable() {
        public void run() {
            if (reload>end_reload) {
                end_reload=reload;
                InitGUI();
            }
            if (closed==false)
                handler.postDelayed(update, 500);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tabtop);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        Init();

        handler.post(update);
    }

    @Override
    public void onBackPressed() {
        closed=true;
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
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
    protected void onDestroy() {
        closed=true;
        // Drops any pending poll so the runnable cannot run against a destroyed activity.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    /**
     * Order matters: closed must be false and the sizes and font loaded before InitTabs and
     * InitGUI, which return early or size views from them.
     */
    private void Init(){

        closed=false;
        screenWidth= GUI.getWidth(Notes.this);
        screenSize=GUI.getMinScreenSize(Notes.this);
        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");

        InitTabs();
        InitGUI();

    }

    /**
     * Builds the header from fractions of the smallest screen side. With screenSize 720 the bar is
     * 90 px high and the add button 90 px square holding a 60 px icon. The divider is 1 by 55 px
     * and the caption 630 px wide, so button, divider and caption take about 721 px across.
     */
    private void InitTabs(){
        LinearLayout top = (LinearLayout) findViewById(R.id.space_top);
        top.getLayoutParams().height=screenSize/70;

        final LinearLayout tab_list = (LinearLayout) findViewById(R.id.tab);
        tab_list.getLayoutParams().height=screenSize/8;
        tab_list.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);

        LinearLayout Im= new LinearLayout(Notes.this);
        Im.setLayoutParams(new FrameLayout.LayoutParams(screenSize/8,screenSize/8));
        Im.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
        ImageView im=new ImageView(this);
        im.setLayoutParams(new FrameLayout.LayoutParams(screenSize/12,screenSize/12));
        im.setImageResource(R.drawable.newadd);
        Im.addView(im);
        Im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes today's date from Manager.getHS as year, month and day, together with the
                // fixed type, movetoo and type_reload extras.
                Intent i = new Intent(Notes.this, Add.class);
                i.putExtra("type", -1);
                i.putExtra("movetoo", "Notes");

                Point Time= Manager.getHS();
                i.putExtra("year", Time.getY());
                i.putExtra("month", Time.getM());
                i.putExtra("day", Time.getD());

                i.putExtra("type_reload", 2);
                startActivity(i);
            }
        });
        tab_list.addView(Im);

        tab_list.addView(GUI.CreateSpace(Notes.this,1,screenSize/13, Color.WHITE));
        LinearLayout bottom = (LinearLayout) findViewById(R.id.space_bottom);
        bottom.getLayoutParams().height=screenSize/70;

        TextView tab=new TextView(this);
        tab.setLayoutParams(new FrameLayout.LayoutParams(screenSize-(screenSize/8),screenSize/8));
        tab.setText(getString(R.string.recentnotes));
        tab.setTypeface(Roya);
        tab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tab.setPadding(0,0,screenSize/25,0);
        // screenSize/16 px goes through pxToDp, so with 720 the caption comes out at about 45 px.
        tab.setTextSize(pxToDp(getBaseContext(),screenSize/16));

        tab_list.setBackgroundColor(0xffe74c3c);
        tab.setTextColor(Color.WHITE);

        tab_list.addView(tab);

        ScrollView sc=(ScrollView) findViewById(R.id.main);
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);

        // Cards go into this inner layout; InitGUI does nothing while it is null.
        main = (LinearLayout) findViewById(R.id.mainLn);
    }

    /**
     * A note that can't be read or lacks a key is skipped. Any other read or parse failure
     * replaces the whole list with the "no data" text.
     */
    public void InitGUI(){
        if (closed==false && main!=null) {
            try {
                FileManager.Init(Notes.this);
                // The Note index holds a List array of note ids; each id is then read on its own
                // through FileManager.read_json(id).
                JSONObject object = FileManager.read_json("", "Note");
                JSONArray array = object.getJSONArray("List");

                // Old cards are cleared only after the index has parsed; a failed read jumps to
                // the catch, which clears them itself.
                if (main!=null)
                    main.removeAllViews();

                if (array.length() == 0) {
                    main.addView(GUI.CreateText(Notes.this, GetString(Notes.this, R.string.nodatafound), Roya, pxToDp(Notes.this, (screenWidth / 17)), Color.GRAY,
                            Gravity.CENTER | Gravity.CENTER_VERTICAL, screenWidth, screenWidth / 6));
                } else {

                    int id;
                    JSONObject This;
                    String Title, Text;
                    int year, month, day;
                    Point Time;
                    // Walks the ids from last to first, so with List [3, 7, 9] the cards show 9,
                    // 7, 3 from the top.
                    for (int i = array.length() - 1; i >= 0; i--) {
                        try {
                            id = array.getInt(i);
                            This = FileManager.read_json(id);
                            Title = This.getString("Titr");
                            Text = This.getString("Text");
                            year = This.getInt("Year");
                            month = This.getInt("Month");
                            day = This.getInt("Day");
                            // The stored Year, Month and Day become the Point that the card later
                            // hands to its delete action.
                            Time = Manager.GetHS(year, month, day);

                            main.addView(NoteCard(Notes.this,Title, Text, id, Time));
                        } catch (Exception ex) {
                            Log.d("myLog", ex.toString());
                        }
                    }

                    // Each card draws a line above itself, so this extra line closes the bottom of
                    // the last card.
                    main.addView(Calendar.createLine(Notes.this, screenSize, 1, Main.line_color));
                }

            } catch (Exception e) {
                try {
                    if (main != null) {
                        main.removeAllViews();
                    }
                    main.addView(GUI.CreateText(Notes.this, GetString(Notes.this, R.string.nodatafound), Roya, pxToDp(Notes.this, (screenWidth / 17)), Color.GRAY,
                            Gravity.CENTER | Gravity.CENTER_VERTICAL, screenWidth, screenWidth / 6));
                }catch (Exception e2){
                    Log.d("myLog",e2.toString());
                }
            }
        }
    }

    /**
     * Called after notes change: renews the day widget where GUI.supportCalendar allows, then
     * bumps reload so an open list rebuilds on its next poll, within about 500 ms.
     */
    public static void GUI(Context context){

        if (GUI.supportCalendar())
            Widget_Day_Remote.renew(context);

        reload++;
    }

    /**
     * Builds one card: an outer vertical layout with a separator line on top, holding a white
     * clickable block with title and body. It relies on the static sizes and Roya set by Init.
     */
    private static LinearLayout NoteCard(final Context context,String Title, String Text, final int id, final Point ThisTime){

        LinearLayout main=GUI.CreateLayout(context,LinearLayout.VERTICAL,screenSize,wrap);
        main.addView(Calendar.createLine(context,screenSize,1,Main.line_color));

        LinearLayout ln=GUI.CreateLayout(context,LinearLayout.VERTICAL,screenSize,wrap);
        ln.setBackgroundColor(Color.WHITE);
        main.addView(ln);

        // Empty title or text gets a placeholder string before being passed through GUI.LimitText
        // with limits 32 and 130.
        if (Title.equals(""))
            Title = GetString(context, R.string.notitle);

        if (Text.equals(""))
            Text = GetString(context, R.string.notext);

        Title = GUI.LimitText(Title, 32);
        Text = GUI.LimitText(Text, 130);

        // Narrow screens (width below 350 px) use smaller divisors, which give larger text. With
        // screenSize 320 the title is 320/14 = 22 px instead of 320/16 = 20 px, and the body
        // 320/16 = 20 px instead of 320/19 = 16 px.
        int div_title=16;
        if (screenWidth<350)
            div_title=14;

        TextView title = GUI.CreateText(context, Title, Roya, pxToDp(context, (screenSize / div_title)), 0xff111111,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, screenSize,wrap);
        title.setPadding(screenSize / 35, screenSize / 35, screenSize / 25, 0);
        title.setSingleLine();
        title.setHorizontallyScrolling(false);

        ln.addView(title);


        int div_text=19;
        if (screenWidth<350)
            div_text=16;

        TextView text = GUI.CreateText(context, Text, Roya, pxToDp(context, (screenSize / div_text)), 0xff111111,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, screenSize,wrap);
        text.setPadding(screenSize / 35, screenSize / 150, screenSize / 25, 0);
        text.setLineSpacing(1.42f, 1.42f);

        ln.addView(text);

        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent( context,Note.class);
                i.putExtra("ID", id);
                i.putExtra("type_reload",2);
                context.startActivity(i);
            }
        });

        final Point ThisTime_=ThisTime;
        ln.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // ConfirmDelete takes its setup from the static Type and ActionClick fields, so
                // both are set before it starts. The stored action removes the note for that date,
                // reloads Main's bottom page and bumps reload so this list rebuilds.
                ConfirmDelete.Type = true;
                ConfirmDelete.ActionClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FileManager.Init(context);
                        FileManager.remove_note(ThisTime_, id);
                        Main.BottomPageReload(ThisTime_);

                        Notes.GUI(context);
                    }
                };

                Intent i=new Intent(context,ConfirmDelete.class);
                context.startActivity(i);

                // Returning true consumes the long press, so the click listener does not also open
                // the note.
                return true;
            }
        });

        return main;
    }

    private static String GetString(Context context,int name){
        return context.getResources().getString(name);
    }

    /**
     * Divides by the system scaledDensity, not the context's. TextView.setTextSize takes sp by
     * default, so passing the result gives text about px pixels tall.
     */
    private static float pxToDp(Context context,int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return px/metrics.scaledDensity;
    }

}
