/*
 * Opens EventView for the clicked event, passing the event id as "IDT". Below API 21, a slide
 * animation is set right after startActivity, because overridePendingTransition applies only to
 * the transition just started.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;

/**
 * Opens the event of a card when it is clicked.
 */
final class EventOpenListener implements View.OnClickListener {
    final Activity activity;
    final CalendarEvent event;

    EventOpenListener(Activity activity, CalendarEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, EventView.class);
        intent.putExtra("IDT", this.event.id);
        this.activity.startActivity(intent);
        if (Build.VERSION.SDK_INT < 21) {
            this.activity.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        }

    }
}
