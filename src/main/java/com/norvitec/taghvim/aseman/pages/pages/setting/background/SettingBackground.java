/*
 * Builds a settings screen with one tappable row per entry of the background names string array,
 * each row showing the name beside a radio image. The chosen position is stored as an int
 * preference, and only that row's radio is drawn as on. onCreate must set the width and create the
 * radio list before resetState fills the rows. Pressing back calls Main.updateBackgroundImage
 * before the screen closes.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.background;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;

import java.util.ArrayList;

import net.belnetro.activity.RightSlideActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

public class SettingBackground extends RightSlideActivity
{
	/**
	 * Radio images in the same order as the background names, so list position equals array index.
	 * The click listener relies on this.
	 */
	ArrayList<ImageView> radioViews;
	private int width;

	/**
	 * Appends a top spacer, one row per background name and a bottom spacer to the main layout.
	 * Rows are inset by 70 dp on tablets and 20 dp otherwise.
	 */
	private void resetState()
	{
		LinearLayout main = (LinearLayout) findViewById(R.id.main);

		String[] backgroundNames = getResources().getStringArray(R.array.background_names);

		main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20)));

		for (int pos = 0; pos < backgroundNames.length; pos++)
		{
			final int index = pos;
			String string = backgroundNames[index];
			final int size = AppContext.dpToPx(60.0);
			int side = AppContext.dpToPx(DeviceUtil.isTablet() ? 70 : 20);
			int innerWidth = width - 2 * side;

			LinearLayout backgroundView = ViewUtil.createCenteredColumn(-1, -2);
			backgroundView.setPadding(side, 0, side, 0);

			LinearLayout layout = ViewUtil.createCenteredRow(-1, -2);
			backgroundView.addView(layout);

			// The name takes the inner width minus 1.8 row heights, leaving room for the spacer
			// and the radio. For example, with a 120 px row the name gets innerWidth - 216, the
			// spacer 30 and the radio 90.
			TextView nameView = ViewUtil.createTextView(string, innerWidth - size * 18 / 10, size, 14.9f, ViewUtil.getIranSansFont(), -12566464, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			nameView.setPadding(AppContext.dpToPx(10.0), 0, 0, 0);
			layout.addView(nameView);

			layout.addView(ViewUtil.createSpacer(size / 4, size / 4));

			final ImageView radioView = ViewUtil.createImageView(0, size * 3 / 4, size, 0);
			radioView.setPadding(0, (int) (size / 3.8), 0, (int) (size / 3.8));
			// The radio starts on only when the stored index (default 0) equals this row's index,
			// so the first background is preselected when nothing is saved.
			updateRadio(radioView, Prefs.getInt2("__BACKGROUND_SETTING_v5.0.0_", 0) == index);

			backgroundView.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					// Redraws every radio so only the tapped index is on, then saves that index at
					// once.
					for (int pos = 0; pos < radioViews.size(); pos++)
						updateRadio(radioViews.get(pos), index == pos);

					Prefs.putInt2("__BACKGROUND_SETTING_v5.0.0_", index);
				}
			});

			radioViews.add(radioView);
			layout.addView(radioView);
			backgroundView.addView(ComponentViews.messageView(innerWidth));
			main.addView(backgroundView);
		}

		main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));
	}

	/**
	 * Null images are ignored; otherwise flag picks the on or off drawable.
	 */
	static void updateRadio(ImageView imageView, boolean flag)
	{
		if (imageView != null)
		{
			if (flag)
				imageView.setImageResource(R.drawable.radio_on);
			else
				imageView.setImageResource(R.drawable.radio_off);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Runs before super.onBackPressed so the main screen refreshes its background before this
		// activity finishes.
		Main.updateBackgroundImage();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_simple_layout);

		width = DeviceUtil.getScreenWidth();

		ViewUtil.disableScrollBars(findViewById(R.id.scroll));

		// Must exist before resetState, which adds to it and whose listeners read it.
		radioViews = new ArrayList<ImageView>();

		ComponentViews.showTitleBar(this, R.string.background, -2420455);

		resetState();
	}
}
