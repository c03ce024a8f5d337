/*
 * Fills an inflated scroll layout with views built in code, forming a form to create or edit a
 * calendar event: title, start and end date-time, an all-day switch, reminders, target calendar,
 * color, description and location. onCreateView reads the arguments and then either builds the
 * form at once or first loads the stored event on a background task and fills the fields from it.
 * Each picker is a separate activity started with a request code. onActivityResult routes the
 * returned values into setters that update the shared fields (startDate, endDate, color, account
 * and the parallel reminder lists) and redraw the affected rows.
 */
package com.norvitec.taghvim.aseman.pages.pages.notebook.pages.event;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralrazo.app.date.CalendarFormatter;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.core.date.model.IntQuad;
import com.ralrazo.core.date.model.SortKey;
import com.ralrazo.core.event.store.CalendarLoader;
import com.ralrazo.core.event.store.EventStore;
import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.model.CalendarEvent;
import com.ralrazo.core.event.model.EventReminder;
import com.ralrazo.util.time.CalendarHelper;
import com.ralrazo.util.time.DigitConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm.ConfirmDeleteDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.AlarmPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.CalendarPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.date.DatePicker;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public final class EventEditFragment extends Fragment
{
	/**
	 * Argument "add_id", or -1 when absent; every color change is also passed to Add.putColor
	 * under this id.
	 */
	private int addId = -1;
	public Calendar2 account;
	public SortKey startDate, endDate;
	/**
	 * Selected event color; -1 until a calendar or the color picker sets it. accountColor keeps
	 * the chosen calendar's own color, which is sent to the color picker alongside it.
	 */
	public int color = -1;
	int accountColor = -1;

	public boolean allDay;
	/**
	 * Number of reminders still shown. It goes up in addReminder and down on a confirmed delete,
	 * and it is checked against the calendar's and the event's maxReminders.
	 */
	public int reminderCount = 0;
	/**
	 * Parallel lists with one entry for each reminder row ever added, indexed by the position
	 * captured in that row's delete listener. A type of 1 marks a reminder added here, 2 one
	 * loaded from the event, and 0 one deleted. Entries are never removed, so indexes stay valid.
	 */
	public ArrayList<Integer> reminderLengths, reminderTypes, reminderMethods;
	/**
	 * Row views in the same order as the reminder lists; deleted rows are hidden, not removed.
	 */
	private ArrayList<View> reminderRows;
	/**
	 * Ids of stored reminders the user deleted; reminders added in this session carry id -1 and
	 * never land here.
	 */
	public ArrayList<Long> deletedReminderIds;
	public EditText titleField, descriptionField, locationField;
	private LinearLayout mainLayout, calendarRow, reminderLayout, dateLayout, colorLayout;
	private TextView addReminderLabel, calendarLabel;
	private ImageView allDayCheck;
	private View rootView;
	/**
	 * Date taken from the arguments, or null, in which case buildViews starts from today.
	 */
	private IntQuad initialDate;

	/**
	 * Wraps sub in a right-aligned row with an icon to its right. With the 50dp base, the icon is
	 * 25dp wide and 34dp tall (50*34/50). The content column gets the list width (screen minus
	 * padding on both sides, 15dp each on phones and 70dp on tablets) less the 25dp icon and the
	 * margin.
	 */
	public static View addIconRow(View sub, int icon)
	{
		int totalWidth = AppContext.dpToPx(50);
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);

		LinearLayout row = ViewUtil.createCenteredRow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setGravity(Gravity.TOP | Gravity.RIGHT);
		LinearLayout column = ViewUtil.createCenteredColumn(listWidth - (totalWidth / 2) - listMargins, ViewGroup.LayoutParams.WRAP_CONTENT);

		row.addView(column);
		column.addView(sub);

		row.addView(ViewUtil.createSpacer(listMargins, listMargins));
		View v = ViewUtil.createImageView(icon, totalWidth / 2, totalWidth * 34 / 50, 0);

		row.addView(v);
		return row;
	}

	/**
	 * Uses the same row geometry as addIconRow, but places the given view where the icon would go,
	 * without sizing it here.
	 */
	public static View addRowWithView(View sub, View main)
	{
		int totalWidth = AppContext.dpToPx(50);
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);
		LinearLayout row = ViewUtil.createCenteredRow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setGravity(Gravity.TOP | Gravity.RIGHT);
		LinearLayout column = ViewUtil.createCenteredColumn(listWidth - (totalWidth / 2) - listMargins, ViewGroup.LayoutParams.WRAP_CONTENT);
		row.addView(column);
		column.addView(sub);
		row.addView(ViewUtil.createSpacer(listMargins, listMargins));
		row.addView(main);
		return row;
	}

	/**
	 * Builds the row for one end of the event: only a date label in all-day mode, otherwise a time
	 * label and a date label. The date label opens DatePicker with request code 7 for the start
	 * and 5 for the end; the time label uses 8 and 6. Because the listeners capture date, the row
	 * must be rebuilt after any date change, which refreshDates does.
	 */
	private View createDateRow(final SortKey date, final boolean isStart)
	{
		// Row height in dp, converted where it is used.
		int totalWidth = 34;
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);
		LinearLayout mainLayout = ViewUtil.createCenteredRow(listWidth - AppContext.dpToPx(26) - listMargins, AppContext.dpToPx(totalWidth));
		mainLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		if(allDay)
		{
			TextView label = createLabel(formatDate(date));
			mainLayout.addView(label);
			label.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					Intent i = new Intent(getActivity(), DatePicker.class);
					i.putExtra("year", date.first);
					i.putExtra("month", date.second);
					i.putExtra("day", date.third);
					startActivityForResult(i, isStart ? 7 : 5);
				}
			});
		}
		else
		{
			TextView hourLabel = ViewUtil.createTextView(TextFormatter.format(DigitConverter.format(date.fourth) + ":" + DigitConverter.format(date.fifth)), AppContext.dpToPx(50), AppContext.dpToPx(totalWidth), 14.1f, ViewUtil.getIranSansFont(), Color.rgb(80, 80, 80), Gravity.CENTER);
			mainLayout.addView(hourLabel);

			hourLabel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					// On API 21 and newer, the platform TimePickerDialog in 24-hour mode is used
					// and its result is applied directly. Older devices get a separate picker
					// activity whose result comes back through onActivityResult.
					if(Build.VERSION.SDK_INT >= 21)
						new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener(){
								@Override
								public final void onTimeSet(TimePicker picker, int hourOfDay, int minute)
								{
									// Keeps the current day of the edited end and swaps in the
									// chosen time; setEndDateTime assigns startDate and
									// setStartDateTime assigns endDate.
									if(isStart)
										setEndDateTime(startDate.first, startDate.second, startDate.third, hourOfDay, minute);
									else
										setStartDateTime(endDate.first, endDate.second, endDate.third, hourOfDay, minute);
								}
							}, date.fourth, date.fifth, true).show();
					else
					{
						Intent i = new Intent(getActivity(), com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.TimePicker.class);
						i.putExtra("hour", date.fourth);
						i.putExtra("minute", date.fifth);
						startActivityForResult(i, isStart ? 8 : 6);
					}
				}
			});

			TextView dateLabel = ViewUtil.createTextView(TextFormatter.format(formatDate(date)), AppContext.dpToPx(140), AppContext.dpToPx(totalWidth), 14.1f, ViewUtil.getIranSansFont(), Color.rgb(80, 80, 80), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mainLayout.addView(dateLabel);

			dateLabel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					Intent i = new Intent(getActivity(), DatePicker.class);
					i.putExtra("year", date.first);
					i.putExtra("month", date.second);
					i.putExtra("day", date.third);
					startActivityForResult(i, isStart ? 7 : 5);
				}
			});
		}
		return mainLayout;
	}

	/**
	 * Right-aligned gray label, 34dp tall, with the width shared by the other form rows (list
	 * width less 26dp and the margin).
	 */
	public static TextView createLabel(String text)
	{
		int totalWidth = 34;
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);
		return ViewUtil.createTextView(TextFormatter.format(text), listWidth - AppContext.dpToPx(26) - listMargins, AppContext.dpToPx(totalWidth), 14.1f, ViewUtil.getIranSansFont(), Color.rgb(80, 80, 80), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	// Keeps the date inside the supported range (1380/1/1 00:00 to 1415/12/29 23:59)
	private static SortKey clampDate(SortKey date)
	{
		// A date before the lower bound becomes the lower bound and one after the upper bound
		// becomes the upper bound; any other date is returned as is.
		return !new SortKey(1380, 1, 1, 0, 0).isNotAfter(date, false) ? new SortKey(1380, 1, 1, 0, 0) : !date.isNotAfter(new SortKey(1415, 12, 29, 23, 59), false) ? new SortKey(1415, 12, 29, 23, 59) : date;
	}

	/**
	 * Builds a reminder description. Method 2 reads as the email string and any other method as
	 * notification, followed by the delay: days first, then whole hours only when the remainder is
	 * an exact number of hours, then minutes, joined by the R.string.va text and ended by
	 * R.string.past. For 1500: 1 day, the remainder 60 gives 1 hour, and the remainder 0 adds no
	 * minutes. For 90: no days, and 90 % 60 is 30, so the hour branch is skipped and it reads 90
	 * minutes. A length of 0 gives the on_time string.
	 */
	public static String reminderText(int type, int length)
	{
		String p = "";
		if(type == 2)
			p = AppContext.getString(R.string.email);
		else
			p = AppContext.getString(R.string.notification);

		p += " - ";

		if(length == 0)
			p += AppContext.getString(R.string.on_time);
		else
		{
			boolean f = false;
			if(length / 60 / 24 > 0)
			{
				f = true;
				p += length / 60 / 24 + " " + AppContext.getString(R.string.day);
				length %= (24 * 60);
			}
			if(length / 60 > 0 && length % 60 == 0)
			{
				if(f)
					p += " " + AppContext.getString(R.string.va) + " ";
				p += length / 60 + " " + AppContext.getString(R.string.hour);
				length %= 60;
				f = true;
			}
			if(length > 0)
			{
				if(f)
					p += " " + AppContext.getString(R.string.va) + " ";
				p += length + " " + AppContext.getString(R.string.minute);
			}
			p += " " + AppContext.getString(R.string.past);
		}
		return p;
	}

	/**
	 * Stores the color, redraws the swatch once buildViews has created colorLayout, and reports
	 * the color to Add under addId.
	 */
	private void setColor(int c)
	{
		color = c;
		if(colorLayout != null)
		{
			colorLayout.removeAllViews();
			colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), color));
		}
		Add.putColor(addId, color);
	}

	/**
	 * Assigns endDate from the given parts. Any -1 part (the getIntExtra default when a picker
	 * returns no value) leaves everything unchanged. If the current start is no longer not-after
	 * the new end, the start moves to one hour before the end, computed in milliseconds; an end of
	 * 10:00 with a start of 11:00 gives a 09:00 start. Only endDate is clamped before the rows are
	 * redrawn.
	 */
	private void setStartDateTime(int year, int month, int day, int hour, int minute)
	{
		if(!(year == -1 || month == -1 || day == -1 || hour == -1 || minute == -1))
		{
			endDate = new SortKey(year, month, day, hour, minute);
			if(!startDate.isNotAfter(endDate, allDay))
				startDate = CalendarFormatter.fromMillis(CalendarFormatter.toMillis(endDate) - 1 * 60 * 60 * 1000);
			endDate = clampDate(endDate);
			refreshDates();
		}
	}

	/**
	 * Looks the id up among the calendars CalendarLoader returns and falls back to the first one
	 * when none matches; an empty list changes nothing. The chosen calendar becomes the account,
	 * the color resets to the calendar's color, and the color row is shown only for accounts of
	 * type com.google. Does nothing before buildViews has created calendarLabel.
	 */
	private void selectCalendar(long id)
	{
		if(calendarLabel != null)
		{
			ArrayList<Calendar2> list = CalendarLoader.loadCalendars(getActivity());

			Calendar2 calendar = null;
			for(Calendar2 c : list)
			{
				if(c.id == id)
				{
					calendar = c;
					break;
				}
			}
			if(calendar == null && list.size() != 0)
				calendar = list.get(0);

			if(calendar != null)
			{
				calendarLabel.setText(calendar.displayName);
				calendarLabel.setTextColor(0xff404040);
				calendarLabel.setTypeface(ViewUtil.getIranSansFont());
				calendarLabel.setTextSize(15);
				calendarRow.setVisibility(View.GONE);
				if(calendar.accountType.equals("com.google"))
					calendarRow.setVisibility(View.VISIBLE);
				account = calendar;
				accountColor = account.color;
				setColor(accountColor);
			}
		}
	}

	/**
	 * Adds one reminder only if an account is chosen and the count is below the account's
	 * maxReminders and, when editing, the event's. The three lists grow together, and index is the
	 * new entry's position, which the delete dialog echoes back as object_id alongside the stored
	 * id. Loaded reminders come in with isNew false and picker results with true.
	 */
	private void addReminder(long id, int method, int length, boolean isNew)
	{
		if(account != null && reminderCount < account.maxReminders && (event == null || reminderCount < event.maxReminders))
		{
			reminderCount += 1;
			reminderMethods.add(method);
			reminderLengths.add(length);
			reminderTypes.add(isNew ? 1 : 2);
			final int index = reminderMethods.size() - 1;
			final long reminderId = id;

			View.OnClickListener deleteListener = new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					final Intent i = new Intent(getActivity(), ConfirmDeleteDialog.class);
					i.putExtra("object_id", index);
					i.putExtra("long_object_id", reminderId);
					i.putExtra("text", R.string.confirm_delete_alert);
					i.putExtra("is_delete", true);
					startActivityForResult(i, 3);
				}
			};

			String text = reminderText(method, length);

			// The row is 34dp tall. The close icon takes 6/10 of that, with 2/10 spacers on each
			// side, and the label gets the rest of the row width.
			int totalWidth = AppContext.dpToPx(34);
			int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
			int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
			int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);
			LinearLayout main = ViewUtil.createCenteredRow(listWidth - AppContext.dpToPx(26) - listMargins, totalWidth);
			TextView label = ViewUtil.createTextView(TextFormatter.format(text), listWidth - AppContext.dpToPx(26) - listMargins - totalWidth, totalWidth, 14.1f, ViewUtil.getIranSansFont(), Color.rgb(80, 80, 80), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			main.addView(label);
			main.addView(ViewUtil.createSpacer(2 * totalWidth / 10, 2 * totalWidth / 10));
			ImageView close = ViewUtil.createImageView(R.drawable.icon_gray_close, 6 * totalWidth / 10, 6 * totalWidth / 10, 0);
			ViewUtil.applyRipple(close);
			close.setOnClickListener(deleteListener);
			main.addView(close);
			main.addView(ViewUtil.createSpacer(2 * totalWidth / 10, 2 * totalWidth / 10));

			reminderLayout.addView(main);
			reminderRows.add(main);

			// Either limit, once reached, hides the add label until a delete frees a slot.
			if(account != null && reminderCount >= account.maxReminders)
				addReminderLabel.setVisibility(View.GONE);
			if(event != null && reminderCount >= event.maxReminders)
				addReminderLabel.setVisibility(View.GONE);
		}
	}

	private static EditText createEditText(int hint)
	{
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);
		EditText editText = ViewUtil.createEditText(hint, listWidth - AppContext.dpToPx(26) - listMargins, 14.1f, ViewUtil.getIranSansFont(), Color.rgb(64, 64, 64), Color.rgb(128, 128, 128), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		editText.setPadding(0, AppContext.dpToPx(4), 0, 0);
		return editText;
	}

	/**
	 * Gives the day, month name and year, with the week-day name in front in all-day mode. Both
	 * arrays are indexed from zero, hence weekDay - 1 and month - 1.
	 */
	private String formatDate(SortKey date)
	{
		return (allDay ? AppContext.getStringArray2(R.array.hejri_week_days_fa).get(PersianCalendarConverter.normalizePersian(date.first, date.second, date.third).weekDay - 1) + " " : "") + date.third + " " + AppContext.getStringArray2(R.array.hejri_months_fa).get(date.second - 1) + " " + date.first;
	}

	/**
	 * Mirror of setStartDateTime: assigns startDate, pushes endDate to one hour after it when the
	 * start would fall after the end, and clamps only startDate.
	 */
	private void setEndDateTime(int year, int month, int day, int hour, int minute)
	{
		if(!(year == -1 || month == -1 || day == -1 || hour == -1 || minute == -1))
		{
			startDate = new SortKey(year, month, day, hour, minute);
			if(!startDate.isNotAfter(endDate, allDay))
				endDate = CalendarFormatter.fromMillis(CalendarFormatter.toMillis(startDate) + 1 * 60 * 60 * 1000);
			startDate = clampDate(startDate);
			refreshDates();
		}
	}

	public static View createSpacer()
	{
		return ViewUtil.createSpacer(AppContext.dpToPx(15));
	}

	/**
	 * A 1.5dp gray line, 20dp wider than the screen less its 10dp (phone) or 70dp (tablet)
	 * padding.
	 */
	public static View createDivider()
	{
		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 10);
		return ViewUtil.createColumn(DeviceUtil.getScreenWidth() - (listPadding * 2) + AppContext.dpToPx(20), AppContext.dpToPx(1.5), 0xffdfdfdf);
	}

	/**
	 * Creates the whole form inside R.id.main and must run once before any setter that touches
	 * views. Order matters here. dateLayout exists before the first refreshDates, and
	 * calendarLabel, calendarRow and colorLayout exist before selectCalendar, which reads them.
	 */
	private void buildViews()
	{
		ViewUtil.disableScrollBars(rootView.findViewById(R.id.scroll));
		mainLayout = (LinearLayout)rootView.findViewById(R.id.main);

		// Fresh lists on each build, so reminders and deletions start empty.
		reminderRows = new ArrayList<View>();
		reminderLengths = new ArrayList<Integer>();
		reminderTypes = new ArrayList<Integer>();
		reminderMethods = new ArrayList<Integer>();
		deletedReminderIds = new ArrayList<Long>();

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		int listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 10);
		titleField = ViewUtil.createEditText(R.string.titr, DeviceUtil.getScreenWidth() - (listPadding * 2), 17.2f, CalendarUtils.getBoldFont(), Color.rgb(64, 64, 64), Color.GRAY, Gravity.RIGHT);
		titleField.setPadding(AppContext.dpToPx(0 + 10), 0, AppContext.dpToPx(0 + 10), 0);
		mainLayout.addView(titleField);

		mainLayout.addView(createSpacer());
		mainLayout.addView(createDivider());

		// By default the start is one hour and the end two hours after the current clock time, on
		// initialDate or on today when none was passed. At 14:20 that gives 15:20 to 16:20.
		Long millis = CalendarFormatter.toMillis(new SortKey(initialDate == null ? PersianCalendarConverter.today() : initialDate, CalendarHelper.getHour(), CalendarHelper.getMinute()));
		startDate = CalendarFormatter.fromMillis(millis + 1 * 60 * 60 * 1000);
		endDate = CalendarFormatter.fromMillis(millis + 2 * 60 * 60 * 1000);
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		final LinearLayout tempLayout = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		dateLayout = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tempLayout.addView(dateLayout);
		refreshDates();
		tempLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(7)));

		int totalWidth = 34;
		// The date and all-day rows use 15dp padding on phones, not the 10dp of the title above.
		listPadding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 15);
		int listWidth = DeviceUtil.getScreenWidth() - (2 * listPadding);
		int listMargins = AppContext.dpToPx(DeviceUtil.isTablet() ? 25 : 13);

		LinearLayout allDayLayout = ViewUtil.createCenteredRow(listWidth - AppContext.dpToPx(26) - listMargins, AppContext.dpToPx(totalWidth));
		allDayLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LinearLayout allDayR = ViewUtil.createCenteredRow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		allDayLayout.addView(allDayR);

		allDayCheck = ViewUtil.createImageView(R.drawable.check_off, AppContext.dpToPx(50), AppContext.dpToPx(totalWidth), AppContext.dpToPx(totalWidth) / 6);
		allDayR.addView(allDayCheck);

		allDayR.addView(ViewUtil.createTextView(R.string.allday, AppContext.dpToPx(140), AppContext.dpToPx(totalWidth), 14.1f, ViewUtil.getIranSansFont(), Color.rgb(80, 80, 80), Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		allDayR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				toggleAllDay();
			}
		});

		tempLayout.addView(allDayLayout);
		mainLayout.addView(addIconRow(tempLayout, R.drawable.icon_time_gray));

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		mainLayout.addView(createDivider());
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		final LinearLayout reminderLL = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		reminderLayout = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		reminderLL.addView(reminderLayout);

		reminderLL.addView(ViewUtil.createSpacer(AppContext.dpToPx(3)));

		addReminderLabel = createLabel(AppContext.getString(R.string.add_notification));
		addReminderLabel.setTextColor(0xff808080);
		addReminderLabel.setPadding(0, 0, 0, 0);

		reminderLL.addView(addReminderLabel);

		addReminderLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View event)
			{
				// WHEN CLICK ON [ADD REMINDER] LABEL
				if(account == null)
				// If account was not selected, show a message
				{
					MessageUtil.showToast(R.string.select_account);
				}
				else
				{
					// Bit mask for AlarmPicker: 1 when "1" is allowed and 2 when "2" is allowed,
					// so 3 means both. When editing, the event's allowedReminders decide;
					// otherwise the account's do.
					int validMethods = 0;

					if(EventEditFragment.this.event != null)
					{
						if(EventEditFragment.this.event.allowedReminders.contains("1"))
							validMethods += 1;
						if(EventEditFragment.this.event.allowedReminders.contains("2"))
							validMethods += 2;
					}
					else if(EventEditFragment.this.account != null)
					{
						if(EventEditFragment.this.account.allowedReminders.contains("1"))
							validMethods += 1;
						if(EventEditFragment.this.account.allowedReminders.contains("2"))
							validMethods += 2;

					}

					// Prepare intent
					Intent i = new Intent(getActivity(), AlarmPicker.class);
					i.putExtra("method_valid", validMethods);
					startActivityForResult(i, 2);
				}
			}
		});

		mainLayout.addView(addIconRow(reminderLL, R.drawable.icon_notification_gray));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		mainLayout.addView(createDivider());
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		calendarLabel = createLabel(AppContext.getString(R.string.pick_calendar));
		
		calendarLabel.setTextColor(0xff808080);
		calendarLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				startActivityForResult(new Intent(getActivity(), CalendarPicker.class), 4);
			}
		});

		mainLayout.addView(addIconRow(calendarLabel, R.drawable.icon_event_gray));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		mainLayout.addView(createDivider());

		TextView colorLabel = createLabel(AppContext.getString(R.string.pick_color));

		colorLabel.setTextColor(0xff808080);
		colorLayout = ViewUtil.createCenteredRow(AppContext.dpToPx(25), AppContext.dpToPx(34));
		colorLayout.addView(ColorPicker.createColorView(AppContext.dpToPx(25), color));
		
		View.OnClickListener onColorPick = 
		new View.OnClickListener(){
			@Override
			public final void onClick(final View event)
			{
				final Intent ii = new Intent(getActivity(), ColorPicker.class);
				ii.putExtra("type", 1);
				ii.putExtra("color", color);
				ii.putExtra("account_color", accountColor);
				startActivityForResult(ii, 1);
			}
		};
		
		colorLabel.setOnClickListener(onColorPick);
		colorLayout.setOnClickListener(onColorPick);

		// Holds the color row with its spacers and divider. It is hidden here and shown by
		// selectCalendar only for com.google accounts.
		calendarRow = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(calendarRow);
		calendarRow.addView(createSpacer());
		calendarRow.addView(addRowWithView(colorLabel, colorLayout));
		calendarRow.setVisibility(View.GONE);
		calendarRow.addView(createSpacer());
		calendarRow.addView(createDivider());

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
		// Preselects the calendar stored under __END_Calendar__, or 0 when none was stored; an id
		// with no match falls back to the first calendar.
		selectCalendar(Long.valueOf(p.getLong("__END_Calendar__", 0)));

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		descriptionField = createEditText(R.string.description);
		mainLayout.addView(addIconRow(descriptionField, R.drawable.icon_description_gray));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		mainLayout.addView(createDivider());

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
		locationField = createEditText(R.string.event_location);
		mainLayout.addView(addIconRow(locationField, R.drawable.icon_location_gray));
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
	}

	/**
	 * The event being edited, set by LoadEventTask. While it is null, the reminder checks use only
	 * the account's limits and allowed methods.
	 */
	public CalendarEvent event;

	/**
	 * Loads the event by id off the UI thread, then builds the form on the UI thread and fills it
	 * from the loaded event. If loading gives null, the form stays blank, as for a new event.
	 */
	final class LoadEventTask extends AsyncTask
	{
		final long eventId;

		LoadEventTask(long id)
		{
			eventId = id;
		}
	
		@Override
		protected final Object doInBackground(Object[] params)
		{
			event = EventStore.loadEvent(getActivity(), eventId);
			return true;
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			buildViews();
			if(event != null)
			{
				titleField.setText(event.title);
				titleField.setSelection(titleField.getText().length());

				locationField.setText(event.location);
				locationField.setSelection(locationField.getText().length());

				descriptionField.setText(event.description);
				descriptionField.setSelection(descriptionField.getText().length());

				// The event's own calendar, with its reminder limits, replaces the last-used one.
				selectCalendar(event.tagId);
				// event.color is applied last, so it wins over the calendar color set by
				// selectCalendar and by this line.
				setColor(event.calendarColor);
				setColor(event.color);

				// The calendar of a stored event cannot be changed from this form.
				calendarLabel.setOnClickListener(null);

				ArrayList<EventReminder> r = event.reminders;
				if(r != null)
				{
					for(EventReminder reminder : r)
					{
						addReminder(reminder.id, reminder.method, reminder.minutes, false);
					}
				}
				// The first call sets startDate from the event's start and may push endDate an
				// hour past it if the default end is earlier. The second then sets endDate from
				// the event's end and moves the start back only if the stored end precedes it.
				setEndDateTime(event.getStart().first, event.getStart().second, event.getStart().third, event.getStart().fourth, event.getStart().fifth);
				setStartDateTime(event.getEnd().first, event.getEnd().second, event.getEnd().third, event.getEnd().fourth, event.getEnd().fifth);
				// Runs after the dates are set, so the toggle redraws the rows with the event's
				// own times.
				if(event.allDay != allDay)
					toggleAllDay();
			}
		}
	}

	/**
	 * Rebuilds both date rows from the current fields, so the labels and the dates captured by the
	 * listeners stay in step.
	 */
	private void refreshDates()
	{
		dateLayout.removeAllViews();
		dateLayout.addView(createDateRow(startDate, true));
		dateLayout.addView(createDateRow(endDate, false));
	}

	final void toggleAllDay()
	{
		allDay = !allDay;
		allDayCheck.setImageResource(allDay ? R.drawable.check_on : R.drawable.check_off);
		refreshDates();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_simple_layout, container, false);

		// If getArguments is null, the exception is swallowed and the defaults stay, so the
		// fragment opens as a new event.
		long eventId = -1;
		try
		{
			if(getArguments().containsKey("IDT"))
				eventId = getArguments().getLong("IDT");
		}
		catch(Exception e)
		{}

		try
		{
			if(getArguments().containsKey("add_id"))
				addId = getArguments().getInt("add_id");
		}
		catch(Exception e)
		{
			addId = -1;
		}

		try
		{
			// Any failure to read a date leaves initialDate null, which means today.
			initialDate = CalendarUtils.dateFromBundle(getArguments());
		}
		catch(Exception e)
		{
			initialDate = null;
		}

		// A new event builds the form at once. An existing one builds it only after loading, so
		// the view fields stay null until onPostExecute runs.
		if(eventId == -1)
			buildViews();
		else
			TaskRunner.execute(new LoadEventTask(eventId));

		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		super.onActivityResult(requestCode, resultCode, i);
		// -1 is Activity.RESULT_OK, so cancelled pickers change nothing. Request codes: 4
		// calendar, 1 color, 2 new reminder, 3 reminder delete, 7 and 8 start date and time, 5 and
		// 6 end date and time.
		if(-1 == resultCode)
		{
			if(requestCode == 4)
			{
				selectCalendar(i.getLongExtra("ID", -1));
			}
			if(requestCode == 1)
			{
				setColor(i.getIntExtra("color", color));
			}
			if(requestCode == 2)
			{
				addReminder(-1, i.getIntExtra("method", 0), i.getIntExtra("length", 0), true);
			}
			if(requestCode == 3)
			{
				int objectId = i.getIntExtra("object_id", -1);
				long longObjectId = i.getLongExtra("long_object_id", -1);
				// A type of 0 marks an already deleted row, so a repeated confirmation is ignored.
				// The row is hidden rather than removed to keep every index valid. Only reminders
				// with a stored id other than -1 are queued for deletion, and the freed slot shows
				// the add label again.
				if(objectId != -1 && reminderTypes.get(objectId) != 0)
				{
					reminderRows.get(objectId).setVisibility(View.GONE);
					reminderTypes.set(objectId, 0);
					if(longObjectId != -1)
						deletedReminderIds.add(longObjectId);
					reminderCount -= 1;
					addReminderLabel.setVisibility(View.VISIBLE);
				}
			}
			if(requestCode == 7)
			{
				// Changing only the date keeps the current time; the time requests below keep the
				// current date.
				setEndDateTime(i.getIntExtra("year", -1), i.getIntExtra("month", -1), i.getIntExtra("day", -1), startDate.fourth, startDate.fifth);
			}
			if(requestCode == 8)
			{
				setEndDateTime(startDate.first, startDate.second, startDate.third, i.getIntExtra("hour", -1), i.getIntExtra("minute", -1));
			}
			if(requestCode == 5)
			{
				setStartDateTime(i.getIntExtra("year", -1), i.getIntExtra("month", -1), i.getIntExtra("day", -1), endDate.fourth, endDate.fifth);
			}
			if(requestCode == 6)
			{
				setStartDateTime(endDate.first, endDate.second, endDate.third, i.getIntExtra("hour", -1), i.getIntExtra("minute", -1));
			}
		}
	}
}
