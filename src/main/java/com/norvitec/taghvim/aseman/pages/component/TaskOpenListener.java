/*
 * Opens TaskView with the task's eventId under "ID". Below API 21, it sets left slide enter and
 * leave animations right after startActivity, while the pending transition still applies to this
 * launch.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskView;

/**
 * Opens the task of a card when it is clicked.
 */
final class TaskOpenListener implements View.OnClickListener {
    final Activity activity;
    final EventDescription task;

    TaskOpenListener(Activity activity, EventDescription task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, TaskView.class);
        intent.putExtra("ID", this.task.eventId);
        this.activity.startActivity(intent);
        if (Build.VERSION.SDK_INT < 21) {
            this.activity.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        }

    }
}
