/*
 * Shows the notification styles as a list of radio rows and stores the chosen one. onCreate
 * records the screen width and creates the radioViews list, then resetState builds one row for
 * each entry of the style id array: negative ids become section headers, others become selectable
 * rows with a colour swatch. Tapping a row checks its radio, saves the style id in Prefs and
 * refreshes the notification at once. Leaving the page reports the last choice to analytics.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.notification;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.theme.NotificationHelper;
import com.norvitec.taghvim.aseman.theme.ThemeSettings;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public class SettingNotification extends RightSlideActivity {

	/**
	 * Holds one entry per styleIds index, null for header rows, so index j here matches index j in
	 * styleIds.
	 */
	ArrayList<ImageView> radioViews;
	private int screenWidth;
	int[] styleIds;
	/**
	 * Stays -1 until the user taps a row, which tells onBackPressed whether to send an event.
	 */
	int selectedStyle = -1;

	private void resetState() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);

		styleIds = getResources().getIntArray(R.array.notif_style_list_id);
		String[] styleNames = getResources().getStringArray(
				R.array.notif_style_list_names);
		ArrayList<String> styleLabels = AppContext.getStringArray2(R.array.notif_style_labels);

		for (int i = 0; i < styleIds.length; i++) {
			// Negative ids mark header rows, whose title comes from styleNames at the same
			// position.
			if (styleIds[i] < 0) {
				String title = styleNames[i];

				int padx20 = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
				LinearLayout layout = ViewUtil.createCenteredColumn(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(10)));

				TextView tv = ViewUtil.createTextView(title,
						LinearLayout.LayoutParams.MATCH_PARENT,
						AppContext.dpToPx(60), 16f, CalendarUtils.getBoldFont(),
						0xFF404040, Gravity.CENTER_VERTICAL
								| Gravity.RIGHT);
				tv.setPadding(padx20, 0, padx20 + AppContext.dpToPx(20), 0);
				layout.addView(tv);
				// Placeholder that keeps radioViews aligned with styleIds.
				radioViews.add(null);
				layout.addView(ComponentViews.messageView(screenWidth));
				mainLayout.addView(layout);
			} else {
				// Non-negative ids index the label list directly, not the position i.
				String title = styleLabels.get(styleIds[i]);
				final int styleId = styleIds[i];
				int itemHeight = AppContext.dpToPx(60);
				int padx20 = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
				// Width left for content. With a 1080 px screen and 60 px side padding, level is
				// 960, and with itemHeight at 180 px the label below gets 960 - 180*18/10 = 636
				// px.
				int level = screenWidth - padx20 * 2;

				LinearLayout layout = ViewUtil.createCenteredColumn(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layout.setPadding(padx20, 0, padx20, 0);

				LinearLayout row = ViewUtil.createCenteredRow(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(row);

				int tmp = AppContext.dpToPx(40);
				LinearLayout colorView = ViewUtil.createCenteredRow(tmp, tmp);
				colorView.setBackgroundColor(ThemeSettings.getPrimaryColor(styleId));
				colorView.addView(ViewUtil.createColumn(tmp / 2, tmp / 2,
						ThemeSettings.getSecondaryColor(styleId)));
				row.addView(colorView);

				TextView tv = ViewUtil.createTextView(title, level
						- (itemHeight * 18 / 10), itemHeight, 14.9f,
						ViewUtil.getIranSansFont(), 0xFF404040,
						Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				tv.setPadding(AppContext.dpToPx(10), 0, 0, 0);
				row.addView(tv);

				row.addView(ViewUtil.createSpacer(itemHeight / 4, itemHeight / 4));
				final ImageView unchecked = ViewUtil.createImageView(0, itemHeight*3/4,
						itemHeight, 0);
				// Top and bottom padding of itemHeight/3.8 shrinks the radio image; for 180 px
				// that is 47 px on each side.
				unchecked.setPadding(0, (int) (itemHeight / 3.8), 0,
						(int) (itemHeight / 3.8));
				// Checks the row whose id equals the stored style. With nothing stored, the
				// default 0 selects the style with id 0.
				setRadioChecked(
						unchecked,
						Prefs.getInt2(
								"__NotificationCalendarStyle__v4.0.0__",
								Integer.valueOf(0)).intValue() == styleId);
				// Copy of i for the listener, which finds its radio by position.
				final int I = i;
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Walks every radio so that only the tapped one ends up checked.
						for (int j = 0; j < radioViews.size(); j++)
							setRadioChecked(radioViews.get(j), I == j);
						selectedStyle = styleIds[I];
						Prefs.putInt2("__NotificationCalendarStyle__v4.0.0__",
								Integer.valueOf(styleIds[I]));
						NotificationHelper.updateNotification(SettingNotification.this);
					}
				});
				radioViews.add(unchecked);

				row.addView(unchecked);
				layout.addView(ComponentViews.messageView(level));
				mainLayout.addView(layout);
			}
		}
		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
	}

	/**
	 * Null entries from header rows are ignored, so callers can loop over radioViews without
	 * checks.
	 */
	static void setRadioChecked(final ImageView unchecked, boolean flag) {
		if (unchecked == null)
			return;
		if (flag)
			unchecked.setImageResource(R.drawable.radio_on);
		else
			unchecked.setImageResource(R.drawable.radio_off);
	}

	@Override
	public void onBackPressed() {
		if (selectedStyle != -1) {
			EventTracker.sendEvent("setting select", "select",
					"__NotificationCalendarStyle__v4.0.0__", Long.valueOf(selectedStyle));
		}
		// RESULT_OK is set on every exit, whether or not a style was chosen.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_layout);

		screenWidth = DeviceUtil.getScreenWidth();

		ViewUtil.disableScrollBars(findViewById(R.id.scroll));
		// Must exist before resetState, which appends to it; screenWidth above is needed there
		// too.
		radioViews = new ArrayList<ImageView>();
		ComponentViews.showTitleBar(this, R.string.notif_style_title,
				0xFFDB1119);
		resetState();

	}
}
