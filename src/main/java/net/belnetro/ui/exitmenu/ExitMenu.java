/*
 * Builds an exit panel anchored to the bottom of the activity's exitMenu overlay, sized from the
 * screen width. The panel holds a single replaceable action button beside a narrower exit button.
 * Exiting sets exiting and hands control to the activity's onBackPressed. hide clears visible and
 * sets the overlay and panel to gone, after a slide-out animation when animated is set.
 * HideRunnable compares its captured count with pressCount and hides the menu only if they still
 * match.
 */
package net.belnetro.ui.exitmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;

import net.belnetro.mobileservices.MobileServicesResources;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.IntentUtil;
import net.belnetro.util.ViewUtil;
import net.belnetro.util.analytics.EventTracker;

public final class ExitMenu
{
	public Activity		activity;
	public LinearLayout	overlay;
	public LinearLayout	panel;
	
	public boolean		visible;
	public boolean		exiting;
	public boolean		enabled;
	public boolean		animated;
	public int			hideDelay;
	public int			pressCount	= 0;
	private int			rowHeight;
	private int			buttonWidth;
	private int			menuWidth;
	private LinearLayout buttonRow;
	
	public ExitMenu(Activity atvt)
	{
		// The public constructor reaches the full constructor through the byte and char overloads.
		this(atvt, (byte) 0);
	}
	
	private ExitMenu(Activity atvt, byte b)
	{
		this(atvt, '\0');
	}
	
	private ExitMenu(Activity atvt, char c)
	{
		this(atvt, R.id.exitMenu);
	}
	
	private ExitMenu(Activity atvt, int layoutId)
	{
		activity = atvt;
		animated = true;
		hideDelay = 10 * 1000;
		overlay = (LinearLayout) activity.findViewById(R.id.exitMenu);
		exiting = false;
		visible = false;
		enabled = true;
		
		menuWidth = DeviceUtil.getScreenWidth();
		// On tablets and in landscape the panel is capped at 350dp; otherwise it spans the screen.
		if (DeviceUtil.isTablet() || DeviceUtil.isLandscape())
			menuWidth = Math.min(menuWidth, AppContext.dpToPx(350.0));
		
		// For a 1080px-wide phone in portrait, rowHeight is 195px, the action button is 712px wide
		// and the exit button takes the remaining 368px.
		rowHeight = (int) (menuWidth * 0.181);
		buttonWidth = (int) (menuWidth * 0.66);
		
		overlay.setBackgroundColor(Color.TRANSPARENT);
		overlay.setVisibility(View.GONE);
		overlay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// Any touch that reaches the overlay hides the menu and is consumed.
		overlay.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hide();
				return true;
			}
		});
		
		panel = ViewUtil.createCenteredRow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		overlay.addView(panel);
		
		buttonRow = ViewUtil.createCenteredRow(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		final View exitBtn = createRow(MobileServicesResources.StringResources.exit_title, menuWidth - buttonWidth, 0xFFF16E60, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitApp();
			}
		});
		
		// The order is flipped on Samsung devices, and createRow picks rounded backgrounds to
		// match each side.
		if (DeviceUtil.isSamsung())
		{
			panel.addView(exitBtn);
			panel.addView(buttonRow);
		}
		else
		{
			panel.addView(buttonRow);
			panel.addView(exitBtn);
		}

		addReviewButton();
	}
	
	private View createRow(int textId, int width, int color, OnClickListener ocl)
	{
		final String text = AppContext.getString(textId);
		final LinearLayout parent = ViewUtil.createCenteredColumn(width, rowHeight);
		
		parent.setBackgroundColor(color);
		
		// Rounded backgrounds are used only when the panel is narrower than the screen; the colour
		// distinguishes the exit row from createButton rows, and each gets the drawable for the
		// side it sits on.
		if (menuWidth < DeviceUtil.getScreenWidth())
			if (DeviceUtil.isSamsung())
			{
				if (color == 0xFFF16E60)
					parent.setBackgroundResource(MobileServicesResources.DrawableResources.exit_round_light_left);
				
				if (color == 0xFFDC4838)
					parent.setBackgroundResource(MobileServicesResources.DrawableResources.exit_round_dark_right);
			}
			else
			{
				if (color == 0xFFF16E60)
					parent.setBackgroundResource(MobileServicesResources.DrawableResources.exit_round_light_right);
				
				if (color == 0xFFDC4838)
					parent.setBackgroundResource(MobileServicesResources.DrawableResources.exit_round_dark_left);
			}
		
		final int gravity = Gravity.CENTER;
		// Text is 26% of the row height in pixels, converted to dp; for example, 195px rows give
		// 50px text.
		final int txtSize =  (int) (rowHeight * .26);
		final int txtColor = Color.WHITE;
		final TextView textView = ViewUtil.createTextView(text, width, rowHeight, AppContext.pxToDp(txtSize), ViewUtil.getIranSansFont(), txtColor, gravity);
		ViewUtil.applyWhiteRipple(textView);
		textView.setOnClickListener(ocl);
		
		parent.addView(textView);
		return parent;
	}
	
	private View createButton(int stringId, OnClickListener ocl)
	{
		return createRow(stringId, buttonWidth, 0xFFDC4838, ocl);
	}
	
	public final void exitApp()
	{
		// Set before onBackPressed runs, so code that reads exiting during that call sees true.
		exiting = true;
		activity.onBackPressed();
	}
	
	public final void setButton(int textId, OnClickListener ocl)
	{
		// Clearing first keeps the row at one button, replacing the review button the constructor
		// added.
		buttonRow.removeAllViews();
		buttonRow.addView(createButton(textId, ocl));
	}
	
	public final void hide()
	{
		// Does nothing when not visible; clearing visible right away stops repeated calls from
		// restarting the animation.
		if (visible)
		{
			visible = false;
			
			if (!animated)
			{
				overlay.setVisibility(View.GONE);
				panel.setVisibility(View.GONE);
			}
			else
			{
				final Animation bottomLeave = AnimationUtils.loadAnimation(activity, MobileServicesResources.AnimResources.bottom_leave);
				
				bottomLeave.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// The views are set to gone only once the slide-out ends, so the animation
						// stays visible while it runs.
						overlay.setVisibility(View.GONE);
						panel.setVisibility(View.GONE);
					}
				});
				
				panel.startAnimation(bottomLeave);
			}
		}
	}
	
	public final void addReviewButton()
	{
		buttonRow.removeAllViews();
		
		buttonRow.addView(createButton(MobileServicesResources.StringResources.send_bazaar_review, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Counts the click through EventTracker, then opens the store page via IntentUtil.
				EventTracker.trackEventOnce("review button", "click", "exit menu");
				IntentUtil.openStorePage(activity);
			}
		}));
	}
}
