/*
 * Hosts the notebook pages in a ViewPager with a bottom tab strip: tasks, events and notes, with
 * the events page only when ColorUtil.isIcsOrLater() is true, so that notes move to index 1
 * otherwise. The action bar is rebuilt for each selected page, and the chosen page is saved in
 * Prefs and restored when the launching intent gives no "type". Code anywhere can call the static
 * notify methods, which bump shared counters, and updateRunnable polls those counters every 500 ms
 * and reloads only the pages whose counter moved. Delete confirmations that come back through
 * onActivityResult remove the entry and then notify the same way.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.component.views.TabStrip;
import com.norvitec.taghvim.aseman.pages.component.views.TabStrip.TabItem;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventListFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventSearch;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteListFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskListFragment;
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;

public class NoteBook extends BaseActivity {
    /**
     * Results returned under this code from the settings page are treated as an event change.
     */
    private static int settingRequestCode = 101;
    /**
     * These static counters are shared by every instance and only ever increase, while the last*
     * fields record how far this instance has reloaded; a gap between the two triggers a reload.
     */
    private static int noteUpdateCount = 0;
    private static int eventUpdateCount = 0;
    private static int taskUpdateCount = 0;
    private final Handler handler = new Handler();
    private int lastNoteUpdateCount = 0;
    private int lastTaskUpdateCount = 0;
    private int lastEventUpdateCount = 0;
    private int currentTab;
    private ViewPager viewPager;
    private NoteBookPagerAdapter pagerAdapter;
    // Polls the change counters and reloads the pages whose data changed.
    private final Runnable updateRunnable = new Runnable() {
        public final void run() {
            // For example, if taskUpdateCount is 3 and lastTaskUpdateCount is 2, the task page
            // reloads once and the last count becomes 3, so several notifications between polls
            // cause a single reload.
            if (taskUpdateCount > lastTaskUpdateCount) {
                lastTaskUpdateCount = taskUpdateCount;
                // If the page fragment has not been created yet, the change is still marked as
                // seen; the page loads its data itself when it is created.
                if (pagerAdapter != null && pagerAdapter.fragments[0] != null) {
                    ((TaskListFragment) pagerAdapter.fragments[0]).loadTasks();
                }
            }
            if (noteUpdateCount > lastNoteUpdateCount) {
                lastNoteUpdateCount = noteUpdateCount;
                // The notes page sits at index 2 when the events page exists and at index 1 when
                // it does not.
                if (ColorUtil.isIcsOrLater()) {
                    if (pagerAdapter != null && pagerAdapter.fragments[2] != null) {
                        ((NoteListFragment) pagerAdapter.fragments[2]).loadNotes();
                    }
                } else if (pagerAdapter != null && pagerAdapter.fragments[1] != null) {
                    ((NoteListFragment) pagerAdapter.fragments[1]).loadNotes();
                }
            }
            if (eventUpdateCount > lastEventUpdateCount) {
                lastEventUpdateCount = eventUpdateCount;
                if (pagerAdapter != null && pagerAdapter.fragments[1] != null) {
                    ((EventListFragment) pagerAdapter.fragments[1]).reloadEvents();
                }
            }
            // Polling reschedules itself only while the activity is not idle.
            if (!idle) {
                handler.postDelayed(updateRunnable, 500);
            }
        }
    };

    /**
     * Maps the page position to a logical tab (0 tasks, 1 events, 2 notes) and replaces the action
     * bar buttons with those of that tab.
     */
    private void buildActionBar(final int currentTab) {
        int tabIndex = currentTab;
        // Without the events tab, page 1 shows the notes
        if (!ColorUtil.isIcsOrLater()) {
            if (currentTab == 1) {
                tabIndex = 2;
            }
        }
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.action_bar);
        // Removes the previous page's buttons so they do not pile up when switching pages.
        actionBar.removeAllViews();
        if (tabIndex == 2) {
            ComponentViews.addActionButton(this, R.string.recentnotes, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent i = new Intent(NoteBook.this, Add.class);
                    // Add is opened with type -1, today's date and a "movetoo" name matching the
                    // current tab.
                    i.putExtra("type", -1);
                    i.putExtra("movetoo", "Notes");
                    CalendarUtils.putDateExtras(i, PersianCalendarConverter.today());
                    NoteBook.this.startActivity(i);
                    // Before API 21, the transition uses the slide animation pair.
                    if (Build.VERSION.SDK_INT < 21) {
                        NoteBook.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            });
        }
        if (tabIndex == 1) {
            // The events tab gets a full action bar with add, more and search buttons instead of
            // the single action button the other tabs use.
            ComponentViews.showActionBarWithButtons(this, R.string.recentevents, -12417548, R.drawable.icon_add, new View.OnClickListener() {
                public final void onClick(View v) {
                    Intent i = new Intent(NoteBook.this, Add.class);
                    i.putExtra("type", -1);
                    i.putExtra("movetoo", "Events");
                    CalendarUtils.putDateExtras(i, PersianCalendarConverter.today());
                    NoteBook.this.startActivity(i);
                    if (Build.VERSION.SDK_INT < 21) {
                        NoteBook.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            }, R.drawable.icon_white_more, new View.OnClickListener() {
                public final void onClick(View v) {
                    // The settings page is opened for a result, so that returning from it with
                    // RESULT_OK reloads the events page through notifyEventChanged.
                    startActivityForResult(new Intent(NoteBook.this, SettingPage.class).putExtra("ID", Setting.textSizeMedium), settingRequestCode);
                    if (Build.VERSION.SDK_INT < 21) {
                        overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            }, R.drawable.icon_search, new View.OnClickListener() {
                public final void onClick(View v) {
                    startActivity(new Intent(NoteBook.this, EventSearch.class));
                    if (Build.VERSION.SDK_INT < 21) {
                        overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            });
        }
        if (tabIndex == 0) {
            ComponentViews.addActionButton(this, R.string.recenttasks, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent i = new Intent(NoteBook.this, Add.class);
                    i.putExtra("type", -1);
                    i.putExtra("movetoo", "Tasks");
                    CalendarUtils.putDateExtras(i, PersianCalendarConverter.today());
                    NoteBook.this.startActivity(i);
                    if (Build.VERSION.SDK_INT < 21) {
                        NoteBook.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                    }
                }
            });
        }
    }

    /**
     * These can be called without a NoteBook open: they refresh the notebook widget data on ICS or
     * later and bump the counter that a running instance picks up on its next poll.
     */
    public static void notifyTaskChanged(Context context) {
        if (ColorUtil.isIcsOrLater()) {
            NotebookRemoteViewsFactory.notifyAllDataChanged(context);
        }
        taskUpdateCount++;
    }

    public static void notifyNoteChanged(Context context) {
        if (ColorUtil.isIcsOrLater()) {
            NotebookRemoteViewsFactory.notifyAllDataChanged(context);
        }
        noteUpdateCount++;
    }

    public static void notifyEventChanged(Context context) {
        if (ColorUtil.isIcsOrLater()) {
            NotebookRemoteViewsFactory.notifyAllDataChanged(context);
        }
        eventUpdateCount++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) results are handled.
        if (-1 == resultCode) {
            if (requestCode == settingRequestCode) {
                notifyEventChanged(this);
            } else {
                // 10004 handles a task deletion and 10005 a note deletion: the id is read from
                // "object_id" and the date from the intent, the entry is deleted for that date,
                // that date becomes Main's current date, and the matching page is notified.
                if (requestCode == 10004) {
                    int taskId = data.getIntExtra("object_id", -1);
                    if (taskId == -1) {
                        return;
                    }
                    IntQuad date = CalendarUtils.dateFromIntent(data);
                    EventStore.delete(date, taskId);
                    Main.setCurrentDate(date);
                    notifyTaskChanged(this);
                }
                if (requestCode == 10005) {
                    int noteId = data.getIntExtra("object_id", -1);
                    if (noteId == -1) {
                        return;
                    }
                    IntQuad date = CalendarUtils.dateFromIntent(data);
                    EventStore.delete(date, noteId);
                    Main.setCurrentDate(date);
                    notifyNoteChanged(this);
                }
                if (requestCode == 10006) {
                    // Events use a long id under a different extra and are deleted through the
                    // core event store, without a date.
                    long eventId = data.getLongExtra("long_object_id", -1);
                    if (eventId != -1) {
                        com.ralrazo.core.event.store.EventStore.deleteEvent(this, eventId);
                        notifyEventChanged(this);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT < 21) {
            overridePendingTransition(R.anim.right_enter, R.anim.right_leave);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook);
        int position;
        try {
            // When the intent has no extras, the resulting exception sets the position to -1, and
            // the last saved tab is restored instead.
            position = getIntent().getExtras().getInt("type");
            if (!ColorUtil.isIcsOrLater()) {
                // Without the events page, a request for notes (2) becomes index 1.
                if (position == 2) {
                    position = 1;
                }
            }
        } catch (Exception e) {
            position = -1;
        }
        if (position == -1) {
            // The saved tab defaults to 1 and is forced to 0 when it falls outside 0..2.
            currentTab = Prefs.getInt2("__END_NoteBook_Tab__", 1);
            if (currentTab < 0 || currentTab > 2) {
                currentTab = 0;
            }
        } else {
            currentTab = position;
        }
        try {
            if (getIntent().getExtras().containsKey("animation_view") && getIntent().getExtras().getBoolean("animation_view") && Build.VERSION.SDK_INT < 21) {
                overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
            }
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }
        // The action bar is built before the pager exists, because it depends only on the tab
        // index.
        buildActionBar(currentTab);
        viewPager = (ViewPager) findViewById(R.id.main);
        pagerAdapter = new NoteBookPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                buildActionBar(position);
                // The selected position is saved, so the next launch without a "type" reopens the
                // same page.
                Prefs.putInt2("__END_NoteBook_Tab__", position);
            }
        });
        // A limit of 3 keeps every page alive off screen, so the adapter's fragment references
        // stay usable by the polling reloads.
        viewPager.setOffscreenPageLimit(3);
        java.util.ArrayList<TabItem> tabItems = new java.util.ArrayList<TabItem>();
        // The tabs are added in the same order as the adapter's pages, with the events tab only
        // when that page exists.
        tabItems.add(new TabItem(R.string.tasks, R.drawable.icon_task_gray, R.drawable.icon_task_blue));
        if (ColorUtil.isIcsOrLater()) {
            tabItems.add(new TabItem(R.string.events, R.drawable.icon_event_gray, R.drawable.icon_event_blue));
        }
        tabItems.add(new TabItem(R.string.notes, R.drawable.icon_description_gray, R.drawable.icon_description_blue));
        LinearLayout tabContainer = (LinearLayout) findViewById(R.id.bottom_bar);
        tabContainer.addView(new TabStrip(this, tabItems, viewPager));
        viewPager.setCurrentItem(currentTab);
        // The counters are taken as the baseline, so changes made before this activity opened do
        // not trigger an immediate reload.
        lastTaskUpdateCount = taskUpdateCount;
        lastNoteUpdateCount = noteUpdateCount;
        lastEventUpdateCount = eventUpdateCount;
        // Starts polling; the runnable schedules itself again every 500 ms.
        handler.post(updateRunnable);
    }

}
