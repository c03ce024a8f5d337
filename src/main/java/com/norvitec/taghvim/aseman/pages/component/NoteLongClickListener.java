/*
 * Starts SelectOperationDialog for a note on long click, with request code 10005. It passes type
 * 2, the note id under "ID" and "object_id", the delete flag, and the note's date added by
 * CalendarUtils.putDateExtras. If a fragment is present, it launches the dialog so the result
 * returns to that fragment; otherwise the activity receives it.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.events.EventInfo;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;

/**
 * Shows the operation dialog for a note card on long click.
 */
final class NoteLongClickListener implements View.OnLongClickListener {
    final Activity activity;
    final EventInfo note;
    final android.support.v4.app.Fragment fragment;

    NoteLongClickListener(Activity activity, EventInfo note, android.support.v4.app.Fragment fragment) {
        this.activity = activity;
        this.note = note;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(this.activity, SelectOperationDialog.class);
        intent.putExtra("type", 2);
        intent.putExtra("ID", this.note.eventId);
        intent.putExtra("object_id", this.note.eventId);
        intent.putExtra("is_delete", true);
        CalendarUtils.putDateExtras(intent, this.note.date);
        if (this.fragment == null) {
            this.activity.startActivityForResult(intent, 10005);
        } else {
            this.fragment.startActivityForResult(intent, 10005);
        }

        // Returning true marks the long press as handled, so no regular click fires.
        return true;
    }
}
