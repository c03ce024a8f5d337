package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AlarmPicker$1 implements View.OnClickListener { 
	final AlarmPicker picker;
	
	  AlarmPicker$1(final AlarmPicker alarmpicker){ picker=alarmpicker; }
	  @Override public final void onClick(View paramView)
      {
          Intent data = new Intent();
          data.putExtra("method", picker.method);
          // Length is the count wheel index times the type multiplier. Count 3 with type index 1
          // gives 3 * 60 = 180.
          data.putExtra("length", picker.lengthPicker.getSelectedItemIndex()*AlarmPicker.lengthOptions[picker.typePicker.getSelectedItemIndex()]);
          picker.setResult(Activity.RESULT_OK, data);
          // The result is set before backing out so the caller receives it.
          picker.onBackPressed();
      	}
	}
