package com.norvitec.taghvim.aseman.pages.component;

import android.view.View;

import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;

import net.belnetro.util.AppContext;

/**
 * The float calendar's "minimise" button: swaps the panel for the collapsed day circle. Kept as a
 * top-level class under the name FloatCalendar uses.
 */
public final class CalendarViews$3 implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        FloatCalendar.showCollapsedView(AppContext.getContext());
    }
}
