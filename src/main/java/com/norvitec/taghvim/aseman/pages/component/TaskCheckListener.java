/*
 * Flips a task's checked state when its marker is tapped, then updates the views that show it. The
 * marker is redrawn from the new state that toggleNotification returns. If the hide-finished
 * preference is on, the whole card frame is hidden. On ICS and later, the notebook widget data is
 * told to refresh, and when there is no fragment the main screen moves to the task's date.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import net.belnetro.util.Prefs;

/**
 * Toggles the done state of a task card and refreshes dependent views.
 */
final class TaskCheckListener implements View.OnClickListener {
    final ImageView icon;
    final EventDescription task;
    final LinearLayout layout;
    final Activity activity;
    final android.support.v4.app.Fragment fragment;

    TaskCheckListener(ImageView imageview, EventDescription task, LinearLayout parentlayout,
                      Activity activity, android.support.v4.app.Fragment fragment) {
        this.icon = imageview;
        this.task = task;
        this.layout = parentlayout;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both the stored state and the icon come from this single toggleNotification call, so
        // they cannot disagree.
        EntryCards.setCheckIcon(this.icon, this.task.toggleNotification());
        if (Prefs.getBoolean2("__Hide_Finished_Card_Task__", Boolean.valueOf(false))) {
            // 8 is View.GONE, so the frame also gives up its space in the list.
            this.layout.setVisibility(8);
        }

        if (ColorUtil.isIcsOrLater()) {
            NotebookRemoteViewsFactory.notifyAllDataChanged(this.activity);
        }

        // Only the activity-hosted case updates Main's current date.
        if (this.fragment == null) {
            Main.setCurrentDate(this.task.date);
        }

    }
}
