package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ColorPicker$1 implements View.OnClickListener{
	final ColorPicker picker;
	final int index;
	
	 ColorPicker$1(final ColorPicker colorpicker, int in){
		picker=colorpicker;
		index = in;
	}
	
	@Override public final void onClick(View paramView) {
        Intent data = new Intent();
        // Returns the palette entry in its converted form, not the value drawn. index is fixed
        // when the listener is created.
        data.putExtra("color", (int) picker.colors.get(index));
        picker.setResult(Activity.RESULT_OK, data);
        picker.onBackPressed();
    	}
	}
