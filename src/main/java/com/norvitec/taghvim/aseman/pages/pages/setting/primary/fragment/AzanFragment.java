/*
 * Builds a first-run page where the user picks which of five prayer calls are enabled. buildItems
 * clears the fragment's layout, adds a picture, a title and a text, then one checkbox row per
 * prayer tag, each with its own default. createAzanItem makes each row and keeps its checked state
 * in step with the stored value through Main.setAzanDaysEnabled and Prefs. The page is rebuilt
 * when a started activity returns.
 */
package com.norvitec.taghvim.aseman.pages.pages.setting.primary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.fonts.EventLoader;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.main.Main;

import net.belnetro.util.AppContext;
import net.belnetro.util.Prefs;
import net.belnetro.util.ViewUtil;

public final class AzanFragment extends Fragment {
	/**
	 * Set in onCreateView; buildItems reads it, so it must not run earlier.
	 */
	protected View rootView;

	/**
	 * Builds a checkbox row for one prayer tag. The default is written only to days not set yet,
	 * so the user's azan days are kept; the box shows the stored state.
	 */
	private View createAzanItem(int resId, final String tag, boolean defaultValue) {
		final int size = AppContext.dpToPx(40);
		final LinearLayout azanLayout = ViewUtil.createCenteredRow(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppContext.dpToPx(40));
		Main.setAzanDaysEnabled(tag, defaultValue, false);
		// A one-element array lets the click listener below change the flag, since a captured
		// local must be final.
		final boolean[] value = new boolean[] { Prefs.getBoolean2(tag, defaultValue) };

		final ImageView check = ViewUtil.createImageView(0, size, size, size
				/ 5);
		check.setImageResource(value[0] ? R.drawable.check_on
				: R.drawable.check_off);
		azanLayout.addView(check);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag, writes it with the last argument true, unlike the seeding call
				// above, then redraws the box from the new value.
				value[0] = !value[0];
				Main.setAzanDaysEnabled(tag, value[0], true);
				check.setImageResource(value[0] ? R.drawable.check_on
						: R.drawable.check_off);
			}
		});

		TextView text = ViewUtil.createTextView(resId,
				AppContext.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT,
				15, EventLoader.getTypeface(), 0xFF202020,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		azanLayout.addView(text);
		// Every row build also turns on the Sobh days not set yet.
		Main.setAzanDaysEnabled("__AzanSobhTag__", true, false);
		return azanLayout;
	}

	private void buildItems() {
		LinearLayout mainLayout = (LinearLayout) rootView
				.findViewById(R.id.mainLayout);
		// Clearing first stops a rebuild from stacking a second copy of every row.
		mainLayout.removeAllViews();

		ImageView _image = ViewUtil.createImageView(
				R.drawable.image_play_black,
				AppContext.dpToPx(40),
				AppContext.dpToPx(40), 0);
		mainLayout.addView(_image);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(40)));

		TextView lblf = ViewUtil.createTextView(
				R.string.azan_primary_title,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17, EventLoader.getTitleTypeface(),
				0xFF202020, Gravity.CENTER);
		mainLayout.addView(lblf);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		TextView lbla = ViewUtil.createTextView(
				R.string.azan_primary_text,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 15, EventLoader.getTypeface(),
				0xFF202020, Gravity.CENTER);
		mainLayout.addView(lbla);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(30)));

		// Defaults: Sobh, Zohr and Maghreb start on; Asr and Esha start off.
		mainLayout.addView(createAzanItem(R.string.azan_sobh_name,
				"__AzanSobhTag__", true));

		mainLayout.addView(createAzanItem(R.string.azan_zohr_name,
				"__AzanZohrTag__", true));

		mainLayout.addView(createAzanItem(R.string.azan_asr_name,
				"__AzanAsrTag__", false));

		mainLayout.addView(createAzanItem(R.string.azan_maghreb_name,
				"__AzanMaghrebTag__", true));

		mainLayout.addView(createAzanItem(R.string.azan_asha_name,
				"__AzanEshaTag__", false));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching, since the pager adds the returned view to the container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_main_list, container,
				false);
		buildItems();
		return rootView;
	}

	/**
	 * A rebuild shows the stored azan days again; createAzanItem keeps the days already set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		buildItems();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
