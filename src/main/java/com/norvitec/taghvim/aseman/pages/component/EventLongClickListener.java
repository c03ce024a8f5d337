/*
 * Starts SelectOperationDialog for a calendar event on long click, with request code 10006. It
 * passes type 1, the event id under both "IDT" and "long_object_id", and the delete flag. When a
 * fragment was given, the fragment launches the dialog so its own onActivityResult receives the
 * outcome; otherwise the activity does.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;

/**
 * Shows the operation dialog for an event card on long click.
 */
final class EventLongClickListener implements View.OnLongClickListener {
    final Activity activity;
    final CalendarEvent event;
    final android.support.v4.app.Fragment fragment;

    EventLongClickListener(Activity activity, CalendarEvent event, android.support.v4.app.Fragment fragment) {
        this.activity = activity;
        this.event = event;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(this.activity, SelectOperationDialog.class);
        intent.putExtra("type", 1);
        intent.putExtra("IDT", this.event.id);
        intent.putExtra("long_object_id", this.event.id);
        intent.putExtra("is_delete", true);
        if (this.fragment == null) {
            this.activity.startActivityForResult(intent, 10006);
        } else {
            this.fragment.startActivityForResult(intent, 10006);
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
