/*
 * Hosts the screen for creating or editing a task, calendar event or note, choosing its mode from
 * the intent's "type" extra and showing one page or, for a new item, a set of swipeable pages.
 * onCreate reads the extras, falling back on intent categories when they cannot be read. It then
 * builds an action bar with done and close buttons and hands type, ids and date to
 * AddPagerAdapter, whose pages array the done handler later reads to save the page in view.
 * Closing goes through a confirm dialog started for a result, and onActivityResult finishes or
 * deletes according to the request code. A static map keyed by a per-instance id holds colors
 * stored through putColor, and a Runnable polling every 100 ms copies them into the action bar and
 * status bar.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.add;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.EventStore;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.component.views.TabStrip;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteEditorFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.pages.pages.upgrade.UpgradeHelper;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

import org.json.JSONObject;

public class Add extends BaseActivity {
    /**
     * Post-incremented once per onCreate, so each activity instance gets its own key into colors
     * and its own "add_id" for the pages; the first instance gets 0.
     */
    private static int instanceCounter = 0;
    /**
     * Shared by all instances and keyed by instance id; written by putColor and read by
     * colorUpdater.
     */
    private static HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();
    ViewPager pager;
    AddPagerAdapter adapter;
    /**
     * Mode chosen in onCreate: -1 is a new item with tabs, 0 saves a task, 1 an event and 2 a
     * note, as the branches of the done handler show.
     */
    int type;
    private int instanceId;
    private int objectId;
    /**
     * Stays -1 unless type is 1, when it is read from the "IDT" extra and passed to the adapter
     * for the event page.
     */
    private long timeId = -1;
    /**
     * Tab index in the range 0 to 2 read from the "__END_Add_Tab__" preference; used only for new
     * items.
     */
    private int startTab;
    /**
     * Value of the "movetoo" extra; "Tasks", "Events" and "Notes" pick the starting page and any
     * other value is ignored.
     */
    private String moveTarget;
    private IntQuad date = null;
    private ViewUtil.KeyboardAwareLayout contentLayout;

    /**
     * -1 means no color has come through colors yet, so updateActionBarColor keeps the default.
     */
    private int currentColor = -1;
    /**
     * Only acts on Lollipop and later: the window must draw system bar backgrounds and lose
     * translucent status before setStatusBarColor takes effect. The color is first passed through
     * ColorUtil.fadeColor with 4.
     */
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ColorUtil.fadeColor(color, 4));
        }
    }

    /**
     * The color is stored after ColorUtil.reverseBits and a subtraction of 0x01000000, and a later
     * put for the same id replaces the earlier one; colorUpdater reads this stored form.
     */
    public static void putColor(int id, int color) {
        color = ColorUtil.reverseBits(color) - 0x01000000;
        colors.put(id, color);
    }

    /**
     * Uses the default color unless the platform is ICS or later, currentColor has been set, and
     * either the event page (index 1) is showing or the activity edits an event (type 1).
     */
    final void updateActionBarColor() {
        int color = 0xff4285f4;
        if (ColorUtil.isIcsOrLater() && pager.getCurrentItem() == 1 && currentColor != -1 ||
                ColorUtil.isIcsOrLater() && type == 1 && currentColor != -1) {
            color = currentColor;
        }
        ((LinearLayout) findViewById(R.id.action_bar)).setBackgroundColor(color);
        applyStatusBarColor(color);
    }

    /**
     * With the upgrade bought it always returns true without counting. Otherwise it keeps a
     * per-kind counter under "ADD_NUMBER_" plus the kind, which is raised and saved on each
     * allowed call. Example: a stored 3 becomes 4, which is over 3, so it returns false and the
     * preference is left at 3.
     */
    private boolean canAddItem(String type) {
        if (!UpgradeHelper.isUpgradePurchased(Add.this)) {
            int count = Prefs.getInt2("ADD_NUMBER_" + type, 0);
            count++;
            if (count <= 3) {
                Prefs.putInt2("ADD_NUMBER_" + type, count);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the right-side slide animation only before Lollipop.
     */
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.right_enter, R.anim.right_leave);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves the activity open.
        if (RESULT_OK == resultCode) {
            // back
            if (requestCode == 10001) {
                // Request 10001 is the confirm dialog started by onBackPressed; the activity
                // finishes 500 ms later through a Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Add.this.finish();
                    }
                }, 500);
            }
            // delete
            if (requestCode == 10006) {
                // Deletes the calendar event named by "long_object_id"; a missing extra reads as
                // -1 and nothing is deleted.
                long id = data.getLongExtra("long_object_id", -1);
                if (id == -1) {
                    return;
                }
                EventStore.deleteEvent(Add.this, id);
                finish();
            }
            // Deletes the stored entry for the date carried by the intent, moves Main's current
            // date there and tells task listeners before closing. Request 10005 below does the
            // same for notes.
            if (requestCode == 10004) {
                int id = data.getIntExtra("object_id", -1);
                if (id == -1) {
                    return;
                }
                final IntQuad chosenDate = CalendarUtils.dateFromIntent(data);
                com.norvitec.taghvim.aseman.data.store.EventStore.delete(chosenDate, id);
                Main.setCurrentDate(chosenDate);
                NoteBook.notifyTaskChanged(Add.this);
                finish();
            }
            if (requestCode == 10005) {
                int id = data.getIntExtra("object_id", -1);
                if (id != -1) {
                    final IntQuad chosenDate = CalendarUtils.dateFromIntent(data);
                    com.norvitec.taghvim.aseman.data.store.EventStore.delete(chosenDate, id);
                    Main.setCurrentDate(chosenDate);
                    NoteBook.notifyNoteChanged(Add.this);
                    finish();
                }
            }
        }
    }

    /**
     * Created with the activity, so it posts to the thread that built the activity.
     */
    private final Handler handler = new Handler();
    /**
     * Copies this instance's entry from colors into currentColor and repaints, then reposts itself
     * every 100 ms until the inherited idle flag is true. The first run is posted at the end of
     * onCreate.
     */
    private final Runnable colorUpdater = new Runnable() {
        @Override
        public final void run() {
            if (colors.containsKey(instanceId) && currentColor != colors.get(instanceId)) {
                currentColor = ColorUtil.fadeColor(colors.get(instanceId), 0);
                updateActionBarColor();
            }
            if (!Add.this.idle) {
                handler.postDelayed(colorUpdater, 100);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // is_delete false asks the dialog to confirm leaving rather than deleting; a confirmed
        // result comes back as request 10001.
        Intent intent = new Intent(Add.this, ConfirmDeleteDialog.class);
        intent.putExtra("is_delete", false);
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard-aware wrapper lets the tab bar be hidden while the soft keyboard is
        // showing; see the listener further down.
        contentLayout = new ViewUtil.KeyboardAwareLayout(this, R.layout.activity_add);
        setContentView(contentLayout);
        instanceId = instanceCounter++;
        // Missing extras make getExtras() return null, which throws into the fallback below. If
        // extras exist but lack "type", Bundle.getInt returns 0 and the task-edit path runs.
        try {
            type = getIntent().getExtras().getInt("type");
            // New item: a fresh object id is reserved and the date comes from the day, month and
            // year extras.
            if (type == -1) {
                objectId = com.norvitec.taghvim.aseman.data.store.EventStore.nextObjectId();
                int day = getIntent().getExtras().getInt("day");
                int month = getIntent().getExtras().getInt("month");
                int year = getIntent().getExtras().getInt("year");
                date = PersianCalendarConverter.normalizePersian(year, month, day);
            } else if (type == 1) {
                timeId = getIntent().getExtras().getLong("IDT");
                date = PersianCalendarConverter.normalizePersian(0, 0, 0);
            } else {
                objectId = getIntent().getExtras().getInt("ID");
                JSONObject entry = com.norvitec.taghvim.aseman.data.store.EventStore.getEvent(objectId);
                int day = entry.getInt("Day");
                int month = entry.getInt("Month");
                int year = entry.getInt("Year");
                date = PersianCalendarConverter.normalizePersian(year, month, day);
            }
        } catch (Exception e) {
            try {
                // Calendar-event categories select event mode and anything else selects a new
                // item. A null category set throws, which also gives event mode.
                if (getIntent().getCategories().contains("vnd.android.cursor.dir/event") ||
                        getIntent().getCategories().contains("vnd.android.cursor.item/event")) {
                    type = 1; // Event
                } else {
                    type = -1;
                }
            } catch (Exception ex) {
                type = 1; // Event (by default)
            }
            // The fallback also takes a fresh object id; timeId stays -1 (no event to load).
            date = PersianCalendarConverter.fromDayNumber(0);
            objectId = com.norvitec.taghvim.aseman.data.store.EventStore.nextObjectId();
        }
        // getString may return null, which skips the switch; an exception when extras are absent
        // resets the value to "".
        moveTarget="";
        try {
            moveTarget = getIntent().getExtras().getString("movetoo");
            if (moveTarget != null) {
                // Saves the requested tab into the same preference the pager writes on every page
                // change, so startTab below picks it up.
                switch (moveTarget) {
                    case "Tasks": {
                        Prefs.putInt2("__END_Add_Tab__", 0);
                    }
                    break;
                    case "Events": {
                        Prefs.putInt2("__END_Add_Tab__", 1);
                    }
                    break;
                    case "Notes": {
                        Prefs.putInt2("__END_Add_Tab__", 2);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            moveTarget = "";
        }
        // Defaults to the event tab (1); a stored value outside 0 to 2, for example 5, falls back
        // to 0.
        startTab = Prefs.getInt2("__END_Add_Tab__", 1);
        if (startTab < 0 || startTab > 2) {
            startTab = 0;
        }
        try {
            // Before Lollipop, plays the left-side entry animation when the caller set
            // "animation_view".
            if (getIntent().getExtras().containsKey("animation_view") &&
                    getIntent().getExtras().getBoolean("animation_view") &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
            }
        } catch (Exception e) {
            MessageUtil.logMessage(e.toString());
        }

        currentColor = -1;

        // dp60 is both the button size and the row height. Example: at 3x density dp60 is 180 px,
        // so on a 1080 px screen the spacer is 1080 - 360 = 720 px wide and the close button sits
        // at the far end.
        int dp60 = AppContext.dpToPx(60.0), screenWidth = DeviceUtil.getScreenWidth();
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.action_bar);
        actionBar.setBackgroundColor(0xff4285f4);

        applyStatusBarColor(0xff4285f4);

        actionBar.removeAllViews();

        LinearLayout actionBarRow = ViewUtil.createCenteredRow(ViewGroup.LayoutParams.MATCH_PARENT, dp60);
        actionBar.addView(actionBarRow);

        // Padding is dp60 / 3.6, which is 50 px when dp60 is 180.
        ImageView doneButton = ViewUtil.createImageView(R.drawable.icon_done_white, dp60, dp60, (int) (dp60 / 3.6));

        // Three separate blocks follow, for task, event and note. Their conditions on type,
        // current page and platform do not overlap, so at most one block runs per click.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (type == 0 || (type == -1 && pager.getCurrentItem() == 0)) {
                    // Only new items (type -1) count against the free limit; edits of existing
                    // tasks skip the check.
                    if ((type == -1  && !canAddItem("Task"))) {
                        UpgradeHelper.startUpgradePurchase(Add.this);
                        EventTracker.trackEventOnce("upgrade button", "click", "task limit");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                        }
                        return;
                    }
                    // Returns quietly if the task page has not been created by the adapter yet.
                    if (adapter.pages == null || adapter.pages[0] == null) {
                        return;
                    }
                    TaskEditFragment taskAddFragment = ((TaskEditFragment) adapter.pages[0]);
                    taskAddFragment.task.title = taskAddFragment.titleInput.getText().toString();
                    taskAddFragment.task.description = taskAddFragment.bodyInput.getText().toString();
                    // A task that was saved before is removed from its old date first, so
                    // saveTaskEntry replaces it instead of leaving a copy.
                    if (taskAddFragment.savedTask != null &&
                            taskAddFragment.savedTask.eventId != -1) {
                        com.norvitec.taghvim.aseman.data.store.EventStore.delete(taskAddFragment.savedTask.date, taskAddFragment.savedTask.eventId);
                        Main.setCurrentDate(taskAddFragment.savedTask.date);
                    }
                    EventDescription task = taskAddFragment.task;
                    boolean check = taskAddFragment.checked;
                    com.norvitec.taghvim.aseman.data.store.EventStore.saveTaskEntry(task.date,
                            task.eventId, task.title,
                            task.description, task.color, check);
                    EventTracker.trackEventOnce("notebook task", "create", "-'");
                    Main.setCurrentDate(taskAddFragment.task.date);
                    NoteBook.notifyTaskChanged(taskAddFragment.getActivity());
                    // Home-screen notebook widgets are refreshed only on ICS and later.
                    if (ColorUtil.isIcsOrLater()) {
                        NotebookRemoteViewsFactory.notifyAllDataChanged(taskAddFragment.getActivity());
                    }
                    Add.this.setResult(RESULT_OK);
                    finish();
                }
                if (ColorUtil.isIcsOrLater() && (type == 1 ||
                        (type == -1 && pager.getCurrentItem() == 1))) {
                    EventEditFragment eventAddFragment = (EventEditFragment) adapter.pages[1];
                    boolean shouldContinue = true;
                    // Checks run in order: empty title, missing account, then more reminders than
                    // the account or the existing event allows. The first failure shows a toast
                    // and stops.
                    if (TextUtils.isEmpty(eventAddFragment.titleField.getText())) {
                        MessageUtil.showToast(R.string.titleempty);
                        shouldContinue = false;
                    } else if (eventAddFragment.account == null) {
                        MessageUtil.showToast(R.string.select_account);
                        shouldContinue = false;
                    } else if (eventAddFragment.reminderCount > eventAddFragment.account.maxReminders ||
                            (eventAddFragment.event != null && eventAddFragment
                                    .reminderCount > eventAddFragment.event.maxReminders)) {
                        MessageUtil.showToast(R.string.notification_overflow);
                        shouldContinue = false;
                    }
                    if (!shouldContinue) {
                        return;
                    }
                    // This check runs after validation, so a failed validation returns before
                    // canAddItem raises the counter.
                    if (type == -1 && !canAddItem("Event")) {
                        UpgradeHelper.startUpgradePurchase(Add.this);
                        EventTracker.trackEventOnce("upgrade button", "limit", "event limit");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                        }
                        return;
                    }
                    if (adapter.pages == null || adapter.pages[1] == null) {
                        return;
                    }
                    EventEditFragment editFragment = (EventEditFragment) adapter.pages[1];
                    String title = editFragment.titleField.getText().toString();
                    String location = editFragment.locationField.getText().toString();
                    String description = editFragment.descriptionField.getText().toString();
                    ArrayList<EventReminder> reminders = new ArrayList<EventReminder>();
                    // Only reminders of type 1 are kept; method and length come from the parallel
                    // lists at the same index.
                    for (int i = 0; i < editFragment.reminderTypes.size(); i++) {
                        if (editFragment.reminderTypes.get(i) == 1) {
                            reminders.add(new EventReminder(0, editFragment.reminderMethods.get(i),
                                    editFragment.reminderLengths.get(i)));
                        }
                    }
                    // Start and end are converted to milliseconds, and the device's default time
                    // zone id is stored with the event.
                    CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(editFragment.startDate),
                            CalendarFormatter.toMillis(editFragment.endDate),
                            editFragment.color, editFragment.allDay, title, description, location,
                            TimeZone.getDefault().getID(), reminders);
                    // With no existing event, the event is inserted under the chosen account's id.
                    // Otherwise it keeps the old id and is updated along with the reminder ids
                    // removed in the editor.
                    if (editFragment.event == null) {
                        event.tagId = editFragment.account.id;
                        EventStore.insert(editFragment.getActivity(), event);
                    } else {
                        event.id = editFragment.event.id;
                        EventStore.update(editFragment.getActivity(), event, editFragment.deletedReminderIds);
                    }
                    NoteBook.notifyEventChanged(Add.this);
                    Add.this.setResult(RESULT_OK);
                    finish();
                }
                // Note mode covers type 2, type 1 before ICS, and a new item on the note page.
                // That page is index 2 on ICS and later but index 1 before, matching the adapter's
                // remapping.
                if (type == 2 || (type == 1 && !ColorUtil.isIcsOrLater()) ||
                        (type == -1 && pager.getCurrentItem() == 2) || (type == -1 &&
                        pager.getCurrentItem() == 1 && !ColorUtil.isIcsOrLater())) {
                    if (type == -1 && !canAddItem("Note")) {
                        UpgradeHelper.startUpgradePurchase(Add.this);
                        EventTracker.trackEventOnce("upgrade button", "limit", "note limit");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
                        }
                    } else {
                        // saveNote on the note page does the saving; the activity only reports
                        // RESULT_OK and closes.
                        if (ColorUtil.isIcsOrLater()) {
                            if (adapter.pages != null && adapter.pages[2] != null) {
                                NoteEditorFragment noteAddFragment = ((NoteEditorFragment) adapter.pages[2]);
                                noteAddFragment.saveNote();
                                Add.this.setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            if (adapter.pages != null && adapter.pages[2] != null) {
                                NoteEditorFragment noteAddFragment = ((NoteEditorFragment) adapter.pages[2]);
                                noteAddFragment.saveNote();
                                Add.this.setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
            }
        });
        ViewUtil.applyRipple(doneButton);
        actionBarRow.addView(doneButton);

        actionBarRow.addView(ViewUtil.createSpacer(screenWidth - dp60 * 2, dp60));

        ImageView closeButton = ViewUtil.createImageView(R.drawable.icon_close, dp60, dp60, (int) (dp60 / 3.4));
        // Close takes the same confirm-dialog path as the back key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        ViewUtil.applyRipple(closeButton);
        actionBarRow.addView(closeButton);


        pager = (ViewPager) findViewById(R.id.main);
        // The adapter fills its pages array as it creates fragments, and the done handler depends
        // on that array.
        adapter = new AddPagerAdapter(getSupportFragmentManager(), type, objectId, timeId, date, instanceId);
        pager.setAdapter(adapter);
        // Resets to the default color, then lets updateActionBarColor apply the polled color when
        // the event page is showing. The position is saved as the tab to start on next time.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                ((LinearLayout) findViewById(R.id.action_bar)).setBackgroundColor(0xff4285f4);
                applyStatusBarColor(0xff4285f4);

                updateActionBarColor();

                Prefs.putInt2("__END_Add_Tab__", position);
            }

            @Override
            public final void onPageScrolled(int position, float v, int offsetPixels) {

            }
        });
        // A limit of three pages on each side keeps every page here alive once it has been
        // created.
        pager.setOffscreenPageLimit(3);

        // Tab order is task, event and note, matching the page order from AddPagerAdapter.
        ArrayList<TabStrip.TabItem> tabItems = new ArrayList<TabStrip.TabItem>();
        tabItems.add(new TabStrip.TabItem(R.string.task, R.drawable.icon_task_gray,
                R.drawable.icon_task_blue));
        // The event tab exists only from ICS on, matching the page count from AddPagerAdapter.getCount().
        if (ColorUtil.isIcsOrLater()) {
            tabItems.add(new TabStrip.TabItem(R.string.event, R.drawable.icon_event_gray,
                    R.drawable.icon_event_blue));
        }
        tabItems.add(new TabStrip.TabItem(R.string.note, R.drawable.icon_description_gray,
                R.drawable.icon_description_blue));
        final LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_bar);

        layout.addView(new TabStrip(this, tabItems, pager));
        // Single-page edit modes hide the tab bar. Otherwise, on phones, it is hidden while the
        // keyboard shows.
        if (pager.getAdapter().getCount() == 1) {
            layout.setVisibility(View.GONE);
        } else {
            contentLayout.addListener(new ViewUtil.KeyboardAwareLayout.KeyboardListener() {
                @Override
                public final void onKeyboardShown() {
                    if (!DeviceUtil.isTablet()) {
                        layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onKeyboardHidden() {
                    layout.setVisibility(View.VISIBLE);
                }
            });


            // For new items on ICS and later, moveTarget picks the page and otherwise startTab
            // does; before ICS only startTab is used.
            if (type == -1) {
                // Event only allowed in ICS+
                if (ColorUtil.isIcsOrLater()) {
                    try {
                        if (!TextUtils.isEmpty(moveTarget)) {
                            switch (moveTarget) {
                                case "Tasks": {
                                    pager.setCurrentItem(0, true);
                                }
                                break;
                                case "Events": {
                                    pager.setCurrentItem(1, true);
                                }
                                break;
                                case "Notes": {
                                    pager.setCurrentItem(2, true);
                                }
                                break;
                                default: {
                                    pager.setCurrentItem(startTab, true);
                                }
                            }
                        } else {
                            pager.setCurrentItem(startTab, true);
                        }
                    } catch (Exception e) {
                        pager.setCurrentItem(startTab, true);
                    }
                } else {
                    pager.setCurrentItem(startTab, true);
                }

            } else {
                // Edit modes have a single page at index 0.
                pager.setCurrentItem(0, true);
            }
        }

        // Starts the color polling loop described at colorUpdater.
        handler.post(colorUpdater);
    }
}
