/*
 * Hosts the first-run settings pager and a bottom button that steps back through it. The pager
 * opens on page 1, the location page. The button moves one page left and, on page 0, leaves the
 * activity. Leaving refreshes the main page and all widgets so that new settings show at once.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.primary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;
import com.norvitec.taghvim.aseman.services.maintask.UpdateTimeReceiver;
import com.norvitec.taghvim.aseman.widgets.WidgetUtils;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.ViewUtil;

public class PrimarySettingsPage extends RightSlideActivity {

	ViewPager viewPager;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Main.refreshSecondaryPage();
		WidgetUtils.updateAllWidgets();
		UpdateTimeReceiver.refreshWidgets(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_primary_settings_page);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PrimaryPagerAdapter(getSupportFragmentManager()));
		// Set before the listener is added, so onPageSelected does not run for it and the button
		// keeps its next_step text until the page changes.
		viewPager.setCurrentItem(1);

		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		final LinearLayout closeButton = ViewUtil.createCenteredRow(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From page 1 this goes to page 0; a further tap on page 0 closes the activity
				// through onBackPressed.
				if (viewPager.getCurrentItem() > 0)
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				else
					PrimarySettingsPage.this.onBackPressed();
			}
		});
		bottomLayout.addView(closeButton);

		final TextView gotoText = ViewUtil.createTextView(R.string.next_step,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15f,
				EventLoader.getTitleTypeface(), 0xFF3779E7, Gravity.CENTER);
		closeButton.addView(gotoText);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int currentPage) {
				// Page 0 shows the start text and page 1 the open_app text.
				gotoText.setText(currentPage == 0 ? R.string.start
						: R.string.open_app);

			}

			@Override
			public void onPageScrolled(int position, float progress, int offsetPixels) {
			}

		});

	}
}
