package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.view.View;

final class AlarmPicker$2 implements View.OnClickListener {
	final AlarmPicker picker;
	final int index;
	  
	 AlarmPicker$2(final AlarmPicker alarmpicker, int in){ picker=alarmpicker; index=in; }
	 @Override public final void onClick(View paramView)
     {
     	// The toggle is overridden by applySelection, which always leaves the tapped option
     	// checked. Tapping a checked option never unchecks it.
     	picker.setChecked(index, !picker.checked.get(index));
     	AlarmPicker.applySelection(picker, index);
     }
	
}
