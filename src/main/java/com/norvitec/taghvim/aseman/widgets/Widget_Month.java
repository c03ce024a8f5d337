/*
 * Draws a month calendar widget as one bitmap sized to the widget's current cell size. Time, date
 * and timezone broadcasts redraw every instance. Every broadcast also compares each instance's
 * stored width and height with its current size and redraws only the ones that changed. The
 * per-instance config list kept by Help_Widget holds the background code at index 0 and the stored
 * width and height at indexes 1 and 2. Check writes those sizes and Draw reads them, so Draw falls
 * back to a screen-based size until Check has stored one.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.norvitec.taghvim.aseman.Calendar;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.tools.Manager;
import com.norvitec.taghvim.aseman.tools.Point;

import java.util.ArrayList;

public class Widget_Month extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        context.startService(new Intent(context, Service_Monitor.class));

        Update(context);
    }

    @Override
    public void onEnabled(Context context) {

        context.startService(new Intent(context, Service_Monitor.class));

        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These three clock broadcasts redraw every instance. Other actions fall through to the
        // size check below.
        if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) || intent.getAction().equals(Intent.ACTION_DATE_CHANGED) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            Update(context);
        }


        // This runs for every broadcast, including the ones above, so a resize is picked up
        // whatever the action was.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            int[] List = widgetManager.getAppWidgetIds(new ComponentName(context, com.norvitec.taghvim.aseman.widgets.Widget_Month.class));

            for (int app : List) {
                Check(context, app);
            }

        }

        // The base class dispatches the standard widget actions to onUpdate and onEnabled.
        super.onReceive(context, intent);
    }

    /**
     * Compares the widget's current size with the one stored in its config list and redraws only
     * on a change, which avoids rebuilding the bitmap on every broadcast.
     */
    private void Check(Context context, int app) {
        int HT = GetWidgetSize(context, app, true);
        int WT = GetWidgetSize(context, app, false);


        ArrayList<Integer> List = Help_Widget.Get(context, app);


        // The padding keeps get(1) and get(2) in range for a short or empty stored list. The
        // defaults are white background and 100 by 100.
        if (List.size() < 1)//bg code
            List.add(0);


        if (List.size() < 2)//Wt
            List.add(100);

        if (List.size() < 3)//Ht
            List.add(100);

        // Index 0 (the background) is kept as it was. Only the size entries are replaced before
        // the list is saved back.
        if (List.get(1) != WT || List.get(2) != HT) {
            List.set(1, WT);
            List.set(2, HT);
            Help_Widget.Set(context, app, List);

            Update(app, context);
        }

    }

    public static void Update(Context context) {
        Log.d("myLog", "Month Updated !");
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            int[] List = widgetManager.getAppWidgetIds(new ComponentName(context, Widget_Month.class));

            for (int app : List)
                Update(app, context);
        }
    }

    /**
     * Any exception is swallowed, so one failing instance does not stop the loop in
     * Update(Context).
     */
    public static void Update(int app, Context context) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            if (widgetManager != null) {
                widgetManager.updateAppWidget(app, Create(context, app));
            }
        } catch (Exception e) {
        }
    }

    private static RemoteViews Create(Context context, int app) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Tapping the image uses the pending intent built for code 0.
        views.setOnClickPendingIntent(R.id.main_image, Help_Widget.CreatePIntent(context, 0));

        views.setImageViewBitmap(R.id.main_image, Draw(context, Help_Widget.Get(context, app)));

        return views;
    }

    /**
     * Renders onto a virtual 1500 by 1865 canvas scaled by zarib, then returns null when either
     * size is zero.
     */
    public static Bitmap Draw(Context context, ArrayList<Integer> Config) {
        int WT;
        int HT;
        // A config without a stored size is drawn at the screen-derived default size, measured
        // with app id -1.
        if (Config.size() < 3) {
            WT = GetWidgetSize(context, -1, false);
            HT = GetWidgetSize(context, -1, true);
        } else {
            WT = Config.get(1);
            HT = Config.get(2);
        }

        if (WT == 0 || HT == 0)
            return null;


        // Picks the larger of the two scale ratios and adds 10 percent, so the bitmap covers the
        // widget in both directions. For example, a 1500 by 1500 widget gives max(1, 0.804) × 1.1
        // = 1.1 and a 1650 by 2051 bitmap.
        double zarib = Math.max(WT / 1500., HT / 1865.) * 1.1;


        int text_color = Color.WHITE;
        int back_color = Color.WHITE;

        // Codes 1 to 6 choose a header colour. Code 0 and any unknown code keep white.
        if (Config.size() != 0) {
            switch (Config.get(0)) {
                case 0:
                    break;
                case 1:
                    back_color = 0xff416ab5;
                    break;
                case 2:
                    back_color = 0xff779d1c;
                    break;
                case 3:
                    back_color = 0xff700000;
                    break;
                case 4:
                    back_color = 0xffc6438a;
                    break;
                case 5:
                    back_color = 0xff777777;
                    break;
                case 6:
                    back_color = 0xff000000;
                    break;
            }
        }
        // Durj is the corner radius in design units. It is scaled below and then truncated.
        double Durj = 17;

        int Jabejayee = 10226443;

        Paint paint = new Paint();
        Bitmap bitmap = Help_Widget.CreateBitmap(Int(1500 * zarib), Int(1865 * zarib));
        Canvas canvas = new Canvas(bitmap);

        Typeface Roya = Typeface.createFromAsset(context.getAssets(), "fonts/roya.ttf");
        Typeface Yekan = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        double Durjo = Durj;
        Durj = Int(Durjo * zarib);

        // The two overlapping rectangles form a cross that leaves the four corners empty. The
        // circles below then round those corners off.
        Help_Widget.Rectangle(canvas, paint, Int(Durj), 0, Int(1500 * zarib - Durj), Int(1865 * zarib), Color.WHITE);
        Help_Widget.Rectangle(canvas, paint, 0, Int(Durj), Int(1500 * zarib), Int(1865 * zarib - Durj), Color.WHITE);

        // The top corners take the header colour because the header band below covers them. The
        // bottom corners stay white.
        paint.setColor(back_color);
        canvas.drawCircle(Int(Durj), Int(Durj), (float) Durj, paint);
        canvas.drawCircle(Int(1500 * zarib - Durj), Int(Durj), (float) Durj, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(Int(Durj), Int(1865 * zarib - Durj), (float) Durj, paint);
        canvas.drawCircle(Int(1500 * zarib - Durj), Int(1865 * zarib - Durj), (float) Durj, paint);

        double DesH2 = 1;

        Help_Widget.Rectangle(canvas, paint, Int(Durj), 0, Int(1500 * zarib - Durj), Int(200 * zarib + DesH2), back_color);
        Help_Widget.Rectangle(canvas, paint, 0, Int(Durj), Int(1500 * zarib), Int(200 * zarib + DesH2), back_color);


        //New H Date
        if (back_color == Color.WHITE) {
            Help_Widget.Rectangle(canvas, paint, Int(70 * zarib), Int(200 * zarib), Int(1430 * zarib), Int(200 * zarib + DesH2), 0xff333333);
            text_color = 0xff111111;
        }
        // The month name array is indexed from zero, so month M reads entry M - 1.
        String Title = context.getResources().getStringArray(R.array.hejriMonths)[Manager.getHS().getM() - 1] + " " + Manager.getHS().getY();
        Help_Widget.Write(canvas, paint, Title, Int(750 * zarib), Int(125 * zarib), text_color, Int(112 * zarib), Roya, Align.CENTER);


        // The loop below reads 42 cells (6 rows of 7), so TableMonth must return at least that
        // many points.
        ArrayList<Point> month = Calendar.TableMonth(Manager.getHS().getY(), Manager.getHS().getM());

        // Columns run right to left. Weekday i goes in column 6 - i, and the last weekday label
        // gets its own colour.
        for (int i = 0; i < 7; i++)
            Help_Widget.Write(canvas, paint, context.getResources().getStringArray(R.array.weekDay)[i], Int((130 + 205 * (6 - i)) * zarib), Int(320 * zarib), i == 6 ? 0xff9c0b0b : Color.BLACK, Int(65 * zarib), Roya, Align.CENTER);

        int i, j;
        // mhoram counts the day-1 cells seen so far. It is 0 in the previous month's leading days,
        // 1 inside the current month and 2 in the next month's trailing days.
        int mhoram = 0;

        // tRozh holds the row that contains today, or -1 until that row is reached.
        int tRozh = -1;
        double Adad = 172;

        String name;

        int Ecolor;


        for (i = 0; i < 6; i++)
            for (j = 0; j < 7; j++) {
                Point This = month.get(i * 7 + j);
                if (This.getD() == 1)
                    mhoram++;

                // days outside the current month are drawn translucent
                Ecolor = Manager.isHoliday(context, This) ? Jabejayee : 0;
                // Adding Color.BLACK gives full alpha, while 0x27000000 gives a faint alpha. The
                // holiday value, if any, supplies the RGB bits.
                Ecolor += mhoram == 1 ? Color.BLACK : 0x27000000;

                // Rows up to and including today's row are lifted by 120 units. Rows after it are
                // not, which leaves a gap for the info strip. With today in row 2, row 3 sits at
                // 1090 instead of 970, below the strip that spans 894 to 1003.
                Help_Widget.Write(canvas, paint, This.getD() + "", Int((129 + 205 * (6 - j)) * zarib), Int((580 - (tRozh == -1 || tRozh == i ? 120 : 0) + i * 170) * zarib), Ecolor, Int(74 * zarib), Yekan, Align.CENTER);

                if (Manager.getHS().equal(This)) {
                    tRozh = i;
                    // Today's number is underlined in its own colour.
                    Help_Widget.Rectangle(canvas, paint, Int((84 + 205 * (6 - j)) * zarib), Int((520 + i * 172) * zarib), Int((184 + 205 * (6 - j)) * zarib), Int((527 + i * 172) * zarib), Ecolor);

                    //Info Area
                    Help_Widget.Rectangle(canvas, paint, Int(55 * zarib), Int((550 + i * Adad) * zarib), Int(1445 * zarib), Int((659 + i * Adad) * zarib), Color.BLACK);

                    name = Calendar.GetMiladiText(context, Manager.getHS(), false);
                    Help_Widget.Write(canvas, paint, name, 85 * zarib, Int((550 + i * Adad + 72) * zarib), Color.WHITE, 65 * zarib, Roya, Align.LEFT);

                    name = Calendar.GetGhamariText(context, Manager.getHS());
                    Help_Widget.Write(canvas, paint, name, 1415 * zarib, Int((550 + i * Adad + 72) * zarib), Color.WHITE, 65 * zarib, Roya, Align.RIGHT);
                }
            }

        //Bottom
        double B = 1560;

        // A one-pixel rule separates the grid from the prayer-time footer.
        Help_Widget.Rectangle(canvas, paint, Int(70 * zarib), Int(B * zarib), Int(1430 * zarib), Int(B * zarib) + 1, 0xff333333);

        // Counting i down from 7 and skipping 3, 6 and 7 leaves i = 5, 4, 2, 1, 0. That gives five
        // footer columns placed 272 units apart by j.
        for (i = 7, j = 0; i >= 0; i--) {
            if (i == 3 || i == 6 || i == 7) continue;
            Help_Widget.Write(canvas, paint, Calendar.PrayText(context, i), (200 + 272 * j) * zarib, (1560 - 3 + 100) * zarib, 0xff111111, 49 * zarib, Roya, Align.CENTER);
            Help_Widget.Write(canvas, paint, Manager.GetOwhatText(context, Manager.getHS(), i), (200 + 272 * j) * zarib, 1774 * zarib, 0xff222222, 81 * zarib, Roya, Align.CENTER);
            j++;
        }

        return bitmap;
    }


    /**
     * Starts from the screen width converted through PTD_Size with a height of width × 1.2433,
     * then replaces them with the widget's own size options when available. A zero or missing
     * value falls back to the screen default. The result is converted through DTP_Size.
     */
    @TargetApi(16)
    public static int GetWidgetSize(Context context, int app, boolean Vertical) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        double MW = Help_Widget.PTD_Size(d.getWidth());
        double MH = MW * 1.2433;// 1865 / 1500

        if (app != -1) {
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
            if (mAppWidgetManager != null) {
                try {
                    // Landscape takes the maximum width with the minimum height. Portrait takes
                    // the minimum width with the maximum height. The options are read only on SDK
                    // 16 and above, and any exception keeps the screen-based values.
                    if (Help_Widget.GetSDK() >= 16) {
                        if (!isPort(context)) {
                            MW = mAppWidgetManager.getAppWidgetOptions(app).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
                            MH = mAppWidgetManager.getAppWidgetOptions(app).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                        } else {
                            MW = mAppWidgetManager.getAppWidgetOptions(app).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                            MH = mAppWidgetManager.getAppWidgetOptions(app).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        if (Int(MW) == 0 || Int(MH) == 0) {
            MW = Help_Widget.PTD_Size(d.getWidth());
            MH = MW * 1.2433;// 1865 / 1500
        }
        MW = Help_Widget.DTP_Size(Int(MW));
        MH = Help_Widget.DTP_Size(Int(MH));
        return Vertical ? Int(MH) : Int(MW);
    }


    /**
     * A square display counts as landscape, because only width < height returns true.
     */
    private static boolean isPort(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int WT = display.getWidth();
        int HT = display.getHeight();

        return WT < HT;
    }

    /**
     * Casting truncates toward zero, so every drawn coordinate is rounded down.
     */
    private static int Int(double a) {
        return (int) (a);
    }

}
