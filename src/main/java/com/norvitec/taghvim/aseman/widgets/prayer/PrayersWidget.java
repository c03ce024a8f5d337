/*
 * Builds the RemoteViews for a home-screen prayer-times widget and pushes them to each placed
 * instance of this provider. Each instance's three saved options, read through
 * PrayersWidgetConfigPage.loadSettings, choose the layout (index 0), the text color style (index
 * 1) and the background variant within that style (index 2). Times and labels are painted into
 * bitmaps in the app font and set on image views. Both onUpdate and the update broadcast in
 * onReceive rebuild every instance. The config page calls buildViews with clickable off to draw
 * its preview.
 */
package com.norvitec.taghvim.aseman.widgets.prayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RemoteViews;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanViews;
import com.norvitec.taghvim.aseman.pages.pages.azan.PrayersListPage;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class PrayersWidget extends ServiceWidgetProvider {

    /**
     * Paints today's time for prayerId as text centered in a 50 by 20 dp ARGB_4444 bitmap. The
     * text size is 75% of the height and the baseline sits at 95% of it, so a 40 px tall bitmap
     * gets 30 px text with its baseline at y = 38, leaving room below for descenders.
     */
    private static Bitmap createTextBitmap(int prayerId, int textColor) {
        int width = AppContext.dpToPx(50);
        int height = AppContext.dpToPx(20);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);

        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ViewUtil.getIranSansFont());

        paint.setTextSize(height * 75 / 100);
        canvas.drawText(TextFormatter.format(PrayerTimeCalculator.getPrayerTimeText(PersianCalendarConverter.today(), prayerId)), width / 2, height * 95 / 100, paint);

        return b;
    }

    /**
     * Expects options to hold three values: layout type, color style and background variant. Only
     * layout types 0 and 1 build views, so any other type returns null and also skips the click
     * handler.
     */
    public static RemoteViews buildViews(Context context, ArrayList<Integer> options, boolean clickable) {
        RemoteViews views = null;

        ArrayList<Integer> styles = AppContext.getIntArray2(R.array.simple_widget_styles);
        int textColor;
        // An out-of-range style index falls back to style 0 rather than failing. For example,
        // options [1, 3, 2] take styles.get(3), while a style of 12 with fewer styles defined
        // takes styles.get(0).
        if (options.size() != 0 && options.get(1) >= 0 && options.get(1) < styles.size()) {
            textColor = styles.get(options.get(1));
        }
        else {
            textColor = styles.get(0);
        }

        int backgroundDrawable;
        // One row per color style (eight rows) and one column per background variant. The last
        // column of every row is the same plain background, so that variant ignores the style.
        int[][] backgroundDrawables =
                {
                        {
                                R.drawable.shape_round_widget_background_1_1,
                                R.drawable.shape_round_widget_background_1_2,
                                R.drawable.shape_round_widget_background_1_3,
                                R.drawable.shape_round_widget_background_1_4,
                                R.drawable.shape_round_widget_background_1_5,
                                R.drawable.shape_round_widget_background
                        },
                        {
                                R.drawable.shape_round_widget_background_2_1,
                                R.drawable.shape_round_widget_background_2_2,
                                R.drawable.shape_round_widget_background_2_3,
                                R.drawable.shape_round_widget_background_2_4,
                                R.drawable.shape_round_widget_background_2_5,
                                R.drawable.shape_round_widget_background
                        },
                        {
                                R.drawable.shape_round_widget_background_3_1,
                                R.drawable.shape_round_widget_background_3_2,
                                R.drawable.shape_round_widget_background_3_3,
                                R.drawable.shape_round_widget_background_3_4,
                                R.drawable.shape_round_widget_background_3_5,
                                R.drawable.shape_round_widget_background
                        },
                        {
                                R.drawable.shape_round_widget_background_4_1,
                                R.drawable.shape_round_widget_background_4_2,
                                R.drawable.shape_round_widget_background_4_3,
                                R.drawable.shape_round_widget_background_4_4,
                                R.drawable.shape_round_widget_background_4_5,
                                R.drawable.shape_round_widget_background
                        },

                        {
                                R.drawable.shape_round_widget_background_5_1,
                                R.drawable.shape_round_widget_background_5_2,
                                R.drawable.shape_round_widget_background_5_3,
                                R.drawable.shape_round_widget_background_5_4,
                                R.drawable.shape_round_widget_background_5_5,
                                R.drawable.shape_round_widget_background
                        },

                        {
                                R.drawable.shape_round_widget_background_6_1,
                                R.drawable.shape_round_widget_background_6_2,
                                R.drawable.shape_round_widget_background_6_3,
                                R.drawable.shape_round_widget_background_6_4,
                                R.drawable.shape_round_widget_background_6_5,
                                R.drawable.shape_round_widget_background
                        },

                        {
                                R.drawable.shape_round_widget_background_7_1,
                                R.drawable.shape_round_widget_background_7_2,
                                R.drawable.shape_round_widget_background_7_3,
                                R.drawable.shape_round_widget_background_7_4,
                                R.drawable.shape_round_widget_background_7_5,
                                R.drawable.shape_round_widget_background
                        },
                        {
                                R.drawable.shape_round_widget_background_8_1,
                                R.drawable.shape_round_widget_background_8_2,
                                R.drawable.shape_round_widget_background_8_3,
                                R.drawable.shape_round_widget_background_8_4,
                                R.drawable.shape_round_widget_background_8_5,
                                R.drawable.shape_round_widget_background
                        }
                };
        // The row bound is the literal 8, which matches the row count above. The column bound
        // comes from row 0, and all rows have six entries. Options [0, 2, 5] pick
        // shape_round_widget_background. Any index out of range falls back to the first drawable
        // of the first row.
        if (options.size() != 0 && options.get(1) >= 0 && options.get(1) < 8 && options.get(2) >= 0 && options.get(2) < backgroundDrawables[0].length) {
            backgroundDrawable = backgroundDrawables[options.get(1)][options.get(2)];
        }
        else {
            backgroundDrawable = backgroundDrawables[0][0];
        }

        if (options.get(0) == 0) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_prayers_1);

            if (backgroundDrawable != 0)
                views.setInt(R.id.main_layout, "setBackgroundResource", backgroundDrawable);

            // Only prayer ids 0, 1, 2, 4, 5 and 7 are shown, and they fill the slots in reverse:
            // prayer_text_6 gets id 0 and prayer_text_1 gets id 7.
            views.setImageViewBitmap(R.id.prayer_text_6, createTextBitmap(0, textColor));
            views.setImageViewBitmap(R.id.prayer_text_5, createTextBitmap(1, textColor));
            views.setImageViewBitmap(R.id.prayer_text_4, createTextBitmap(2, textColor));
            views.setImageViewBitmap(R.id.prayer_text_3, createTextBitmap(4, textColor));
            views.setImageViewBitmap(R.id.prayer_text_2, createTextBitmap(5, textColor));
            views.setImageViewBitmap(R.id.prayer_text_1, createTextBitmap(7, textColor));
        }

        // This layout shows only the next prayer, with its time bitmap and icon, plus a wider
        // bitmap holding two lines of text.
        if (options.get(0) == 1) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_prayers_2);

            if (backgroundDrawable != 0)
                views.setInt(R.id.main_layout, "setBackgroundResource", backgroundDrawable);

            // Chosen from today's date, so the shown prayer only advances when the widget is
            // rebuilt.
            int prayerId = PrayerTimeCalculator.nextPrayerIndex(PersianCalendarConverter.today());

            views.setImageViewBitmap(R.id.prayer_text_1, createTextBitmap(prayerId, textColor));
            views.setInt(R.id.prayer_icon_1, "setImageResource", CalendarViews.getPrayerIcon(prayerId, false));

            String tartib = AzanViews.remainingText();
            String toloo = SettingPage.resetState();

            // Both lines are right-aligned and anchored 1 dp from the right edge. With a 100 px
            // tall bitmap, the first line is 30 px text on baseline y = 40, and the second is 25
            // px text on baseline y = 90.
            int width = AppContext.dpToPx(220);
            int height = AppContext.dpToPx(50);

            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(b);

            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(ViewUtil.getIranSansFont());

            paint.setTextSize(height * 30 / 100);
            canvas.drawText(TextFormatter.format(tartib), width - AppContext.dpToPx(1), height * 40 / 100, paint);

            paint.setTextSize(height * 25 / 100);

            canvas.drawText(AppContext.getString(R.string.on_the_horizon) + " " + TextFormatter.format(toloo), width - AppContext.dpToPx(1), height * 90 / 100, paint);

            views.setImageViewBitmap(R.id.prayer_text_2, b);
        }

        // Only real widgets get a tap action, which opens PrayersListPage. The config preview
        // passes false, and the null check covers layout types that built nothing.
        if (clickable && views != null) {
            views.setOnClickPendingIntent(
                    R.id.main_layout,
                    PendingIntent.getActivity(context, 0, new Intent(context, PrayersListPage.class), 0)
            );
        }

        return views;
    }

    /**
     * Rebuilds one instance from its own saved options and pushes it through the base class's
     * three-argument overload. The config page calls this when the user applies the settings.
     */
    public static void updateWidget(int widgetID, Context context) {
        RemoteViews views = buildViewsForWidget(context, widgetID);
        updateWidget(context, widgetID, views);
    }

    /**
     * Returns quietly when no AppWidgetManager is available. Otherwise each id bound to this
     * provider class is rebuilt separately, because each instance has its own saved options.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager man = AppWidgetManager.getInstance(context);
        if (man == null)
            return;

        int[] ids = man.getAppWidgetIds(new ComponentName(context, PrayersWidget.class));
        for (int id : ids) {
            RemoteViews views = buildViewsForWidget(context, id);
            updateWidget(context, id, views);
        }
    }

    /**
     * Options always pass through loadSettings, which swaps a list of the wrong size for the
     * defaults. Views built here are always clickable.
     */
    private static RemoteViews buildViewsForWidget(Context context, int widgetID) {
        ArrayList<Integer> options = PrayersWidgetConfigPage.loadSettings(widgetID);
        return buildViews(context, options, true);
    }

    /**
     * Refreshes every instance before handing the intent to the base class, so the update
     * broadcast from WidgetIntents redraws all prayer widgets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WidgetIntents.isUpdateIntent(intent)) {
            updateAllWidgets(context);
        }

        super.onReceive(context, intent);
    }

    /**
     * Ignores appWidgetIds and redraws every instance, not only the ones named in this call.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateAllWidgets(context);
    }
}
