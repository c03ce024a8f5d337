/*
 * Supplies Add's pages: one page for editing an existing task, event or note, and two or three
 * pages for a new item, depending on whether the platform is ICS or later. getItem maps each pager
 * position to a task, event or note editor and builds its arguments from the id, event id and date
 * given at construction. It then stores the fragment in the public pages array by kind, so Add can
 * read the editors back when saving.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteEditorFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskEditFragment;

public final class AddPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by kind, not by pager position: 0 task, 1 event, 2 note. Before ICS the note page is
     * pager position 1 but is still stored at 2. Each entry stays null until getItem creates that
     * page.
     */
    public Fragment[] pages = new Fragment[3];
    private int objectId = -1, type = -1, instanceId = -1;
    private long timeId = -1;
    private IntQuad date = null;

    public AddPagerAdapter(FragmentManager mgr, int type, int id, long timeId, IntQuad date, int instanceId) {
        super(mgr);
        objectId = id;
        this.timeId = timeId;
        this.type = type;
        this.date = date;
        this.instanceId = instanceId;
    }

    @Override
    public final int getCount() {
        // New items get task, event and note pages on ICS and later, and only task and note before
        // it; edit modes always have one page.
        if (type == -1) {
            if (ColorUtil.isIcsOrLater()) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        int actualPosition = position;

        if (type == -1) {

            // Event only allowed in ICS+
            if (!ColorUtil.isIcsOrLater() && position == 1) {
                actualPosition = 2;
            }
            // New items pass all ids and the date. date must be non-null here; Add always sets it
            // before building the adapter.
            bundle.putInt("ID", objectId);
            bundle.putLong("IDT", timeId);
            bundle.putInt("day", date.day);
            bundle.putInt("year", date.year);
            bundle.putInt("month", date.month);
        } else {
            // Each edit mode passes only the id it uses, "ID" for tasks and notes and "IDT" for
            // events. With a null date, only "add_id" is set.
            if (type == 2 && actualPosition != -1 && date != null) {
                bundle.putInt("ID", objectId);
                bundle.putInt("day", date.day);
                bundle.putInt("year", date.year);
                bundle.putInt("month", date.month);
            }
            if (type == 1 && actualPosition != -1 && date != null) {
                bundle.putLong("IDT", timeId);
                bundle.putInt("day", date.day);
                bundle.putInt("year", date.year);
                bundle.putInt("month", date.month);
            }
            if (type == 0 && actualPosition != -1 && date != null) {
                bundle.putInt("ID", objectId);
                bundle.putInt("day", date.day);
                bundle.putInt("year", date.year);
                bundle.putInt("month", date.month);
            }
            // In edit modes the single page's kind is the type itself.
            actualPosition = type;
        }

        bundle.putInt("add_id", instanceId);

        // Any other kind, for example a type of 5, falls back to the task editor.
        if (actualPosition < 0 || actualPosition > 2) {
            actualPosition = 0; // Fall back on first slide
        }

        Fragment fragment;
        if (ColorUtil.isIcsOrLater()) {
            if (actualPosition == 2) {
                fragment = new NoteEditorFragment();
            } else if (actualPosition == 1) {
                fragment = new EventEditFragment();
            } else {
                fragment = new TaskEditFragment();
            }
        } else {
            if (actualPosition == 2) {
                fragment = new NoteEditorFragment();
            } else {
                fragment = new TaskEditFragment();
            }
        }

        fragment.setArguments(bundle);
        // A later getItem for the same kind overwrites the stored fragment.
        pages[actualPosition] = fragment;
        return fragment;
    }
}
