/*
 * Renders a home-screen widget as one bitmap and installs it into a single-image RemoteViews
 * layout. createWidgetBitmap picks a layout by style number and computes a scale that fits that
 * layout's design size, from SmartWidgetSizes.sizeTable, into the widget's measured size. It
 * paints a tinted background through createCanvas, then calls the draw helpers with coordinates in
 * the layout's design units. Per-widget settings are an integer list: index 0 selects the layout,
 * 1 the click behaviour, 2 entries in two colour resource arrays, 3 the background alpha step, 4
 * the font and 5 the value given to WidgetTextFormatter. onReceive also re-fits each widget's
 * layout to its current size through autoSelectStyle, which saves and redraws only when the chosen
 * layout changes.
 */
package com.norvitec.taghvim.aseman.widgets.smart;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.EventRepository;
import com.ralrazo.app.date.EventRepository.Event;
import com.ralrazo.app.date.PersianCalendarTables;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;
import com.norvitec.taghvim.aseman.widgets.tools.base.ServiceWidgetProvider;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetCanvas;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetIntents;
import com.norvitec.taghvim.aseman.widgets.tools.helper.WidgetTextFormatter;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class SmartWidget extends ServiceWidgetProvider {
    /**
     * Lays out the 1500 by 800 design used by layouts 0 and 22. The large styled text, the date
     * line from drawTextLine and the combined header line at the bottom are all centred on x 750.
     */
    private static Bitmap renderMediumBitmap(double scale, ArrayList<Integer> settings) {
        int styleId = getStyleId(settings);

        WidgetCanvas canvas = createCanvas(1500, 800, scale, settings);

        drawStyledText(750, 350, 260, canvas, settings, Align.CENTER);
        drawTextLine(750, 550, 70, styleId, canvas, Align.CENTER);
        drawHeaderText(750, 690, 60, styleId, canvas, Align.CENTER);

        return canvas.bitmap;
    }
    /**
     * Shared by layouts 9 and 15. The styled text and date line sit on top, with two three-line
     * date blocks side by side at x 60 and 440. All eight prayer cells follow in a two-column
     * grid.
     */
    private static Bitmap renderTallBitmap(double scale, ArrayList<Integer> settings) {
        int styleId = getStyleId(settings);

        WidgetCanvas canvas = createCanvas(800, 2000, scale, settings);

        drawStyledText(400, 215, 180, canvas, settings, Align.CENTER);
        drawTextLine(400, 330, 60, styleId, canvas, Align.CENTER);
        drawNextDayInfo(60, 455, styleId, canvas);
        drawSecondaryDate(440, 455, styleId, canvas);

        // Even indices go to the left column and odd ones to the right, with i / 2 choosing the
        // row. For example, i = 5 lands at x 440, y 860 + 2 * 280 = 1420, and the last row (i 6
        // and 7) starts at 1700 of the 2000 height.
        for (int i = 0; i <= 7; i++)
            drawDateCell(i, (i % 2 == 0 ? 60 : 440), 860 + (i / 2) * 280, styleId, canvas);

        return canvas.bitmap;
    }
    /**
     * Draws three stacked date blocks in a narrow 300 by 1180 design. scaleFactor multiplies the
     * fitted scale, so layout 10 passes 2 to draw the same design at twice the size of layout 3,
     * which passes 1.
     */
    private static Bitmap renderSmallBitmap(double scale, double scaleFactor, ArrayList<Integer> settings) {
        int styleId = getStyleId(settings);

        WidgetCanvas canvas = createCanvas(300, 1180, scale * scaleFactor, settings);

        drawCurrentDayInfo(0, 85, styleId, canvas);
        drawNextDayInfo(0, 450, styleId, canvas);
        drawSecondaryDate(0, 815, styleId, canvas);

        return canvas.bitmap;
    }

    /**
     * Puts the styled text and its date line on the left and one date block at x 790, in a 1125 by
     * 400 design. Layouts 11 and 21 differ only in their scaleFactor of 1 or 2.
     */
    private static Bitmap renderWideBitmap(double scale, double scaleFactor, ArrayList<Integer> settings) {
        int styleId = getStyleId(settings);

        WidgetCanvas canvas = createCanvas(1125, 400, scale * scaleFactor, settings);

        drawStyledText(400, 215, 180, canvas, settings, Align.CENTER);
        drawTextLine(400, 330, 60, styleId, canvas, Align.CENTER);

        drawNextDayInfo(790, 60, styleId, canvas);

        return canvas.bitmap;
    }
    /**
     * Returns the rendered bitmap for a widget, or null when the resolved style number has no case
     * below. An overrideStyle of -1 means the saved style in settings index 0 is used; any other
     * value is drawn in its place without changing the settings.
     */
    public static Bitmap createWidgetBitmap(Context context, ArrayList<Integer> settings, int widgetId, int overrideStyle) {
        int widgetWidth = getWidgetWidth(context, widgetId), widgetHeight = getWidgetHeight(context, widgetId, 0.59);
        // A saved style of -1 is treated as layout 0; autoSelectStyle stores -1 when no layout
        // passes its filters.
        int style = overrideStyle == -1 ? settings.get(0) == -1 ? 0 : settings.get(0) : overrideStyle;

        // Taking the smaller of the two ratios lets the whole design fit inside the widget while
        // keeping its aspect ratio. Example: if table columns 2 and 3 held 1500 and 800, a widget
        // measured at 600 by 300 gives min(0.4, 0.375) = 0.375, so height is the limiting side.
        double scale = Math.min((double) widgetWidth / SmartWidgetSizes.sizeTable[style][2], (double) widgetHeight / SmartWidgetSizes.sizeTable[style][3]);
        // The fitted ratio is multiplied by WidgetUtils.getDensityScale before any canvas is
        // created, so every layout below receives the final scale.
        scale *= WidgetUtils.getDensityScale();

        Bitmap bitmap;
        // Every case that draws starts from createCanvas, so the background is painted first and
        // text goes over it. Several style numbers share a helper, such as 0 and 22, or 9 and 15.
        switch (style) {
            case 5: {
                // 3 dates + one prayer time
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(300, 2000, scale, settings);

                drawCurrentDayInfo(0, 165, styleId, canvas);
                drawNextDayInfo(0, 630, styleId, canvas);
                drawSecondaryDate(0, 1095, styleId, canvas);
                drawDayNumber(0, 1610, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 9: {
                // Clock + 2 dates + 8 prayer times
                bitmap = renderTallBitmap(scale, settings);
            } break;

            case 15: {
                // Clock + 2 dates + 8 prayer times
                bitmap = renderTallBitmap(scale, settings);
            } break;

            case 10: {
                // 3 dates, double scale
                bitmap = renderSmallBitmap(scale, 2, settings);
            } break;

            case 11: {
                // Clock + one date
                bitmap = renderWideBitmap(scale, 1, settings);
            } break;

            case 12: {
                // Cool clock + 2 compact dates
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1100, 820, scale, settings);

                drawStyledText(550, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(550, 340, 60, styleId, canvas, Align.CENTER);

                drawCompactInfo(75, 455, styleId, canvas);
                drawTodayCell(625, 455, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 14: {
                // Cool clock + 2 compact dates + 9 prayer times
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1100, 1700, scale, settings);

                drawStyledText(550, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(550, 340, 60, styleId, canvas, Align.CENTER);

                drawCompactInfo(75, 435, styleId, canvas);
                drawTodayCell(625, 435, styleId, canvas);

                // The outer i picks the column (x 100, 400, 700) and the inner j picks the row (y
                // 830, 1110, 1390). The prayer index i * 3 + j runs from 0 to 8, so the grid fills
                // column by column.
                for (int i = 0; i <= 2; i++)
                    for (int j = 0; j <= 2; j++)
                        drawDateCell(i * 3 + j, 100 + i * 300, 830 + 280 * j, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 13: {
                // Cool clock + Today + (next + secondary)
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1000, 1100, scale, settings);

                drawStyledText(500, 315, 180, canvas, settings, Align.CENTER);
                drawTextLine(500, 470, 60, styleId, canvas, Align.CENTER);

                drawCurrentDayInfo(350, 675, styleId, canvas);

                drawNextDayInfo(40, 675, styleId, canvas);
                drawSecondaryDate(660, 675, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 16: {
                // Wide clock + 2 dates
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1500, 400, scale, settings);

                drawStyledText(410, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(410, 330, 60, styleId, canvas, Align.CENTER);

                drawNextDayInfo(840, 60, styleId, canvas);
                drawSecondaryDate(1170, 60, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 19: {
                // Wide clock + 2 dates + one prayer time
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1900, 400, scale, settings);

                drawStyledText(410, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(410, 330, 60, styleId, canvas, Align.CENTER);

                drawNextDayInfo(840, 60, styleId, canvas);
                drawSecondaryDate(1170, 60, styleId, canvas);
                drawDayNumber(1510, 100, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 21: {
                // Clock + one date, double scale
                bitmap = renderWideBitmap(scale, 2, settings);
            } break;

            case 23: {
                // Wide clock + 2 compact dates + one prayer time
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(2500, 400, scale, settings);

                drawStyledText(410, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(410, 330, 60, styleId, canvas, Align.CENTER);

                drawCompactInfo(965, 80, styleId, canvas);
                drawTodayCell(1490, 80, styleId, canvas);
                drawDayNumber(2035, 105, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 17: {
                // Clock with two date lines + 6 prayer times in one row
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1900, 1600, scale, settings);

                drawStyledText(950, 540, 350, canvas, settings, Align.CENTER);
                drawTextLine(950, 780, 90, styleId, canvas, Align.CENTER);
                drawHeaderText(950, 960, 70, styleId, canvas, Align.CENTER);

                // index counts only the cells actually drawn, so skipping prayer indices 3 and 6
                // leaves no gap. The six cells 0, 1, 2, 4, 5 and 7 land at x 50, 350 and on up to
                // 1550, in one row.
                int index = 0;
                for (int i = 0; i <= 7; i++) {
                    if (i == 3 || i == 6) continue;

                    drawDateCell(i, 50 + 300 * index, 1180, styleId, canvas);
                    index++;
                }

                bitmap = canvas.bitmap;
            } break;

            case 18: {
                // Clock with two date lines + 6 prayer times in one row + events of the day.
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(1900, 2000, scale, settings);

                drawStyledText(950, 510, 350, canvas, settings, Align.CENTER);
                drawTextLine(950, 750, 90, styleId, canvas, Align.CENTER);
                drawHeaderText(950, 930, 70, styleId, canvas, Align.CENTER);

                int index = 0;
                for (int i = 0; i <= 7; i++) {
                    if (i == 3 || i == 6) continue;

                    drawDateCell(i, 50 + 300 * index, 1120, styleId, canvas);
                    index++;
                }

                // Events are fetched for the day given by fromDayNumber(0). When the list is
                // empty, one placeholder built from the NoDayData string is added so the area
                // still shows a line.
                ArrayList<Event> events = EventRepository.getEventsFor(PersianCalendarConverter.fromDayNumber(0));
                if (events.size() == 0)
                    events.add(new Event(AppContext.getString(R.string.NoDayData), false, -1, 1000000));

                // Each title is right-aligned at x 1820, one every 100 units starting at y 1490,
                // so the second event sits at 1590 and the fifth at 1890.
                for (int i = 0; i < events.size(); i++)
                    canvas.drawText(events.get(i).title, 1820, 1490 + 100 * i, styleId, 60, ViewUtil.getIranSansFont(), Align.RIGHT);

                bitmap = canvas.bitmap;
            } break;

            case 22: {
                // Medium clock
                bitmap = renderMediumBitmap(scale, settings);
            } break;

            case 7: {
                // Clock + 2 dates
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(800, 820, scale, settings);

                drawStyledText(400, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(400, 330, 60, styleId, canvas, Align.CENTER);

                drawNextDayInfo(50, 455, styleId, canvas);
                drawSecondaryDate(450, 455, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 8: {
                // Clock + 2 dates + 6 prayer times in two columns
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(800, 1580, scale, settings);

                drawStyledText(400, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(400, 330, 60, styleId, canvas, Align.CENTER);

                drawNextDayInfo(60, 455, styleId, canvas);
                drawSecondaryDate(440, 455, styleId, canvas);

                int index = 0;
                for (int i = 0; i <= 7; i++)
                    if (i != 3 && i != 6) {
                        // Skips 3 and 6 as the single-row layouts do, but the running index feeds
                        // a two-column grid. Index 0 to 5 gives rows at 830, 1070 and 1310, with
                        // even indices in the left column.
                        drawDateCell(i, (index % 2 == 0 ? 60 : 440), 830 + (index / 2) * 240, styleId, canvas);
                        index++;
                    }

                bitmap = canvas.bitmap;
            } break;

            case 6: {
                // Clock
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(800, 400, scale, settings);

                drawStyledText(400, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(400, 330, 60, styleId, canvas, Align.CENTER);

                bitmap = canvas.bitmap;
            } break;

            case 0: {
                // Medium
                bitmap = renderMediumBitmap(scale, settings);
            } break;

            case 1: {
                // Cool date
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(300, 370, scale, settings);

                drawCurrentDayInfo(0, 45, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 2: {
                // Cool two-row date
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(300, 770, scale, settings);

                drawCurrentDayInfo(0, 70, styleId, canvas);
                drawNextDayInfo(0, 420, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 3: {
                // Small
                bitmap = renderSmallBitmap(scale, 1, settings);
            } break;

            case 4: {
                // 3 dates + one prayer time
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(300, 1600, scale, settings);

                drawCurrentDayInfo(0, 85, styleId, canvas);
                drawNextDayInfo(0, 470, styleId, canvas);
                drawSecondaryDate(0, 855, styleId, canvas);
                drawDayNumber(0, 1290, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            case 20: {
                // Wide clock + 2 compact dates + one prayer time
                int styleId = getStyleId(settings);

                WidgetCanvas canvas = createCanvas(2200, 400, scale, settings);

                drawStyledText(410, 215, 180, canvas, settings, Align.CENTER);
                drawTextLine(410, 330, 60, styleId, canvas, Align.CENTER);

                drawCompactInfo(890, 80, styleId, canvas);
                drawTodayCell(1330, 80, styleId, canvas);
                drawDayNumber(1790, 105, styleId, canvas);

                bitmap = canvas.bitmap;
            } break;

            // Unknown style numbers produce no bitmap, and the caller receives null.
            default: {
                bitmap = null;
            }
        }

        return bitmap;
    }
    /**
     * Creates a canvas of the given design size and scale and paints its background in a colour
     * chosen from settings. The colour resource array is read in pairs: settings index 2 selects
     * entry index * 2. An empty settings list, a negative index, or one whose even entry lies past
     * the array end falls back to entry 0.
     */
    private static WidgetCanvas createCanvas(int width, int height, double scale, ArrayList<Integer> settings) {
        WidgetCanvas result = new WidgetCanvas(width, height, scale);

        ArrayList<Integer> colors = AppContext.getIntArray2(R.array.simple_widget_color_types);

        int overlayColor;
        int styleType = settings.size() != 0 ? settings.get(2) : -1;
        // Subtracting 0xFF000000 removes a fully opaque alpha byte from the resource colour, so a
        // new alpha can be added back below.
        if (styleType < 0 || styleType * 2 >= colors.size()) overlayColor = colors.get(0) - 0xFF000000;
        else overlayColor = colors.get(styleType * 2) - 0xFF000000;

        // Settings index 3 maps linearly onto alpha: 0 gives 255 (opaque), 5 gives 0, and 2 gives
        // (int) (3 * 255 / 5.0) = 153. Multiplying by 0x1000000 then moves that value into the top
        // byte of the ARGB int.
        int alpha = (int) ((5 - settings.get(3)) * 255 / 5.0);
        overlayColor += alpha * 0x1000000;

        result.drawBackground(width, height, overlayColor);

        return result;
    }

    /**
     * Draws the Hejri date text with its year. On a holiday, and only when centred, it also draws
     * a small circle just past the right end of the text and shifts the text left by the circle's
     * diameter, so the pair stays roughly centred. Other alignments never get the marker.
     */
    private static void drawTextLine(int x, int y, int size, int color, WidgetCanvas canvas, Align align) {
        if (align.equals(Align.CENTER) && PersianCalendarTables.isHoliday(PersianCalendarConverter.fromDayNumber(0))) {
            // size2 is the marker's base size, about 11 percent larger than the text size. With
            // size 60 it is 66, giving a diameter of (int) (66 / 2.5) = 26 and a radius of 66 / 4
            // = 16.
            int size2 = size * 10 / 9;
            String text = CalendarFormatter.getTodayHejriDateTextWithYear();

            Typeface font = ViewUtil.getIranSansFont();
            String text2 = TextFormatter.format(text);

            canvas.paint.setTypeface(font);
            canvas.paint.setTextAlign(align);
            // Paint text size is in pixels, so the design size is multiplied by canvas.scale
            // before measuring.
            canvas.paint.setTextSize((int) (size * 1.15 * canvas.scale));

            Rect rect = new Rect();
            canvas.paint.getTextBounds(text2, 0, text2.length(), rect);

            // Dividing the measured pixel width by canvas.scale brings it back into design units,
            // the same units as x. Half of it therefore locates the right edge of centred text.
            int textWidth = (int) (rect.width() / canvas.scale);

            // Holiday marker beside the date
            int diameter = (int) (size2 / 2.5);
            // With size 60, the centre lands at x + textWidth / 2 + 49 - 26, which is 23 units
            // past half the text width, and 13 units above the baseline.
            canvas.drawCircle(x + textWidth / 2 + size2 * 3 / 4 - diameter, y - size2 / 5, size2 / 4, 0xFF9C0B0B);

            // The text is drawn left of x by the marker diameter. A non-holiday day takes the
            // plain branch below, with no offset.
            canvas.drawText(CalendarFormatter.getTodayHejriDateTextWithYear(), x - diameter, y, color, size, ViewUtil.getIranSansFont(), align);
        }
        else
            canvas.drawText(CalendarFormatter.getTodayHejriDateTextWithYear(), x, y, color, size, ViewUtil.getIranSansFont(), align);
    }
    /**
     * Joins the Ghamari date text for fromDayNumber(0) and the Gregorian date text for today()
     * into one line.
     */
    private static void drawHeaderText(int x, int y, int size, int color, WidgetCanvas canvas, Align align) {
        String text = CalendarFormatter.getGhamariDateText(PersianCalendarConverter.fromDayNumber(0));
        // The separator is appended only when the Ghamari part is non-empty, so an empty Ghamari
        // text yields just the Gregorian date with no leading dash.
        if (!TextUtils.isEmpty(text))
            text += " - ";

        canvas.drawText(text + CalendarFormatter.getGregorianDateText(PersianCalendarConverter.today()), x, y, color, size, ViewUtil.getIranSansFont(), align);
    }
    /**
     * Draws the large text built from settings index 5 through WidgetTextFormatter. The font comes
     * from settings index 4 and the colour from getStyleId. Unlike the other helpers, it draws
     * through drawRawText.
     */
    private static void drawStyledText(int x, int y, int size, WidgetCanvas canvas, ArrayList<Integer> settings, Align position) {
        // Font type 0 selects the Titr font; every other value, including 1, selects the
        // ultra-light font.
        Typeface baseFont = getFontType(settings) == 0 ? CalendarUtils.getTitrFont() : CalendarUtils.getUltraLightFont();
        int colorType = getStyleId(settings);

        String text = WidgetTextFormatter.format(settings.get(5));
        // Only font type 1 skips TextFormatter.format. Font types other than 0 and 1 get the
        // ultra-light font but still go through the formatter.
        if (getFontType(settings) != 1)
            text = TextFormatter.format(text);

        canvas.drawRawText(text, x, y, colorType, size, baseFont, position);
    }

    private static void drawCurrentDayInfo(int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText((PersianCalendarConverter.today()).day + "", x + 150, y + 100, color, 110, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getHejriMonthName(PersianCalendarConverter.today().month), x + 150, y + 190, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getWeekDayName(PersianCalendarConverter.today()), x + 150, y + 280, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
    }
    /**
     * Uses the same block geometry as drawCurrentDayInfo, filled from todayGhamari(): the day, the
     * Ghamari month name and the year.
     */
    private static void drawNextDayInfo(int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText((PersianCalendarConverter.todayGhamari()).day + "", x + 150, y + 100, color, 110, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getGhamariMonthName(), x + 150, y + 190, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText((PersianCalendarConverter.todayGhamari()).year + "", x + 150, y + 280, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
    }
    /**
     * A two-line, 400-unit-wide variant centred at x + 200. It shows the Ghamari day in size 110,
     * then the month name and year together on one size-65 line.
     */
    private static void drawCompactInfo(int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText((PersianCalendarConverter.todayGhamari()).day + "", x + 200, y + 130, color, 110, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getGhamariMonthName() + " " + (PersianCalendarConverter.todayGhamari()).year, x + 200, y + 240, color, 65, ViewUtil.getIranSansFont(), Align.CENTER);
    }
    /**
     * Uses the same three-line geometry, filled from fromDayOfEpoch(0). It shows that date's day,
     * the month name from getTodayGregorianMonthName, then that date's year.
     */
    private static void drawSecondaryDate(int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText((PersianCalendarConverter.fromDayOfEpoch(0)).day + "", x + 150, y + 100, color, 110, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getTodayGregorianMonthName(), x + 150, y + 190, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText((PersianCalendarConverter.fromDayOfEpoch(0)).year + "", x + 150, y + 280, color, 55, ViewUtil.getIranSansFont(), Align.CENTER);
    }
    /**
     * The two-line compact counterpart of drawSecondaryDate, centred at x + 200, with the month
     * name and year joined on the second line.
     */
    private static void drawTodayCell(int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText((PersianCalendarConverter.fromDayOfEpoch(0)).day + "", x + 200, y + 130, color, 110, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(CalendarFormatter.getTodayGregorianMonthName() + " " + (PersianCalendarConverter.fromDayOfEpoch(0)).year, x + 200, y + 240, color, 65, ViewUtil.getIranSansFont(), Align.CENTER);
    }
    /**
     * Draws the prayer cell whose index nextPrayerIndex returns for today.
     */
    private static void drawDayNumber(int x, int y, int color, WidgetCanvas canvas) {
        drawDateCell(PrayerTimeCalculator.nextPrayerIndex(PersianCalendarConverter.fromDayNumber(0)), x, y, color, canvas);
    }
    /**
     * Draws one prayer cell 300 units wide: the prayer name in size 45 at y + 55, and its time
     * text for fromDayNumber(0) in size 76 at y + 185. prayerId goes straight to both lookups.
     */
    private static void drawDateCell(int prayerId, int x, int y, int color, WidgetCanvas canvas) {
        canvas.drawText(CalendarFormatter.getPrayerTimeName(prayerId), x + 150, y + 55, color, 45, ViewUtil.getIranSansFont(), Align.CENTER);
        canvas.drawText(PrayerTimeCalculator.getPrayerTimeText(PersianCalendarConverter.fromDayNumber(0), prayerId), x + 150, y + 185, color, 76, ViewUtil.getIranSansFont(), Align.CENTER);
    }

    /**
     * Maps settings index 2 to a value from the simple_widget_styles resource array; every helper
     * passes that value as its text colour argument. An empty list, a negative index or one past
     * the array end falls back to the first entry.
     */
    private static int getStyleId(ArrayList<Integer> settings) {
        ArrayList<Integer> colorIndices = AppContext.getIntArray2(R.array.simple_widget_styles);

        int styleId = settings.size() != 0 ? settings.get(2) : -1;

        if (styleId < 0 || styleId >= colorIndices.size())
            return colorIndices.get(0);

        return colorIndices.get(styleId);
    }
    /**
     * Reads settings index 4 with no size check, so callers must pass a settings list with at
     * least five entries.
     */
    private static int getFontType(ArrayList<Integer> settings) { return settings.get(4); }

    /**
     * Renders the widget's bitmap from its saved settings and sets the click action from settings
     * index 1. It then hands the views to the inherited updateWidget(Context, int, RemoteViews)
     * overload.
     */
    public static void updateWidget(int widgetId, Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_image);

        Bitmap bitmap = createWidgetBitmap(context, SmartWidgetConfigPage.loadSettings(widgetId), widgetId, -1);

        views.setImageViewBitmap(R.id.main_image, bitmap);

        // Set On-click intent
        int behaviour = SmartWidgetConfigPage.loadSettings(widgetId).get(1);

        // Behaviour 0 chooses between click targets 1 and 2 based on the widget size. Behaviours 1
        // and 2 are passed through as given, and any other value leaves the intent null.
        PendingIntent intent = null;
        if (behaviour == 0) {
            int
                width = (int) AppContext.pxToDp(getWidgetWidth(context, widgetId)),
                height = (int) AppContext.pxToDp(getWidgetHeight(context, widgetId, 0.59));

            // Sizes are compared in dp. Target 1 is used for narrow strips under 120 by 410 in
            // either orientation and for anything under 200 by 200. For example, 110 by 300 and
            // 180 by 180 both give 1, while 250 by 150 matches none of the three tests and gives
            // 2.
            if ((width < 120 && height < 410) || (height < 120 && width < 410) || (width < 200 && height < 200))
                intent = WidgetIntents.getClickIntent(context, 1);
            else
                intent = WidgetIntents.getClickIntent(context, 2);
        } else if (behaviour == 1 || behaviour == 2)
            intent = WidgetIntents.getClickIntent(context, behaviour);

        views.setOnClickPendingIntent(R.id.main_image, intent);

        // Comes last because the bitmap and click intent must both be set on views before they are
        // handed on.
        updateWidget(context, widgetId, views);
    }

    /**
     * Redraws every placed widget of this provider; when AppWidgetManager.getInstance returns
     * null, nothing is drawn.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
            for (int widgetId : widgetManager.getAppWidgetIds(new ComponentName(context, SmartWidget.class)))
                updateWidget(widgetId, context);
        }
    }

    /**
     * Picks the sizeTable row whose aspect ratio covers the largest share of the widget's current
     * dp area. Filters on columns 0 and 1 first reject rows too large or too small for that size.
     * If the winner differs from the saved style, it is stored in settings index 0 and the widget
     * is redrawn; otherwise nothing is saved or drawn.
     */
    private static void autoSelectStyle(Context context, int widgetId) {
        // The dp values are truncated to whole numbers before use, so the thresholds below compare
        // whole values.
        final double Width = (int) AppContext.pxToDp(getWidgetWidth(context, widgetId)),
                Height = (int) AppContext.pxToDp(getWidgetHeight(context, widgetId, 0.59));

        double coverage = -1;
        int bestFit = -1;

        // Rows are scanned in table order, and a later row replaces the best only with a strictly
        // higher score, so ties keep the earlier row. If every row is filtered out, bestFit stays
        // -1.
        for (int i = 0; i < SmartWidgetSizes.sizeTable.length; i++) {
            // Skip if the widget's size is really small but the design is huge!
            if ((Width < 120 && SmartWidgetSizes.sizeTable[i][0] > 1) ||
                (Width < 220 && SmartWidgetSizes.sizeTable[i][0] > 2) ||
                (Width < 300 && SmartWidgetSizes.sizeTable[i][0] > 3) ||
                (Height < 120 && SmartWidgetSizes.sizeTable[i][1] > 1) ||
                (Height < 220 && SmartWidgetSizes.sizeTable[i][1] > 2) ||
                (Height < 300 && SmartWidgetSizes.sizeTable[i][1] > 3))
                continue;

            // Skip if the widget's size is really big but the design is tiny!
            if ((Width > 150 && SmartWidgetSizes.sizeTable[i][0] < 2) ||
                (Width > 300 && SmartWidgetSizes.sizeTable[i][0] < 3) ||
                (Height > 150 && SmartWidgetSizes.sizeTable[i][1] < 2) ||
                (Height > 300 && SmartWidgetSizes.sizeTable[i][1] < 3))
                continue;

            // Very big sizes can't be square!
            if ((Height > 365 || Width > 365) && SmartWidgetSizes.sizeTable[i][0] < 4 && SmartWidgetSizes.sizeTable[i][0] == SmartWidgetSizes.sizeTable[i][1])
                continue;

            // score starts at -1 and is raised by whichever fitting direction stays inside the
            // widget. Stretching the design to the full width or to the full height gives its
            // covered area.
            double score = -1;
            // The height the design would need when stretched to the full widget width, taken from
            // the table's width column 2 and height column 3.
            double scaledWidth = Width / SmartWidgetSizes.sizeTable[i][2] * SmartWidgetSizes.sizeTable[i][3];

            if (scaledWidth <= Height)
                score = Width * scaledWidth;

            // The width the design would need when stretched to the full widget height. The larger
            // covered area of the two directions is kept.
            double scaledHeight = Height / SmartWidgetSizes.sizeTable[i][3] * SmartWidgetSizes.sizeTable[i][2];

            if (scaledHeight <= Width)
                score = Math.max(score, scaledHeight * Height);

            // Dividing by the widget area turns the score into a coverage fraction. Example: with
            // table columns 2 and 3 of 2 and 1 on a 300 by 200 widget, scaledWidth is 150, which
            // fits, for 300 * 150 = 45000. scaledHeight is 400, which exceeds 300, so the score is
            // 45000 / 60000 = 0.75.
            score /= Width * Height;
            if (score > coverage) {
                coverage = score;
                bestFit = i;
            }
        }

        // Saving happens only on a change, so repeated broadcasts at the same size cause no writes
        // or extra redraws here.
        ArrayList<Integer> settings = SmartWidgetConfigPage.loadSettings(widgetId);
        if (settings.get(0) != bestFit) {
            settings.set(0, bestFit);
            WidgetIntents.saveSettings(widgetId, settings);

            updateWidget(widgetId, context);
        }
    }

    /**
     * Every received broadcast, not only refresh ones, runs autoSelectStyle for all widgets of
     * this provider on API 16 and later. The intent is then passed on to the base class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A refresh broadcast redraws all widgets first, so a widget whose layout then changes in
        // autoSelectStyle is drawn a second time.
        if (WidgetIntents.isRefreshIntent(intent)) // Refresh all widgets of this type
            updateAllWidgets(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Apply auto-resize
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            if (widgetManager != null) {
                for (int widgetId : widgetManager.getAppWidgetIds(new ComponentName(context, SmartWidget.class)))
                    autoSelectStyle(context, widgetId);
            }
        }

        super.onReceive(context, intent);
    }

    /**
     * After the base class handles the update, all widgets of this provider are redrawn, not only
     * those in appWidgetIds.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateAllWidgets(context);
    }
}
