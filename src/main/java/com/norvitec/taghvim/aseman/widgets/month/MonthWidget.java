/*
 * Draws a month-calendar widget into one bitmap and keeps each instance's stored size in step with
 * its real size. updateWidget loads the options through MonthWidgetConfigPage.loadSettings, scales
 * a canvas 1500 units wide, and draws a date header, the month grid, an optional prayer-time row
 * and up to two events. Options are read by index: 0 style, 1 colour pair, 2 opacity level, 3 and
 * 4 output width and height in pixels. onReceive redraws every instance on update intents and also
 * re-saves and redraws any instance whose measured size differs from the stored one.
 */
package com.norvitec.taghvim.aseman.widgets.month;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetCanvas;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class MonthWidget extends ServiceWidgetProvider {


    /**
     * Returns the virtual canvas height. Style 0 needs 1290 for the header and grid only, style 3
     * needs 1900 for prayer times plus events, and styles 1 and 2 each add one block for 1615.
     */
    private static int getStyleWidth(ArrayList<Integer> options) {
        int style = options.get(0);
        if (style == 0) return 1290;
        else if (style == 3) return 1900;
        else return 1615;
    }

    public static Bitmap createWidgetBitmap(Context context, final ArrayList<Integer> options) {
        int outWidth = options.get(3);
        int outHeight = options.get(4);
        if (outWidth == 0 || outHeight == 0) return null;
        // The smaller ratio makes the whole canvas fit. For example, 810×780 px with style 1 gives
        // 810/1500 = 0.54 and 780/1615 ≈ 0.483, so 0.483 is kept before the density factor is
        // applied.
        double dyWidth = outWidth / 1500.0;
        double dyHeight = outHeight / (double) MonthWidget.getStyleWidth(options);
        double scale = Math.min(dyWidth, dyHeight);
        scale *= WidgetUtils.getDensityScale();
        return drawWidgetBitmap(context, options, scale);
    }

    public static Bitmap drawWidgetBitmap(Context context, ArrayList<Integer> options, double scale) {
        int outWidth = options.get(3);
        int outHeight = options.get(4);
        if (outWidth == 0 || outHeight == 0) return null;

        int width = 1500;
        int height = MonthWidget.getStyleWidth(options);

        int style = options.get(0);
        boolean showWeekDayTitle = (style == 1 || style == 3);
        
        // backColor is the text colour. It becomes -14540254 only when the background equals
        // -526345, and -1 (white) otherwise.
        int backColor = (MonthWidget.getBackgroundColor(options) == -526345) ?
                -14540254 : -1;

        ArrayList<Integer> colors = AppContext.getIntArray2(R.array.widget_month_style_list);
        int accentColor;
        // Colour pairs keep the background at the even entry and the accent at the odd one. An
        // out-of-range option 1 falls back to pair 0, and option 1 = 1 reads entries 2 and 3.
        if (options.size() == 0 || options.get(1) < 0 || options.get(1) * 2 + 1 >= colors.size())
            accentColor = colors.get(0 * 2 + 1);
        else accentColor = colors.get(options.get(1) * 2 + 1);


        int backgroundColor = MonthWidget.getBackgroundColor(options);
        WidgetCanvas canvas = new WidgetCanvas(width, height, scale);

        // opacity level (0..5) is turned into the alpha byte of the background color
        int alpha = (int) ((double) (5 - options.get(2)) * 255 / 5);
        // Subtracting 0xFF000000 strips an opaque alpha byte before the new one is added, so the
        // RGB survives only if the stored colour is fully opaque. Opacity 0 gives alpha 255, 2
        // gives 3*255/5 = 153, and 5 gives 0.
        int colorWithAlpha = (alpha * 0x01000000) + (backgroundColor - 0xFF000000);
        canvas.fillBackground(width, height, colorWithAlpha);

        String ghamariDate = CalendarFormatter.getGhamariDateText(PersianCalendarConverter.fromDayNumber(0));
        String miladiDate;

        int dateFontSize = 48;
        String text1 = CalendarFormatter.getHejriDateText(PersianCalendarConverter.fromDayNumber(0));
        // The header is right-aligned at x = 1410, 90 units in from the canvas's right edge.
        canvas.drawTextAligned(text1, width - 70 - 20, 50 + 90, backColor, 66, ViewUtil.getIranSansFont(), Paint.Align.RIGHT);

        miladiDate = CalendarFormatter.getGregorianDateText(PersianCalendarConverter.today());
        String text2, weekText;
        // When the lunar text is empty, no separator is added and only the Gregorian date remains.
        // The final line then reads weekday - lunar - Gregorian.
        if (!TextUtils.isEmpty(ghamariDate))
            text2 = ghamariDate + " - " + miladiDate;
        else {
            text2 = ghamariDate + miladiDate;
        }
        weekText = CalendarFormatter.getWeekDayName(PersianCalendarConverter.today());
        text2 = weekText + " - " + text2;

        canvas.drawTextAligned(text2, width - 70 - 20, 170 + 90, backColor, dateFontSize, ViewUtil.getIranSansFont(), Paint.Align.RIGHT);


        drawCalendarDays(context, canvas, backColor, accentColor, backgroundColor);

        if (showWeekDayTitle) {
            drawWeekdayHeaders(canvas, backColor);
        }

        // Events sit at y 1385 on style 2, where style 1 puts prayer times, and at 1665 on style
        // 3, below the prayer row.
        if (style == 2)
            drawEvents(canvas, 1385, backColor, accentColor);

        if (style == 3) {
            drawEvents(canvas, 1665, backColor, accentColor);
        }


        return canvas.bitmap;
    }

    public static void updateWidget(int widgetId, Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_single_image);
        rv.setOnClickPendingIntent(R.id.main_image, WidgetIntents.createPendingIntent(context, 0));
        final ArrayList<Integer> options = MonthWidgetConfigPage.loadSettings(widgetId);
        // The bitmap is null when the stored width or height is zero, and it is set on the image
        // as is.
        Bitmap bmp = createWidgetBitmap(context, options);
        rv.setImageViewBitmap(R.id.main_image, bmp);
        updateWidget(context, widgetId, rv);
    }

    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, MonthWidget.class));
            for (int widgetId : appWidgetIds) {
                updateWidget(widgetId, context);
            }
        }
    }

    /**
     * Column x goes from right to left: wd 0 sits at 130 + 6*205 = 1360 and wd 6 at 130. The
     * seventh weekday label is drawn bold in the accent colour.
     */
    private static void drawCalendarDays(Context context, WidgetCanvas canvas, int backColor, int redColor, int bgColor) {
        for (int wd = 0; wd < 7; wd++) {
            String weekDay = context.getResources().getStringArray(R.array.hejri_week_days_fa_small)[wd];
            canvas.drawText(weekDay, 130 + (6 - wd) * 205, 300 + 110, wd == 6 ? redColor : backColor, 50, wd == 6 ? CalendarUtils.getBoldFont() : ViewUtil.getIranSansFont(), Paint.Align.CENTER);
        }

        int dayStart = 0;
        int x = 0;
        int startY = 550;
        int ySeperate = 155;

        // The grid is read as six full weeks, so it must hold at least 42 cells.
        ArrayList<IntQuad> days = CalendarViews.getMonthGrid(PersianCalendarConverter.fromDayNumber(0).year, PersianCalendarConverter.fromDayNumber(0).month);
        // the sixth row still starts inside the month, so rows are drawn closer together
        boolean compact = (days.get(35).month == days.get(20).month);
        // Compact spacing puts the sixth row at 525 + 5*130 = 1175 instead of 550 + 5*155 = 1325.
        if (compact) {
            ySeperate = 130;
            startY = 525;
        }

        for (int week = 0; week < 6; week++) {
            for (int wd = 0; wd < 7; wd++) {
                IntQuad day = days.get(x++);
                // dayStart counts the cells whose day is 1. Only cells from this month's first day
                // up to, but not including, the next month's first day have dayStart exactly 1, so
                // the neighbouring months' days are skipped.
                if (day.day == 1) dayStart++;
                if (dayStart == 1) {
                    int centerX = 130 + (6 - wd) * 205;
                    int centerY = startY + ySeperate * week;
                    Typeface font = PersianCalendarTables.isHoliday(day) ? CalendarUtils.getBoldFont() : ViewUtil.getIranSansFont();
                    int textColor = PersianCalendarTables.isHoliday(day) ? redColor : backColor;
                    // Today is drawn as a filled circle of radius 67 in its text colour. Its
                    // number is drawn in the background colour, or in white when the background is
                    // 0.
                    if (PersianCalendarConverter.fromDayNumber(0).sameAs(day)) {
                        canvas.drawCircle(centerX - 1, centerY, 67, textColor);
                        canvas.drawTextAligned((day.day + ""), centerX - 1, centerY + 25, bgColor == 0 ? Color.WHITE : bgColor, 65, font, Paint.Align.CENTER);
                    } else {
                        canvas.drawTextAligned((day.day + ""), centerX - 1, centerY + 25, textColor, 65, font, Paint.Align.CENTER);
                    }

                }
            }
        }
    }

    /**
     * Draws prayer-time names with their times, not weekday titles. Counting down from 7 and
     * skipping 3, 6 and 7 leaves indices 5, 4, 2, 1, 0 at x = 200, 472, 744, 1016, 1288.
     */
    private static void drawWeekdayHeaders(WidgetCanvas canvas, int backColor) {
        int i = 0;
        int startY = 1375;

        for (int index = 7; index >= 0; index--) {
            if (index == 3 || index == 6 || index == 7) continue;
            canvas.drawText(CalendarFormatter.getPrayerTimeName(index), 200 + i * 272, startY, backColor, 44, ViewUtil.getIranSansFont(), Paint.Align.CENTER);
            String timeText = PrayerTimeCalculator.getPrayerTimeText(PersianCalendarConverter.fromDayNumber(0), index);
            canvas.drawTextAligned(timeText, 200 + i * 272, startY + 140, backColor, 66, ViewUtil.getIranSansFont(), Paint.Align.CENTER);
            i++;
        }
    }

    private static void drawEvents(WidgetCanvas canvas, int startY, int backColor, int redColor) {
        ArrayList<EventRepository.Event> eventItems = EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(0));
        // At most two events are drawn, 120 units apart, with titles truncated at 40. Events whose
        // state is true use the accent colour.
        for (int i = 0; i < eventItems.size() && i < 2; i++) {
            int textColor = eventItems.get(i).state ? redColor : backColor;
            canvas.drawTextAligned(TextFormatter.truncate(eventItems.get(i).title, 40), 1500 - 85, startY + i * 120, textColor, 54, ViewUtil.getIranSansFont(), Paint.Align.RIGHT);
        }
    }


    private static int getBackgroundColor(ArrayList<Integer> options) {
        ArrayList<Integer> colors = AppContext.getIntArray2(R.array.widget_month_style_list);
        // Uses the same pair layout and fallback as the accent lookup, but reads the even
        // background entry.
        if (options.size() == 0 || options.get(1) < 0 || options.get(1) * 2 >= colors.size()) return colors.get(0);
        return colors.get(options.get(1) * 2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WidgetIntents.isUpdateIntent(intent)) {
            updateAllWidgets(context);
        }
        // Size tracking runs only on API 16 and above. A changed size is written back into options
        // 3 and 4 and saved before redrawing, so later reads see the new size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                        new ComponentName(context, MonthWidget.class));
                for (int widgetId : appWidgetIds) {
                    int width = getWidgetWidth(context, widgetId);
                    int height = getWidgetHeight(context, widgetId, 1.0);
                    ArrayList<Integer> options = MonthWidgetConfigPage.loadSettings(widgetId);
                    if (options.get(3) != width || options.get(4) != height) {
                        options.set(3, width);
                        options.set(4, height);
                        WidgetIntents.saveSettings(widgetId, options);
                        updateWidget(widgetId, context);
                    }
                }
            }
        }
        // The base provider's handling runs after this class's own redraws.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Redraws every instance of this provider, not only the ids passed in.
        updateAllWidgets(context);
    }
}
