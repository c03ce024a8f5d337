/*
 * Builds list rows for a day's notes, calendar events and tasks, and appends each row to a
 * LinearLayout the caller supplies. Items that cannot be loaded are skipped. Each card is a white
 * row with a thin colour strip taken from the item's colour, a title, and usually a divider from
 * ComponentViews.messageView. Clicks and long clicks go to package-private listener classes, which
 * receive the activity, the item and an optional fragment. A null fragment makes long-click
 * dialogs report back to the activity and changes how event times are formatted.
 */
package com.norvitec.taghvim.aseman.pages.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.event.ColorUtil;
import com.ralrazo.core.event.model.CalendarEvent;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.events.EventInfo;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

/**
 * A utility class responsible for creating "cards" that represent notes, tasks, and events in the calendar.
 */
public final class EntryCards {
    /**
     * Joins the weekday name and the Hijri date text with a single space.
     */
    public static String formatTime(IntQuad date) {
        return CalendarFormatter.getWeekDayName(date) + " " + CalendarFormatter.getHejriDateText(date);
    }

    /**
     * Loads the note by id and adds nothing if its eventId comes back as -1. Otherwise it builds a
     * title-only card when the body is empty, or a title plus a truncated body when it is not.
     */
    public static void addNoteCard(android.support.v4.app.Fragment fragment, final Activity context, LinearLayout parentLayout, int noteId) {
        final EventInfo note = new EventInfo(noteId);
        if (note.eventId != -1) {
            int height = AppContext.dpToPx(60);
            // The side margin is 55dp on tablets and zero on phones. For example, if dpToPx(55) is
            // 110 on a 1080-pixel-wide screen, the card is 860 pixels wide.
            int timeScale = DeviceUtil.isTablet() ? 55 : 0;
            int m = AppContext.dpToPx(timeScale);
            int width = DeviceUtil.getScreenWidth() - (m * 2);
            LinearLayout frame = ViewUtil.createCenteredColumn(width, -2);
            LinearLayout holder = ViewUtil.createCenteredRow(width, -2);
            holder.setPadding(0, 0, AppContext.dpToPx(5), 0);
            frame.addView(holder);
            // The 5dp colour strip sits first in the row, before the text column. Its colour comes
            // from the note's colour through ColorUtil.reverseBits.
            holder.addView(ViewUtil.createColumn(AppContext.dpToPx(5), -1, ColorUtil.reverseBits(note.color) - 16777216));
            holder.setBackgroundColor(-1);
            // The text column loses 10dp: 5dp for the strip and 5dp for the holder's end padding
            // set above.
            width -= AppContext.dpToPx(10);
            LinearLayout layout = ViewUtil.createCenteredColumn(width, -2);
            holder.addView(layout);
            // With no body text, the title gets the fixed 60dp row height, so the card keeps its
            // height. The title is right-aligned and vertically centred.
            if (TextUtils.isEmpty(note.text)) {
                TextView title = ViewUtil.createTextView(note.getTitle(), width, height, 15.3f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                title.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
                title.setSingleLine();
                title.setHorizontallyScrolling(false);

                layout.addView(title);
            } else {
                layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(12)));
                TextView title = ViewUtil.createTextView(note.getTitle(), width, -2, 15.3f, CalendarUtils.getBoldFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                title.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
                layout.addView(title);
                ViewUtil.makeSingleLine(title);
                layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(6)));
                // TextFormatter.truncate cuts the body to 120 characters on phones and 300 on
                // tablets before it is shown.
                int chars = 120;
                if (DeviceUtil.isTablet()) {
                    chars = 300;
                }

                TextView text = ViewUtil.createTextView(TextFormatter.truncate(note.getText(), chars), width, -2, 14.0, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
                layout.addView(text);
                layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(16)));
            }

            // The handlers are attached to the inner text column, not the holder, so a tap on the
            // colour strip does not reach them.
            layout.setOnClickListener(new NoteOpenListener(context, note));
            layout.setOnLongClickListener(new NoteLongClickListener(context, note, fragment));
            // The divider spans the full screen width, even though the frame is narrower on
            // tablets.
            frame.addView(ComponentViews.messageView(DeviceUtil.getScreenWidth()));
            parentLayout.addView(frame);
        }
    }

    /**
     * Adds nothing for a null event. PersianCalendarConverter.fromDayNumber turns dayNumber into
     * the date passed to getTimeText, and showDivider decides whether a separator is appended
     * below the row.
     */
    public static void addEventCard(android.support.v4.app.Fragment fragment, Activity activity, LinearLayout container, CalendarEvent event, Boolean showDivider, Integer dayNumber) {
        if (event != null) {
            int height = AppContext.dpToPx(60);
            int timeScale = DeviceUtil.isTablet() ? 55 : 0;
            int m = AppContext.dpToPx(timeScale);
            int width = DeviceUtil.getScreenWidth() - (m * 2);
            // The flag is true when TextFormatter.isLtr reports the title as left-to-right. In
            // that case the title below is left-aligned (gravity 19) instead of right-aligned
            // (21).
            boolean rtl = TextFormatter.isLtr(event.title);
            // Start times appear only when this preference is on; it defaults to false.
            boolean showTime = Prefs.getBoolean2("__Start_Evet_Time_View_v5.0.0__", Boolean.valueOf(false));
            LinearLayout layout = ViewUtil.createCenteredColumn(-1, -2);
            layout.setBackgroundColor(-1);
            LinearLayout row = ViewUtil.createCenteredRow(-2, -2);
            layout.addView(row);
            row.addView(ViewUtil.createColumn(AppContext.dpToPx(5), height, ColorUtil.reverseBits(event.color) - 16777216));
            String startText;
            // Without a fragment, the time text is requested with the first argument true; with a
            // fragment, false. Both calls use the same date.
            if (fragment == null) {
                startText = event.getTimeText(true, PersianCalendarConverter.fromDayNumber(dayNumber));
            } else {
                startText = event.getTimeText(false, PersianCalendarConverter.fromDayNumber(dayNumber));
            }

            // The time column is added only when the preference is on and the time text is
            // non-empty. The title width below depends on this same flag.
            boolean hasStartTime = showTime && !TextUtils.isEmpty(startText);
            TextView startTimeView = ViewUtil.createTextView(
                    startText,
                    AppContext.dpToPx(60),
                    height,
                    13.5,
                    ViewUtil.getIranSansFont(),
                    -10066330,
                    17
            );
            startTimeView.setPadding(AppContext.dpToPx(5), 0, AppContext.dpToPx(5), 0);

            // The title width subtracts the 5dp strip and, when a time column is present, its
            // 60dp. For example, 860 pixels at 2x density leaves 860 − 10 − 120 = 730.
            TextView titleView = ViewUtil.createTextView(
                    event.getTitle(),
                    width - AppContext.dpToPx(5) - (hasStartTime ? AppContext.dpToPx(60) : 0),
                    -2,
                    15.3f,
                    ViewUtil.getIranSansFont(),
                    -12566464,
                    rtl ? 19 : 21
            );
            titleView.setPadding(AppContext.dpToPx(15), 0, AppContext.dpToPx(15), 0);
            ViewUtil.makeSingleLine(titleView);

            if (hasStartTime) {
                row.addView(startTimeView);
            }
            row.addView(titleView);

            layout.setOnClickListener(new EventOpenListener(activity, event));

            // The long click, which opens the operation dialog, is attached only to events that
            // are editable and not read-only. Other events can only be opened with a tap.
            if (event.isEditable() && !event.readOnly) {
                layout.setOnLongClickListener(new EventLongClickListener(activity, event, fragment));
            }

            // When no divider is added, the row ends directly after the title row.
            if (showDivider) {
                layout.addView(ComponentViews.messageView(DeviceUtil.getScreenWidth()));
            }
            container.addView(layout);
        }
    }

    /**
     * Chooses the checked or unchecked drawable. TaskCheckListener also calls this, so a toggle
     * redraws the same marker.
     */
    static void setCheckIcon(ImageView imageview, boolean checked) {
        imageview.setImageResource(checked ? R.drawable.check_on : R.drawable.check_off);
    }

    public static void addTaskCard(android.support.v4.app.Fragment fragment, final Activity context,
                                   LinearLayout parentLayout, int taskId) {
        final EventDescription task = new EventDescription(taskId);
        // A task is skipped if its id does not load, or if it is already checked while the
        // hide-finished preference is on. For example, a checked task is still shown when the
        // preference is off.
        if (task.eventId != -1 && (!EventStore.isChecked(task.eventId)
                || !Prefs.getBoolean2("__Hide_Finished_Card_Task__", Boolean.valueOf(false)))) {
            int height = AppContext.dpToPx(60);
            int timeScale = DeviceUtil.isTablet() ? 55 : 0;
            int m = AppContext.dpToPx(timeScale);
            int width = DeviceUtil.getScreenWidth() - (m * 2);
            LinearLayout frame = ViewUtil.createCenteredColumn(width, -2);
            frame.setBackgroundColor(-1);
            // Unlike the note card, this row always has the fixed 60dp height, and the colour
            // strip and marker fill it.
            LinearLayout holder = ViewUtil.createCenteredRow(width, height);
            holder.setPadding(0, 0, AppContext.dpToPx(5), 0);
            frame.addView(holder);
            width -= AppContext.dpToPx(10);
            holder.addView(ViewUtil.createColumn(AppContext.dpToPx(5), -1, ColorUtil.reverseBits(task.color) - 16777216));
            // The marker is a square as tall as the row. The last argument is the height divided
            // by 3.5 and truncated, so a height of 120 pixels gives 34.
            ImageView marker = ViewUtil.createImageView(0, height, height, (int) ((double) height / 3.5));
            setCheckIcon(marker, EventStore.isChecked(task.eventId));
            holder.addView(marker);
            // The check listener receives the frame, so it can hide the whole card, divider
            // included.
            marker.setOnClickListener(new TaskCheckListener(marker, task, frame, context, fragment));
            // The title takes the width left after the marker's square, which is width minus
            // height.
            TextView title = ViewUtil.createTextView(task.getTitle(), width - height, height, 15.3f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            title.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
            holder.addView(title);
            ViewUtil.makeSingleLine(title);
            // Taps and long clicks on the title open the task or its operation dialog; the marker
            // handles only the checked toggle.
            title.setOnClickListener(new TaskOpenListener(context, task));
            title.setOnLongClickListener(new TaskLongClickListener(context, task, fragment));
            frame.addView(ComponentViews.messageView(DeviceUtil.getScreenWidth()));
            parentLayout.addView(frame);
        }
    }
}
