/*
 * Lets the user pick how long before an event a reminder fires and whether it is delivered as a
 * notification or an email. The int extra "method_valid" controls the options: 1 shows
 * notification only, 2 email only, 3 both. A missing or non-positive value closes the dialog
 * before any view is built. Two wheels choose a unit, which indexes lengthOptions, and a count.
 * Option rows share the parallel lists checked and checkImages, and selectMethod keeps exactly one
 * of them on while setting method. Done returns method (1 or 2) and length, the count index times
 * the unit multiplier.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.TimePicker;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel.WheelView;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AlarmPicker extends BaseDialog{
	/**
	 * Multipliers 1, 60, 1440 and 10080, the minute counts of a minute, hour, day and week. They
	 * are indexed by the type wheel's position, so R.array.time_types must list its entries in
	 * this order and have at most four.
	 */
	static final int[] 		lengthOptions 	= { 1, 60, 24*60, 7*24*60 };
	
	WheelView typePicker;
	WheelView lengthPicker;
	
	/**	 Method is 1 for notification and 2 for email */
	int 		method;
	
	ArrayList<Boolean>	checked;
	private ArrayList<ImageView> checkImages;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Missing extras become -1, which the next check treats like any other non-positive value
		// by finishing.
		try { validMethod = getIntent().getExtras().getInt("method_valid"); }
		catch (Exception e) { validMethod = -1; }
		
		// Values above 3, such as 4, pass this check but add no option row, so method stays at its
		// default of 1.
		if (validMethod <= 0)
		{
			finish();
			return;
		}
		
		// Wheel area: 40% of the screen width wide and 45% of it tall (1080 px gives 432 by 486),
		// or 160dp by 170dp on tablets.
		pickerWidth = DeviceUtil.getScreenWidth() * 4/10;
        if (DeviceUtil.isTablet())
		pickerWidth = AppContext.dpToPx(160);
        
        pickerHeight = DeviceUtil.getScreenWidth() * 45/100;
        if (DeviceUtil.isTablet())
		pickerHeight = AppContext.dpToPx(170);
        
        padding = AppContext.dpToPx(10);
        
        checkImages = new ArrayList<>();
		checked 	= new ArrayList<>();
		
		method = 1;
		
        
        mainLayout = (LinearLayout)findViewById(R.id.main);
        mainLayout.setPadding(padding, padding, padding, padding);
        
        pickerContainer = ViewUtil.createRelativeLayout(ViewGroup.LayoutParams.MATCH_PARENT, pickerHeight);
        mainLayout.addView(pickerContainer);
        
        LinearLayout pickerLayout = ViewUtil.createCenteredRow(-1, -1);
        pickerContainer.addView(pickerLayout);
        
        // The wheels split the width 10:6, so 432 px gives 270 for the unit wheel and 162 for the
        // count wheel.
        typePicker = TimePicker.createStringWheel(pickerWidth * 10 / 16, pickerHeight, AppContext.getStringArray2(R.array.time_types), 0);
        pickerLayout.addView(typePicker);
        
        lengthPicker = TimePicker.createNumberWheel(pickerWidth * 6 / 16, pickerHeight, 0, 60, 10);
        pickerLayout.addView(lengthPicker);
        
        // Added to the RelativeLayout after the wheel row, so the selection overlay is drawn on
        // top of both wheels.
        pickerContainer.addView(TimePicker.buildSelectionOverlay(pickerHeight));
        
        
        mainLayout.addView(ViewUtil.createSpacer(padding/3));
        mainLayout.addView(ComponentViews.messageView(pickerWidth));
        mainLayout.addView(ViewUtil.createSpacer(padding/3));
        
        mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
        // Both rows are always created, in this order, because createOption appends to checked and
        // checkImages, and index 0 must be notification and 1 email; the initial check flags are
        // then replaced by selectMethod.
        View notifyOption = createOption(R.string.notification, 0, validMethod != 2);
        View emailOption = createOption(R.string.email, 1, validMethod == 2);
        
        if (validMethod == 1)
        {
        	mainLayout.addView(notifyOption);
        	selectMethod(0);
        }
        
        if (validMethod == 2)
        { 
        	mainLayout.addView(emailOption);
        	selectMethod(1);
        }
        
        // With both methods allowed, email is shown above notification, but notification (index 0)
        // starts selected.
        if (validMethod == 3)
        {
        	LinearLayout layout = ViewUtil.createCenteredColumn(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	mainLayout.addView(layout);
        	layout.addView(emailOption);
        	layout.addView(notifyOption);
        	selectMethod(0);
        }
        
        mainLayout.addView(ViewUtil.createSpacer(AppContext.dpToPx(5)));
        mainLayout.addView(ViewUtil.createSpacer(padding/3));
        mainLayout.addView(ComponentViews.messageView(pickerWidth));
        mainLayout.addView(ViewUtil.createSpacer(padding/3));
        
        mainLayout.addView(ViewUtil.createSpacer(22));
        
        
        View doneView = createButton(R.string.done, R.drawable.shape_round_blue_dark, new DoneButtonListener(this));
        mainLayout.addView(doneView);
        
        mainLayout.addView(ViewUtil.createSpacer(10));
    }
	
	
	
	
	
	private int 			validMethod;
	private LinearLayout 	mainLayout;
	
	private int 			pickerWidth;
	private int 			pickerHeight;
	private int 			padding;
	private 				RelativeLayout pickerContainer;
	
	/**
	 * Builds one tappable row, right-aligned as text then check icon, pickerWidth wide and 45dp
	 * high. The icon and a false flag are appended before setChecked(index), so index must equal
	 * the list size at the time of the call.
	 */
	private View createOption(int resId, final int index, boolean isCheck)
	{
		String text = AppContext.getString(resId);
		
		
		
		int height = AppContext.dpToPx(45);
		int width = pickerWidth;
		LinearLayout base = ViewUtil.createCenteredRow(width, height);
		base.setGravity(Gravity.RIGHT);
		
		TextView textView = ViewUtil.createTextView(text, -2, height, 14.5, ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		base.addView(textView);
		
		// Icon padding is about 23% of the row height (height / 4.3, truncated to int).
		ImageView checkIcon = ViewUtil.createImageView(R.drawable.check_off, height, height, (int)(height/4.3));
		checkImages.add(checkIcon);
		checked.add(false);
		
		setChecked(index, isCheck);
		
		base.addView(checkIcon);
		
		base.setOnClickListener(new MethodOptionListener(this, index));
		
		return base;
	}
	
	/**
	 * Radio behaviour: clears both entries, then sets s. Index 0 maps to method 1 (notification)
	 * and any other index to 2 (email). The fixed bound of 2 needs both option rows to exist,
	 * which onCreate guarantees.
	 */
	private void selectMethod(int s)
	{
		for (int i = 0; i < 2; i++)
			setChecked(i, false);
		
		setChecked(s, true);
		if (s == 0)
			method = 1;
		else 
			method = 2;;
	}
	
	/** Lets the option click listener reach the private {@link #selectMethod(int)}. */
	static void applySelection(AlarmPicker picker, int index)
	{
		picker.selectMethod(index);
	}
	
	/**
	 * Keeps the flag list and the icon image in step for one option.
	 */
	final void setChecked(int index, boolean isCheck)
    {
    	checked.set(index, isCheck);
    	checkImages.get(index).setImageResource((isCheck)? R.drawable.check_on :  R.drawable.check_off);
    }
	
	
	/**
	 * Example: unit wheel at index 2 (day) and count wheel at index 3 give length 3 × 1440 = 4320,
	 * returned with the current method.
	 */
	static final class DoneButtonListener implements View.OnClickListener { 
		final AlarmPicker picker;
	
		  DoneButtonListener(final AlarmPicker alarmpicker){ picker=alarmpicker; }
		  @Override public final void onClick(View v)
		  {
			  Intent data = new Intent();
			  data.putExtra("method", picker.method);
			  data.putExtra("length", picker.lengthPicker.getSelectedItemIndex()*AlarmPicker.lengthOptions[picker.typePicker.getSelectedItemIndex()]);
			  picker.setResult(Activity.RESULT_OK, data);
			  // The result is set before onBackPressed, so it is already in place when the
			  // activity closes.
			  picker.onBackPressed();
			}
		}

	/**
	 * The toggle on the clicked row is immediately overridden by applySelection, so the clicked
	 * option always ends selected, even when it was already on.
	 */
	static final class MethodOptionListener implements View.OnClickListener {
		final AlarmPicker picker;
		final int index;
	  
		 MethodOptionListener(final AlarmPicker alarmpicker, int in){ picker=alarmpicker; index=in; }
		 @Override public final void onClick(View v)
		 {
			picker.setChecked(index, !picker.checked.get(index));
			AlarmPicker.applySelection(picker, index);
		 }
	
	}
}
