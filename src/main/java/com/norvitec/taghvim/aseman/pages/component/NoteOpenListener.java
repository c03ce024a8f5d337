/*
 * Opens NoteView with the note's eventId under "ID". Before API 21, it applies the left slide
 * animations immediately after startActivity, while the pending transition still belongs to this
 * launch.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.events.EventInfo;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteView;

/**
 * Opens the note of a card when it is clicked.
 */
final class NoteOpenListener implements View.OnClickListener {
    final Activity activity;
    final EventInfo note;

    NoteOpenListener(Activity activity, EventInfo note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, NoteView.class);
        intent.putExtra("ID", this.note.eventId);
        this.activity.startActivity(intent);
        if (Build.VERSION.SDK_INT < 21) {
            this.activity.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
        }

    }
}
