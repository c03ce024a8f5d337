/*
 * Robolectric tests for tasks, notes and calendar events, each driven through the screens that
 * create, show, edit and delete them, with results checked in the app's stores. startApp builds
 * Splash, then the Main it starts. open builds each later screen from the intent the app started
 * and records that intent in requests, so answer can hand the screen's result back to its caller,
 * as the system would. A calendar provider stub is registered before each test. idle advances the
 * main looper in seconds, and settle also gives worker threads real time to finish.
 */
package com.norvitec.taghvim.aseman.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.CalendarContract.Calendars;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.DatePicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.MonthFragment;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.SelectOperationDialog;
import com.norvitec.taghvim.aseman.pages.pages.main.fragments.day.ScrollListFragment;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.AlarmPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.CalendarPicker;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventListFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventSearch;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteEditorFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note.NoteView;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task.TaskView;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.store.CalendarLoader;
import com.ralrazo.util.time.DigitConverter;

import java.time.Duration;
import java.util.HashMap;
import java.util.TimeZone;

import net.belnetro.purchase.PurchasePage;
import net.belnetro.util.AppContext;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notebook jobs, each driven from the screen that starts it: Main's add button and drawer,
 * the day page's cards, the notebook's tabs, the views and the pickers they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotebookJobsTest {

    /**
     * Set by startApp; drawer and any open call on main need startApp to have run first.
     */
    private Activity main;
    // The intent each opened screen was started with, to hand its result back.
    private final HashMap<Activity, Intent> requests = new HashMap<Activity, Intent>();

    @Before
    public void provider() {
        // Registers the stub under the CalendarContract authority, so the app's calendar queries
        // and inserts reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    }

    // Clicks the entry of Main's right drawer (R.array.RightToolsList: 3 day view, 6 notebook).
    private Activity drawer(int entry) {
        // The label is read from resources, so it matches the text the drawer shows; click climbs
        // from the label to a parent that has a listener.
        return click(main, byText(main, main.getResources().getStringArray(R.array.RightToolsList)[entry]));
    }

    private static CalendarEvent stored(long id) {
        // Fully qualified, because the simple name EventStore is taken by the app's data.store
        // import.
        return com.ralrazo.core.event.store.EventStore.loadEvent(RuntimeEnvironment.getApplication(), id);
    }

    private void startApp() {
        // Splash is set up before idling, so whatever it posts, including the start of Main, can
        // run.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(3);
        main = open(splash, Main.class);
        idle(3);
    }

    @Test
    public void taskFromTheAddButton() {
        startApp();
        // click returns main, and open then builds the Add screen that main's button started.
        Add add = (Add) open(click(main, main.findViewById(R.id.add_button)), Add.class);
        tab(add, R.string.task);
        View page = page(add, TaskEditFragment.class);
        // The inputs come in layout order: title, then description.
        EditText[] inputs = edits(page);
        inputs[0].setText("Call mum");
        inputs[1].setText("about Sunday");
        // The first check_off icon in the task page; clicking it makes the stored State true.
        click(add, find(page, null, R.drawable.check_off));
        // The date label opens DatePicker on today's month; its 15th comes back.
        IntQuad today = PersianCalendarConverter.today();
        // The date label shows today's full date in the app's own digits, so the text is formatted
        // the same way before matching.
        click(add, find(page, TextFormatter.format(CalendarFormatter.getHejriFullDateText(today)), 0));
        Activity picker = open(add, DatePicker.class);
        // Of two months in a row one ends before Friday, so its last row is part empty.
        ViewPager months = (ViewPager) picker.findViewById(R.id.view_pager);
        weeksInColumns(picker);
        // Checks the previous month as well; moving forward again afterwards leaves the picker on
        // today's month, so the 15th chosen below is in that month.
        months.setCurrentItem(months.getCurrentItem() - 1);
        idle(1);
        weeksInColumns(picker);
        months.setCurrentItem(months.getCurrentItem() + 1);
        idle(1);
        click(picker, find(page(picker, MonthFragment.class), TextFormatter.format("15"), 0));
        // The picker has finished; its result is passed to Add, which takes the new day.
        answer(add, picker);
        // The colour row opens ColorPicker; its third swatch comes back.
        click(add, find(page, add.getString(R.string.pick_color), 0));
        picker = open(add, ColorPicker.class);
        // Index 2 is the third colour.
        click(picker, swatch(picker, 2));
        answer(add, picker);
        click(add, byIcon(add, R.drawable.icon_done_white));

        // The Task index holds object ids under List; getEvent loads each task's fields by id.
        JSONArray tasks = EventStore.readJson("", "Task").optJSONArray("List");
        assertEquals(1, tasks.length());
        JSONObject task = EventStore.getEvent(tasks.optInt(0));
        assertEquals("Call mum", task.optString("Titr"));
        assertEquals("about Sunday", task.optString("Description"));
        assertTrue(task.optBoolean("State"));
        // The stored Color is the int that the third swatch produced.
        assertEquals(-11904, task.optInt("Color"));
        assertEquals(today.month, task.optInt("Month"));
        assertEquals(15, task.optInt("Day"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void dayPageCardsCheckEditAndDelete() {
        IntQuad today = PersianCalendarConverter.today();
        int task = EventStore.nextObjectId();
        // Seeded before startApp, so the day page loads these items when it is first drawn.
        EventStore.saveTaskEntry(today, task, "Pay rent", "", -1, false);
        int note = EventStore.nextObjectId();
        EventStore.save(today, note, "Idea", "a garden", -1);
        Application app = RuntimeEnvironment.getApplication();
        Calendar2 phone = CalendarLoader.loadCalendars(app).get(0);
        // Turns on the first calendar's preference key; the event below is placed in that
        // calendar.
        Prefs.putBoolean2(CalendarLoader.getPrefKey(phone), true);
        CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(today, 0, 10), CalendarFormatter.toMillis(today, 0, 40),
                0, false, "Yoga", "", "", TimeZone.getDefault().getID(), null);
        // tagId ties the event to the phone calendar.
        event.tagId = phone.id;
        // The provider's id for the event, read back later through stored.
        long id = com.ralrazo.core.event.store.EventStore.insert(app, event);
        startApp();
        // Entry 3 of the right drawer opens the day view; settle then waits for its background
        // loads.
        drawer(3);
        settle();
        View day = page(main, ScrollListFragment.class);

        // The event card: a tap opens EventView, a long press's edit opens Add on the event.
        assertEquals(EventView.class.getName(), next(click(main, find(day, "Yoga", 0))).getComponent().getClassName());
        // open searches the dialog's started screens, so it is the edit choice in
        // SelectOperationDialog that starts Add.
        Add add = (Add) open(operation(main, find(day, "Yoga", 0), R.string.edit), Add.class);
        // Waits while the event is loaded into the form in the background.
        settle();
        edits(page(add, EventEditFragment.class))[0].setText("Yoga class");
        click(add, byIcon(add, R.drawable.icon_done_white));
        assertEquals("Yoga class", stored(id).title);

        // The check box marks the task done, and again not done.
        click(main, find(day, null, R.drawable.check_off));
        assertTrue(EventStore.isChecked(task));
        click(main, find(day, null, R.drawable.check_on));
        assertFalse(EventStore.isChecked(task));

        // Long press, edit: Add opens on the task alone.
        add = (Add) open(operation(main, find(day, "Pay rent", 0), R.string.edit), Add.class);
        edits(page(add, TaskEditFragment.class))[0].setText("Pay the rent");
        click(add, byIcon(add, R.drawable.icon_done_white));
        assertEquals("Pay the rent", EventStore.getEvent(task).optString("Titr"));
        // Still one task: the edit replaced the existing entry rather than adding a second.
        assertEquals(1, EventStore.readJson("", "Task").optJSONArray("List").length());

        // Long press, delete: the note leaves the store and its day.
        answer(main, operation(main, find(day, "Idea", 0), R.string.delete));
        // A deleted record keeps no Type field.
        assertFalse(EventStore.getEvent(note).has("Type"));
        // One entry is left in today's day list.
        assertEquals(1, EventStore.getDayJson(today).optJSONArray("List").length());
    }

    @Test
    public void noteFromTheNotebookViewedSharedEditedAndDeleted() {
        startApp();
        // drawer returns main, and open builds the NoteBook that main started.
        Activity notebook = open(drawer(6), NoteBook.class);
        tab(notebook, R.string.notes);
        Add add = (Add) open(click(notebook, byIcon(notebook, R.drawable.icon_add)), Add.class);
        View page = page(add, NoteEditorFragment.class);
        edits(page)[0].setText("Books");
        edits(page)[1].setText("Hafez");
        click(add, byIcon(add, R.drawable.icon_done_white));
        // The first id in the Note index is the note just saved.
        int note = EventStore.readJson("", "Note").optJSONArray("List").optInt(0);
        assertEquals("Hafez", EventStore.getEvent(note).optString("Text"));

        // The notes tab lists it; a tap opens NoteView.
        idle(1);
        Activity view = open(click(notebook, byText(notebook, "Books")), NoteView.class);
        assertNotNull(byText(view, "Hafez"));

        // Shared by e-mail with no recipient, the title as subject and the text in the body.
        click(view, byIcon(view, R.drawable.icon_share));
        // Share starts a chooser; Intent.createChooser puts the target intent under EXTRA_INTENT,
        // which is read here.
        Intent mail = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Books", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with the title and the text, each followed by a newline; anything after
        // that is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Books\nHafez\n"));

        // Edited from the view, which then shows the new text.
        add = (Add) open(click(view, byIcon(view, R.drawable.icon_edit)), Add.class);
        edits(page(add, NoteEditorFragment.class))[1].setText("Hafez, Saadi");
        click(add, byIcon(add, R.drawable.icon_done_white));
        // Add's result goes back to the view, which redraws with the new text.
        answer(view, add);
        assertNotNull(byText(view, "Hafez, Saadi"));
        // Still one note: the edit updated the existing note rather than adding one.
        assertEquals(1, EventStore.readJson("", "Note").optJSONArray("List").length());

        // Deleted after ConfirmDeleteDialog's yes.
        confirm(view, byIcon(view, R.drawable.icon_delete));
        assertFalse(EventStore.getEvent(note).has("Type"));
        assertEquals(0, EventStore.readJson("", "Note").optJSONArray("List").length());
        assertTrue(view.isFinishing());
    }

    @Test
    public void eventFromTheAddButtonListedViewedEditedAndDeleted() {
        // The device has a second, Google calendar; both are shown (calendar accounts page).
        ContentValues work = new ContentValues();
        // A second calendar row is inserted into the stub provider; MAX_REMINDERS 1 is what later
        // limits the form to a single reminder.
        work.put(Calendars.ACCOUNT_NAME, "me@gmail.com");
        work.put(Calendars.ACCOUNT_TYPE, "com.google");
        work.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
        work.put(Calendars.OWNER_ACCOUNT, "me@gmail.com");
        work.put(Calendars.MAX_REMINDERS, 1);
        long workId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Calendars.CONTENT_URI, work));
        // Every loaded calendar, the new one included, is switched on.
        for (Calendar2 calendar : CalendarLoader.loadCalendars(RuntimeEnvironment.getApplication())) {
            Prefs.putBoolean2(CalendarLoader.getPrefKey(calendar), true);
        }
        startApp();
        Add add = (Add) open(click(main, main.findViewById(R.id.add_button)), Add.class);
        View page = page(add, EventEditFragment.class);
        EditText[] inputs = edits(page);
        inputs[0].setText("Dentist");
        inputs[1].setText("check-up");
        inputs[2].setText("Valiasr St");
        // Start time from the platform time picker.
        SortKey start = ((EventEditFragment) fragment(add, EventEditFragment.class)).startDate;
        click(add, find(page, TextFormatter.format(DigitConverter.format(start.fourth) + ":" + DigitConverter.format(start.fifth)), 0));
        // The time label opens a platform TimePickerDialog, which is then the most recent dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A reminder two hours before, from AlarmPicker.
        click(add, find(page, add.getString(R.string.add_notification), 0));
        Activity picker = open(add, AlarmPicker.class);
        click(picker, byText(picker, AppContext.getStringArray2(R.array.time_types).get(1)));
        // Picks 2 of the unit chosen above; the stored reminder is 120 minutes.
        click(picker, byText(picker, TextFormatter.format("2")));
        click(picker, byText(picker, picker.getString(R.string.done)));
        answer(add, picker);
        // The Work calendar from CalendarPicker, then its colour row's fourth swatch.
        click(add, find(page, "Phone", 0));
        picker = open(add, CalendarPicker.class);
        click(picker, byText(picker, "Work"));
        answer(add, picker);
        click(add, find(page, add.getString(R.string.pick_color), 0));
        picker = open(add, ColorPicker.class);
        click(picker, swatch(picker, 3));
        answer(add, picker);
        click(add, byIcon(add, R.drawable.icon_done_white));

        // The stub numbers this test's first inserted event 1.
        CalendarEvent event = stored(1);
        assertEquals("Dentist", event.title);
        assertEquals("check-up", event.description);
        assertEquals("Valiasr St", event.location);
        assertEquals(workId, event.tagId);
        // Colours are kept bit-reversed in their low 24 bits (ColorUtil); alpha is not stored.
        assertEquals(-3562463 & 0xffffff, event.color);
        // The start is read as HHMM: the 9:30 picked gives 930.
        assertEquals(930, event.getStart().fourth * 100 + event.getStart().fifth);
        assertEquals(1, event.reminders.size());
        assertEquals(120, event.reminders.get(0).minutes);

        // Listed on the notebook's events tab; a tap opens EventView.
        Activity notebook = open(drawer(6), NoteBook.class);
        tab(notebook, R.string.events);
        settle();
        // Its dot takes the event's colour.
        ImageView dot = (ImageView) ((View) byText(notebook, "Dentist").getParent()).findViewById(R.id.circle_image);
        // The dot is compared with getColor(), not with the stored low-24-bit value.
        assertEquals(event.getColor(), ((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor());
        GradientDrawable today = (GradientDrawable) notebook.getResources().getDrawable(R.drawable.shape_circle_gray_light);
        assertEquals(0xFFEEEEEE, today.getColor().getDefaultColor()); // Main's today circle stays grey
        Activity view = open(click(notebook, byText(notebook, "Dentist")), EventView.class);
        // The reminder line shows the text that EventEditFragment.reminderText gives for the saved
        // reminder.
        assertNotNull(byText(view, TextFormatter.format(EventEditFragment.reminderText(1, 120))));

        // Edited from the view, after Phone was picked for another event: the form shows the
        // event's own calendar. The reminder removed (after ConfirmDeleteDialog), a new title.
        Prefs.putLong2("__END_Calendar__", CalendarLoader.loadCalendars(RuntimeEnvironment.getApplication()).get(0).id);
        add = (Add) open(click(view, byIcon(view, R.drawable.icon_edit)), Add.class);
        settle(); // an existing event is loaded in the background
        page = page(add, EventEditFragment.class);
        assertNotNull(find(page, "Work", 0));
        // The calendar takes one reminder: with it, no other can be added; once it is removed, one can.
        View addReminder = find(page, add.getString(R.string.add_notification), 0);
        // The add-reminder row is hidden while the one allowed reminder is set.
        assertEquals(View.GONE, addReminder.getVisibility());
        // The grey close removes the reminder only after ConfirmDeleteDialog's yes.
        confirm(add, find(page, null, R.drawable.icon_gray_close));
        assertEquals(View.VISIBLE, addReminder.getVisibility());
        edits(page)[0].setText("Dentist moved");
        click(add, byIcon(add, R.drawable.icon_done_white));
        event = stored(1);
        assertEquals("Dentist moved", event.title);
        assertEquals(0, event.reminders.size());

        // Deleted from the view; the events tab follows each change.
        settle();
        view = open(click(notebook, byText(notebook, "Dentist moved")), EventView.class);
        confirm(view, byIcon(view, R.drawable.icon_delete));
        // After the delete, the provider has no event with id 1.
        assertNull(stored(1));
        settle();
        assertNull(byText(notebook, "Dentist moved"));
    }

    @Test
    public void eventListLoadsFurtherBlocksAndSearchFindsByTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar2 phone = CalendarLoader.loadCalendars(app).get(0);
        Prefs.putBoolean2(CalendarLoader.getPrefKey(phone), true);
        // Twelve events in the first 30-day block, one more in the second.
        for (int day = 1; day <= 13; day++) {
            // Days 1 to 12 fall on day numbers 1 to 12, while event 13 is placed on day number 45.
            IntQuad date = PersianCalendarConverter.fromDayNumber(day == 13 ? 45 : day);
            CalendarEvent event = new CalendarEvent(CalendarFormatter.toMillis(date, 10, 0), CalendarFormatter.toMillis(date, 11, 0),
                    0, false, day == 13 ? "Dinner later" : "Class " + day, "", "", TimeZone.getDefault().getID(), null);
            event.tagId = phone.id;
            com.ralrazo.core.event.store.EventStore.insert(app, event);
        }
        startApp();
        Activity notebook = open(drawer(6), NoteBook.class);
        tab(notebook, R.string.events);
        settle();
        View list = page(notebook, EventListFragment.class);
        assertNotNull(find(list, "Class 12", 0));
        // Only the first block is loaded at first.
        assertNull(find(list, "Dinner later", 0));
        ScrollView scroll = (ScrollView) list.findViewById(R.id.scroll);
        // Scrolls to the bottom: content height minus viewport height, the largest scroll offset.
        // Reaching it makes the list load the next block, which settle waits for.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        settle();
        assertNotNull(find(list, "Dinner later", 0));

        // EventSearch lists the events whose title holds the text.
        Activity search = open(click(notebook, byIcon(notebook, R.drawable.icon_search)), EventSearch.class);
        // The search screen's first visible input.
        edits(search.getWindow().getDecorView())[0].setText("Dinner");
        settle();
        assertNotNull(byText(search, "Dinner later"));
        // byText matches whole text only, so this checks that no result reads exactly Class 1.
        assertNull(byText(search, "Class 1"));
        // A long press offers delete; leaving the dialog with Back deletes nothing.
        longClick(byText(search, "Dinner later"));
        Activity operations = open(search, SelectOperationDialog.class);
        // Back finishes the dialog, and answer passes its result on.
        operations.onBackPressed();
        answer(search, operations);
        settle();
        // All 13 events still lie between today and day 60, so leaving with Back deleted nothing.
        assertEquals(13, com.ralrazo.core.event.store.EventStore.loadEvents(app, PersianCalendarConverter.today(),
                PersianCalendarConverter.fromDayNumber(60)).size());
        answer(search, operation(search, byText(search, "Dinner later"), R.string.delete));
        // Dinner later was the 13th event inserted, so its id is 13.
        assertNull(stored(13));
        settle(); // the events tab reloads in the background; its result is not left for the next test
    }

    @Test
    public void taskViewedCheckedSharedEditedAndDeleted() {
        IntQuad today = PersianCalendarConverter.today();
        int task = EventStore.nextObjectId();
        EventStore.saveTaskEntry(today, task, "Buy bread", "whole wheat", -1, false);
        int other = EventStore.nextObjectId();
        EventStore.saveTaskEntry(today, other, "Fix tap", "", -1, false);
        startApp();
        Activity notebook = open(drawer(6), NoteBook.class);
        tab(notebook, R.string.tasks);
        // The list's long press deletes one task.
        answer(notebook, operation(notebook, byText(notebook, "Fix tap"), R.string.delete));
        assertFalse(EventStore.getEvent(other).has("Type"));
        assertNull(byText(notebook, "Fix tap"));

        Activity view = open(click(notebook, byText(notebook, "Buy bread")), TaskView.class);
        assertNotNull(byText(view, "whole wheat"));
        // The view's check_off icon marks the task done.
        click(view, byIcon(view, R.drawable.check_off));
        assertTrue(EventStore.isChecked(task));

        click(view, byIcon(view, R.drawable.icon_share));
        Intent mail = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Buy bread", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Buy bread\nwhole wheat\n"));

        Add add = (Add) open(click(view, byIcon(view, R.drawable.icon_edit)), Add.class);
        // The second input is the description.
        edits(page(add, TaskEditFragment.class))[1].setText("rye");
        click(add, byIcon(add, R.drawable.icon_done_white));
        // The edit's result refreshes the view.
        answer(view, add);
        assertNotNull(byText(view, "rye"));
        // The edit keeps the done state.
        assertTrue(EventStore.isChecked(task));

        confirm(view, byIcon(view, R.drawable.icon_delete));
        // The Task index is empty after both deletions.
        assertEquals(0, EventStore.readJson("", "Task").optJSONArray("List").length());
        assertTrue(view.isFinishing());
    }

    @Test
    public void freeQuotaAllowsThreeNotesThenOpensThePurchasePage() {
        // Two notes were added before.
        Prefs.putInt2("ADD_NUMBER_Note", 2);
        startApp();
        // n = 3 is saved and closes Add; n = 4 leaves Add open.
        for (int n = 3; n <= 4; n++) {
            Add add = (Add) open(click(main, main.findViewById(R.id.add_button)), Add.class);
            tab(add, R.string.note);
            edits(page(add, NoteEditorFragment.class))[0].setText("Note " + n);
            click(add, byIcon(add, R.drawable.icon_done_white));
            assertEquals(n == 3, add.isFinishing());
        }
        // Only the third note reaches the store; the earlier two exist only as the counter.
        assertEquals(1, EventStore.readJson("", "Note").optJSONArray("List").length());
        // The refused fourth note does not raise the counter.
        assertEquals(3, (int) Prefs.getInt2("ADD_NUMBER_Note", 0));
        // The purchase page must be among the screens started after the refused save.
        assertNotNull(open(main, PurchasePage.class));
    }

    // ---- helpers

    private static void idle(int seconds) {
        // Advances the paused main looper's clock and runs the tasks that fall due; the argument
        // is in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Lets background loads (event lists run on worker threads) finish and post their results.
    private static void settle() {
        // Thirty rounds of 100 ms real sleep and 100 ms looper time, about 3 s of each. The sleep
        // gives worker threads real time, and the idle runs whatever they posted.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into a test failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    // Builds the next screen the app started (passing over others, such as the first-run wizard).
    private Activity open(Activity from, Class<? extends Activity> type) {
        // Lets pending work run so that the start call has been made before the queue is read.
        idle(1);
        ShadowActivity.IntentForResult next;
        // Takes started intents off the queue until one names type; intents with no component or
        // another class are thrown away and cannot be opened later.
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(type.getName())));
        assertNotNull(type.getSimpleName() + " was not started", next);
        // setup() takes the screen through create, start and resume with the intent it was started
        // with.
        Activity screen = Robolectric.buildActivity(type, next.intent).setup().get();
        // Recorded so that answer can pass this intent back as the request.
        requests.put(screen, next.intent);
        idle(1);
        return screen;
    }

    // Long-presses the card and takes the choice (R.string.edit or delete) in SelectOperationDialog.
    private Activity operation(Activity caller, View card, int choice) {
        longClick(card);
        // The long press starts SelectOperationDialog from the caller.
        Activity dialog = open(caller, SelectOperationDialog.class);
        click(dialog, byText(dialog, dialog.getString(choice)));
        return dialog;
    }

    // Clicks the delete button and answers ConfirmDeleteDialog's yes.
    private void confirm(Activity caller, View button) {
        Activity dialog = open(click(caller, button), ConfirmDeleteDialog.class);
        click(dialog, byText(dialog, dialog.getString(R.string.yes)));
        // The yes finishes the dialog, and its result then goes to the caller.
        answer(caller, dialog);
    }

    // The intent of the next screen started.
    private static Intent next(Activity from) {
        // Takes the intent off the queue, so a later open will not see it; this throws if nothing
        // was started.
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    // Hands the result of a finished screen back to the one that opened it.
    private void answer(Activity caller, Activity screen) {
        // Only a finished screen has a result to return.
        assertTrue(screen.isFinishing());
        // The request comes from requests, so the screen must have been built by open; any other
        // screen gives null.
        shadowOf(caller).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(1);
    }

    private static Activity click(Activity activity, View view) {
        assertNotNull(view);
        // Climbs to the nearest ancestor that has a click listener. If none is found up to the
        // root, the cast of the window's parent fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1);
        // Returns the activity so that a call can be chained into open.
        return activity;
    }

    // Clicks the tab of the bottom bar (Add, NoteBook) named by the string.
    private static void tab(Activity activity, int name) {
        // The search covers only the bottom bar, so the same text elsewhere on the screen is not
        // clicked.
        click(activity, find(activity.findViewById(R.id.bottom_bar), activity.getString(name), 0));
    }

    private static void longClick(View view) {
        // Climbs the same way to the nearest long-clickable ancestor; unlike click, there is no
        // idle after it.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    private static View byText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, 0);
    }

    private static View byIcon(Activity activity, int icon) {
        return find(activity.getWindow().getDecorView(), null, icon);
    }

    /**
     * Depth-first search that returns the first match in child order. Text must match exactly; an
     * icon matches on the resource id its drawable was created from. A null text or an icon of 0
     * turns that test off.
     */
    private static View find(View view, String text, int icon) {
        if (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (icon != 0 && view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, icon);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The view of the screen's page of the given kind.
    // In the shown month each day stands under the day a week before it, in the last row too.
    private static void weeksInColumns(Activity picker) {
        View month = page(picker, MonthFragment.class);
        View day;
        // Starts at 8, the first day that has a day a week before it, and stops at the first
        // number the month does not show. For example, 15 must sit at the same index in its row as
        // 8.
        for (int d = 8; (day = find(month, TextFormatter.format("" + d), 0)) != null; d++) {
            View weekBefore = find(month, TextFormatter.format("" + (d - 7)), 0);
            assertEquals(((ViewGroup) weekBefore.getParent()).indexOfChild(weekBefore), ((ViewGroup) day.getParent()).indexOfChild(day));
        }
    }

    private static View page(Activity activity, Class<?> type) {
        // The root view of the visible fragment of that type.
        return fragment(activity, type).getView();
    }

    private static Fragment fragment(Activity activity, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Among a pager's fragments, the one shown has a user-visible hint of true; the first
            // match is returned.
            if (type.isInstance(fragment) && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        // Fails the test when no visible fragment of that type exists.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    // The n-th colour of ColorPicker (its body, which swallows clicks, comes first).
    private static View swatch(Activity picker, int n) {
        // Index n + 1 skips the body, so n = 2 picks the third swatch.
        return clickables(picker.findViewById(R.id.main)).get(n + 1);
    }

    // The views that take clicks, in layout order.
    private static java.util.ArrayList<View> clickables(View view) {
        java.util.ArrayList<View> list = new java.util.ArrayList<View>();
        // A parent is listed before its children, which keeps layout order.
        if (view.hasOnClickListeners()) {
            list.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(clickables(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    // The text inputs of the view, in layout order.
    private static EditText[] edits(View root) {
        java.util.ArrayList<EditText> list = new java.util.ArrayList<EditText>();
        collect(root, list);
        return list.toArray(new EditText[0]);
    }

    private static void collect(View view, java.util.ArrayList<EditText> list) {
        // Hidden views and everything under them are skipped, so inputs in hidden sections do not
        // shift the indexes.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            list.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }
}
