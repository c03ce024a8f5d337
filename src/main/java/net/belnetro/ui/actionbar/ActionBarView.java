/*
 * Builds a horizontal action bar and installs it as the only child of a host LinearLayout in the
 * given activity. The children run in this order: start icon buttons, a centre container holding a
 * TextView or EditText title, then end icon buttons. Each added button makes updatePadding narrow
 * the container so the buttons and the container together span the screen width. The title setters
 * act on whichever centre view init created.
 */
package net.belnetro.ui.actionbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public final class ActionBarView extends LinearLayout
{
	/**
	 * Holds start and end buttons in the order they were added, not in view order; the add methods
	 * return indexes into this list.
	 */
	public ArrayList<View>	items; // always null if user doesn't add buttons
	
	private int				startCount;
	private int				endCount;
	private View			centerView;
	private LinearLayout	buttonContainer;
	/**
	 * barHeight, in pixels, is both the bar's height and each icon button's width and height.
	 */
	private int				barHeight, centerBoxType, animationColor, screenWidth;
	
	public ActionBarView(Activity background)
	{
		super(background);
		init(2); // edit text in the center
		
		final LinearLayout actionBar = (LinearLayout) background.findViewById(R.id.action_bar);
		actionBar.removeAllViews();
		actionBar.addView(this);
	}
	
	public ActionBarView(Activity background, int actionBarId)
	{
		super(background);
		init(1); // text view in the center
		
		final LinearLayout actionBar = (LinearLayout) background.findViewById(actionBarId);
		actionBar.removeAllViews();
		actionBar.addView(this);
	}
	
	private void updatePadding()
	{
		final int start = startCount != 0 ? 5 : 20;
		final int end = endCount == 0 ? 20 : 5;
		buttonContainer.setPadding(AppContext.dpToPx((double) start), 0, AppContext.dpToPx((double) end), 0);
		
		// Each button is barHeight wide, so the container gets the rest: a 1080px screen, a 180px
		// bar and one button on each side give 1080 - 2 * 180 = 720.
		final int minWidth = screenWidth - (startCount + endCount) * barHeight;
		// This dereferences buttonContainer's layout params, so they must already exist when init
		// first calls updatePadding.
		buttonContainer.getLayoutParams().width = minWidth;
		buttonContainer.setMinimumWidth(minWidth);
	}
	
	private void init(int aCenterBoxType)
	{
		centerBoxType = aCenterBoxType;
		barHeight = AppContext.dpToPx(60.0);
		animationColor = 0xFFFFFF; // white with zero alpha
		screenWidth = DeviceUtil.getScreenWidth();
		
		buttonContainer = ViewUtil.createCenteredRow(LayoutParams.WRAP_CONTENT, barHeight);
		// With no buttons yet, the container starts at full screen width with 20dp padding on both
		// sides.
		updatePadding();
		addView(buttonContainer);
		
		// Type 2 gives an editable title; any other value gives a plain TextView.
		if (getCenterBoxType() == 1)
			centerView = ViewUtil.createTextView("", LayoutParams.MATCH_PARENT, barHeight, 16, ViewUtil.getIranSansFont(), -1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		else
			centerView = ViewUtil.createEditText("", "", LayoutParams.MATCH_PARENT, barHeight, 16, ViewUtil.getIranSansFont(), -1, 0xA0FFFFFF, Gravity.RIGHT | Gravity.CENTER_VERTICAL, InputType.TYPE_CLASS_TEXT);
		buttonContainer.addView(centerView);
	}
	
	private View createIconButton(int aIconId, OnClickListener aListener)
	{
		// The icon is drawn at about a third of the bar height, e.g. 180 / 3.25 = 55px.
		final int size = (int) (barHeight / 3.25);
		final ImageView btn = ViewUtil.createImageView(aIconId, barHeight, barHeight, size);
		ViewUtil.setRippleBackground(btn, animationColor, 0.13, false);
		btn.setOnClickListener(aListener);
		return btn;
	}
	
	public final int addStartButton(int aIconId, OnClickListener aListener)
	{
		startCount++;
		updatePadding();
		final View btn = createIconButton(aIconId, aListener);
		if (items == null)
			items = new ArrayList<>();
		items.add(btn);
		// Inserting at index 0 puts each new start button before the earlier ones, so the first
		// one added stays nearest the centre.
		addView(btn, 0);
		return items.size() - 1;
	}
	
	public final int addEndButton(int aIconId, OnClickListener aListener)
	{
		endCount++;
		updatePadding();
		final View btn = createIconButton(aIconId, aListener);
		if (items == null)
			items = new ArrayList<>();
		items.add(btn);
		// After both increments this index equals the child count before the add (the start
		// buttons, the container and the earlier end buttons), so each end button is appended
		// last.
		addView(btn, startCount + endCount);
		return items.size() - 1;
	}
	
	// 1: text view, 2: edit text
	public final int getCenterBoxType()
	{
		// Any stored value other than 2 reads as 1.
		return centerBoxType != 2 ? 1 : 2;
	}
	
	public final EditText getCenterEditText()
	{
		// Returns null when the title is a TextView; getCenterTextView returns null in the
		// EditText case.
		return getCenterBoxType() == 2 ? (EditText) centerView : null;
	}
	
	public final TextView getCenterTextView()
	{
		return getCenterBoxType() == 1 ? (TextView) centerView : null;
	}
	
	public final void setAnimationColor(int aAnimationColor)
	{
		animationColor = aAnimationColor;
		
		if (items != null)
			for (View btn : items)
				ViewUtil.setRippleBackground(btn, animationColor, 0.13, false);
	}
	
	public final void setTitleColor(int aColor)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setTextColor(aColor);
			else
				((EditText) centerView).setTextColor(aColor);
	}
	
	public final void setTitleGravity(int aTitleGravity)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setGravity(aTitleGravity);
			else
				((EditText) centerView).setGravity(aTitleGravity);
	}
	
	public final void setTitleText(int aTextId)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setText(getContext().getString(aTextId));
			else
				((EditText) centerView).setText(getContext().getString(aTextId));
	}
	
	public final void setTitleText(String aText)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setText(aText);
			else
				((EditText) centerView).setText(aText);
	}
	
	public final void setTitleTextSize(double aSize)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setTextSize((float) aSize);
			else
				((EditText) centerView).setTextSize((float) aSize);
	}
	
	public final void setTitleTypeface(Typeface aTypeface)
	{
		if (centerView != null)
			if (getCenterBoxType() == 1)
				((TextView) centerView).setTypeface(aTypeface);
			else
				((EditText) centerView).setTypeface(aTypeface);
	}
}
