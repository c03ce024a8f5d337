package com.norvitec.taghvim.aseman.pages.component;

import android.view.View;

import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;

/**
 * The float calendar's "close" button: hides the float panel. Kept as a top-level class under
 * the name FloatCalendar uses.
 */
public final class CalendarViews$2 implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        FloatCalendar.hideFloatView();
    }
}
