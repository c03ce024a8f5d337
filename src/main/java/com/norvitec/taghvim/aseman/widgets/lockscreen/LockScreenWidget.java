/*
 * Lock-screen style widget that renders, per placed instance, either the month image or a
 * three-line text block. Each instance's settings are an integer list from
 * LockScreenWidgetConfigPage.loadSettings: index 0 is the mode, 1 the tap action, 2 the color and
 * background row, 3 the background column, 4 the font and 5 the hour format. The month image
 * reuses MonthWidget.drawWidgetBitmap with the default month settings. The text block draws the
 * time, the weekday and Hejri date, and the Ghamari and Gregorian dates into three bitmaps.
 * updateAllWidgets runs on onUpdate, on update intents and on option changes, while buildViews
 * renders without a widget id or a tap action.
 */
package com.norvitec.taghvim.aseman.widgets.lockscreen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;
import com.norvitec.taghvim.aseman.widgets.month.MonthWidget;
import com.norvitec.taghvim.aseman.widgets.month.MonthWidgetConfigPage;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetTextFormatter;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class LockScreenWidget extends ServiceWidgetProvider {
    private static RemoteViews buildSingleImageViews(Context context, int appWidgetId, PendingIntent pendingIntent) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_single_image);

        // The scale is the widget width over 1500, times the density factor. For example, a 750 px
        // wide widget at density 3.5 gives 0.5 * 0.7 = 0.35.
        double widgetScale = ((double) getWidgetWidth(context, appWidgetId) / 1500.0) * WidgetUtils.getDensityScale();

        // With a null intent, as buildViews passes, the image has no tap action.
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.main_image,
                    pendingIntent);
        }

        views.setImageViewBitmap(R.id.main_image,
                MonthWidget.drawWidgetBitmap(context,
                        MonthWidgetConfigPage.getDefaultSettings(),
                        widgetScale));

        return views;
    }

    public static RemoteViews buildViews(Context context, ArrayList<Integer> setting) {
        // Only mode 1 gives the month image here. Mode 2, which updateWidget shows as an image on
        // a tall keyguard instance, always gives the text block on this path.
        if (setting.get(0) == 1) {
            return buildSingleImageViews(context, -1, null);
        } else {
            return buildLockScreenViews(context, setting, null);
        }
    }

    private static RemoteViews buildLockScreenViews(Context context, ArrayList<Integer> setting, PendingIntent pendingIntent) {
        // The first style color is the fallback, and index 2 replaces it only when it falls within
        // the color array.
        ArrayList<Integer> colors = AppContext.getIntArray2(R.array.simple_widget_styles);
        int color = colors.get(0);

        if (setting.size() != 0 && setting.get(2) >= 0 && setting.get(2) < colors.size())
            color = colors.get(setting.get(2));

        // Eight rows of six backgrounds. The row comes from the same index 2 that picks the color
        // and the column from index 3. The last column of every row is the same plain
        // shape_round_widget_background.
        int layout[][] = new int[][] {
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
                }};

        // Falls back to row 0, column 0 when either index is out of range. For example, index 2
        // set to 9 keeps the fallback, while row 1 with column 5 selects the plain background.
        int background = layout[0][0];

        if (setting.size() != 0 && setting.get(2) >= 0 && setting.get(2) < layout.length)
            if (setting.get(3) >= 0 && setting.get(3) < layout[0].length)
                background = layout[setting.get(2)][setting.get(3)];

        int font = setting.get(4);
        int hour_format = setting.get(5);

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_lockscreen);

        if (background != 0)
            views.setInt(R.id.main_layout, "setBackgroundResource", background);

        // The time bitmap is 170 by 62 dp. Text size starts at 86% of the height and rises to 91%
        // for font 1 and 99% for font 2. Font 0 uses the Titr typeface and any other value the
        // ultra-light one. At 124 px high, font 0 gives (124*86)/100 = 106 px after integer
        // division.
        int width = AppContext.dpToPx(170.0);
        int height = AppContext.dpToPx(62.0);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(font == 0 ? CalendarUtils.getTitrFont() : CalendarUtils.getUltraLightFont());
        paint.setTextSize((height * 86) / 100);

        if (font == 1)
            paint.setTextSize((height * 91) / 100);

        if (font == 2)
            paint.setTextSize((height * 99) / 100);

        String hourText = WidgetTextFormatter.formatTime( hour_format );

        // Font 1 draws the raw time string, while the other fonts pass it through
        // TextFormatter.format. The baseline sits at 82% of the height.
        canvas.drawText(font != 1 ? TextFormatter.format(hourText) : hourText, width / 2,
                (height * 82) / 100, paint);

        views.setImageViewBitmap(R.id.time_image, result);

        // The second strip is 220 by 28 dp, in IranSans at 60% of the height, and holds the
        // weekday name and the Hejri date.
        width = AppContext.dpToPx(220.0);
        height = AppContext.dpToPx(28.0);
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(result);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setTextSize((height * 60) / 100);

        String text = TextFormatter.format(CalendarFormatter.getWeekDayName(PersianCalendarConverter.today()) + " "
                + CalendarFormatter.getHejriDateText(PersianCalendarConverter.fromDayNumber(0)));

        // start is the x of the text's center, since the paint is center-aligned.
        int start = width / 2;

        // Holidays get a marker dot beside the date text.
        if (PersianCalendarTables.isHoliday(PersianCalendarConverter.today())) {
            // The text moves 16 px left, and a red dot of radius 10 is drawn 30 px past its right
            // end and 8 px above the baseline. At width 440 and text width 300, start becomes 204
            // and the dot center x is 204 + 150 + 30 = 384.
            start -= 16;
            Rect size = new Rect();
            paint.getTextBounds(text, 0, text.length(), size);
            int w = size.width();

            paint.setColor(0xFF9C0B0B);
            canvas.drawCircle(start + (w / 2) + 30, ((height * 70) / 100) - 8, 10, paint);
        }

        // The dot changed the shared paint's color, so the color is reset before the date text is
        // drawn.
        paint.setColor(color);
        canvas.drawText(text, start, (height * 70) / 100, paint);

        views.setImageViewBitmap(R.id.hejri_shamsi_image, result);

        // The third strip is 240 by 22 dp, with the same paint setup as the second.
        width = AppContext.dpToPx(240.0);
        height = AppContext.dpToPx(22.0);
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(result);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setTextSize((height * 60) / 100);

        String ghamari = CalendarFormatter.getGhamariDateText(PersianCalendarConverter.today());

        // The separator is added only when Ghamari text exists, so an empty one leaves just the
        // Gregorian date with no leading dash.
        if (!TextUtils.isEmpty(ghamari))
            ghamari += " - ";

        text = ghamari + CalendarFormatter.getGregorianDateText(PersianCalendarConverter.today());

        canvas.drawText(TextFormatter.format(text), width / 2, (height * 70) / 100, paint);

        views.setImageViewBitmap(R.id.hejri_ghamari_miladi_image, result);

        // The tap target is the whole layout, not one of the three images.
        if (pendingIntent != null)
            views.setOnClickPendingIntent(R.id.main_layout, pendingIntent);

        return views;
    }

    public static void updateWidget(int appWidgetId, Context context) {
        ArrayList<Integer> setting = LockScreenWidgetConfigPage.loadSettings(appWidgetId);

        PendingIntent pendingIntent = null;

        // Tap action value 2 means no tap action; any other value is passed to
        // WidgetIntents.createPendingIntent unchanged.
        int click = setting.get(1);

        if (click != 2)
            pendingIntent = WidgetIntents.createPendingIntent(context, click);

        boolean single = false;
        int mode = setting.get(0);

        // On the keyguard, a widget taller than wide shows the month image instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && appWidgetId != -1) {
            // The host category comes from the per-instance options. single is set only for a
            // keyguard host and then kept only when the instance is taller than wide.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if ((appWidgetId != -1) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
                if (appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, 0) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD)
                    single = true;

            if (single)
                single = getWidgetHeight(context, appWidgetId, 1.0) > getWidgetWidth(context, appWidgetId);
        }

        // Mode 1 always shows the month image. Mode 2 shows it only for a tall keyguard instance
        // and otherwise shows the text block. Any other mode always shows the text block.
        if ((single && mode == 2) || mode == 1) {
            updateWidget(context, appWidgetId, buildSingleImageViews(context, appWidgetId, pendingIntent));
        } else {
            updateWidget(context, appWidgetId, buildLockScreenViews(context, setting, pendingIntent));
        }
    }

    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (appWidgetManager != null) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, LockScreenWidget.class));

            // Settings are loaded and drawn separately for each instance id.
            for (int appWidgetId : appWidgetIds)
                updateWidget(appWidgetId, context);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateAllWidgets(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // APPWIDGET_UPDATE_OPTIONS arrives when the host changes an instance's options, such as
        // its size. Size affects both the month image scale and the tall-keyguard choice.
        if (WidgetIntents.isUpdateIntent(intent) || intent.getAction().contentEquals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS"))
            updateAllWidgets(context);

        super.onReceive(context, intent);
    }
}
