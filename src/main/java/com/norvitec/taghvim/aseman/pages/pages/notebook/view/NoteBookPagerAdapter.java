/*
 * Supplies the notebook page fragments in the order tasks, events and notes, and leaves out the
 * events page when ColorUtil.isIcsOrLater() is false, so that notes take index 1. Each fragment it
 * creates is kept in `fragments` under its position, so that NoteBook can call that page's reload
 * method.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventListFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteListFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskListFragment;

public final class NoteBookPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Three slots cover both layouts, and a slot is overwritten whenever getItem recreates that
     * page.
     */
    Fragment[] fragments = new Fragment[3];

    public NoteBookPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // With the events page present the mapping is 0 tasks, 1 events, 2 notes; otherwise 0 is
        // tasks and 1 is notes.
        if (ColorUtil.isIcsOrLater()) {
            if (position == 2) {
                fragment = new NoteListFragment();
            } else if (position == 1) {
                fragment = new EventListFragment();
            } else {
                fragment = new TaskListFragment();
            }
        } else if (position == 1) {
            fragment = new NoteListFragment();
        } else {
            fragment = new TaskListFragment();
        }
        // Every page gets an empty arguments bundle.
        fragment.setArguments(args);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public final int getCount() {
        // The count must agree with the mapping in getItem and with the tab strip that NoteBook
        // builds.
        return ColorUtil.isIcsOrLater() ? 3 : 2;
    }
}
