/*
 * Draws the app's home-screen widget as one bitmap per placed instance, choosing one of 22 layout
 * table entries to fit each instance's size. Broadcasts reaching onReceive drive the work. A
 * clock, date or timezone change redraws every instance and calls Azan.Create. On any broadcast,
 * Check scores the tables SX, SY, X and Y against each instance's size, and when the winner
 * differs from slot 5 of that instance's settings list from Help_Widget.Get, it saves the winner
 * and redraws. A redraw runs Update, then Create (which picks the click intent from slot 3), then
 * Draw, which reads the other slots, scales the stored layout's base size to the widget and calls
 * one Draw_ method that paints a background, an optional holiday-coloured top bar and text at base
 * coordinates multiplied by zarib.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Azan;
import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.service.Generator;
import com.norvitec.taghvim.aseman.tools.Manager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Provider for the widget. The instance callbacks only measure and dispatch; all drawing is in
 * public static methods that need nothing but a Context, and the only shared state is the four
 * static layout tables.
 */
public class Widget_Time extends AppWidgetProvider {

    /**
     * Layout table read in parallel with SY, X and Y by index 0 to 21. Check compares each SX
     * entry with the widget width thresholds 120, 150, 220, 300 and 365 to decide whether that
     * index may be chosen. Example: a widget narrower than 120 admits only entries with SX 1,
     * which are indexes 1 to 4.
     */
    static int[] SX = {4, 1, 1, 1, 1, 2, 3, 4, 2, 4, 4, 2, 3, 3, 2, 6, 6, 2, 5, 6, 3, 3};
    /**
     * Counterpart of SX for the height, tested against the same thresholds; index 1 is the only
     * entry whose SX and SY are both 1.
     */
    static int[] SY = {2, 1, 2, 3, 4, 1, 1, 1, 2, 3, 4, 6, 4, 6, 3, 2, 3, 4, 1, 1, 2, 3};
    /**
     * Base width of each layout. For most indexes it equals the width the matching Draw_ method
     * multiplies by zarib; index 5 is 750, the width Draw_2_1 uses. Check divides X by Y to get a
     * layout's aspect ratio, and Draw divides the widget width by X to get the scale.
     */
    static int[] X = {1500, 300, 300, 300, 300, 750, 1125, 1500, 750, 1500, 1500, 600, 1150, 750, 750, 2250, 1500, 750, 1875, 2250, 1050, 1400};
    /**
     * Base height per layout, used with X both in Check's ratio score and in Draw's scale. Index 0
     * gives 1500/800 = 1.875, the same ratio as Draw_4_2's 1500 by 800 canvas.
     */
    static int[] Y = {800, 370, 770, 1280, 1600, 400, 400, 400, 800, 1200, 1700, 2260, 1850, 1600, 1600, 800, 800, 1850, 400, 400, 800, 1850};
    /**
     * Number of entries Check scans. It must stay equal to the length of SX, SY, X and Y, and
     * every index below it needs a case in Draw's switch, which covers 0 to 21.
     */
    int Len = 22;

    /**
     * Ignores the appWidgetIds it is handed and redraws every instance of this provider through
     * the static Update. The monitor service is started before any drawing on each call.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, Service_Monitor.class));
        Widget_Time.Update(context);
    }

    /**
     * Runs when the first instance is placed and only starts the same service as onUpdate; drawing
     * is left to onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
        context.startService(new Intent(context, Service_Monitor.class));
        super.onEnabled(context);
    }

    /**
     * Runs for every broadcast the provider receives, including the update broadcasts that
     * super.onReceive turns into onUpdate. Clock changes trigger a full redraw plus Azan.Create.
     * Then, whatever the action, each instance is re-measured by Check, which redraws only
     * instances whose chosen layout changed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Matches the timezone, date and manual time-set actions, so the clock and dates shown are
        // refreshed as soon as the system time shifts. The redraw runs before Azan.Create, and
        // both run before the per-instance check below.
        if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED") || intent.getAction().equals("android.intent.action.DATE_CHANGED") || intent.getAction().equals("android.intent.action.TIME_SET"))
        {
            Widget_Time.Update(context);
            Azan.Create(context);
        }

        // Layout choice is re-evaluated on every broadcast, so widget options that change and
        // arrive as a broadcast lead to a new choice here. Check is an instance method because it
        // reads the instance field Len.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null)
        {
            // Every placed id of this provider; an empty array simply skips the loop.
            int[] List = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_Time.class));
            for (int id : List) Check(context, id);
        }

        // Called last, so the base class still dispatches the broadcast to onUpdate and the other
        // callbacks after the layout check has run.
        super.onReceive(context, intent);
    }

    /**
     * Chooses a layout index for one widget: it filters the 22 entries with size rules, then keeps
     * the survivor whose aspect ratio is closest to the widget's. Worked example with w 250 and h
     * 110: the filters keep only SY 1 with SX 2 or 3, which are indexes 5 and 6. Here one is 2.273
     * and two is 0.44. Index 5 (750/400) scores 17.5 + 21.2 = 38.7 and index 6 (1125/400) scores
     * 23.8 + 19.2 = 42.9, so ID becomes 5 and Draw_2_1 will be used.
     */
    private void Check(Context context, int id)
    {
        // GetWidgetSize replaces a zero width or height with a size derived from the display width
        // before returning, and the ratios one and two below depend on that.
        int w = GetWidgetSize(context, id, false);
        int h = GetWidgetSize(context, id, true);

        // Starts above any real score. If no entry passes the filters, min is never lowered and ID
        // stays -1, which Draw later treats as layout 0.
        double min = 100000;
        int ID = -1;
        // one and two are the widget's width/height and height/width ratios. Scoring both
        // directions makes the measure symmetric: swapping width with height and X with Y swaps
        // the two terms but keeps their sum.
        double one = ((double) w / h);
        double two = ((double) h / w);
        // Each filter is a pair of width and height tests on SX and SY. A side of 120 or more
        // allows values above 1, 220 or more allows above 2, and 300 or more allows above 3. A
        // side over 150 needs at least 2, and over 300 at least 3. The last test drops square
        // entries (SX equal to SY, below 4) once either side is above 365; at 400 by 400 that
        // removes indexes 1, 8 and 21.
        for (int i = 0; i < Len; i++)
            if ((w >= 120 || SX[i] <= 1) && (h >= 120 || SY[i] <= 1))
                if ((w >= 220 || SX[i] <= 2) && (h >= 220 || SY[i] <= 2))
                    if ((w >= 300 || SX[i] <= 3) && (h >= 300 || SY[i] <= 3))
                        if ((w <= 150 || SX[i] >= 2) && (h <= 150 || SY[i] >= 2))
                            if ((w <= 300 || SX[i] >= 3) && (h <= 300 || SY[i] >= 3))
                                if ((h <= 365 && w <= 365) || SX[i] >= 4 || SX[i] != SY[i])
                                {
                                    // The layout's ratios in both directions, compared with one
                                    // and two as percentage differences relative to the widget's
                                    // own ratios.
                                    double tmp1 = (double) X[i] / Y[i];
                                    double tmp2 = (double) Y[i] / X[i];
                                    // Strict less-than keeps the earlier index when two scores
                                    // tie, so table order settles ties.
                                    if(Math.abs(one - tmp1) / one * 100 + Math.abs(two - tmp2) / two * 100 < min)
                                    {
                                        min = Math.abs(one - tmp1) / one * 100 + Math.abs(two - tmp2) / two * 100;
                                        ID = i;
                                    }
                                }

        // Stored settings for this instance. Padding with zeros up to six entries makes index 5,
        // the stored layout, readable even when the list is shorter.
        ArrayList<Integer> List = Help_Widget.Get(context, id);
        while (List.size() < 6) List.add(0);

        // List.get(5) is unboxed for the comparison with the int ID. Only a changed choice is
        // saved and redrawn, so repeated broadcasts at an unchanged size cause no redraw here.
        if(List.get(5) != ID)
        {
            // The list handed to Set from here on has at least six entries, with slot 5 holding
            // the new choice.
            List.set(5, ID);
            // Saved before Update runs because Create reads the layout back through
            // Help_Widget.Get instead of receiving ID directly.
            Help_Widget.Set(context, id, List);
            Widget_Time.Update(id, context);
        }
    }

    // -------------------------- Static ---------------------------------
    public static void Update(Context context) {
        // Redraws every placed instance. Each id goes through Update(int, Context), whose own try
        // block keeps a failure on one instance from stopping the rest of the loop.
        Log.d("myLog", "Time Updated !");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            int[] List = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_Time.class));
            for (int id : List) Update(id, context);
        }
    }

    /**
     * Rebuilds and pushes the full RemoteViews for one instance. Any exception from measuring,
     * drawing or pushing is logged and swallowed, so callers never see it.
     */
    public static void Update(int id, Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (appWidgetManager != null) 
                appWidgetManager.updateAppWidget(id, Widget_Time.Create(context,id));
        } catch (Exception e) {
            Log.d("myLog", e.toString());
        }

    }

    /**
     * Builds the views for one instance. Slot 3 of the settings selects the click action: 0
     * chooses it from the widget size, 1 and 2 map to CreatePIntent arguments 0 and 1, and any
     * other value attaches no click intent. The bitmap from Draw is set last.
     */
    private static RemoteViews Create(Context context, int id)
    {
        // R.layout.widget must contain R.id.main_image, the only view this code touches.
        RemoteViews collectionWidgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Settings list for this instance. Create reads slot 3, and Draw reads slots 0 to 2 and 4
        // to 9 from the same list.
        ArrayList<Integer> Config = Help_Widget.Get(context, id);

        if (Config.get(3) == 0)
        {
            int w = GetWidgetSize(context, id, false);
            int h = GetWidgetSize(context, id, true);

            // The widget counts as small when one side is under 120 and the other under 410, or
            // both are under 200. Example: 110 by 300 is small and, with both sides above 4, gets
            // CreatePIntent(context, 1); 250 by 250 is not small and gets argument 0.
            if ((w < 120 && h < 410) || (h < 120 && w < 410) || (w < 200 && h < 200)) {
                // Sides of 4 or less fall back to argument 0 even inside the small case.
                if (h > 4 && w > 4) 
                    collectionWidgetRemoteViews.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, 1));
                else 
                    collectionWidgetRemoteViews.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, 0));

            } else 
                collectionWidgetRemoteViews.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, 0));
           
             
        } else if (Config.get(3) == 1 || Config.get(3) == 2) collectionWidgetRemoteViews.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, Config.get(3) - 1)); 

        // Draw measures the widget again and takes the layout from slot 5 of this same Config, so
        // the image follows the choice last stored by Check.
        collectionWidgetRemoteViews.setImageViewBitmap(R.id.main_image, Widget_Time.Draw(context, Config, id));

        return collectionWidgetRemoteViews;
    }

    /**
     * Paints the whole w by h canvas according to config: 0 a plain fill, 1 vertical stripes, 2
     * horizontal stripes, 3 a checkerboard, 4 random circles and 5 random squares on a top_color
     * fill. Cell sizes scale with zarib. Any other config value draws nothing, leaving the bitmap
     * as CreateBitmap produced it.
     */
    public static void DrawBackground(Canvas canvas, Paint paint, int w, int h, int top_color, int bot_color, int config, double zarib) {
        // Stripe and checker cell size, truncated to whole pixels: zarib 0.5 gives Int(12.5) = 12.
        int bas = Int(25 * zarib);
        // Cell size for the random shapes in cases 4 and 5. With zarib 0.5 it is 50, so each shape
        // is offset 0 to 49 inside its cell and its radius or side is below 25.
        int bas2 = Int(100 * zarib);
        int i;
        switch (config) {
            case 0:
                Help_Widget.Rectangle(canvas, paint, 0, 0, w, h, top_color);
                break;
            case 1:
                i = 0;
                // i counts stripes so the colours alternate: top_color for even stripes, bot_color
                // for odd. The last stripe may reach past w, and the canvas clips it.
                for (int V = 0; V < w; V += bas) {
                    Help_Widget.Rectangle(canvas, paint, V, 0, V + bas, h, i % 2 == 0 ? top_color : bot_color);
                    i++;
                }
                break;
            case 2:
                i = 0;
                for (int V = 0; V < h; V += bas) {
                    // Horizontal counterpart of case 1: rows of height bas alternate the two
                    // colours from the top down.
                    Help_Widget.Rectangle(canvas, paint, 0, V, w, V + bas, i % 2 == 0 ? top_color : bot_color);
                    i++;
                }
                break;
            case 3:
                i = 0;
                // The parity of i + j alternates colour along both axes. With bas 12, column 1 and
                // row 2 (x 12 to 24, y 24 to 36) sum to 3 and get bot_color.
                for (int V = 0; V < w; V += bas) {
                    int j = 0;
                    for (int J = 0; J < h; J += bas) {
                        Help_Widget.Rectangle(canvas, paint, V, J, V + bas, J + bas, (i + j) % 2 == 0 ? top_color : bot_color);
                        j++;
                    }
                    i++;
                }
                break;
            case 4:
                // The fill comes first, then the shared paint is switched to bot_color for the
                // shapes; that colour stays on the paint when the method returns.
                Help_Widget.Rectangle(canvas, paint, 0, 0, w, h, top_color);
                paint.setColor(bot_color);
                i = 0;
                for (int V = 0; V < w; V += bas2) {
                    int j = 0;
                    for (int J = 0; J < h; J += bas2) {
                        // One circle per cell, centred at a random point inside it with a random
                        // radius below bas2 / 2. A new Random is created for each value, so the
                        // pattern changes on every redraw.
                        canvas.drawCircle(new Random().nextInt(bas2) + V, new Random().nextInt(bas2) + J, new Random().nextInt(bas2 / 2), paint);
                        j++;
                    }
                    i++;
                }
                break;
            case 5:
                Help_Widget.Rectangle(canvas, paint, 0, 0, w, h, top_color);
                paint.setColor(bot_color);
                i = 0;
                for (int V = 0; V < w; V += bas2) {
                    int j = 0;
                    for (int J = 0; J < h; J += bas2) {
                        // Same grid as case 4, but with squares of random side xW whose top-left
                        // corner lies inside the cell; a square may reach into neighbouring cells.
                        int xVal = V + new Random().nextInt(bas2), xY = J + new Random().nextInt(bas2), xW = new Random().nextInt(bas2 / 2);
                        canvas.drawRect(xVal, xY, (xVal + xW), xY + xW, paint);
                        j++;
                    }
                    i++;
                }
                break;
        }
    }

    //----------------------------- Draw ----------------------------------------

    //--------------------------- Small Drawers -------------------------
    public static Bitmap Draw_4_2(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        // Draws the layout used for indexes 0 and 16 on a 1500 by 800 base: a large clock in the
        // chosen font at the top left and two right-aligned Generator lines near the bottom right.
        // Every coordinate and size is multiplied by zarib, so zarib 0.5 gives a 750 by 400
        // bitmap.
        Paint paint = new Paint();
        // CreateBitmap gets the base size times zarib, truncated. All later coordinates use the
        // same factor, so the design fills the bitmap.
        Bitmap b = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(800 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        // Maps font_type to the clock's asset file: 0 yekan, 1 homa, 2 titr, 3 robotothin. zariby
        // scales the clock size and SX moves its y position. Inside this method the local SX hides
        // the static table of the same name.
        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 20;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 1.2;
                SX = 70;
                break;
        }

        // Roya is the face for the Generator lines. Both faces are loaded from assets again on
        // every draw.
        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        // The background is painted first, so every later rule and text lands on top of it.
        DrawBackground(canvas, paint, Int(1500 * zarib), Int(800 * zarib), top_color, bot_color, back_type, zarib);

        // Holiday status for the date returned by Manager.getHS(). It sets both the colour and the
        // thickness of the top bar, and the paint colour is changed even when underline is off.
        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        // underline 1 draws a bar across the top edge, 5 * zarib high on holidays and 3 * zarib
        // otherwise. At zarib 0.5 that is Int(2.5) = 2 or Int(1.5) = 1 pixel.
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1500 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        // Clock text from GetTime(lastmin), left-aligned at x 42 and y 240 + SX, sized 290 *
        // zariby. With font_type 3 that is y 310 and size 348 before zarib.
        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 42 * zarib, (240 + SX) * zarib, Help_Widget.GetTextColor(textColor), 290 * zarib * zariby, EndFont, Align.LEFT);
        // Both Generator lines are right-aligned at x 1440, a 60-unit margin from the 1500 edge,
        // at sizes 90 and 70.
        Help_Widget.Write(canvas, paint, Generator.getTitle(context), 1440 * zarib, 590 * zarib, Help_Widget.GetTextColor(textColor), 90 * zarib, Roya, Align.RIGHT);
        Help_Widget.Write(canvas, paint, Generator.getTimeTitle(context), 1440 * zarib, 735 * zarib, Help_Widget.GetTextColor(textColor), 70 * zarib, Roya, Align.RIGHT);

        return b;
    }

    /**
     * Smallest layout, index 1, on a 300 by 370 base: weekday, day number and month name from
     * getHS(), stacked and centred at x 150, half the width. At zarib 0.5 the bitmap is 150 by
     * 185.
     */
    public static Bitmap Draw_1_1(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(300 * zarib), Int(370 * zarib));
        Canvas canvas = new Canvas(b);

        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        
        DrawBackground(canvas, paint, Int(300 * zarib), Int(370 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        // Later Help_Widget calls receive their own colours, so this paint colour matters only for
        // the optional top bar.
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(300 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        // getW() and getM() are treated as 1-based: a value of 1 reads the first entry of
        // fullWeekDay or hejriMonths.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1), 150 * zarib, 85 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        // Concatenating an empty string turns the int day into the text Write expects.
        Help_Widget.Write(canvas, paint, Manager.getHS().getD() + "", 150 * zarib, 220 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        // Month name 95 units under the day number, which is drawn at size 140 in yekan.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1), 150 * zarib, 315 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    /**
     * Index 2 layout on a 300 by 770 base: Draw_1_1's block plus a second date block from
     * Manager.getHG(context) below a separator.
     */
    public static Bitmap Draw_1_2(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(300 * zarib), Int(770 * zarib));
        Canvas canvas = new Canvas(b);

        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(300 * zarib), Int(770 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(300 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1), 150 * zarib, 85 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHS().getD() + "", 150 * zarib, 220 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        // Month label at y 320, five units lower than Draw_1_1's 315, above the separator at 390.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1), 150 * zarib, 320 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Separator 1 pixel high at y 390 * zarib, from x 0 to 230 * zarib, always white
        // regardless of textColor.
        Help_Widget.Rectangle(canvas, paint, 0, Int(390 * zarib), Int(230 * zarib), Int(390 * zarib) + 1, 0xffffffff);
        // Second block: day, month name from ghamariMonthPersian and year, all centred at x 150.
        // getHG is called again for each line.
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 150 * zarib, 530 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 150 * zarib, 640 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 150 * zarib, 720 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    /**
     * Serves indexes 3 and 11. Draw passes Z as 1 or 2, and every size here uses zarib = Zarib *
     * Z, so with Z 2 the whole 300 by 1180 design, bitmap included, is drawn at twice the scale.
     * Compared with Draw_1_2 it adds a third block from Manager.getM() under a separator at y 770.
     */
    public static Bitmap Draw_1_3(Context context, int top_color, int bot_color, int back_type, double Zarib, int font_type, int underline, int textColor, int lastmin, double Z) {
        // Multiplying here means every later line, including DrawBackground's cell sizes, sees the
        // combined scale: Zarib 0.4 with Z 2 behaves like zarib 0.8.
        double zarib = Zarib * Z;
        Paint paint = new Paint();
        // With Z 2 the bitmap width is 600 times Zarib, matching X for index 11.
        Bitmap b = Help_Widget.CreateBitmap(Int(300 * zarib), Int(1180 * zarib));
        Canvas canvas = new Canvas(b);

        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(300 * zarib), Int(1180 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(300 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1), 150 * zarib, 85 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHS().getD() + "", 150 * zarib, 220 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1), 150 * zarib, 320 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Rectangle(canvas, paint, 0, Int(390 * zarib), Int(230 * zarib), Int(390 * zarib) + 1, 0xffffffff);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 150 * zarib, 530 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 150 * zarib, 640 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 150 * zarib, 720 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // This separator starts at x 70 and runs to the right edge at 300, unlike the upper one,
        // which starts at 0 and stops at 230.
        Help_Widget.Rectangle(canvas, paint, Int(70 * zarib), Int(770 * zarib), Int(300 * zarib), Int(770 * zarib) + 1, 0xffffffff);
        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 150 * zarib, 930 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        // getM().getM() - 1 indexes miladiMonthPersian, again treating the month as 1-based.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 150 * zarib, 1030 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 150 * zarib, 1110 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    /**
     * Index 4 layout on a 300 by 1600 base: the three date blocks of Draw_1_3 plus a next-prayer
     * block under a separator at y 1150.
     */
    public static Bitmap Draw_1_4(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(300 * zarib), Int(1600 * zarib));
        Canvas canvas = new Canvas(b);

        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(300 * zarib), Int(1600 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(300 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1), 150 * zarib, 85 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHS().getD() + "", 150 * zarib, 220 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1), 150 * zarib, 320 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Rectangle(canvas, paint, 0, Int(390 * zarib), Int(230 * zarib), Int(390 * zarib) + 1, 0xffffffff);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 150 * zarib, 530 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 150 * zarib, 640 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 150 * zarib, 720 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Rectangle(canvas, paint, Int(70 * zarib), Int(770 * zarib), Int(300 * zarib), Int(770 * zarib) + 1, 0xffffffff);
        // Third block at y 920, 1020 and 1100, ten units higher than in Draw_1_3.
        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 150 * zarib, 920 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 150 * zarib, 1020 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 150 * zarib, 1100 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Separator for the prayer block, with the same 0 to 230 span as the first one.
        Help_Widget.Rectangle(canvas, paint, 0, Int(1150 * zarib), Int(230 * zarib), Int(1150 * zarib) + 1, 0xffffffff);
        // Ow is the index GetNextPray returns for the getHS() date; -1 is handled on the next
        // line.
        int Ow = Manager.GetNextPray(context, Manager.getHS());
        // The label index is 7 when Ow is -1 and Ow % 8 otherwise, so Ow 9 reads entry 1 of
        // owghatName. GetOwhatText below still receives the raw Ow.
        Help_Widget.Write(canvas, paint, context.getResources().getStringArray(R.array.owghatName)[Ow == -1 ? 7 : Ow % 8], 150 * zarib, 1310 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Time text for the same Ow, larger (85) than the label (60), at y 1455.
        Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), Ow), 150 * zarib, 1455 * zarib, Help_Widget.GetTextColor(textColor), 85 * zarib, Roya, Align.CENTER);

        return b;
    }

    /**
     * Index 5 layout on a 750 by 400 base: the clock at the top left and one right-aligned line
     * joining weekday, day, month name and year from getHS().
     */
    public static Bitmap Draw_2_1(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(750 * zarib), Int(400 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        // Font switch shared by most layouts from here on. For font_type 0 to 3, zariby is 1.1, 1,
        // 0.85 or 0.95 and SX is -12, 0, 10 or 11. Example: font_type 2 puts the clock at y 175
        // with size 153 before zarib.
        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;

                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(750 * zarib), Int(400 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(750 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        // Clock at x 35, y 165 + SX, size 180 * zariby, left-aligned so it extends rightward from
        // the left margin.
        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        // One concatenated line, right-aligned at x 710, 40 units from the right edge, at size 65.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        // Rule from Int(370 * zarib) - 1 to Int(370 * zarib) + 1 and 300 * zarib wide, under the
        // left part of the date line.
        Help_Widget.Rectangle(canvas, paint, 0, Int(370 * zarib) - 1, Int(300 * zarib), Int(370 * zarib) + 1, 0xffffffff);

        return b;
    }

    /**
     * Serves indexes 6 and 15 with Z 1 or 2. The left part repeats Draw_2_1. To the right of a
     * vertical line at x 750 is a getHG block centred at x 937, the midpoint of 750 and 1125. With
     * Z 2 the 1125 by 400 design becomes 2250 by 800 times Zarib, matching X and Y of index 15.
     */
    public static Bitmap Draw_3_1(Context context, int top_color, int bot_color, int back_type, double Zarib, int font_type, int underline, int textColor, int lastmin, double Z) {
        double zarib = Zarib * Z;
        Paint paint = new Paint();
        // Z also enlarges every font size, since all sizes pass through the combined zarib.
        Bitmap b = Help_Widget.CreateBitmap(Int(1125 * zarib), Int(400 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        // Yekan is loaded separately from EndFont because the day numbers use yekan while the
        // clock follows font_type.
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1125 * zarib), Int(400 * zarib), top_color, bot_color, back_type, zarib);

        Help_Widget.Rectangle(canvas, paint, Int(750 * zarib), 0, Int(750 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1125 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        // Clock and date line sit exactly as in Draw_2_1, so the left 750 units repeat that
        // layout.
        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(370 * zarib), Int(300 * zarib), Int(370 * zarib) + 1, 0xffffffff);

        // Day number in yekan at size 140, then month name and year at size 60, stacked at y 150,
        // 250 and 330.
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 937 * zarib, 150 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 937 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 937 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    /**
     * Index 7 layout, 1500 by 400: Draw_3_1's content plus a getM() block centred at x 1312, the
     * midpoint of 1125 and 1500.
     */
    public static Bitmap Draw_4_1(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        // Base 1500 by 400, the X and Y of index 7.
        Bitmap b = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(400 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1500 * zarib), Int(400 * zarib), top_color, bot_color, back_type, zarib);

        Help_Widget.Rectangle(canvas, paint, Int(750 * zarib), 0, Int(750 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        // This line spans y 150 to 400 while the line at 750 spans 0 to 250, so the two separators
        // are staggered.
        Help_Widget.Rectangle(canvas, paint, Int(1125 * zarib), Int(150 * zarib), Int(1125 * zarib) + 1, Int(400 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1500 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(370 * zarib), Int(300 * zarib), Int(370 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 937 * zarib, 150 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 937 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 937 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        
        // The getM block uses the same y values (150, 250, 330) and sizes as the getHG block at
        // 937.
        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 1312 * zarib, 150 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 1312 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 1312 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        
        return b;
    }

    /**
     * Index 18 layout, 1875 by 400: Draw_4_1 plus a next-prayer block centred at x 1687, between a
     * line at x 1500 and the right edge. The separators at 750, 1125 and 1500 alternate top,
     * bottom, top.
     */
    public static Bitmap Draw_5_1(Context context, int top_color, int bot_color, int back_type, double zarib,
            int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1875 * zarib), Int(400 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1875 * zarib), Int(400 * zarib), top_color, bot_color, back_type, zarib);

        Help_Widget.Rectangle(canvas, paint, Int(750 * zarib), 0, Int(750 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        Help_Widget.Rectangle(canvas, paint, Int(1125 * zarib), Int(150 * zarib), Int(1125 * zarib) + 1, Int(400 * zarib), 0xffffffff);

        // Third separator, upper part, bordering the prayer block.
        Help_Widget.Rectangle(canvas, paint, Int(1500 * zarib), 0, Int(1500 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1875 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint,
                GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD()
                        + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " "
                        + Manager.getHS().getY(),
                710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(370 * zarib), Int(300 * zarib), Int(370 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 937 * zarib, 150 * zarib,
                Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1),
                937 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 937 * zarib, 330 * zarib,
                Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 1312 * zarib, 150 * zarib,
                Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1),
                1312 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 1312 * zarib, 330 * zarib,
                Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Same Ow handling as Draw_1_4, but the name is written at size 70 and the time text at
        // size 115.
        int Ow = Manager.GetNextPray(context, Manager.getHS());
        Help_Widget.Write(canvas, paint, context.getResources().getStringArray(R.array.owghatName)[Ow == -1 ? 7 : Ow % 8],
                1687 * zarib, 140 * zarib,
                Help_Widget.GetTextColor(textColor), 70 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), Ow), 1687 * zarib, 303 * zarib,
                Help_Widget.GetTextColor(textColor), 115 * zarib, Roya, Align.CENTER);

        return b;
    }
    
    /**
     * Index 19 layout, 2250 by 400: the separators, date line and three right-hand blocks of
     * Draw_5_1 shifted 375 units right. The date line ends at x 1085 and the blocks sit at 1312,
     * 1687 and 2062, while the clock stays at x 35.
     */
    public static Bitmap Draw_6_1(Context context, int top_color, int bot_color, int back_type, double zarib,
            int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(2250 * zarib), Int(400 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(2250 * zarib), Int(400 * zarib), top_color, bot_color, back_type, zarib);

        // Separators at 1125, 1500 and 1875, each 375 further right than in Draw_5_1.
        Help_Widget.Rectangle(canvas, paint, Int(1125 * zarib), 0, Int(1125 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        Help_Widget.Rectangle(canvas, paint, Int(1500 * zarib), Int(150 * zarib), Int(1500 * zarib) + 1, Int(400 * zarib), 0xffffffff);

        Help_Widget.Rectangle(canvas, paint, Int(1875 * zarib), 0, Int(1875 * zarib) + 1, Int(250 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(2250 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint,
                GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD()
                        + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " "
                        + Manager.getHS().getY(),
                1085 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        // The rule under the date line keeps its 300 width, so it covers only the left part of
        // this wider canvas.
        Help_Widget.Rectangle(canvas, paint, 0, Int(370 * zarib), Int(300 * zarib), Int(370 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 1312 * zarib, 150 * zarib,
                Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1),
                1312 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 1312 * zarib, 330 * zarib,
                Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 1687 * zarib, 150 * zarib,
                Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1),
                1687 * zarib, 250 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 1687 * zarib, 330 * zarib,
                Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        int Ow = Manager.GetNextPray(context, Manager.getHS());
        // Next-prayer name at x 2062, the midpoint of 1875 and 2250.
        Help_Widget.Write(canvas, paint, context.getResources().getStringArray(R.array.owghatName)[Ow == -1 ? 7 : Ow % 8],
                2062 * zarib, 140 * zarib,
                Help_Widget.GetTextColor(textColor), 70 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), Ow), 2062 * zarib, 303 * zarib,
                Help_Widget.GetTextColor(textColor), 115 * zarib, Roya, Align.CENTER);

        return b;
    }

    //--------------------------- Large Drawers -------------------------
    public static Bitmap Draw_3_2(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        // Index 20 layout, 1050 by 800. The top holds the clock and a date line. Under a rule at y
        // 400, getHG and getM blocks are centred at x 262 and 787, the quarter points of 1050, and
        // a line at x 525 from y 550 down separates them.
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1050 * zarib), Int(800 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1050 * zarib), Int(800 * zarib), top_color, bot_color, back_type, zarib);

        // Vertical split between the two lower blocks, from y 550 to the bottom edge at 800.
        Help_Widget.Rectangle(canvas, paint, Int(525 * zarib), Int(550 * zarib), Int(525 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1050 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        // The date line here uses size 85 and ends at x 1010, 40 units from the right edge.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 1010 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 85 * zarib, Roya, Align.RIGHT);

        // Rule at y 400 * zarib ending at 980, 70 units short of the right edge.
        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(980 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        // Day numbers at y 550, 150 units under the rule, with the month at 650 and the year at
        // 730.
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 262 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 262 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 262 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 787 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 787 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 787 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    public static Bitmap Draw_2_2(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        // Index 8 layout, 750 by 800: Draw_3_2's arrangement at the narrower width, with blocks at
        // 187 and 562 around a line at 375 and the date line back at size 65, ending at 710.
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(750 * zarib), Int(800 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(750 * zarib), Int(800 * zarib), top_color, bot_color, back_type, zarib);

        Help_Widget.Rectangle(canvas, paint, Int(375 * zarib), Int(550 * zarib), Int(375 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(750 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        // Rule ending at 680, 70 short of the 750 edge, like Draw_3_2's 980 of 1050.
        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(680 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 187 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 187 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 187 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 562 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 562 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 562 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        return b;
    }

    public static Bitmap Draw_2_3(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        // Index 14 layout, 750 by 1600: Draw_2_2's upper 800 units drawn identically, plus a grid
        // of six prayer times below a rule at y 800.
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(750 * zarib), Int(1600 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(750 * zarib), Int(1600 * zarib), top_color, bot_color, back_type, zarib);

        // This split line still stops at y 800, where the prayer grid's rule begins.
        Help_Widget.Rectangle(canvas, paint, Int(375 * zarib), Int(550 * zarib), Int(375 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(750 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(680 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 187 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 187 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 187 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 562 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 562 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 562 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Rule at y 800, starting 120 units in from the left and running to the right edge.
        Help_Widget.Rectangle(canvas, paint, Int(120 * zarib), Int(800 * zarib), Int(750 * zarib), Int(800 * zarib) + 1, 0xffffffff);
        // Prayer indexes 0 to 7 are walked but 3 and 6 are skipped, so j runs 0 to 5. Even j goes
        // to x 550, odd j to x 200, and rows step 250 down from y 895. Example: i 4 is the fourth
        // shown (j 3), at x 200 and y 1145, with its time at y 1255.
        for (int i = 0, j = 0; i <= 7; i++)
            if (i != 3 && i != 6) {
                // Label from Calendar.PrayText at size 50; the time from GetOwhatText is 110 units
                // below it at size 80.
                Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (200 + ((1 - j % 2) * 350)) * zarib, (895 + ((j / 2) * 250)) * zarib, Help_Widget.GetTextColor(textColor), 50 * zarib, Roya, Align.CENTER);
                Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (200 + ((1 - j % 2) * 350)) * zarib, (1005 + ((j / 2) * 250)) * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);
                j++;
            }


        return b;
    }

    /**
     * Serves indexes 13 and 17, 750 by 1850: the same upper part as Draw_2_3, but all eight prayer
     * indexes 0 to 7 in two columns of four rows.
     */
    public static Bitmap Draw_2_4(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        // Base 750 by 1850, the X and Y of index 17.
        Bitmap b = Help_Widget.CreateBitmap(Int(750 * zarib), Int(1850 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(750 * zarib), Int(1850 * zarib), top_color, bot_color, back_type, zarib);

        Help_Widget.Rectangle(canvas, paint, Int(375 * zarib), Int(550 * zarib), Int(375 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(750 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 710 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 65 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(680 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 187 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 187 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 187 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 562 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 562 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 562 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Rectangle(canvas, paint, Int(120 * zarib), Int(800 * zarib), Int(750 * zarib), Int(800 * zarib) + 1, 0xffffffff);
        // j always equals i here. i 0 and 1 share the row at y 895 (x 550, then 200), and i 7
        // lands in the fourth row at x 200, y 1645, with its time at 1755.
        for (int i = 0, j = 0; i <= 7; i++, j++) {
            Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (200 + ((1 - j % 2) * 350)) * zarib, (895 + ((j / 2) * 250)) * zarib, Help_Widget.GetTextColor(textColor), 50 * zarib, Roya, Align.CENTER);
            Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (200 + ((1 - j % 2) * 350)) * zarib, (1005 + ((j / 2) * 250)) * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);
        }


        return b;
    }

    /**
     * Index 12 layout, 1150 by 1850. The upper part follows Draw_3_2, with blocks at 287 and 862
     * around a line at 575. Below a rule at y 800, nine prayer indexes 0 to 8 fill a three-column
     * grid.
     */
    public static Bitmap Draw_3_4(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1150 * zarib), Int(1850 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1150 * zarib), Int(1850 * zarib), top_color, bot_color, back_type, zarib);

        // Split line at x 575, the centre of 1150.
        Help_Widget.Rectangle(canvas, paint, Int(575 * zarib), Int(550 * zarib), Int(575 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1150 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        // Date line at size 85 with its right edge at 1095, 55 units from the 1150 edge.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 1095 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 85 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(980 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 287 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1), 287 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getY() + "", 287 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 862 * zarib, 550 * zarib, Help_Widget.GetTextColor(textColor), 140 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1), 862 * zarib, 650 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
        Help_Widget.Write(canvas, paint, Manager.getM().getY() + "", 862 * zarib, 730 * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);

        // Rule at y 800 from x 120 across the full 1150 width, above the nine-cell grid.
        Help_Widget.Rectangle(canvas, paint, Int(120 * zarib), Int(800 * zarib), Int(1150 * zarib), Int(800 * zarib) + 1, 0xffffffff);
        // Columns run right to left: j % 3 of 0, 1 and 2 gives x 940, 570 and 200, and each row is
        // 300 lower, starting at y 990. Example: i 5 is in row 1, column 2, at x 200 and y 1290,
        // with its time at 1400.
        for (int i = 0, j = 0; i <= 8; i++, j++) {
            Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (200 + ((2 - j % 3) * 370)) * zarib, (990 + ((j / 3) * 300)) * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.CENTER);
            // Time text 110 units under each label, at size 90.
            Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (200 + ((2 - j % 3) * 370)) * zarib, (1100 + ((j / 3) * 300)) * zarib, Help_Widget.GetTextColor(textColor), 90 * zarib, Roya, Align.CENTER);
        }


        return b;
    }

    /**
     * Index 21 layout, 1400 by 1850, with larger type throughout. Each lower date block puts month
     * and year on one line at size 80 under a day number at size 190, at x 350 and 1050 around a
     * line at 700.
     */
    public static Bitmap Draw_3_3(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1400 * zarib), Int(1850 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                SX = -12;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 10;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 0.95;
                SX = 11;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1400 * zarib), Int(1850 * zarib), top_color, bot_color, back_type, zarib);

        // Split line at x 700, the centre of 1400.
        Help_Widget.Rectangle(canvas, paint, Int(700 * zarib), Int(550 * zarib), Int(700 * zarib) + 1, Int(800 * zarib), 0xffffffff);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1400 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 35 * zarib, (165 + SX) * zarib, Help_Widget.GetTextColor(textColor), 180 * zarib * zariby, EndFont, Align.LEFT);
        // Date line at size 95, right edge 1335.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.fullWeekDay).get(Manager.getHS().getW() - 1) + " " + Manager.getHS().getD() + " " + GetArray(context, R.array.hejriMonths).get(Manager.getHS().getM() - 1) + " " + Manager.getHS().getY(), 1335 * zarib, 330 * zarib, Help_Widget.GetTextColor(textColor), 95 * zarib, Roya, Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(400 * zarib), Int(1230 * zarib), Int(400 * zarib) + 1, 0xffffffff);

        // Day numbers at size 190 and y 580, 30 lower than in the smaller layouts.
        Help_Widget.Write(canvas, paint, Manager.getHG(context).getD() + "", 350 * zarib, 580 * zarib, Help_Widget.GetTextColor(textColor), 190 * zarib, Yekan, Align.CENTER);
        // Month name and year joined by a space into one line at y 720.
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.ghamariMonthPersian).get(Manager.getHG(context).getM() - 1) + " " + Manager.getHG(context).getY(), 350 * zarib, 720 * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);

        Help_Widget.Write(canvas, paint, Manager.getM().getD() + "", 1050 * zarib, 580 * zarib, Help_Widget.GetTextColor(textColor), 190 * zarib, Yekan, Align.CENTER);
        Help_Widget.Write(canvas, paint, GetArray(context, R.array.miladiMonthPersian).get(Manager.getM().getM() - 1) + " " + Manager.getM().getY(), 1050 * zarib, 720 * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);

        // Rule above the prayer grid, starting at x 170.
        Help_Widget.Rectangle(canvas, paint, Int(170 * zarib), Int(800 * zarib), Int(1400 * zarib), Int(800 * zarib) + 1, 0xffffffff);

        // Three columns at x 1160, 700 and 240 (j % 3 of 0, 1, 2), with rows from y 975 in steps
        // of 300. i 8 sits at x 240, y 1575, with its time at 1725.
        for (int i = 0, j = 0; i <= 8; i++, j++) {
            Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (240 + ((2 - j % 3) * 460)) * zarib, (975 + ((j / 3) * 300)) * zarib, Help_Widget.GetTextColor(textColor), 70 * zarib, Roya, Align.CENTER);
            Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (240 + ((2 - j % 3) * 460)) * zarib, (1125 + ((j / 3) * 300)) * zarib, Help_Widget.GetTextColor(textColor), 100 * zarib, Roya, Align.CENTER);
        }


        return b;
    }

    /**
     * Index 9 layout, 1500 by 1200: the Draw_4_2 upper part plus one row of six prayer times under
     * a rule at y 800. Its font switch matches Draw_4_2's rather than the one in Draw_2_1.
     */
    public static Bitmap Draw_4_3(Context context, int top_color, int bot_color, int back_type, double zarib, int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(1200 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 20;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 1.2;
                SX = 70;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1500 * zarib), Int(1200 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1500 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        // Clock placed exactly as in Draw_4_2, with size 290 and SX offsets of 20 and 70 for
        // font_type 2 and 3.
        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 42 * zarib, (240 + SX) * zarib, Help_Widget.GetTextColor(textColor), 290 * zarib * zariby, EndFont, Align.LEFT);

        Help_Widget.Write(canvas, paint, Generator.getTitle(context), 1440 * zarib, 590 * zarib, Help_Widget.GetTextColor(textColor), 90 * zarib, Roya, Align.RIGHT);
        Help_Widget.Write(canvas, paint, Generator.getTimeTitle(context), 1440 * zarib, 735 * zarib, Help_Widget.GetTextColor(textColor), 70 * zarib, Roya, Align.RIGHT);

        // Rule at y 800 ending at 1370.
        Help_Widget.Rectangle(canvas, paint, 0, Int(800 * zarib), Int(1370 * zarib), Int(800 * zarib) + 1, 0xffffffff);

        // Walks i downward from 7, skipping 3 and 6, so i 7, 5, 4, 2, 1 and 0 take x 165, 400,
        // 635, 870, 1105 and 1340; index 0 ends up rightmost.
        for (int i = 7, j = 0; i >= 0; i--)
            if (i != 3 && i != 6) {
                // Labels at y 935, with times 140 units lower at 1075.
                Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (165 + j * 235) * zarib, 935 * zarib, Help_Widget.GetTextColor(textColor), 50 * zarib, Roya, Align.CENTER);
                Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (165 + j * 235) * zarib, 1075 * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);
                j++;
            }

        return b;
    }

    /**
     * Index 10 layout, 1500 by 1700: Draw_4_3 plus a block of text lines from Manager.getData
     * under a rule at y 1200.
     */
    public static Bitmap Draw_4_4(Context context, int top_color, int bot_color, int back_type, double zarib,
            int font_type, int underline, int textColor, int lastmin) {
        Paint paint = new Paint();
        Bitmap b = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(1700 * zarib));
        Canvas canvas = new Canvas(b);

        String FONT = "";
        double zariby = 1;
        int SX = 0;

        switch (font_type) {
            case 0:
                FONT = "yekan";
                zariby = 1.1;
                break;
            case 1:
                FONT = "homa";
                break;
            case 2:
                FONT = "titr";
                zariby = 0.85;
                SX = 20;
                break;
            case 3:
                FONT = "robotothin";
                zariby = 1.2;
                SX = 70;
                break;
        }

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface EndFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        DrawBackground(canvas, paint, Int(1500 * zarib), Int(1700 * zarib), top_color, bot_color, back_type, zarib);

        boolean isHoliday = Manager.isHoliday(context, Manager.getHS());
        paint.setColor(isHoliday ? 0xff770000 : 0xffffffff);
        if (underline == 1)
            canvas.drawRect(0, 0, Int(1500 * zarib), Int((isHoliday ? 5 : 3) * zarib), paint);

        Help_Widget.Write(canvas, paint, Help_Widget.GetTime(lastmin), 42 * zarib, (240 + SX) * zarib, Help_Widget.GetTextColor(textColor), 290 * zarib * zariby, EndFont, Align.LEFT);

        Help_Widget.Write(canvas, paint, Generator.getTitle(context), 1440 * zarib, 590 * zarib, Help_Widget.GetTextColor(textColor), 90 * zarib, Roya,
                Align.RIGHT);
        Help_Widget.Write(canvas, paint, Generator.getTimeTitle(context), 1440 * zarib, 735 * zarib, Help_Widget.GetTextColor(textColor), 70 * zarib, Roya,
                Align.RIGHT);

        Help_Widget.Rectangle(canvas, paint, 0, Int(800 * zarib), Int(1370 * zarib), Int(800 * zarib) + 1, 0xffffffff);

        for (int i = 7, j = 0; i >= 0; i--)
            if (i != 3 && i != 6) {
                Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (165 + j * 235) * zarib, 935 * zarib, Help_Widget.GetTextColor(textColor), 50 * zarib, Roya, Align.CENTER);
                Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (165 + j * 235) * zarib, 1075 * zarib, Help_Widget.GetTextColor(textColor), 80 * zarib, Roya, Align.CENTER);
                j++;
            }

        // --------------------- Explain ------------
        Help_Widget.Rectangle(canvas, paint, Int(130 * zarib), Int(1200 * zarib), Int(1500 * zarib), Int(1200 * zarib) + 1, 0xffffffff);
        // Lines for the getHS() date. An empty result is replaced by the NoDayData string, so at
        // least one line is written.
        ArrayList<String> List = Manager.getData(context, Manager.getHS());
        if (List.size() == 0) List.add(GetString(context, R.string.NoDayData));
        for (int i = 0; i < List.size(); i++) {
            // Right-aligned at x 1430, one line every 105 units from y 1295; the first three sit
            // at 1295, 1400 and 1505.
            Help_Widget.Write(canvas, paint, List.get(i), 1430 * zarib, (1295 + i * 105) * zarib, Help_Widget.GetTextColor(textColor), 60 * zarib, Roya, Align.RIGHT);
        }

        return b;
    }

    //--------------------------- Utilities -------------------------
    public static Bitmap Draw(Context context, ArrayList<Integer> Setting, int id) {
        // Turns a settings list into a bitmap. Slots used: 0 background type, 1, 4 and 2 the
        // GetColor arguments, 5 the layout, 6 font type, 7 underline, 8 text colour and 9 lastmin.
        // It measures the widget again, scales the layout's base size to cover it and dispatches
        // on the layout index. GetColor is called twice with the same arguments, once for each
        // colour of the returned pair.
        int top_color = Help_Widget.GetColor(Setting.get(1), Setting.get(4), Setting.get(2)).first;
        int bot_color = Help_Widget.GetColor(Setting.get(1), Setting.get(4), Setting.get(2)).second;
        int back_type = Setting.get(0);

        int w = GetWidgetSize(context, id, false);
        int h = GetWidgetSize(context, id, true);

        Bitmap b = null;
        // Drawing happens only when both sizes are non-zero; otherwise null is returned.
        if (w != 0 && h != 0) {
            // Both sizes pass through Help_Widget.DTP_Size before they are compared with the X and
            // Y tables.
            w = Help_Widget.DTP_Size(w);
            h = Help_Widget.DTP_Size(h);

            // A stored -1, which Check writes when no layout passed its filters, is drawn as
            // layout 0.
            int ID = Setting.get(5) == -1 ? 0 : Setting.get(5);
            // The larger of the two ratios is used so the bitmap covers the widget on both axes,
            // then enlarged by 10%. Example: converted sizes 500 by 220 with layout 5 give 1.1 *
            // max(0.667, 0.55) = 0.733, so Draw_2_1 makes a bitmap of about 550 by 293.
            double zarib = 1.1 * Math.max(((double) w) / X[ID], ((double) h) / Y[ID]);

            // Appends 1 for underline and 0 for text colour and lastmin, so slots 7 to 9 can be
            // read on a seven-entry list. The padding changes the list passed in and is not saved
            // here.
            if (Setting.size() < 8) Setting.add(1);
            if (Setting.size() < 9) Setting.add(0);
            if (Setting.size() < 10) Setting.add(0);

            // Each case passes the same arguments. Some drawers serve two indexes: 0 and 16 use
            // Draw_4_2, and 13 and 17 use Draw_2_4. Draw_1_3 and Draw_3_1 take an extra factor,
            // which is 2 for indexes 11 and 15.
            switch (ID) {
                case 0:
                    b = Draw_4_2(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 1:
                    b = Draw_1_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 2:
                    b = Draw_1_2(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 3:
                    // Z 1 keeps Draw_1_3 at the scale computed from index 3's table entry.
                    b = Draw_1_3(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9), 1);
                    break;
                case 4:
                    b = Draw_1_4(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 5:
                    b = Draw_2_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 6:
                    b = Draw_3_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9), 1);
                    break;
                case 7:
                    b = Draw_4_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 8:
                    b = Draw_2_2(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 9:
                    b = Draw_4_3(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 10:
                    b = Draw_4_4(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 11:
                    // Z 2 doubles Draw_1_3; zarib here came from index 11's X 600 and Y 2260.
                    b = Draw_1_3(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9), 2);
                    break;
                case 12:
                    b = Draw_3_4(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 13:
                    b = Draw_2_4(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 14:
                    b = Draw_2_3(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 15:
                    // Index 15's table entry, 2250 by 800, is twice Draw_3_1's 1125 by 400 base,
                    // which the factor 2 reproduces.
                    b = Draw_3_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9), 2);
                    break;
                case 16:
                    b = Draw_4_2(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 17:
                    b = Draw_2_4(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 18:
                    b = Draw_5_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 19:
                    b = Draw_6_1(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 20:
                    b = Draw_3_2(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
                case 21:
                    b = Draw_3_3(context, top_color, bot_color, back_type, zarib, Setting.get(6), Setting.get(7), Setting.get(8), Setting.get(9));
                    break;
            }
        }

        // Also null for a layout index outside 0 to 21, since no case matches it.
        return b;
    }

    /**
     * Returns the width or height of one instance. It starts from a default width of PTD_Size of
     * the display width and a default height of that width divided by 1.7. On SDK 16 or later it
     * reads the widget options instead: in landscape the minimum height and maximum width, in
     * portrait the minimum width and maximum height. A missing option reads as 0, and a zero
     * result falls back to the default.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int GetWidgetSize(Context context, int id, boolean isHeight) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        double w = Help_Widget.PTD_Size(display.getWidth());
        // Default height as an int: a default width of 360 gives Int(211.76) = 211.
        double h = Int(w / 1.7);

        // An id of -1 skips the options lookup and returns the default size.
        if (id != -1) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                // Exceptions while reading options are swallowed, which keeps the default size.
                try {
                    // getAppWidgetOptions exists from API 16, which is also why the method carries
                    // @TargetApi; older systems keep the default.
                    if (Help_Widget.GetSDK() >= 16) {
                        // isPort compares the display's width and height, not the widget's.
                        if (!isPort(context)) {
                            // Each read calls getAppWidgetOptions again; a key that is absent
                            // yields the 0 default passed to getInt.
                            h = appWidgetManager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                            w = appWidgetManager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
                        } else {
                            w = appWidgetManager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                            h = appWidgetManager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
                        }
                    }
                } catch (Exception e) {
                } // Ignore
            }
        }

        // Both sizes are checked after truncation, so a value below 1 also triggers the fallback.
        if (Int(w)== 0 || Int(h) == 0) {
            w = Help_Widget.PTD_Size(display.getWidth());
            h = Int(w / 1.7);
        }

        // The caller picks one side with isHeight, so getting both sides means two full passes
        // through this method.
        return isHeight ? Int(h) : Int(w);
    }

    /**
     * Truncates toward zero, as the int cast does: Int(18.9) is 18 and Int(-0.5) is 0.
     */
    private static int Int(double m) {
        return (int) m;
    }

    /**
     * Portrait means strictly taller than wide; a square display counts as landscape and takes the
     * landscape branch in GetWidgetSize.
     */
    private static boolean isPort(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return (display.getWidth() < display.getHeight());
    }

    private static String GetString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Copies a string-array resource into a new ArrayList so callers can use get(index). Each call
     * reads the resource again.
     */
    private static ArrayList<String> GetArray(Context context, int id) {
        ArrayList<String> out = new ArrayList<String>();
        String[] List = context.getResources().getStringArray(id);
        for (int i = 0; i < List.length; i++)
            out.add(List[i]);

        return out;
    }
}
