/*
 * Displays one calendar event in full: its calendar, start and end dates, reminders, description
 * and location, each shown beside an icon, with edit and delete actions when the event can be
 * changed. onCreate reads the event id from the "IDT" extra, shows a loading placeholder, and
 * draws the cached event immediately if the cache holds it. LoadEventTask then reloads the event
 * and its calendar in the background and draws again; populateContent starts by clearing the
 * layout, so the second pass replaces the first. Deletion goes through a confirmation dialog whose
 * result, request code 10006, removes the event and closes the screen.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.AppResources;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.EventCache;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.core.event.store.CalendarLoader;
import com.ralrazo.core.event.store.EventStore;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class EventView extends BaseActivity
{
    /**
     * Filled from the cache in onCreate and replaced by LoadEventTask; every drawing path checks
     * it for null before use.
     */
    CalendarEvent event;
    long eventId;
    private LinearLayout contentLayout;
    /**
     * Set once from the device's smallest width so the layout keeps the same width after rotation.
     */
    private int contentWidth;

    /**
     * Calendar (tag) the event belongs to; it names the calendar section and decides the birthday
     * bar.
     */
    private Calendar2 info;

    /**
     * Puts a view to the left of a small icon in a right-aligned row. The content column width is
     * the screen width minus side padding, half the icon size and the gap. Example on a phone:
     * width − 30dp − 25dp − 13dp, with an icon drawn 25dp wide and 50*30/50 = 30dp tall.
     */
    private static View wrapWithIcon(View view, int iconRes)
    {
        int iconSize = AppContext.dpToPx(50.0D);
        int pad = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0D : 15.0D);
        int contentWidth = DeviceUtil.getScreenWidth() - pad * 2;

        LinearLayout row = ViewUtil.createCenteredRow(-2, -2);
        row.setGravity(Gravity.TOP | Gravity.RIGHT);

        int gap = AppContext.dpToPx(DeviceUtil.isTablet() ? 25.0D : 13.0D);
        LinearLayout contentCol = ViewUtil.createCenteredColumn(contentWidth - iconSize / 2 - gap, -2);
        row.addView(contentCol);
        contentCol.addView(view);

        row.addView(ViewUtil.createSpacer(gap, gap));
        row.addView(ViewUtil.createImageView(iconRes, iconSize / 2,
                iconSize * 30 / 50, 0));
        return row;
    }

    /**
     * Builds "weekday day month year", plus " <watch> HH:MM" for timed events. SortKey first,
     * second and third are year, month and day; fourth and fifth are hour and minute. The weekday
     * and month arrays are indexed from zero, hence the −1 on the 1-based values.
     */
    private static View formatDate(SortKey date, boolean allDay)
    {
        String weekDay = AppContext.getStringArray2(AppResources.StringArrays.hejri_week_days_fa)
                .get(PersianCalendarConverter.normalizePersian(date.first, date.second, date.third).weekDay - 1);
        String dateText = "" + weekDay + " ";
        dateText = dateText + date.third;
        dateText = dateText + " " + AppContext.getStringArray2(AppResources.StringArrays.hejri_months_fa).get(date.second - 1);
        dateText = dateText + " " + date.first;

        if (!allDay)
        {
            dateText = dateText + " " + AppContext.getString(AppResources.Strings.watch) + " ";
            dateText = dateText + DigitConverter.format(date.fourth) + ":" + DigitConverter.format(date.fifth);
        }

        return createTitleView(dateText);
    }

    private void applyTopBarColor(int color)
    {
        // The faded event color is applied first, and the birthday drawable below overrides it.
        int faded = ColorUtil.fadeColor(color, 0);
        LinearLayout bar = (LinearLayout) findViewById(R.id.top_bar);
        bar.setBackgroundColor(faded);

        // The birthday background applies only when the event's tag is the loaded calendar and
        // that calendar is the contacts calendar.
        boolean isBirthday = info != null && event.tagId == info.id && CalendarLoader.isContacts(info);
        if (isBirthday)
        {
            bar.setBackgroundResource(R.drawable.background_birthday);
        }
    }

    /**
     * Clears the status-bar spacer. On API 21 and above it refills it with a column exactly the
     * status bar's height, so the content starts below the status bar.
     */
    private void resetState()
    {
        LinearLayout spacer = (LinearLayout) findViewById(R.id.space);
        spacer.removeAllViews();

        if (Build.VERSION.SDK_INT >= 21)
        {
            spacer.addView(ViewUtil.createColumn(-1, DeviceUtil.getStatusBarHeight(), 0));
        }
    }

    /**
     * With showTitleBar true, rebuilds the empty title bar first. In all cases, once an event is
     * loaded, the title is added to the action bar. onCreate calls this before any event exists,
     * so only the bar is set up there.
     */
    private void showActionBar(boolean showTitleBar)
    {
        if (showTitleBar)
        {
            resetState();
            ComponentViews.setupTitleBar(this, "", 0, false);
        }

        if (event != null)
        {
            int pad = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0D : 15.0D);
            LinearLayout actionBar = (LinearLayout) findViewById(R.id.action_bar);
            TextView tv = ViewUtil.createTextView(event.getTitle(),
                    contentWidth, -2, 17.0D, ViewUtil.getIranSansFont(), -1, 21);
            tv.setPadding(pad, AppContext.dpToPx(20.0D), pad, AppContext.dpToPx(15.0D));
            actionBar.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            // Left-to-right titles switch to left alignment and a larger 20sp text.
            if (TextFormatter.isLtr(event.getTitle()))
            {
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv.setTextSize(20.0F);
            }

            actionBar.addView(tv);
        }
    }

    /**
     * Body text for the sections. Its width leaves room for the 26dp icon margin and the gap used
     * by wrapWithIcon.
     */
    private static TextView createTextView(String text)
    {
        int pad = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0D : 15.0D);
        int availableWidth = DeviceUtil.getScreenWidth() - pad * 2;
        int gap = AppContext.dpToPx(DeviceUtil.isTablet() ? 25.0D : 13.0D);
        int iconMargin = AppContext.dpToPx(26.0D);

        TextView tv = ViewUtil.createTextView(TextFormatter.format(text),
                availableWidth - iconMargin - gap, -2,
                13.5D, ViewUtil.getIranSansFont(), -12566464, 21);

        if (TextFormatter.isLtr(text))
        {
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        tv.setPadding(0, AppContext.dpToPx(2.0D), 0, 0);
        return tv;
    }

    /**
     * Draws the whole event and may run twice, from onCreate's cache hit and from LoadEventTask;
     * the removeAllViews below makes the second run replace the first. Callers ensure info, event
     * and event.reminders are non-null.
     */
    private void populateContent()
    {
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.removeAllViews();

        // Top strip
        contentLayout.addView(ViewUtil.createColumn(contentWidth, contentWidth / 50, 0));
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(18.0D)));

        // Calendar info section
        String calendarName = "";
        // Picks the calendar label. Example: an empty account shows only the display name; equal
        // names are shown once; different names are shown on two lines, display name first.
        if (TextUtils.isEmpty(info.accountName))
            calendarName = info.displayName;
        else if (TextUtils.isEmpty(info.displayName))
            calendarName = info.accountName;
        else
            calendarName = info.displayName.equals(info.accountName)
                    ? info.displayName
                    : info.displayName + "\n" + info.accountName;

        contentLayout.addView(wrapWithIcon(createTextView(calendarName), R.drawable.icon_event_gray));

        showActionBar(true);
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(18.0D)));

        // Date/time section
        LinearLayout dateLayout = ViewUtil.createCenteredColumn(-2, -2);
        dateLayout.addView(formatDate(event.getStart(), event.allDay));

        // The end date is shown for timed events, or for all-day events whose end falls on a
        // different year, month or day. Example: a single-day all-day event shows only its start.
        if (!event.allDay
                || event.getStart().first != event.getEnd().first
                || event.getStart().second != event.getEnd().second
                || event.getStart().third != event.getEnd().third)
        {
            dateLayout.addView(formatDate(event.getEnd(), event.allDay));
        }
        contentLayout.addView(wrapWithIcon(dateLayout, R.drawable.icon_time_gray));

        // Reminders section
        addNotificationsSection();

        // Description section
        if (!TextUtils.isEmpty(event.description))
        {
            contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(18.0D)));
            contentLayout.addView(wrapWithIcon(createTextView(event.description), R.drawable.icon_description_gray));
        }

        // Location section
        if (!TextUtils.isEmpty(event.location))
        {
            contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(18.0D)));
            contentLayout.addView(wrapWithIcon(createTextView(event.location), R.drawable.icon_location_gray));
        }

        // Edit/Delete action bar
        if (event.isEditable() && !event.readOnly)
        {
            resetState();
            ComponentViews.buildActionBar(this, 0, 0, R.drawable.icon_edit, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the editor with type 1 and this event's id under the same "IDT" key
                    // used to open this screen, then finishes so the edit screen replaces this
                    // one.
                    Intent editIntent = new Intent(EventView.this, Add.class);
                    editIntent.putExtra("type", 1);
                    editIntent.putExtra("IDT", EventView.this.eventId);
                    EventView.this.startActivity(editIntent);

                    if (Build.VERSION.SDK_INT < 21)
                        EventView.this.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);

                    EventView.this.finish();
                }
            }, R.drawable.icon_delete, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent deleteIntent = new Intent(EventView.this, ConfirmDeleteDialog.class);
                    deleteIntent.putExtra("long_object_id", event.id);
                    deleteIntent.putExtra("is_delete", true);
                    // The confirmation dialog returns the id under "long_object_id";
                    // onActivityResult matches it on request code 10006.
                    EventView.this.startActivityForResult(deleteIntent, 10006);
                }
            }, 0, null, false);

            showActionBar(false);
        }

        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20.0D)));
        applyTopBarColor(event.color);
    }

    /**
     * Fixed-height 30dp line with the same width rules as createTextView; used for date lines and
     * reminder lines.
     */
    private static TextView createTitleView(String text)
    {
        int h = AppContext.dpToPx(30.0D);
        int pad = AppContext.dpToPx(DeviceUtil.isTablet() ? 70.0D : 15.0D);
        int width = DeviceUtil.getScreenWidth() - pad * 2;
        int gap = AppContext.dpToPx(DeviceUtil.isTablet() ? 25.0D : 13.0D);
        int iconMargin = AppContext.dpToPx(26.0D);

        return ViewUtil.createTextView(TextFormatter.format(text),
                width - iconMargin - gap, h,
                13.5D, ViewUtil.getIranSansFont(), -11513776, 21);
    }

    private void addNotificationsSection()
    {
        // An empty reminder list adds no section and no spacer.
        if (event.reminders == null || event.reminders.size() == 0)
            return;

        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(18.0D)));

        LinearLayout notifLayout = ViewUtil.createCenteredColumn(-2, -2);
        for (EventReminder reminder : event.reminders)
        {
            notifLayout.addView(createTitleView(EventEditFragment.reminderText(reminder.method, reminder.minutes)));
        }
        contentLayout.addView(wrapWithIcon(notifLayout, R.drawable.icon_notification_gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK. The event is deleted only after the dialog confirms and returns a valid
        // id, then the notebook is notified and the screen closes.
        if (-1 == resultCode && requestCode == 10006)
        {
            long deletedId = data.getLongExtra("long_object_id", -1L);
            if (deletedId != -1L)
            {
                EventStore.deleteEvent(this, deletedId);
                NoteBook.notifyEventChanged(this);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if (Build.VERSION.SDK_INT < 21)
        {
            overridePendingTransition(R.anim.right_enter, R.anim.right_leave);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);

        contentWidth = DeviceUtil.getSmallestWidth();
        showActionBar(true);

        View scrollView = findViewById(R.id.scroll);
        ViewUtil.disableScrollBars(scrollView);
        contentLayout = ((LinearLayout) findViewById(R.id.main));
        contentLayout.addView(ViewUtil.createColumn(contentWidth, contentWidth / 50, 0));
        contentLayout.setGravity(Gravity.CENTER);

        // Placeholder "getting date" text, 100dp tall, shown until populateContent clears the
        // layout.
        int padding = AppContext.dpToPx(100.0D);
        contentLayout.addView(ViewUtil.createTextView(
                R.string.gettinddate,
                -1, padding, 16.0D,
                ViewUtil.getIranSansFont(), -7829368, 17));

        eventId = -1L;

        try
        {
            // Missing extras make this lookup throw, which is caught and leaves -1, so nothing is
            // loaded and the placeholder stays.
            eventId = getIntent().getExtras().getLong("IDT");
        } catch (Exception e)
        {
            eventId = -1L;
        }

        if (eventId != -1L)
        {
            info = null;
            event = EventCache.getEvent(eventId);

            if (event != null)
            {
                info = EventCache.getTag(event.tagId);
            }

            // Draws at once only if the cache already holds the event, its calendar and its
            // reminder list; otherwise the placeholder stays until the background load finishes.
            if (created && info != null && event != null && event.reminders != null)
            {
                populateContent();
            }

            // The event is always reloaded from the store, even after a cache hit, so the view
            // reflects stored data.
            TaskRunner.execute(new LoadEventTask());
        }
    }

    final class LoadEventTask extends AsyncTask
    {
        /**
         * Reloads the event, refreshes the tag cache and then looks up its calendar, in that
         * order, because the lookup needs the loaded tags. Any failure, such as a missing event
         * making event.tagId throw, is only logged. The returned string is not used.
         */
        private String loadEvent()
        {
            try
            {
                event = EventStore.loadEvent(EventView.this, eventId);
                EventCache.loadTags();
                info = EventCache.getTag(event.tagId);
            } catch (Exception e)
            {
                MessageUtil.logMessage(e.toString());
            }
            return "Executed";
        }

        @Override
        protected final Object doInBackground(Object[] arrayOfObject)
        {
            return loadEvent();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            // Same guard as in onCreate; if the reload left any required part null, nothing is
            // redrawn and the cached rendering or the placeholder stays.
            if (EventView.this.created && EventView.this.info != null && EventView.this.event != null
                    && EventView.this.event.reminders != null)
            {
                EventView.this.populateContent();
            }
        }
    }
}
