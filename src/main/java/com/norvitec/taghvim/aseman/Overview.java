/*
 * Runs a swipeable help tour. InitLists fills four parallel static lists (background color, large
 * image, small image, caption) with pages chosen by SDK level and calendar support, and sets
 * PageNumber to their count. The ViewPager opens on the last index and the user swipes toward page
 * 0. While scrolling, the background blends between neighbouring page colors and a bottom bar
 * grows with progress. Reaching page 0 blocks touches and closes the tour after 1.5 s through
 * onBackPressed, which starts Main unless the tour was opened from inside the app.
 */
package com.norvitec.taghvim.aseman;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norvitec.taghvim.aseman.papers.Frag_Help;
import com.norvitec.taghvim.aseman.papers.Pager_Help;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;

import java.util.ArrayList;

public class Overview extends ActionBarActivity {

    private static LinearLayout Swipe;
    /**
     * True only when the launching intent carries is_in_app_id equal to 12345; decides whether
     * closing starts Main and which exit animation plays.
     */
    public static boolean is_in_app=false;
    /**
     * Placeholder until InitLists replaces it with the real page count; the progress bar and page
     * indexes all depend on it.
     */
    public static int PageNumber=6;
    private int screenWidth=0;
    private Typeface Roya;
    private ViewPager paper;
    /**
     * Guards onBackPressed so the delayed close from page 0 and a user back press cannot finish
     * the tour twice; onCreate resets it because it is static.
     */
    public static boolean closed=false;
    public static Point Time;

    public static ArrayList<Integer> ListColor;
    public static ArrayList<Integer> ListImage;
    public static ArrayList<Integer> ListImageSmall;
    public static ArrayList<String> ListText;

    private LinearLayout Left,Right;

    private static TextView Title;
    private ImageView ImageVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

        closed=false;
        is_in_app=false;

        try {
            // getExtras() returns null when no extras were sent; the resulting exception lands in
            // the catch and leaves is_in_app false.
            int id = getIntent().getExtras().getInt("is_in_app_id");
            is_in_app = (id == 12345);
        }catch (Exception e){
            is_in_app=false;
        }

        Init();
    }

    @Override
    public void onBackPressed(){
        if (closed==false) {
            closed = true;
            if (is_in_app==false) {
                // Launched from outside the app, the tour starts Main before finishing itself.
                Intent intent = new Intent(Overview.this, Main.class);
                startActivity(intent);
            }

            try {
                super.onBackPressed();
            } catch (Exception e) {
                Log.d("myLog",e.toString());
            }

            if (is_in_app==true)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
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

    private void Init(){
        InitLists();
        screenWidth= GUI.getWidth(this);

        Roya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
        // The static image slot is cleared before the new pager exists, so setLoading does not
        // toggle a view left from an earlier instance.
        Frag_Help.ImageaVisible=null;
        getSupportActionBar().hide();

        InitPaper();
    }

    /**
     * Every branch adds one entry to each of the four lists, keeping their indexes aligned. The
     * help_widget_setting and help_menu pages choose only their color or image by condition.
     * counter counts every page except the final help_main one, hence PageNumber = counter + 1.
     * That gives 8 pages on SDK below 11 without calendar support, and up to 14 with every
     * condition met.
     */
    private void InitLists(){

        int counter=0;
        ListColor=new ArrayList<Integer>();
        ListImage=new ArrayList<Integer>();
        ListImageSmall=new ArrayList<Integer>();
        ListText=new ArrayList<String>();

        // Colors are plain 0xRRGGBB without alpha; ColorCenter relies on that and adds full alpha
        // itself.
        ListColor.add(0x82a9ca);
        ListImage.add(R.drawable.help_setting);
        ListImageSmall.add(R.drawable.help_setting_small);
        ListText.add(GetString(R.string.help_setting));
        counter++;

        if (Help_Widget.GetSDK()>=11) {
            ListColor.add(0x82a9ca);
            ListImage.add(R.drawable.help_setting);
            ListImageSmall.add(R.drawable.help_setting_small);
            ListText.add(GetString(R.string.help_setting));
            counter++;
        }

        if (Help_Widget.GetSDK()>=17) {
            ListColor.add(0x7fb06c);
            ListImage.add(R.drawable.help_lock);
            ListImageSmall.add(R.drawable.help_lock_small);
            ListText.add(GetString(R.string.help_widget_lock));
            counter++;
        }

        if (Help_Widget.GetSDK()>=11)
            ListColor.add(0x9a6aae);
        else {
            ListColor.add(0x82a9ca);
        }
        ListImage.add(R.drawable.help_widget_setting);
        ListImageSmall.add(R.drawable.help_widget_setting_small);
        ListText.add(GetString(R.string.help_widget_setting));
        counter++;

        if (GUI.supportCalendar()) {
            ListColor.add(0xae9c38);
            ListImage.add(R.drawable.help_day_widget);
            ListImageSmall.add(R.drawable.help_day_widget_small);
            ListText.add(GetString(R.string.help_day_widget));
            counter++;
        }

        if (Help_Widget.GetSDK()>=16) {
            ListColor.add(0xf4965e);
            ListImage.add(R.drawable.help_resize);
            ListImageSmall.add(R.drawable.help_resize_small);
            ListText.add(GetString(R.string.help_resize));
            counter++;
        }

        ListColor.add(0x7981ac);
        ListImage.add(R.drawable.help_float);
        ListImageSmall.add(R.drawable.help_float_small);
        ListText.add(GetString(R.string.help_float));
        counter++;


        ListColor.add(0x7aa69b);
        ListImage.add(R.drawable.help_notification);
        ListImageSmall.add(R.drawable.help_notification_small);
        ListText.add(GetString(R.string.help_notification));
        counter++;

        if (GUI.supportCalendar()) {
            ListColor.add(0xb99ced);
            ListImage.add(R.drawable.help_listday);
            ListImageSmall.add(R.drawable.help_listday_small);
            ListText.add(GetString(R.string.help_listday));
            counter++;

            ListColor.add(0x7398ab);
            ListImage.add(R.drawable.help_event);
            ListImageSmall.add(R.drawable.help_event_small);
            ListText.add(GetString(R.string.help_event));
            counter++;
        }

        ListColor.add(0xe0b243);
        ListImage.add(R.drawable.help_azan);
        ListImageSmall.add(R.drawable.help_azan_small);
        ListText.add(GetString(R.string.help_azan));
        counter++;

        ListColor.add(0x5eb5b4);
        ListImage.add(R.drawable.help_month);
        ListImageSmall.add(R.drawable.help_month_small);
        ListText.add(GetString(R.string.help_month));
        counter++;

        ListColor.add(0xdd5b5b);
        if (GUI.supportCalendar()) {
            ListImage.add(R.drawable.help_menu);
            ListImageSmall.add(R.drawable.help_menu_small);
        }else {
            ListImage.add(R.drawable.help_menu_old);
            ListImageSmall.add(R.drawable.help_menu_old_small);
        }
        ListText.add(GetString(R.string.help_menu));
        counter++;

        ListColor.add(0x7398ab);
        ListImage.add(R.drawable.help_main);
        ListImageSmall.add(R.drawable.help_main_small);
        ListText.add(GetString(R.string.help_main));


        PageNumber=counter+1;
    }

    /**
     * Linear blend: dis 0 gives a, dis 1 gives b, and the fraction is truncated, so 130 and 127 at
     * 0.5 give 128.
     */
    private int CenterInt(int a,int b,double dis){
        return (int) ((double) a*(1-dis) + (double) b*(dis));
    }
    /**
     * Splits each color into red, green and blue by division and modulo, which works only for
     * non-negative values without alpha bits. It then blends each channel and adds opaque alpha.
     */
    private int ColorCenter(int c1,int c2,double dis){
        int r=CenterInt(c1/256/256,c2/256/256,dis);
        int g=CenterInt((c1%(256*256))/256,(c2%(256*256))/256,dis);
        int b=CenterInt(c1%256,c2%256,dis);

        return 0xff000000 + (r*256*256+g*256+b);
    }
    private void InitPaper(){
        LinearLayout bottom = (LinearLayout) findViewById(R.id.loading);
        bottom.getLayoutParams().height=screenWidth/50;

        // The white Left part marks progress and starts at one page's share of the width. Right
        // takes the rest in a transparent color and is added to the bar first.
        Left =GUI.CreateSpace(Overview.this, (screenWidth / PageNumber), screenWidth / 50,Color.WHITE);
        Right =GUI.CreateSpace(Overview.this,screenWidth-(screenWidth/PageNumber),screenWidth/50,0);
        bottom.addView(Right);
        bottom.addView(Left);


        final LinearLayout Back = (LinearLayout) findViewById(R.id.backimage);

        paper = (ViewPager) findViewById(R.id.container);
        paper.setAdapter(new Pager_Help(getSupportFragmentManager()));

        paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                try{

                    if (Title!=null)
                        Title.setText(ListText.get(i));

                    // Hides the swipe hint as soon as a page other than the starting last index is
                    // selected.
                    if (i!=PageNumber-1 && Swipe!=null)
                        Swipe.setVisibility(View.GONE);

                    // Page 0 ends the tour: onBackPressed runs after 1.5 s, and meanwhile the
                    // touch listener swallows every touch so the pager cannot be moved away.
                    if (i==0) {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        },1500);

                        if (paper!=null){
                            paper.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }
                    }

                }catch (Exception e){
                    Log.d("myLog",e.toString());
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

                // v is the offset toward page i + 1, so PageNumber - i - v changes smoothly with
                // the scroll, reaching PageNumber only at page 0.
                if (v>=0 && v<=1)
                    setLoading(PageNumber - i - v);
                else
                    setLoading(PageNumber-i);

                // Blends page i's color into page i + 1's. The modulo wraps past the last page to
                // color 0, so get never runs off the list.
                if (v>=0 && v<=1)
                    Back.setBackgroundColor(ColorCenter(ListColor.get(i), ListColor.get((i + 1) % ListColor.size()), v));

            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts on the last index, so the tour runs backward from the help_main page to page 0.
        paper.setCurrentItem(PageNumber-1, false);



        Back.setGravity(Gravity.CENTER);

        ImageView im= new ImageView(this);
        // The frame is half the screen wide and 1981/2000 of the width tall: 720 px gives 360 by
        // 713.
        im.setLayoutParams(new FrameLayout.LayoutParams(screenWidth/2,((screenWidth*1981/2000)) ));
        if (screenWidth<500) //small screen
            im.setImageResource(R.drawable.nexus_small);
        else
            im.setImageResource(R.drawable.nexus);
        Back.addView(im);

        LinearLayout Padding= GUI.CreateSpace(Overview.this,screenWidth/2,(screenWidth/15),0);
        Back.addView(Padding);

        Title = GUI.CreateText(Overview.this,ListText.get(PageNumber-1),Roya, pxToSp(((screenWidth / 16))), Color.WHITE, Gravity.CENTER|Gravity.CENTER_HORIZONTAL
                , screenWidth, screenWidth / 6);
        Title.setLineSpacing(1.45f,1.45f);
        Title.setPadding(0,0,0,screenWidth/100);
        Back.addView(Title);





        final LinearLayout BackVisible = (LinearLayout) findViewById(R.id.backvisible);
        BackVisible.setGravity(Gravity.CENTER);

        ImageVisible= new ImageView(this);
        // Shows the same drawable as list entry 0 at 91% of the frame width, 327 px on a 720 px
        // screen. The spacer below it equals Back's spacer plus title height, so it lines up with
        // the frame in Back.
        ImageVisible.setLayoutParams(new FrameLayout.LayoutParams((int)((screenWidth/2)*0.91),((screenWidth*1981/2000))));
        if (screenWidth<500) //small screen
            ImageVisible.setImageResource(R.drawable.help_setting_small);
        else
            ImageVisible.setImageResource(R.drawable.help_setting);

        BackVisible.addView(ImageVisible);
        ImageVisible.setVisibility(View.GONE);

        // With div = 2 - 1/PageNumber, setLoading sets Left to screenWidth/PageNumber, matching
        // its starting size, and keeps ImageVisible hidden for the 8 or more pages InitLists
        // yields.
        setLoading(2 - 1f / PageNumber);

        LinearLayout Space= GUI.CreateSpace(Overview.this,screenWidth/2,(screenWidth/6)+(screenWidth/15),0);
        BackVisible.addView(Space);




        LinearLayout SwipeRight = (LinearLayout) findViewById(R.id.swiperight);
        SwipeRight.setGravity(Gravity.CENTER);

        Swipe=new LinearLayout(this);
        Swipe.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,((screenWidth/4)*12/10) ));
        Swipe.setGravity(Gravity.CENTER);
        Swipe.setBackgroundColor(0x90000000);
        SwipeRight.addView(Swipe);

        ImageView SwipeImage=new ImageView(this);
        // Width 500*screenWidth/311/4 against height screenWidth/4 keeps a 500:311 ratio: 720 px
        // gives 289 by 180 inside a 216 px high box.
        SwipeImage.setLayoutParams(new FrameLayout.LayoutParams(500*screenWidth/311/4,(screenWidth/4) ));
        SwipeImage.setBackgroundResource(R.drawable.swiperight);
        Swipe.addView(SwipeImage);

    }

    /**
     * Maps div from 1 (last index) to PageNumber (page 0) onto Left widths from 0 to screenWidth.
     * With screenWidth 720 and 12 pages, div 6.5 gives 720*5.5/11 = 360. Widths within 3 px of
     * full snap to the full width so no sliver of Right is left.
     */
    private void setLoading(float div){
        try {
            int width_red=(int)(screenWidth*(div-1)/(PageNumber-1));

            if (Math.abs(screenWidth-width_red)<3)
                width_red=screenWidth;

            if (Left.getLayoutParams()!=null)
                Left.getLayoutParams().width = width_red;
            if (Right.getLayoutParams()!=null)
                Right.getLayoutParams().width = (screenWidth - width_red);

            Left.setMinimumWidth(1);
            Right.setMinimumWidth(1);

            // Holds only while on page 0 or scrolling between pages 0 and 1. The activity's own
            // copy of page 0's image then shows, and Frag_Help.ImageaVisible is hidden.
            if (div-1>PageNumber-2){
                ImageVisible.setVisibility(View.VISIBLE);

                if (Frag_Help.ImageaVisible!=null)
                    Frag_Help.ImageaVisible.setVisibility(View.GONE);
            }else {
                ImageVisible.setVisibility(View.GONE);

                if (Frag_Help.ImageaVisible!=null)
                    Frag_Help.ImageaVisible.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
           Log.d("myLog",e.toString());
        }
    }

    /**
     * Divides by the system scaledDensity so that setTextSize, which takes sp, gives text about px
     * pixels tall.
     */
    private float pxToSp(int px) {
        Resources resources = getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    private String GetString(int name){
        return getResources().getString(name);
    }
}
