package com.norvitec.taghvim.aseman;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.widgets.Help_Widget;

import net.belnetro.util.DeviceUtil;

/**
 * Static view and screen helpers of the older version. Sizes are pixels; a double width or
 * height is truncated, so (double) MATCH_PARENT stays -1. The views get FrameLayout params, as
 * Help_Widget's do; a LinearLayout parent converts them when they are added.
 */
public class GUI {

    public static int getWidth(Context context) {
        return Help_Widget.GetDisplay(context).getWidth();
    }

    public static int getHeight(Context context) {
        return Help_Widget.GetDisplay(context).getHeight();
    }

    public static int getMinScreenSize(Context context) {
        return Math.min(getWidth(context), getHeight(context));
    }

    /**
     * One of Configuration.SCREENLAYOUT_SIZE_SMALL, _NORMAL, _LARGE, _XLARGE or _UNDEFINED.
     */
    public static int ScreenType(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet(Context context) {
        return ScreenType(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The device calendar (CalendarContract) came with API 14.
     */
    public static boolean supportCalendar() {
        return Help_Widget.GetSDK() >= 14;
    }

    public static boolean isSamsung() {
        return DeviceUtil.isSamsung();
    }

    /**
     * No API tells the panel type; Samsung's phones are the AMOLED ones, where a dark background
     * saves power.
     */
    public static boolean isALED() {
        return isSamsung();
    }

    /**
     * Silent and vibrate both count as silent.
     */
    public static boolean isSilent(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * True when the first letter of the text is a Latin one; text with no letter is not English.
     */
    public static boolean isEnglish(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                return c < 0x250;
            }
        }
        return false;
    }

    /**
     * Text longer than max characters is cut to max and ends with "...".
     */
    public static String LimitText(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * Pixels to sp for setTextSize, with the context's scaledDensity.
     */
    public static float PTD(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static LinearLayout CreateSpace(Context context, int width, int height, int color) {
        return Help_Widget.CreateSpace(context, width, height, color);
    }

    public static LinearLayout CreateLayout(Context context, int orientation, double width, double height) {
        return Help_Widget.CreateLayout(context, orientation, (int) width, (int) height);
    }

    public static LinearLayout CreateLayout(Context context, int orientation, double width, double height, int gravity) {
        return Help_Widget.CreateLayout(context, orientation, (int) width, (int) height, gravity);
    }

    public static LinearLayout CreateLayout(Context context, int orientation, double width, double height, int gravity, int color) {
        LinearLayout ln = CreateLayout(context, orientation, width, height, gravity);
        ln.setBackgroundColor(color);
        return ln;
    }

    public static TextView CreateText(Context context, String text, Typeface font, float size, int color, int gravity) {
        return Help_Widget.CreateText(context, text, font, size, color, gravity);
    }

    public static TextView CreateText(Context context, String text, Typeface font, float size, int color, int gravity, double width, double height) {
        return Help_Widget.CreateText(context, text, font, size, color, gravity, (int) width, (int) height);
    }

    public static TextView CreateText(Context context, String text, Typeface font, float size, int color, int gravity, double width, double height, int background) {
        TextView tv = CreateText(context, text, font, size, color, gravity, width, height);
        tv.setBackgroundColor(background);
        return tv;
    }

    /**
     * lineSpacing multiplies the line height.
     */
    public static TextView CreateText(Context context, String text, Typeface font, float size, int color, int gravity, double width, double height, int background, float lineSpacing) {
        TextView tv = CreateText(context, text, font, size, color, gravity, width, height, background);
        tv.setLineSpacing(0, lineSpacing);
        return tv;
    }

    public static TextView CreateText(Context context, String text, Typeface font, float size, int color, int gravity, int width, int height, int background, float lineSpacing, int paddingH, int paddingV) {
        TextView tv = CreateText(context, text, font, size, color, gravity, width, height, background, lineSpacing);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        return tv;
    }

    /**
     * A multi-line field showing hint while empty.
     */
    public static EditText CreateEdit(Context context, String hint, int width, int height, int background, int textColor, float size, Typeface font, int gravity, int padding) {
        EditText et = new EditText(context);
        et.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        et.setHint(hint);
        et.setBackgroundColor(background);
        et.setTextColor(textColor);
        et.setTextSize(size);
        et.setTypeface(font);
        et.setGravity(gravity);
        et.setPadding(padding, padding, padding, padding);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        return et;
    }
}
