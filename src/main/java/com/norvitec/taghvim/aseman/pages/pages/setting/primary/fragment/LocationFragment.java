/*
 * Builds a first-run page that shows the current location setting and opens the settings screen to
 * change it. buildItems clears the layout and adds a picture, a title, a text, a line with the
 * value from SettingPage.resetState, and a green button. The button starts SettingPage for a
 * result. onActivityResult rebuilds the page so the line shows the value after the user returns.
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
import com.norvitec.taghvim.aseman.pages.pages.setting.Setting;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;

import net.belnetro.util.AppContext;
import net.belnetro.util.ViewUtil;

public final class LocationFragment extends Fragment {
	/**
	 * Set in onCreateView; buildItems reads it, so it must not run earlier.
	 */
	protected View rootView;

	private void buildItems() {
		LinearLayout mainLayout = (LinearLayout) rootView
				.findViewById(R.id.mainLayout);
		// Clearing first stops a rebuild from adding a second copy of every view.
		mainLayout.removeAllViews();

		ImageView _image = ViewUtil.createImageView(
				R.drawable.image_location_black,
				AppContext.dpToPx(40),
				AppContext.dpToPx(40), 0);
		mainLayout.addView(_image);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(40)));

		TextView lblf = ViewUtil.createTextView(
				R.string.location_primary_title,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17, EventLoader.getTitleTypeface(),
				0xFF202020, Gravity.CENTER);
		mainLayout.addView(lblf);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		TextView lbla = ViewUtil.createTextView(
				R.string.location_primary_text,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 15, EventLoader.getTypeface(),
				0xFF202020, Gravity.CENTER);
		mainLayout.addView(lbla);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(30)));

		// The value is read only when the page is built, which is why the rebuild after returning
		// is needed.
		TextView lblc = ViewUtil.createTextView(
				AppContext.getString(R.string.current_setting) + ": "
						+ SettingPage.resetState(), LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 15, EventLoader.getTypeface(), 0xFF202020,
				Gravity.CENTER);
		mainLayout.addView(lblc);

		mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(15)));

		TextView lble = ViewUtil.createTextView(
				R.string.location_settings_change,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 15, EventLoader.getTypeface(), 0xFFFFFFFF,
				Gravity.CENTER);

		lble.setBackgroundResource(R.drawable.shape_round_green_big);
		// The same 5 dp is used above and below the text, while the sides get 15 dp.
		int paddAling = (AppContext.dpToPx(5));
		lble.setPadding(AppContext.dpToPx(15), paddAling, AppContext.dpToPx(15),
				paddAling);
		lble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling startActivityForResult on the fragment routes the result to this
				// fragment's onActivityResult. The extras pass Setting.spacingSmall under "ID" and
				// a true "hint" flag.
				startActivityForResult(new Intent(LocationFragment.this.getActivity(),
						SettingPage.class).putExtra(
								"ID", Setting.spacingSmall)
								.putExtra("hint", true), 0);
			}
		});
		mainLayout.addView(lble);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_main_list, container,
				false);
		buildItems();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilt before the call is passed on, whatever the request or result code, so a change
		// made in SettingPage appears.
		buildItems();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
