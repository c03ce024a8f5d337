/*
 * Builds the Android views of a calendar in code: prayer-time strips, a month header with window
 * buttons, a week-day title, and clickable month or week grids of day cells. Dates are Point
 * values. TableMonth and TableWeek produce 42 or 7 consecutive Points from a start found by
 * StartMonth or StartWeek, and Month or Week turns each Point into a Box. Selection state is
 * shared through the caller's Time point and the Times and Views lists. CreateListener and Update
 * use them to show one day's marker bar and to put a TodayData strip in the container below its
 * row, clearing the previous one. Sizes are dp values scaled by a density that Init caches, and
 * Init also loads the two typefaces once; most builders call it first.
 */
package com.norvitec.taghvim.aseman;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.service.Generator;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;
import com.norvitec.taghvim.aseman.widgets.Help_Widget;
import com.ralrazo.app.date.PersianCalendarTables;

import java.util.ArrayList;

public class Calendar {
    /**
     * Shorthand for WRAP_CONTENT, used by Month and Week so their rows and padding containers size
     * to the day boxes and date strip they hold.
     */
    private static int wrap = FrameLayout.LayoutParams.WRAP_CONTENT;

    private static Typeface Yekan, Roya;
    /**
     * Guards Init so the density lookup and font loading run once per process; it is set before
     * the work, so an exception inside does not cause a retry.
     */
    private static boolean inited = false;

    /**
     * Scaled density from the system display metrics; it stays 1 until Init succeeds, and until
     * then dpToPxScaled returns unscaled numbers.
     */
    private static double displayMetric = 1;

    /**
     * Density comes from Resources.getSystem(), not the given context, so it is device-wide; an
     * exception there is only logged and leaves displayMetric at 1.
     */
    private static void Init(Context context) {
        if (!inited) {
            inited = true;
            try {
                Resources res = context.getResources();
                Resources res_sys = Resources.getSystem();
                displayMetric = res_sys.getDisplayMetrics().scaledDensity;
            } catch (Exception e) {
                Log.d("myLog", e.toString());
            }
            Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
            Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        }
    }

    /**
     * Maps any int onto the eight owghatName entries: negatives are raised by 8 until
     * non-negative, then reduced modulo 8, e.g. -3 becomes 5 and 9 becomes 1. TablePrayDetails
     * relies on this when it passes big + 1, which is 8 if big is 7.
     */
    public static String PrayText(Context context, int Day) {
        while (Day < 0) {
            Day = Day + 8;
        }
        return context.getResources().getStringArray(R.array.owghatName)[Day % 8];
    }

    /**
     * Square cell, w by w pixels, stacking the prayer name (height w/2.2) over its time text from
     * Manager.GetOwhatText (height w/2.5); font sizes width/4 and width/3.1 are in sp, so the text
     * grows with the cell.
     */
    public static LinearLayout PrayBox(Context context, float width, Point Time, int Day) {
        Init(context);
        int w = dpToPxScaled(width);
        int h = w;
        LinearLayout main = CreateLayout(context, 1, w, h, Gravity.CENTER);
        main.setPadding(0, 0, 0, w / 20);
        main.addView(CreateText(context, PrayText(context, Day), Roya, width / 4, Color.BLACK, Gravity.TOP | Gravity.CENTER_HORIZONTAL, w, w / 2.2));
        main.addView(CreateText(context, Manager.GetOwhatText(context, Time, Day), Roya, (int) (width / 3.1), Color.rgb(0x22, 0x22, 0x22), Gravity.CENTER, w, w / 2.5));
        return main;
    }

    /**
     * Half-height variant of PrayBox that shows only the time, e.g. width 50 at density 2 gives a
     * 100 by 50 pixel cell.
     */
    public static LinearLayout PrayBoxSmall(Context context, float width, Point Time, int Day) {
        Init(context);
        int w = dpToPxScaled(width);
        int h = w / 2;
        LinearLayout main = CreateLayout(context, 1, w, h, Gravity.CENTER);
        main.setPadding(0, 0, 0, w / 20);
        TextView Owghat = CreateText(context, Manager.GetOwhatText(context, Time, Day), Roya, (int) (width / 3), Color.rgb(0x11, 0x11, 0x11), Gravity.CENTER, w, w / 2);
        main.addView(Owghat);
        return main;
    }

    /**
     * Horizontal strip of six PrayBox cells, each width/6.3 wide, so together they fill about
     * 6/6.3, roughly 95 percent, of the strip and the gravity centres them.
     */
    public static LinearLayout TablePray(Context context, float width, Point Time) {
        Init(context);
        int w = dpToPxScaled(width);
        int h = (int) (w / 5.5);
        LinearLayout main = CreateLayout(context, 0, w, h, Gravity.CENTER);
        main.setBackgroundColor(Color.WHITE);
        // Indices run from 7 down to 0 so index 0 is added last and sits at the end of the row; 3
        // and 6 are skipped, leaving 7, 5, 4, 2, 1 and 0.
        for (int i = 7; i >= 0; i--) {
            if (i != 3 && i != 6)
                main.addView(PrayBox(context, width / 6.3f, Time, i));
        }
        return main;
    }

    /**
     * Same six indices and order as TablePray, built from PrayBoxSmall, with the strip height cut
     * from w/5.5 to w/10.
     */
    public static LinearLayout TablePraySmall(Context context, float width, Point Time) {
        Init(context);
        int w = dpToPxScaled(width);
        int h = w / 10;
        LinearLayout main = CreateLayout(context, 0, w, h, Gravity.CENTER);
        main.setBackgroundColor(Color.WHITE);
        for (int i = 7; i >= 0; i--) {
            if (i != 3 && i != 6)
                main.addView(PrayBoxSmall(context, width / 6.3f, Time, i));
        }
        return main;
    }

    /**
     * Wraps x into 0..7 for the eight-entry icon arrays, e.g. 8 becomes 0 and -1 becomes 7; unlike
     * PrayText it reduces large values by repeated subtraction.
     */
    private static int GetNum8(int x) {
        while (x < 0) {
            x = x + 8;
        }
        while (x >= 8) {
            x = x - 8;
        }
        return x;
    }

    public static LinearLayout TablePrayDetails(Context context, float width, Point Time) {
        Init(context);
        // One index picks both the icon here and the name from owghatName, so these arrays must
        // keep the same eight-entry order as that string array.
        int[] List = {R.drawable.sobh, R.drawable.toloo, R.drawable.zohr, R.drawable.asr,
                R.drawable.ghoroob, R.drawable.maghreb, R.drawable.esha, R.drawable.nimeshab};

        int[] List_Small = {R.drawable.sobh_small, R.drawable.toloo_small, R.drawable.zohr_small, R.drawable.asr_small,
                R.drawable.ghoroob_small, R.drawable.maghreb_small, R.drawable.esha_small, R.drawable.nimeshab_small};

        // big is the index Manager.GetNextPray returns for Time and small is the one after it;
        // both pass through GetNum8 and PrayText wrapping, so small = 8 shows entry 0.
        int big = Manager.GetNextPray(context, Time);
        int small = big + 1;
        int w = dpToPxScaled(width);
        int h = w / 6;
        LinearLayout main = CreateLayout(context, 0, w, h, Gravity.CENTER);
        main.setBackgroundColor(Color.WHITE);

        //--- big ---
        LinearLayout top = CreateLayout(context, 0, Main.W > 400 ? w / 7 : w / 6, h, Gravity.CENTER);
        top.setBackgroundColor(Color.WHITE);

        // Pixel threshold for the icon set: when the w/10 icon box is under 50 px the _small
        // drawables are used, e.g. w = 480 gives 48 and picks the small set; the same rule is
        // applied to im2.
        ImageView im = new ImageView(context);
        im.setLayoutParams(new FrameLayout.LayoutParams(w / 10, w / 10));
        if (w / 10 < 50) {
            im.setBackgroundResource(List_Small[GetNum8(big)]);
        } else {
            im.setBackgroundResource(List[GetNum8(big)]);
        }
        top.addView(im);

        // In wide mode (Main.W above 400) this text is w/2 - w/7 wide so two text-and-icon pairs
        // share the strip; otherwise it is w - w/6, which together with the w/6 icon cell fills
        // the whole width. Its font size is Main.W/19 pixels converted by PTD.
        TextView tv = GUI.CreateText(context, PrayText(context, big) + " " + Manager.GetOwhatText(context, Time, big), Main.Roya, PTD(context, Main.W / 19), Color.rgb(0x27, 0x27, 0x27), Gravity.CENTER, Main.W > 400 ? w / 2 - w / 7 : w - w / 6, h);
        tv.setPadding(w / 50, 0, w / 50, 0);
        //--- small ---
        LinearLayout top2 = CreateLayout(context, 0, w / 7, h, Gravity.CENTER);
        top2.setBackgroundColor(Color.WHITE);

        ImageView im2 = new ImageView(context);
        im2.setLayoutParams(new FrameLayout.LayoutParams(w / 10, w / 10));
        if (w / 10 < 50) {
            im2.setBackgroundResource(List_Small[GetNum8(small)]);
        } else {
            im2.setBackgroundResource(List[GetNum8(small)]);
        }
        top2.addView(im2);


        TextView tv2 = GUI.CreateText(context, PrayText(context, small) + " " + Manager.GetOwhatText(context, Time, small), Main.Roya, PTD(context, Main.W / 19), Color.rgb(0x27, 0x27, 0x27), Gravity.CENTER, w / 2 - w / 7, h);
        tv2.setPadding(w / 50, 0, w / 50, 0);

        // Wide mode first adds the pair for small (text, grey w/9-high separator, icon) and a
        // full-height divider, so the big pair appended below follows it in the row; narrow mode
        // drops that pair and enlarges the big text to Main.W/14, right-aligns it and doubles its
        // side padding.
        if (Main.W > 400) {
            main.addView(tv2);
            main.addView(GUI.CreateSpace(context, 1, w / 9, Color.rgb(0xDD, 0xDD, 0xDD)));
            main.addView(top2);
            main.addView(GUI.CreateSpace(context, 1, h, Main.line_color));
        } else {
            tv.setTextSize(PTD(context, Main.W / 14));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setPadding(w / 25, 0, w / 25, 0);
        }

        main.addView(tv);
        main.addView(GUI.CreateSpace(context, 1, w / 9, Color.rgb(0xDD, 0xDD, 0xDD)));
        main.addView(top);

        return main;
    }

    /**
     * Black strip with two half-width texts, GetMiladiText on the left and GetGhamariText on the
     * right; the right one is empty outside its table years. Sync 1 uses the larger tablet ratios
     * unless the display is narrower than 350, other values except 3 use the compact ratios, and 3
     * returns an empty LinearLayout.
     */
    public static LinearLayout TodayData(Context context, float width, Point Time, int Sync) {
        Init(context);
        boolean tablet = Sync == 1;
        LinearLayout main;
        if (Sync == 3) {
            main = new LinearLayout(context);
        } else {
            if (Help_Widget.GetDisplay(context).getWidth() < 350)
                tablet = false;
            // The strip is 34/35 of the scaled width and 1/14 (tablet) or 1/11 of it high, e.g.
            // width 350 at density 2 gives 700 px, so w = 680 and h = 50 for tablet or 63
            // otherwise.
            int w = dpToPxScaled(width) * 34 / 35;
            int h = dpToPxScaled(width) / (tablet ? 14 : 11);
            main = CreateLayout(context, 0, w, h, Gravity.CENTER, Color.BLACK);
            TextView miladi = CreateText(context, GetMiladiText(context, Time, false), Roya, width / (tablet ? 23 : 19), Color.WHITE, Gravity.LEFT | Gravity.CENTER_VERTICAL, w / 2, h);
            miladi.setPadding(dpToPxScaled(width) / (tablet ? 45 : 39), 0, 0, 0);
            main.addView(miladi);
            TextView ghamari = CreateText(context, GetGhamariText(context, Time), Roya, width / (tablet ? 23 : 19), Color.WHITE, Gravity.RIGHT | Gravity.CENTER_VERTICAL, w / 2, h);
            ghamari.setPadding(0, 0, dpToPxScaled(width) / (tablet ? 45 : 39), 0);
            main.addView(ghamari);
        }
        return main;
    }

    /**
     * Defaults Sync to 1, the tablet sizing; Update uses this overload.
     */
    public static LinearLayout TodayData(Context context, float width, Point Time) {
        return TodayData(context, width, Time, 1);
    }

    /**
     * Square w by w image of the day number from Generator.getImage with w/6 padding on each side;
     * w is already in pixels, so neither scaling nor Init is used.
     */
    public static ImageView NumberMinimized(Context context, Point Time, int w) {
        ImageView text = new ImageView(context);
        text.setLayoutParams(new FrameLayout.LayoutParams(w, w));
        text.setPadding(w / 6, w / 6, w / 6, w / 6);
        text.setImageResource(Generator.getImage(Time.getD(), 0));
        return text;
    }

    /**
     * Header of height width/7: the hejriMonths name with the year, underlined by a white 0.09h
     * line and a dark 0.03h line, with the Option buttons laid over it. Time.getM() must be 1..12
     * because it indexes the array as M - 1.
     */
    public static RelativeLayout MonthName(Context context, float width, Point Time) {
        Init(context);
        int h = dpToPxScaled(width / 7);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(dpToPxScaled(width), h));
        String[] List = context.getResources().getStringArray(R.array.hejriMonths);
        TextView text = CreateText(context, List[Time.getM() - 1] + " " + Time.getY(), Roya, width / 12, Color.rgb(0x33, 0x33, 0x33), Gravity.RIGHT | Gravity.CENTER_VERTICAL, dpToPxScaled(width), h * 0.85);
        text.setPadding(dpToPxScaled(width / 20), 0, dpToPxScaled(width / 20), 0);
        text.setSingleLine();
        LinearLayout main = CreateLayout(context, 1, dpToPxScaled(width), h, Gravity.CENTER);
        main.addView(text);
        main.addView(createLine(context, dpToPxScaled(width * 0.95), h * 0.09, Color.WHITE));
        main.addView(createLine(context, dpToPxScaled(width * 0.95), h * 0.03, Color.rgb(0x22, 0x22, 0x22)));
        // Both children go into a RelativeLayout without positioning rules, so they overlap at the
        // top-left; the title is right-aligned and the buttons sit at the left, which keeps them
        // apart.
        layout.addView(main);
        layout.addView(Option(context, width, h));
        return layout;
    }

    /**
     * Row of close, maximize and minimize buttons, each h high, after a transparent h/10 spacer
     * and with right padding h/5. It does not call Init itself, so it relies on an earlier builder
     * having set displayMetric.
     */
    public static LinearLayout Option(final Context context, float width, int h) {
        LinearLayout option = CreateLayout(context, 0, dpToPxScaled(width), h, Gravity.LEFT);
        option.addView(createLine(context, h / 10, h, Color.TRANSPARENT));
        option.setPadding(0, 0, h / 5, 0);

        ImageView maximize = CreateImage(context, h, R.drawable.maximize);
        maximize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, Belnetro.class);
                i.putExtra("Sync", 0);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                // startActivity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; the floating calendar is hidden right after the launch.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(i);
                Float_Calendar.hide_view();
            }
        });

        ImageView close = CreateImage(context, h, R.drawable.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Float_Calendar.hide_view();
            }
        });

        ImageView minimize = CreateImage(context, h, R.drawable.minimize);
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Float_Calendar.minimize_view(context);
            }
        });

        option.addView(close);
        option.addView(maximize);
        option.addView(minimize);
        return option;
    }

    /**
     * Icon cell 0.7H wide and H high; top padding H/3.6 and bottom padding H/3 squeeze the
     * drawable into the middle band, e.g. H = 72 gives a 50 px wide cell with 20 and 24 px padding
     * and 28 px left for the image.
     */
    private static ImageView CreateImage(Context context, double H, int drawble) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams((int) (H * 0.7), (int) (H)));
        image.setImageResource(drawble);
        image.setPadding(0, (int) (H / 3.6), 0, (int) (H / 3.0));

        return image;
    }

    /**
     * Single week-day label; Day indexes weekDay directly, so it must be 0..6, and 6 is drawn red.
     */
    public static TextView DayWeek(Context context, float Width, int Day) {
        Init(context);
        String[] List = context.getResources().getStringArray(R.array.weekDay);
        // Base size is Width/3.4; displays narrower than 350 use Width/2.75, and those under 280
        // pass both checks so the later Width/2.7 wins. If the display lookup throws, the base
        // size stays and the error is only logged.
        float size_text = Width / 3.4f;

        try {
            if (Help_Widget.GetDisplay(context).getWidth() < 350)
                size_text = Width / 2.75f;


            if (Help_Widget.GetDisplay(context).getWidth() < 280)
                size_text = Width / 2.7f;


        } catch (Exception e) {
            Log.d("myLog", e.toString() + "");
        }

        TextView text = CreateText(context, List[Day], Roya, size_text, Day == 6 ? Color.rgb(0x9C, 0x0B, 0x0B) : Color.rgb(0x00, 0x00, 0x00), Gravity.CENTER, dpToPxScaled(Width), dpToPxScaled(Width / 2));
        // Negative top padding of Width/10 pixels pulls the text upward within its cell.
        text.setPadding(0, -(int) (Width / 10.0), 0, 0);
        text.setBackgroundColor(Color.WHITE);
        return text;
    }

    /**
     * Row of seven labels, each Width/7 wide and Width/14 high, added from 6 down to 0 so index 0
     * is added last, matching the reversed column order in Month and Week.
     */
    public static LinearLayout WeekTitle(Context context, float Width) {
        Init(context);
        LinearLayout ln = CreateLayout(context, 0, dpToPxScaled(Width), dpToPxScaled(Width / 14), Gravity.CENTER, Color.WHITE);
        for (int i = 6; i >= 0; i--) {
            ln.addView(DayWeek(context, Width / 7, i));
        }
        return ln;
    }

    /**
     * Finds the point TableMonth steps from: day D of the previous month, where D is that month's
     * length minus the weekday of day 1 plus 1, e.g. a 31-day previous month and weekday 3 give D
     * = 29. The year drops by one when BackMonth wraps to 12, and 7 is stored as the weekday.
     */
    private static Point StartMonth(int Y, int M) {

        int D = MonthsList(Y, M)[0] - Manager.HStoM(Y, M, 1).getW() + 1;
        M = BackMonth(M);
        if (M == 12)
            Y--;

        return new Point(Y, M, D, 7);
    }

    /**
     * Steps back by the weekday of Y/M/D; when D is not past that weekday the start falls before
     * day 1, and since that week also holds day 1, StartMonth yields the same start. E.g. D = 10
     * with weekday 3 gives day 7 of the same month.
     */
    private static Point StartWeek(int Y, int M, int D) {

        int Day_Num = Manager.HStoM(Y, M, D).getW();
        if (D <= Day_Num)
            return StartMonth(Y, M);

        return new Point(Y, M, D - Day_Num, 7);
    }

    //Calendar Generator
    public static ArrayList<Point> TableMonth(int Y, int M) {
        // Builds the six rows by seven columns that Month reads. Day is advanced in place by
        // Manager.PlusTime before each copy, so the start point itself is never listed, and each
        // entry is a new Point because Day keeps changing.
        ArrayList<Point> list = new ArrayList<Point>();
        Point Day = StartMonth(Y, M);
        for (int i = 0; i < 42; i++) {
            Manager.PlusTime(Day);
            list.add(new Point(Day.getY(), Day.getM(), Day.getD(), Day.getW()));
        }
        return list;
    }

    public static ArrayList<Point> TableWeek(int Y, int M, int D) {
        // Seven points after the StartWeek point, copied the same way as in TableMonth.
        ArrayList<Point> list = new ArrayList<Point>();
        Point Day = StartWeek(Y, M, D);
        for (int i = 0; i < 7; i++) {
            Manager.PlusTime(Day);
            list.add(new Point(Day.getY(), Day.getM(), Day.getD(), Day.getW()));
        }

        return list;
    }

    /**
     * One day cell: number text (0.68 of the width) over a 0.12 strip for marker bars. Colours are
     * formed by adding an alpha-only value to an RGB-only value, which works because they share no
     * bits, e.g. red with showing false gives 0xFF000000 + 0x009C0B0B = 0xFF9C0B0B, while showing
     * true fades the cell to alpha 0x16.
     */
    public static LinearLayout Box(Context context, float Width, boolean red, boolean permision, boolean showing, int Day, ArrayList<LinearLayout> Line) {
        Init(context);
        int color_01 = showing ? 0x16000000 : 0xFF000000;
        int color_02 = red ? 0x009C0B0B : 0x00282828;
        LinearLayout main = CreateLayout(context, 1, dpToPxScaled(Width), dpToPxScaled(Width * 0.8), Gravity.CENTER, Color.WHITE);
        main.addView(CreateText(context, Integer.toString(Day), Yekan, Width / 2.6f, color_01 + color_02, Gravity.CENTER, dpToPxScaled(Width), dpToPxScaled(Width * 0.68)));
        LinearLayout line = CreateLayout(context, 0, dpToPxScaled(Width), dpToPxScaled(Width * 0.12), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        main.addView(line);
        // Only unfaded cells get the selection bar; it starts GONE and is appended to the caller's
        // list, which Month and Week pass as Bottoms so its position matches the cell's position
        // in Layers. The bar is 0.2 wide beside the fixed 0.3 marker when permision is true, else
        // 0.5.
        if (!showing) {
            LinearLayout right = CreateLayout(context, 1, dpToPxScaled(Width * (permision ? 0.2 : 0.5)), dpToPxScaled(Width * 0.04), Gravity.CENTER, color_01 + color_02);
            right.setVisibility(View.GONE);
            line.addView(right);
            Line.add(right);
        }
        if (permision)
            line.addView(CreateLayout(context, 1, dpToPxScaled(Width * 0.3), dpToPxScaled(Width * 0.04), Gravity.CENTER, color_01 + color_02));
        return main;
    }

    /**
     * Wires the clickable cells. Bottoms must hold two entries per layer, the marker bar at 2i and
     * the container below its row at 2i + 1, as Month and Week fill Views. A click hides every bar
     * and empties every container, then shows the tapped bar and adds a TodayData strip below its
     * row.
     */
    private static void CreateListener(final Context context, final float Width, final int Sync, final Point Time, int Current_Index, final ArrayList<Point> Times, final ArrayList<LinearLayout> Bottoms, ArrayList<LinearLayout> Layers) {

        final int number = Layers.size();
        for (int i = 0; i < Layers.size(); i++) {
            final int I = i;
            Layers.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < number; i++) {
                        Bottoms.get(i * 2).setVisibility(View.GONE);
                        Bottoms.get(i * 2 + 1).removeAllViews();
                    }

                    Bottoms.get(I * 2).setVisibility(View.VISIBLE);
                    Bottoms.get(I * 2 + 1).addView(TodayData(context, Width, Times.get(I), Sync));

                    // Sync 0 leaves Time alone; any other value copies the tapped date into the
                    // shared Time, and values other than 2 also pass Manager.getNextHS(Time) to
                    // Main.setSyncTime.
                    if (Sync != 0) {
                        Time.set(Times.get(I));
                        if (Sync != 2) {
                            Main.setSyncTime(Manager.getNextHS(Time), 1, false);
                        }
                    }
                }
            });

            // With Sync 2 there is no long press; otherwise a long press opens Add with type -1
            // and the cell's year, month and day, then hides the floating calendar, and returning
            // false leaves the event unconsumed.
            if (Sync != 2)
                Layers.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        Intent i = new Intent(context, Add.class);
                        i.putExtra("type", -1);
                        Point Time = Times.get(I);
                        i.putExtra("year", Time.getY());
                        i.putExtra("month", Time.getM());
                        i.putExtra("day", Time.getD());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                        Float_Calendar.hide_view();
                        return false;
                    }
                });
        }

        // Preselects Current_Index, which must be a valid position: if Time's day was not matched,
        // -1 makes these get calls throw. Time is overwritten with the matched point even for Sync
        // 0.
        Time.set(Times.get(Current_Index));
        Bottoms.get(Current_Index * 2).setVisibility(View.VISIBLE);
        Bottoms.get(Current_Index * 2 + 1).addView(TodayData(context, Width, Times.get(Current_Index), Sync));
    }

    /**
     * Sync 2: clicks update Time but not Main.setSyncTime, there is no long press, and the lists
     * are discarded.
     */
    public static LinearLayout MonthSelect(Context context, float width, Point Time) {
        return Month(context, width, Time, new ArrayList<Point>(), new ArrayList<LinearLayout>(), 2);
    }

    /**
     * Sync 0: after the initial preselection, clicks only move the marker and strip, and the lists
     * are discarded.
     */
    public static LinearLayout Month(Context context, float width, Point Time) {
        return Month(context, width, Time, new ArrayList<Point>(), new ArrayList<LinearLayout>(), 0);
    }

    /**
     * Sync 1: the caller keeps Times and Views, which Update needs later to move the selection.
     */
    public static LinearLayout Month(Context context, float width, Point Time, ArrayList<Point> Times, ArrayList<LinearLayout> Views) {
        return Month(context, width, Time, Times, Views, 1);
    }

    /**
     * Builds six rows from the 42 TableMonth points, each row followed by a padding container for
     * the selected day's TodayData strip. Times and Views are appended to, and indices into them
     * assume they start empty.
     */
    public static LinearLayout Month(Context context, final float Width, Point Time, final ArrayList<Point> Times, final ArrayList<LinearLayout> Views, final int Sync) {

        Init(context);
        ArrayList<Point> list = TableMonth(Time.getY(), Time.getM());
        ArrayList<LinearLayout> Paddings = new ArrayList<LinearLayout>();
        ArrayList<LinearLayout> Bottoms = new ArrayList<LinearLayout>();
        ArrayList<LinearLayout> Layers = new ArrayList<LinearLayout>();
        LinearLayout main = CreateLayout(context, 1, wrap, wrap, Gravity.CENTER, Color.WHITE);
        main.setMinimumWidth(dpToPxScaled(Width));
        // Month_status counts day-1 cells: 0 for leading days of the previous month, 1 inside the
        // current month, 2 once the next month starts; only status-1 cells are clickable and
        // recorded in Times, Paddings and Layers.
        int Month_status = 0;
        int Current_Index = -1;
        for (int i = 0; i < 6; i++) {
            ArrayList<LinearLayout> Line = new ArrayList<LinearLayout>();
            LinearLayout line = CreateLayout(context, 0, wrap, wrap, Gravity.CENTER);
            LinearLayout padding = CreateLayout(context, 1, wrap, wrap, Gravity.CENTER);
            for (int j = 0; j < 7; j++) {
                Point This = list.get(i * 7 + j);

                //change month
                if (This.getD() == 1)
                    Month_status++;

                // The current day is matched by day number only, within the current month;
                // Current_Index is the position it is about to take in Times.
                if (Month_status == 1 && Time.getD() == This.getD())
                    Current_Index = Times.size();

                // Holidays are red, the cell equal to Manager.getHS() gets the extra marker, and
                // cells outside the month are faded; Bottoms collects the bars in the same order
                // as Layers.
                LinearLayout corrent = Box(context, Width / 7, Manager.isHoliday(context, This), This.equal(Manager.getHS()), Month_status != 1, This.getD(), Bottoms);
                Line.add(corrent);

                if (Month_status == 1) {
                    Times.add(This);
                    Paddings.add(padding);
                    Layers.add(corrent);
                }
            }

            main.addView(line);
            main.addView(padding);
            // Columns are added from 6 down to 0 so the row's first point is added last, the same
            // order as WeekTitle.
            for (int j = 6; j >= 0; j--) {
                line.addView(Line.get(j));
            }
        }

        // Interleaves each day's bar and row container into Views, the 2i and 2i + 1 layout that
        // CreateListener and Update index.
        for (int i = 0; i < Layers.size(); i++) {
            Views.add(Bottoms.get(i));
            Views.add(Paddings.get(i));
        }

        CreateListener(context, Width, Sync, Time, Current_Index, Times, Views, Layers);

        return main;
    }

    /**
     * Single-row version of Month over TableWeek: days in year 1349 or 1431 are faded and not
     * clickable, all days share one padding container, and selection always uses Sync 1. Times and
     * Views are appended to and must start empty for the indices to line up.
     */
    public static LinearLayout Week(Context context, final float Width, Point Time, final ArrayList<Point> Times, final ArrayList<LinearLayout> Views) {

        Init(context);
        ArrayList<Point> list = TableWeek(Time.getY(), Time.getM(), Time.getD());
        ArrayList<LinearLayout> Bottoms = new ArrayList<LinearLayout>();
        ArrayList<LinearLayout> Layers = new ArrayList<LinearLayout>();
        LinearLayout main = CreateLayout(context, 1, wrap, wrap, Gravity.CENTER, Color.WHITE);
        main.setMinimumWidth(dpToPxScaled(Width));
        int Current_Index = -1;
        ArrayList<LinearLayout> Line = new ArrayList<LinearLayout>();
        LinearLayout line = CreateLayout(context, 0, wrap, wrap, Gravity.CENTER);
        LinearLayout padding = CreateLayout(context, 1, wrap, wrap, Gravity.CENTER);
        for (int j = 0; j < 7; j++) {
            Point This = list.get(j);

            boolean active = !(This.getY() == 1349 || This.getY() == 1431);

            if (active && Time.getD() == This.getD())
                Current_Index = Times.size();

            LinearLayout corrent = Box(context, Width / 7, Manager.isHoliday(context, This), This.equal(Manager.getHS()), !active, This.getD(), Bottoms);
            Line.add(corrent);

            if (active) {
                Times.add(This);
                Layers.add(corrent);
            }
        }

        main.addView(line);
        main.addView(padding);
        for (int j = 6; j >= 0; j--) {
            line.addView(Line.get(j));
        }

        for (int i = 0; i < Layers.size(); i++) {
            Views.add(Bottoms.get(i));
            Views.add(padding);
        }

        CreateListener(context, Width, 1, Time, Current_Index, Times, Views, Layers);

        return main;
    }

    /**
     * Moves the selection to the date Manager.getHS derives from Main.syncTime. Nothing happens if
     * an argument is null, if that date equals Time, or if it is not in Times; otherwise the old
     * day's bar and strip are cleared, Time is set, and the new day's bar and strip are shown.
     * Bottoms must be the interleaved Views list from Month or Week.
     */
    public static void Update(final Context context, final float Width, Point Time, final ArrayList<Point> Times, final ArrayList<LinearLayout> Bottoms) {

        if (Times == null || Bottoms == null || Time == null)
            return;

        final Point This = Manager.getHS(Main.syncTime);

        if (This.equal(Time))
            return;

        for (int i = 0; i < Times.size(); i++) {
            if (Times.get(i).equal(This)) {
                for (int j = 0; j < Times.size(); j++) {
                    if (Times.get(j).equal(Time)) {
                        Bottoms.get(j * 2).setVisibility(View.GONE);
                        Bottoms.get(j * 2 + 1).removeAllViews();
                        break;
                    }
                }
                Time.set(This);

                Bottoms.get(i * 2).setVisibility(View.VISIBLE);
                Bottoms.get(i * 2 + 1).addView(TodayData(context, Width, Time));
                break;
            }
        }
    }

    /**
     * Converts Time with Manager.HStoM and formats "day month year"; test picks names from
     * miladiMonthBig instead of miladiMonthPersian, and the converted month must be 1..12.
     */
    public static String GetMiladiText(Context context, Point Time, boolean test) {

        Point This = Manager.HStoM(Time.getY(), Time.getM(), Time.getD());
        return test ?
                This.getD() + " " + context.getResources().getStringArray(R.array.miladiMonthBig)[This.getM() - 1] + " " + This.getY() :
                This.getD() + " " + context.getResources().getStringArray(R.array.miladiMonthPersian)[This.getM() - 1] + " " + This.getY();
    }

    public static String GetGhamariText(Context context, Point Time) {

        // Only the years the lunar tables hold (1393 to 1414) get a lunar date; any other year
        // returns an empty string.
        if (!PersianCalendarTables.isBoundaryYear(Time.getY()))
            return "";

        // Unlike HStoM, this conversion takes the context; the result is formatted as day,
        // ghamariMonthPersian name and year.
        Point This = Manager.HStoHG(context, Time.getY(), Time.getM(), Time.getD());
        return ("" + This.getD() + " " + context.getResources().getStringArray(R.array.ghamariMonthPersian)[This.getM() - 1] + " " + This.getY());
    }

    /**
     * Wraps to the previous month within 1..12: M = 1 gives (0 + 11) % 12 + 1 = 12, and M = 5
     * gives 4.
     */
    private static int BackMonth(int M) {
        return (M - 1 + 11) % 12 + 1;
    }

    /**
     * Wraps to the next month: M = 12 gives (11 + 13) % 12 + 1 = 1.
     */
    private static int NextMonth(int M) {
        return (M - 1 + 13) % 12 + 1;
    }

    // lengths of the previous, current and next month
    private static int[] MonthsList(int Y, int M) {
        // The neighbours' years shift at the year boundary, e.g. M = 1 reads month 12 of Y - 1;
        // StartMonth reads only index 0.
        int back = Manager.getMonthHS(M == 1 ? Y - 1 : Y, BackMonth(M));
        int current = Manager.getMonthHS(Y, M);
        int next = Manager.getMonthHS(M == 12 ? Y + 1 : Y, NextMonth(M));
        int[] months = {back, current, next};
        return months;
    }

    //End Calendar Generator

    //Convertor
    public static int DTP(Context context, double dp) {
        // Converts dp to px with the system scaled density read on each call, truncated, e.g. 10
        // at density 2.0 gives 20; unlike dpToPxScaled it does not depend on Init.
        Resources res = context.getResources();
        Resources res_sys = Resources.getSystem();
        double s = res_sys.getDisplayMetrics().scaledDensity;
        return (int) (dp * s);
    }

    /**
     * Inverse of DTP, used for sizes passed to setTextSize, e.g. 38 px at density 2.0 gives 19.0.
     */
    public static float PTD(Context context, int px) {
        Resources res = context.getResources();
        Resources res_sys = Resources.getSystem();
        return px / res_sys.getDisplayMetrics().scaledDensity;
    }

    /**
     * Truncates toward zero, so sub-pixel results become 0; createLine guards its height against
     * that.
     */
    private static int dpToPxScaled(double dp) {
        return (int) (dp * displayMetric);
    }

    //End Convertor

    //GUI
    private static LinearLayout CreateLayout(Context context, int Orientation, int W, int H) {
        // Orientation takes the LinearLayout constants, 0 horizontal and 1 vertical, as used
        // throughout this class.
        LinearLayout ln = new LinearLayout(context);
        ln.setLayoutParams(new FrameLayout.LayoutParams(W, H));
        ln.setOrientation(Orientation);
        return ln;
    }

    /**
     * In this and the later overloads, the int parameter named Gravity (and Color in the
     * six-argument one) hides android.view.Gravity and android.graphics.Color inside the body.
     */
    private static LinearLayout CreateLayout(Context context, int Orientation, int W, int H, int Gravity) {
        LinearLayout ln = CreateLayout(context, Orientation, W, H);
        ln.setGravity(Gravity);
        return ln;
    }

    /**
     * Truncates double sizes such as w / 2.2 to whole pixels.
     */
    private static LinearLayout CreateLayout(Context context, int Orientation, double W, double H, int Gravity) {
        return CreateLayout(context, Orientation, (int) W, (int) H, Gravity);
    }

    private static LinearLayout CreateLayout(Context context, int Orientation, double W, double H, int Gravity, int Color) {
        LinearLayout ln = CreateLayout(context, Orientation, W, H, Gravity);
        ln.setBackgroundColor(Color);
        return ln;
    }

    public static TextView createLine(Context context, int W, int H, int color) {
        return createLine(context, (double) W, (double) H, color);
    }

    private static TextView createLine(Context context, double W, double H, int color) {
        TextView space = new TextView(context);
        // Height is at least 1 px, so a thin rule like 0.03 of a 30 px header (0.9) still shows.
        space.setLayoutParams(new FrameLayout.LayoutParams((int) W, Math.max(1, (int) H)));
        space.setBackgroundColor(color);
        return space;
    }

    /**
     * setTextSize(float) takes scaled-pixel units, so Size values such as width/4 are sp, not raw
     * pixels.
     */
    private static TextView CreateText(Context context, String text, Typeface F, float Size, int Color, int Gravity) {
        TextView ln = new TextView(context);
        ln.setText(text);
        ln.setGravity(Gravity);
        ln.setTextColor(Color);
        ln.setTextSize(Size);
        ln.setTypeface(F);
        return ln;
    }

    private static TextView CreateText(Context context, String text, Typeface F, float Size, int Color, int Gravity, int W, int H) {
        TextView ln = CreateText(context, text, F, Size, Color, Gravity);
        ln.setLayoutParams(new FrameLayout.LayoutParams(W, H));
        return ln;
    }

    /**
     * Truncates the double sizes before building the fixed-size text.
     */
    private static TextView CreateText(Context context, String text, Typeface F, float Size, int Color, int Gravity, double W, double H) {
        return CreateText(context, text, F, Size, Color, Gravity, (int) W, (int) H);
    }
}
