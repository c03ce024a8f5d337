/*
 * Shows a titled text page whose title and string-array resource ids arrive as intent extras. Each
 * array entry becomes a right-aligned paragraph, except that an entry equal to "#" is dropped and
 * turns the entry after it into a section heading. If the extras cannot be read, the activity
 * finishes without building anything.
 */
package com.norvitec.taghvim.aseman.pages.pages.about;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class Description extends RightSlideActivity {

	private int textRes;
	private int titleRes;
	private int contentWidth = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_layout);
		try {
			// With no extras, getExtras returns null and the call throws, so the catch marks
			// titleRes as -1.
			this.titleRes = getIntent().getExtras().getInt("title");
			this.textRes = getIntent().getExtras().getInt("text");
		} catch (Exception e) {
			this.titleRes = -1;
		}
		if (this.titleRes == -1) {
			finish();
		} else {
			this.contentWidth = DeviceUtil.getScreenWidth();
			ViewUtil.disableScrollBars(findViewById(R.id.scroll));
			ComponentViews.showTitleBar(this, this.titleRes, 0xFFDB1119);
			LinearLayout layout = (LinearLayout) findViewById(R.id.main);
			String[] details = getResources().getStringArray(this.textRes);
			int margin = AppContext.dpToPx(20);
			// A "#" entry marks the next entry as a section title
			boolean isTitle = false;
			layout.addView(ViewUtil.createSpacer(margin));
			for (String detail : details) {
				// Example: the entries {"#", "Intro", "text"} yield one heading "Intro" followed
				// by one paragraph; a trailing "#" adds nothing.
				if (detail.equals("#")) {
					isTitle = true;
				} else if (isTitle) {
					layout.addView(ComponentViews.textRow(detail));
					layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
					isTitle = false;
				} else {
					// Uses the same width rule as the About rows: 70dp of side padding on tablets
					// and 20dp otherwise, subtracted twice from the screen width.
					int padding = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
					int width = contentWidth - (padding * 2);
					LinearLayout container = ViewUtil.createCenteredColumn(-1,
							-2);
					container.setPadding(padding, 0, padding, 0);

					TextView textView = ViewUtil
							.createTextView(detail, width, -2, 15.2f,
									ViewUtil.getIranSansFont(), 0xFF404040,
									Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					textView.setPadding(AppContext.dpToPx(10), 0,
							AppContext.dpToPx(10), AppContext.dpToPx(3));
					container.addView(textView);
					layout.addView(container);
				}
			}
			layout.addView(ViewUtil.createSpacer(AppContext.dpToPx(17)));
		}
	}
}
