package com.norvitec.taghvim.aseman.widgets.tools.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import net.belnetro.util.TextFormatter;

/**
 * A bitmap drawn in design units: every coordinate, size and stroke is multiplied by scale, so a
 * 1500-unit design at scale 0.5 gives a 750 px wide bitmap. Code that draws on canvas directly
 * must multiply by scale itself. The paint starts white, anti-aliased and filled.
 */
public final class WidgetCanvas {

    public final Bitmap bitmap;
    public final Canvas canvas;
    public final Paint paint;
    public final double scale;

    public WidgetCanvas(int width, int height, double scale) {
        this.scale = scale;
        // At least 1 px each way, since createBitmap rejects a zero size.
        bitmap = Bitmap.createBitmap(Math.max(1, scaled(width)), Math.max(1, scaled(height)), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    private int scaled(double value) {
        return (int) (value * scale);
    }

    /**
     * Draws in the paint's current colour with round ends; the paint is left filled afterwards.
     */
    public void drawLine(int x1, int y1, int x2, int y2, int stroke) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scaled(stroke));
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(scaled(x1), scaled(y1), scaled(x2), scaled(y2), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the text as given; y is the baseline.
     */
    public void drawRawText(String text, int x, int y, int color, int size, Typeface font, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTypeface(font);
        paint.setTextSize(scaled(size));
        paint.setTextAlign(align);
        canvas.drawText(text, scaled(x), scaled(y), paint);
    }

    /**
     * Like drawRawText, with Latin digits turned into Persian ones first.
     */
    public void drawText(String text, int x, int y, int color, int size, Typeface font, Paint.Align align) {
        drawRawText(TextFormatter.format(text), x, y, color, size, font, align);
    }

    /**
     * Same as drawText; the month widget uses this name for its right-aligned and centred lines.
     */
    public void drawTextAligned(String text, int x, int y, int color, int size, Typeface font, Paint.Align align) {
        drawText(text, x, y, color, size, font, align);
    }

    /**
     * Same as drawText; the time widget uses this name for the date line under the time.
     */
    public void drawSubText(String text, int x, int y, int color, int size, Typeface font, Paint.Align align) {
        drawText(text, x, y, color, size, font, align);
    }

    public void drawCircle(int x, int y, int radius, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(scaled(x), scaled(y), scaled(radius), paint);
    }

    /**
     * Fills the rectangle from (0, 0) to (width, height) with an ARGB colour, over whatever is
     * there.
     */
    public void fillBackground(int width, int height, int argb) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(argb);
        canvas.drawRect(0, 0, scaled(width), scaled(height), paint);
    }

    /**
     * Same as fillBackground; the smart widget uses this name for its overlay.
     */
    public void drawBackground(int width, int height, int argb) {
        fillBackground(width, height, argb);
    }
}
