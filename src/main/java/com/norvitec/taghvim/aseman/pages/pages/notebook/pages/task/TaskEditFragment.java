/*
 * Builds the form for editing one task: a title field beside a check toggle, a body field, a date
 * label that opens a date picker, and a colour row that opens a colour picker. onCreateView loads
 * the working copy `task` from the "ID" argument, fills the views from it and wires the click
 * listeners. Picker results return through onActivityResult under request codes 1 (date) and 2
 * (colour), and they update `task` and the label or swatch that shows it. The title, body and
 * checked state stay in the public fields and views, and this class itself writes nothing to
 * storage.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventDescription;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.DatePicker;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventEditFragment;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class TaskEditFragment extends Fragment {
    /**
     * Holds a second copy loaded from the store when the id already exists, and stays null for a
     * new task or when loading fails, while `task` is the copy the pickers change.
     */
    public EventDescription savedTask;
    public EventDescription task;
    /**
     * Starts from EventStore.isChecked for the task id and is flipped only by the check icon;
     * nothing here stores it.
     */
    public boolean checked;
    public EditText titleInput;
    public EditText bodyInput;
    ImageView checkIcon;
    private View rootView;
    private LinearLayout contentLayout;
    private LinearLayout colorLayout;
    private TextView dateView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_simple_layout, container, false);
        // Any exception while reading the arguments or loading the task lands in the catch below,
        // which falls back to a task with id 0 and no saved copy.
        try {
            int taskId = getArguments().getInt("ID");
            // An unknown id comes back with eventId -1, so that case is a new task that takes the
            // requested id and the date from getArguments().
            task = new EventDescription(taskId);
            if (task.eventId == -1) {
                task.eventId = taskId;
                task.date = CalendarUtils.dateFromBundle(getArguments());
                savedTask = null;
            } else {
                savedTask = new EventDescription(taskId);
            }
        } catch (Exception e) {
            task = new EventDescription(0);
            savedTask = null;
        }
        ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));
        contentLayout = (LinearLayout) rootView.findViewById(R.id.main);
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(DeviceUtil.isTablet() ? 30 : 20)));
        LinearLayout titleRow = ViewUtil.createCenteredRow(-2, -2);
        titleRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(titleRow);
        int checkSize = AppContext.dpToPx(60);
        int titlePadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 10);
        // The row width is the screen width minus padding on both sides, and the title gets that
        // width less the icon; for example, if the screen is 1080 px, dpToPx(10) is 30 and
        // dpToPx(60) is 180, the title is 1080 - 60 - 180 = 840 px wide.
        int titleInputWidth = DeviceUtil.getScreenWidth() - (titlePadding * 2);
        checked = EventStore.isChecked(task.eventId);
        checkIcon = ViewUtil.createImageView(checked ? R.drawable.check_on : R.drawable.check_off, checkSize, checkSize / 2, 0);
        // The int cast truncates the side padding; with a 180 px icon, 180 / 3.3 = 54.5, so each
        // side gets 54 px.
        checkIcon.setPadding((int) (checkSize / 3.3), 0, (int) (checkSize / 3.3), 0);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The toggle changes only the field and the icon image.
                checked = !checked;
                checkIcon.setImageResource(checked ? R.drawable.check_on : R.drawable.check_off);
            }
        });
        titleInput = ViewUtil.createEditText(R.string.titr, titleInputWidth - checkSize, 17.2f, CalendarUtils.getBoldFont(), -12566464, -7829368, Gravity.RIGHT);
        titleInput.setPadding(AppContext.dpToPx(10), 0, 0, 0);
        // Emptiness is tested on the raw title field, but the text shown comes from getTitle().
        if (!TextUtils.isEmpty(task.title)) {
            titleInput.setText(task.getTitle());
        }
        titleRow.addView(titleInput);
        titleRow.addView(checkIcon);
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
        int bodyPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 10);
        int bodyInputWidth = DeviceUtil.getScreenWidth() - (bodyPadding * 2);
        bodyInput = ViewUtil.createEditText(R.string.matn, bodyInputWidth, 15.2f, ViewUtil.getIranSansFont(), -12566464, -7829368, Gravity.RIGHT);
        bodyInput.setMinimumHeight(AppContext.dpToPx(70));
        bodyInput.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(20), 0);
        if (!TextUtils.isEmpty(task.description)) {
            bodyInput.setText(task.description);
        }
        contentLayout.addView(bodyInput);
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
        // The same label is rewritten in onActivityResult after a date is picked, so it is kept in
        // a field.
        dateView = EventEditFragment.createLabel(TextFormatter.format(CalendarFormatter.getHejriFullDateText(task.date)));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(getActivity(), DatePicker.class);
                // The current date is passed so the picker opens on it, and request code 1 routes
                // the result to the date branch of onActivityResult.
                i.putExtra("year", task.date.year);
                i.putExtra("month", task.date.month);
                i.putExtra("day", task.date.day);
                startActivityForResult(i, 1);
            }
        });
        contentLayout.addView(EventEditFragment.createDivider());
        contentLayout.addView(EventEditFragment.createSpacer());
        contentLayout.addView(EventEditFragment.addIconRow(dateView, R.drawable.icon_time_gray));
        contentLayout.addView(EventEditFragment.createSpacer());
        TextView selectColorLabel = EventEditFragment.createLabel(AppContext.getString(R.string.pick_color));
        selectColorLabel.setTextColor(-8355712);
        colorLayout = ViewUtil.createCenteredRow(AppContext.dpToPx(25), AppContext.dpToPx(34));
        colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), task.color));
        // One listener is shared, so tapping either the label or the swatch opens the colour
        // picker with the current colour, under request code 2.
        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(getActivity(), ColorPicker.class);
                i.putExtra("type", 0);
                i.putExtra("color", task.color);
                startActivityForResult(i, 2);
            }
        };
        selectColorLabel.setOnClickListener(colorClickListener);
        colorLayout.setOnClickListener(colorClickListener);
        LinearLayout colorSection = ViewUtil.createCenteredColumn(-2, -2);
        contentLayout.addView(colorSection);
        colorSection.addView(EventEditFragment.addRowWithView(selectColorLabel, colorLayout));
        colorSection.addView(EventEditFragment.createSpacer());
        contentLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the task unchanged.
        if (-1 == resultCode) {
            // 1: date picker result
            if (requestCode == 1) {
                if (task == null) {
                    return;
                }
                int nextYear = data.getIntExtra("year", -1);
                int nextMonth = data.getIntExtra("month", -1);
                int nextDay = data.getIntExtra("day", -1);
                // If any of the three extras is missing, the date is left as it was.
                if (nextYear == -1 || nextMonth == -1 || nextDay == -1) {
                    return;
                }
                // The extras are read again here and passed to normalizePersian, whose result
                // becomes the new task date shown in the label.
                task.date = PersianCalendarConverter.normalizePersian(data.getIntExtra("year", -1), data.getIntExtra("month", -1), data.getIntExtra("day", -1));
                dateView.setText(TextFormatter.format(CalendarFormatter.getHejriFullDateText(task.date)));
            }
            // 2: color picker result
            if (requestCode == 2) {
                // If the result carries no colour extra, the current colour is kept.
                task.color = data.getIntExtra("color", task.color);
                // The swatch is rebuilt with the new colour rather than recoloured in place.
                colorLayout.removeAllViews();
                colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), task.color));
            }
        }
    }
}
