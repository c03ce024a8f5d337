/*
 * Produces the strings and bitmaps that NotificationHelper places into notification RemoteViews.
 * All visible text and the day ring are drawn onto ARGB_4444 bitmaps with Canvas rather than set
 * as view text. Each drawing method lays out in fixed design units and multiplies them by the
 * smallest screen width over 1080, times 0.5 for the round images or 0.7 for the rest. At a 1080
 * px width, for example, a 500-unit circle becomes 250 px. Colours come from ThemeSettings by
 * calendar style, and createDateBitmap reuses getHejriDate and getSubtitle for its text.
 */
package com.norvitec.taghvim.aseman.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.ralrazo.app.date.EventRepository;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

/**
 * Package-private static helpers with no fields; each call reads the current date and settings
 * again.
 */
final class WidgetBitmaps {
    /**
     * Joins the weekday name, day name, month name and, above API 10, the year. Each array is
     * indexed by the value minus one, so weekDay 1 reads index 0.
     */
    static String getHejriDate() {
        IntQuad now = PersianCalendarConverter.fromDayNumber(0);
        String dateToShow = "";
        dateToShow += AppContext.getStringArray2(R.array.hejri_week_days_fa).get(now.weekDay - 1);
        dateToShow += " ";
        dateToShow += AppContext.getStringArray2(R.array.month_days_name_fa).get(now.day - 1);
        dateToShow += " ";
        dateToShow += AppContext.getStringArray2(R.array.hejri_months_fa).get(now.month - 1);
        if (android.os.Build.VERSION.SDK_INT > 10) {
            dateToShow += " " + now.year;
        }
        dateToShow = TextFormatter.format(dateToShow);
        return dateToShow;
    }

    /**
     * Uses the ghamari date text when it is non-empty and the app title string otherwise;
     * TextUtils.isEmpty also counts null as empty.
     */
    static String getTitle() {
        String title = "";
        String event = CalendarFormatter.getGhamariDateText(PersianCalendarConverter.fromDayNumber(0));
        if (!TextUtils.isEmpty(event)) {
            title = TextFormatter.format(event);
        } else {
            title = AppContext.getString(R.string.ms_belnetro_title);
        }
        return title;
    }

    /**
     * Prefixes today's ghamari text and a dash only when the ghamari text is non-empty, then
     * always appends the Gregorian date, giving either "ghamari - gregorian" or just the Gregorian
     * text.
     */
    static String getSubtitle() {
        String subtitle = "";
        String event = CalendarFormatter.getGhamariDateText(PersianCalendarConverter.fromDayNumber(0));
        if (!event.equals("")) {
            subtitle += CalendarFormatter.getGhamariDateText(PersianCalendarConverter.today()) + " - ";
        }
        subtitle += CalendarFormatter.getGregorianDateText(PersianCalendarConverter.today());
        return TextFormatter.format(subtitle);
    }

    /**
     * Draws the month-progress ring shared by both circle images. A pie starting at 12 o'clock
     * sweeps 360 × day / month length degrees in integer math, so day 10 of 31 gives 3600 / 31 =
     * 116. The pie has radius 165 units around the 250-unit centre. Clearing a 149-unit disc
     * leaves a 16-unit ring, and a 130-unit disc in the same colour is then filled inside. The
     * xfermode and colour must be reset afterwards, or later drawing with this paint would clear
     * pixels or use the ring colour.
     */
    @TargetApi(11)
    private static void drawProgressRing(android.graphics.Paint paint, android.graphics.Canvas canvas, int calendarStyle, double scaleFactor) {
        paint.setColor(ThemeSettings.getSecondaryColor(calendarStyle));
        android.graphics.RectF oval = new android.graphics.RectF((int) (85.0 * scaleFactor),
                (int) (85.0 * scaleFactor), (int) (415.0 * scaleFactor),
                (int) (415.0 * scaleFactor));
        IntQuad now = PersianCalendarConverter.today();
        canvas.drawArc(oval, -90, (360 * now.day) / PersianCalendarTables.persianMonthLength(now.year, now.month), true, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        canvas.drawCircle((int) (250.0 * scaleFactor), (int) (250.0 * scaleFactor), (int) (149.0 * scaleFactor), paint);
        paint.setXfermode(null);
        paint.setColor(ThemeSettings.getSecondaryColor(calendarStyle));
        canvas.drawCircle((int) (250.0 * scaleFactor), (int) (250.0 * scaleFactor), (int) (130.0 * scaleFactor), paint);
        paint.setColor(0xffffffff);
    }

    /**
     * A 500-unit square holding the ring and today's day number in white bold text, centred at x
     * 250 with baseline 305. At a 1080 px smallest width the bitmap is 250 px square.
     */
    static Bitmap createCircleBitmap(int truedDate, int calendarStyle) {
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.5;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (500.0 * scaleFactor), (int) (500.0 * scaleFactor), android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        drawProgressRing(paint, canvas, calendarStyle, scaleFactor);
        paint.setColor(0xffffffff);
        paint.setTypeface(CalendarUtils.getBoldFont());
        paint.setTextSize((int) (145.0 * scaleFactor));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(TextFormatter.format(String.valueOf(truedDate)), (int) (250.0 * scaleFactor), (int) (305.0 * scaleFactor), paint);
        return b;
    }

    /**
     * Same ring as createCircleBitmap, but instead of the day number the settings drawable's
     * top-left 72 px square is scaled into the 140-unit square from 180 to 320 at the centre.
     */
    static Bitmap createIconBitmap(Context context, int calendarStyle) {
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.5;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (500.0 * scaleFactor), (int) (500.0 * scaleFactor), android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        drawProgressRing(paint, canvas, calendarStyle, scaleFactor);
        canvas.drawBitmap(android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_setting_nodpi),
                new android.graphics.Rect(0, 0, 72, 72),
                new android.graphics.Rect((int) (180.0 * scaleFactor), (int) (180.0 * scaleFactor),
                        (int) (320.0 * scaleFactor), (int) (320.0 * scaleFactor)), paint);
        return b;
    }

    /**
     * A 1600 by 250 unit image at 0.7 scale: a dot at the right end, with the date line and
     * subtitle right-aligned to its left.
     */
    static Bitmap createDateBitmap(int calendarStyle) {
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.7;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (1600.0 * scaleFactor), (int) (250.0 * scaleFactor), android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        // A holiday gives a red dot of radius 25, darker for style 3. Other days get a radius 18
        // dot, black for style 9 and light grey otherwise.
        boolean today = PersianCalendarTables.isHoliday(PersianCalendarConverter.today());
        if (today) {
            if (calendarStyle == 3) {
                paint.setColor(0xff770000);
            } else {
                paint.setColor(0xffbb0000);
            }
        } else {
            if (calendarStyle == 9) {
                paint.setColor(0xff000000);
            } else {
                paint.setColor(0xffe3e3e3);
            }
        }
        int circleSize = 18;
        if (today) {
            circleSize = 25;
        }
        canvas.drawCircle((int) (1565.0 * scaleFactor), (int) (60.0 * scaleFactor), (int) (circleSize * scaleFactor), paint);
        String drawTitle;
        drawTitle = getHejriDate();
        // When DeviceUtil.isHuawei() is true, the day name is replaced by the numeric day and the
        // date comes from today() instead of fromDayNumber(0).
        if (DeviceUtil.isHuawei()) {
            IntQuad now = PersianCalendarConverter.today();
            String dateToShow = "";
            dateToShow += AppContext.getStringArray2(R.array.hejri_week_days_fa).get(now.weekDay - 1);
            dateToShow += " ";
            dateToShow += now.day;
            dateToShow += " ";
            dateToShow += AppContext.getStringArray2(R.array.hejri_months_fa).get(now.month - 1);
            if (android.os.Build.VERSION.SDK_INT > 10) {
                dateToShow += " " + now.year;
            }
            drawTitle = TextFormatter.format(dateToShow);
        }
        // The title is drawn in the accent colour with its right edge at x 1500, and the subtitle
        // in the background colour, right-aligned at 1550 on a lower baseline.
        paint.setColor(ThemeSettings.getAccentColor(calendarStyle));
        paint.setTextSize((int) (110.0 * scaleFactor * 0.76));
        canvas.drawText(drawTitle, (int) (1500.0 * scaleFactor), (int) (90.0 * scaleFactor), paint);
        paint.setColor(ThemeSettings.getBackgroundColor(calendarStyle));
        paint.setTextSize((int) (80.0 * scaleFactor * 0.76));
        canvas.drawText(getSubtitle(), (int) (1550.0 * scaleFactor), (int) (225.0 * scaleFactor), paint);
        return b;
    }

    /**
     * Each event takes a 115-unit row with its baseline at 70 + index × 115. The height adds 10 px
     * after scaling, so three rows at 1080 px width give (int)(345 × 0.7) + 10 = 251 px, and an
     * empty list gives a 10 px bitmap.
     */
    static Bitmap createDetailsBitmap(ArrayList<EventRepository.Event> detailItems, int calendarStyle) {
        int height = detailItems.size() * 115;
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.7;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (1600.0 * scaleFactor), (int) (height * scaleFactor) + 10, android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int index = 0; index < detailItems.size(); index++) {
            // Events with state true are drawn red, darker for style 3; the others take the accent
            // colour.
            if (detailItems.get(index).state) {
                if (calendarStyle == 3) {
                    paint.setColor(0xff770000);
                } else {
                    paint.setColor(0xffbb0000);
                }
            } else {
                paint.setColor(ThemeSettings.getAccentColor(calendarStyle));
            }
            paint.setTextSize((int) (74.0 * scaleFactor * 0.76));
            // Titles go through TextFormatter.truncate with a limit of 45 and are right-aligned at
            // x 1560.
            canvas.drawText(TextFormatter.truncate(detailItems.get(index).title, 45), (int) (1560.0 * scaleFactor), (int) ((70 + index * 115) * scaleFactor), paint);
        }
        return b;
    }

    /**
     * Draws one prayer's time right-aligned at x 493 and its name to the left of it, both on
     * baseline 155, in a 495 by 250 unit bitmap.
     */
    static Bitmap createPrayerBitmap(int prayerTime, int calendarStyle) {
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.7;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (495.0 * scaleFactor), (int) (250.0 * scaleFactor), android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ThemeSettings.getAccentColor(calendarStyle));
        paint.setTextAlign(Paint.Align.RIGHT);
        String dateToShow;
        dateToShow = TextFormatter.format(PrayerTimeCalculator.getPrayerTimeText(PersianCalendarConverter.today(), prayerTime));
        paint.setTextSize((int) (88.0 * scaleFactor));
        canvas.drawText(dateToShow, (int) (493.0 * scaleFactor), (int) (155.0 * scaleFactor), paint);
        // 265 is the name position used when measuring fails.
        int len = 265;
        // Measures the first five characters of the time at size 88 without scaling and places the
        // name 30 units to their left. A width of 150 gives 493 - 150 - 30 = 313, which is drawn
        // at 313 × scale. Text shorter than five characters makes getTextBounds throw, and the
        // catch keeps the 265 default.
        try {
            float textSizeNew = 88;
            paint.setTextSize(textSizeNew);
            Rect bounds = new Rect();
            paint.getTextBounds(dateToShow, 0, 5, bounds);
            int width = bounds.width();
            len = 493 - width - 30;
        } catch (Exception ex) {
        }
        paint.setColor(ThemeSettings.getAccentColor(calendarStyle));
        paint.setTextAlign(Paint.Align.RIGHT);
        String dateToShow2 = TextFormatter.format(CalendarFormatter.getPrayerTimeName(prayerTime));
        paint.setTextSize((int) (65.0 * scaleFactor));
        canvas.drawText(dateToShow2, (int) (len * scaleFactor), (int) (155.0 * scaleFactor), paint);
        return b;
    }

    /**
     * A single prayer time for the six-slot layout, centred in a 300 by 120 unit bitmap at x 150
     * with baseline 95 and size 82 units.
     */
    static Bitmap createPrayerTextBitmap(int prayerTime, int calendarStyle) {
        int screenWidth = DeviceUtil.getSmallestWidth();
        double scaleFactor = (screenWidth / 1080d) * 0.7;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap((int) (300.0 * scaleFactor), (int) (120.0 * scaleFactor), android.graphics.Bitmap.Config.ARGB_4444);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(ViewUtil.getIranSansFont());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeSettings.getAccentColor(calendarStyle));
        paint.setTextAlign(Paint.Align.CENTER);
        String dateToShow;
        dateToShow = TextFormatter.format(PrayerTimeCalculator.getPrayerTimeText(PersianCalendarConverter.today(), prayerTime));
        paint.setTextSize((int) (82.0 * scaleFactor));
        canvas.drawText(dateToShow, (int) (150.0 * scaleFactor), (int) (95.0 * scaleFactor), paint);
        return b;
    }
}
