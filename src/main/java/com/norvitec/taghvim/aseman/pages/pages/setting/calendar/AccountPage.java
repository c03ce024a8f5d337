/*
 * Lists the device calendars from CalendarLoader as rows showing the display name, the account
 * name and a check image. Excluded calendars are skipped. Each calendar's checked state is a
 * boolean preference under a key from CalendarLoader.getPrefKey, false when unset. Tapping
 * anywhere on a row flips that preference and redraws its check image.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.calendar;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.core.event.model.Calendar2;
import com.ralrazo.core.event.store.CalendarLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class AccountPage extends RightSlideActivity
{
	private int width = 0;

	/**
	 * With flag false this only reads the stored state and draws it; with flag true it flips the
	 * state first. In both cases it writes the value back before choosing check_on or check_off.
	 * For example, a stored true tapped once becomes false and shows check_off.
	 */
	private static void toggleAccount(Calendar2 calendar, ImageView imageView, boolean flag)
	{
		String string = CalendarLoader.getPrefKey(calendar);

		boolean selected = Prefs.getBoolean2(string, false);

		if (flag)
			selected = !selected;

		Prefs.putBoolean2(string, selected);

		if (selected)
			imageView.setImageResource(R.drawable.check_on);
		else
			imageView.setImageResource(R.drawable.check_off);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_simple_layout);

		width = DeviceUtil.getScreenWidth();

		ViewUtil.disableScrollBars(findViewById(R.id.scroll));

		ComponentViews.showTitleBar(this, R.string.account_title, -2420455);

		LinearLayout main = (LinearLayout) findViewById(R.id.main);

		for (final Calendar2 calendar : CalendarLoader.loadCalendars(this))
		{
			// Excluded calendars get no row, so their stored state is never shown or changed here.
			if (CalendarLoader.isExcluded(calendar))
				continue;

			// Runs before displayName and accountName are read below.
			CalendarLoader.loadDetails(calendar);

			int size = AppContext.dpToPx(76.0);
			int imageSize = AppContext.dpToPx(57.0);
			int side = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
			int innerWidth = width - 2 * side;

			LinearLayout calendarView = ViewUtil.createCenteredColumn(-1, -2);
			calendarView.setPadding(side, 0, side, 0);

			LinearLayout layout = ViewUtil.createCenteredRow(-1, size);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			calendarView.addView(layout);

			// The two text lines share the inner width minus the check image size, so the image
			// sits at the row's edge inside the 76 dp row height.
			LinearLayout layout2 = ViewUtil.createCenteredColumn(innerWidth - imageSize, size);
			layout2.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(layout2);

			String string = calendar.displayName;
			string = TextFormatter.format(string);
			TextView nameView = ViewUtil.createTextView(string, innerWidth - imageSize, -2, 15.2f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			nameView.setPadding(AppContext.dpToPx(10.0), 0, 0, 0);
			ViewUtil.makeSingleLine(nameView);
			layout2.addView(nameView);

			layout2.addView(ViewUtil.createSpacer(AppContext.dpToPx(1.0)));

			string = calendar.accountName;
			string = TextFormatter.format(string);
			TextView typeView = ViewUtil.createTextView(string, innerWidth - imageSize, -2, 12.2f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			typeView.setPadding(AppContext.dpToPx(10.0), 0, 0, 0);
			ViewUtil.makeSingleLine(typeView);
			layout2.addView(typeView);

			// The image is a square of 57 dp with padding of about a quarter of that. For example,
			// 114 px gives (int)(114 / 3.7) = 30 px.
			final ImageView toggleView = ViewUtil.createImageView(0, imageSize, imageSize, (int) (imageSize / 3.7));
			// Draws the initial state without changing it.
			toggleAccount(calendar, toggleView, false);
			calendarView.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					// The listener is on the whole row, so a tap on the names also toggles.
					toggleAccount(calendar, toggleView, true);
				}
			});

			layout.addView(toggleView);
			calendarView.addView(ComponentViews.messageView(innerWidth));
			main.addView(calendarView);
		}
	}
}
