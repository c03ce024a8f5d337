package com.norvitec.taghvim.aseman.pages.component;

import android.content.Intent;
import android.view.View;

import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.calendar.FloatCalendar;

import net.belnetro.util.AppContext;

/**
 * The float calendar's "open" button: brings the app to the front through its launcher page and
 * hides the float panel. Kept as a top-level class under the name FloatCalendar uses.
 */
public final class CalendarViews$1 implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(AppContext.getContext(), Splash.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets a service start it; RESET_TASK_IF_NEEDED brings a running task forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        AppContext.getContext().startActivity(intent);
        FloatCalendar.hideFloatView();
    }
}
