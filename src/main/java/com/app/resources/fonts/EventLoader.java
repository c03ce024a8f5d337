package com.app.resources.fonts;

import android.graphics.Typeface;

import com.norvitec.taghvim.aseman.calendar.CalendarUtils;

import net.belnetro.util.ViewUtil;

/**
 * The typefaces of the app's texts: the plain one and the bold one for titles.
 */
public final class EventLoader {

    public static Typeface getTypeface() {
        return ViewUtil.getIranSansFont();
    }

    public static Typeface getTitleTypeface() {
        return CalendarUtils.getBoldFont();
    }
}
