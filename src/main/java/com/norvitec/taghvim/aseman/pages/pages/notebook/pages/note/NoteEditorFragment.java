/*
 * Edits one note. onCreateView loads the note named by the "ID" argument into noteData, builds
 * title and body inputs, a date label and a colour swatch, and links the date and colour controls
 * to picker activities. Picker results come back through onActivityResult, which updates noteData
 * and the matching view at once. saveNote needs onCreateView to have created the inputs. It copies
 * the typed text into noteData and, for a note that was already stored, deletes the entry recorded
 * in originalNote. It then saves noteData at its possibly changed date and notifies the calendar
 * and notebook, plus the notebook widget when ColorUtil.isIcsOrLater() is true.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.data.store.EventStore;
import com.norvitec.taghvim.aseman.events.EventInfo;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.DatePicker;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event.EventEditFragment;
import com.norvitec.taghvim.aseman.pages.pages.notebook.view.NoteBook;
import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public final class NoteEditorFragment extends Fragment {
	
	private View rootView;
	private LinearLayout mainLayout;
	
	private TextView dateView;
	private LinearLayout colorLayout;
	private EditText titleInput;
	private EditText bodyInput;
	
	/**
	 * Working copy of the note: the pickers change it as soon as they return, and saveNote fills
	 * in the text just before storing it.
	 */
	EventInfo noteData;
	/**
	 * Snapshot of the note as it was stored when the fragment opened, or null for a new note, in
	 * which case saveNote has nothing to delete. It is kept apart from noteData because
	 * noteData.date may change, and the delete must use the old date.
	 */
	private EventInfo originalNote;
	
	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_simple_layout, group, false);
		// Get data
		try {
			// A missing argument bundle throws here and ends up in the catch below.
			int id = getArguments().getInt("ID");
			noteData = new EventInfo(id);
			// An eventId of -1 after construction means no stored note matched, so the note is
			// new: it takes the requested id and the date carried in the same arguments.
			if(noteData.eventId == -1) {
				noteData.eventId = id;
				noteData.date = CalendarUtils.dateFromBundle(getArguments());
				originalNote = null;
			} else {
				// Built as a separate object so that its date stays the one the note was stored
				// under, whatever the date picker later does to noteData.
				originalNote = new EventInfo(id);
			}
		} catch (Exception e) {
			// Any failure falls back to a note built from id 0 with no original, so saveNote will
			// only save and never delete.
			noteData = new EventInfo(0);
			originalNote = null;
		}
		
		// Prepare view
		ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));
		mainLayout = (LinearLayout) rootView.findViewById(R.id.main);
		
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(DeviceUtil.isTablet() ? 30d : 20d)));
		// Input width is the screen width minus the side margin on both sides. For example, if
		// dpToPx(10d) returns 30 on a 1080-pixel phone screen, the width is 1080 - 60 = 1020.
		int mWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
		
		titleInput = ViewUtil.createEditText(R.string.titr, mWidth, 17.2f, CalendarUtils.getBoldFont(), -12566464, Color.GRAY, Gravity.RIGHT);
		titleInput.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
		
		// Stored text is written into the field only when it is non-empty; otherwise the field
		// keeps what createEditText set up.
		if(!TextUtils.isEmpty(noteData.title)) {
			titleInput.setText(noteData.getTitle());
		}
		mainLayout.addView(titleInput);
		
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));
		
		mWidth = DeviceUtil.getScreenWidth() - AppContext.dpToPx(DeviceUtil.isTablet() ? 70d : 10d)*2;
		bodyInput = ViewUtil.createEditText(R.string.matn, mWidth, 15.2f, ViewUtil.getIranSansFont(), -12566464, Color.GRAY, Gravity.RIGHT);
		bodyInput.setMinimumHeight(AppContext.dpToPx(70));
		bodyInput.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
		
		if(!TextUtils.isEmpty(noteData.text)) {
			bodyInput.setText(noteData.getText());
		}
		mainLayout.addView(bodyInput);
		
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
		
		// Date label
		dateView = EventEditFragment.createLabel(TextFormatter.format(CalendarFormatter.getHejriFullDateText(noteData.date)));
		dateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public final void onClick(View v) {
				// The current date goes out as separate year, month and day extras. Request code 1
				// sends the answer to the date branch of onActivityResult.
				Intent intentDate = new Intent(getActivity(), DatePicker.class);
				intentDate.putExtra("year", noteData.date.year);
				intentDate.putExtra("month", noteData.date.month);
				intentDate.putExtra("day", noteData.date.day);
				NoteEditorFragment.this.startActivityForResult(intentDate, 1);
				
			}
		});
		
		mainLayout.addView(EventEditFragment.createDivider());
		mainLayout.addView(EventEditFragment.createSpacer());
		mainLayout.addView(EventEditFragment.addIconRow(dateView, R.drawable.icon_time_gray));
		mainLayout.addView(EventEditFragment.createSpacer());
		
		// Color picker
		final TextView colorText = EventEditFragment.createLabel(AppContext.getString(R.string.pick_color));
		colorText.setTextColor(-8355712);
		
		colorLayout = ViewUtil.createCenteredRow(AppContext.dpToPx(25), AppContext.dpToPx(34));
		colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), noteData.color));
		
		
		View.OnClickListener mColorListener = new View.OnClickListener() {
			
			@Override
            public final void onClick(View v) {
				Intent intentColor = new Intent(getActivity(), ColorPicker.class);
				// Request code 2 sends the picked colour to the colour branch of onActivityResult;
				// the current colour travels in the "color" extra.
				intentColor.putExtra("type", 0);
				intentColor.putExtra("color", noteData.color);
				NoteEditorFragment.this.startActivityForResult(intentColor, 2);
				
			}
		};
		// The label and the swatch row share one listener, so a tap on either opens the same
		// picker.
		colorText.setOnClickListener(mColorListener);
		colorLayout.setOnClickListener(mColorListener);
		LinearLayout mColorLayout = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(mColorLayout);
		mColorLayout.addView(EventEditFragment.addRowWithView(colorText, colorLayout));
		mColorLayout.addView(EventEditFragment.createSpacer());
		
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));
		
		return rootView;
	}
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode) {
			if(requestCode == 1) {
				// The date changes only when all three extras are present; if any one is missing
				// (read as -1), both noteData.date and the label stay as they were.
				if(noteData != null && data.getIntExtra("year", -1) != -1 && data.getIntExtra("month", -1) != -1 && data.getIntExtra("day", -1) != -1) {
					noteData.date = PersianCalendarConverter.normalizePersian(data.getIntExtra("year", -1), data.getIntExtra("month", -1), data.getIntExtra("day", -1));
					dateView.setText(TextFormatter.format(CalendarFormatter.getHejriFullDateText(noteData.date)));
				}
			}
			if(requestCode == 2) {
				// Without a "color" extra the current colour is kept. The swatch row is emptied
				// first, so the new swatch replaces the old one instead of sitting next to it.
				noteData.color = data.getIntExtra("color", noteData.color);
				colorLayout.removeAllViews();
				colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), noteData.color));
			}
		}
	}
	
	public final void saveNote() {
		// The inputs are read only here, so noteData holds the typed title and text only after
		// this call.
		noteData.title = titleInput.getText().toString();
		noteData.text = bodyInput.getText().toString();
		
		// Deleting the old entry before saving lets a date change move the note: the delete uses
		// the date the note was stored under, the save uses the new date, and both dates are
		// passed to Main.setCurrentDate.
		if(originalNote != null) {
			if(originalNote.eventId != -1) {
				EventStore.delete(originalNote.date, originalNote.eventId);
				Main.setCurrentDate(originalNote.date);
			}
		}
		EventStore.save(noteData.date, noteData.eventId, noteData.title, noteData.text, noteData.color);
		EventTracker.trackEventOnce("notebook note", "create", "-'");
		
		Main.setCurrentDate(noteData.date);
		NoteBook.notifyNoteChanged(getActivity());
		
		// Widget data is refreshed only when ColorUtil.isIcsOrLater() is true.
		if(ColorUtil.isIcsOrLater()) {
			NotebookRemoteViewsFactory.notifyAllDataChanged(getActivity());
		}
	}
	
}
