/*
 * Starts SelectOperationDialog for a task on long click, with request code 10004. It passes type
 * 0, the task id under "ID" and "object_id", the delete flag, and the task date from
 * CalendarUtils.putDateExtras. The request code differs from the note (10005) and event (10006)
 * codes. A non-null fragment launches the dialog, so the result reaches that fragment rather than
 * the activity.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;

/**
 * Shows the operation dialog for a task card on long click.
 */
final class TaskLongClickListener implements View.OnLongClickListener {
    final Activity activity;
    final EventDescription task;
    final android.support.v4.app.Fragment fragment;

    TaskLongClickListener(Activity activity, EventDescription task, android.support.v4.app.Fragment fragment) {
        this.activity = activity;
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(this.activity, SelectOperationDialog.class);
        intent.putExtra("type", 0);
        intent.putExtra("ID", this.task.eventId);
        intent.putExtra("object_id", this.task.eventId);
        intent.putExtra("is_delete", true);
        CalendarUtils.putDateExtras(intent, this.task.date);
        if (this.fragment == null) {
            this.activity.startActivityForResult(intent, 10004);
        } else {
            this.fragment.startActivityForResult(intent, 10004);
        }

        // Returning true consumes the long press, so the title's click listener does not also
        // fire.
        return true;
    }
}
