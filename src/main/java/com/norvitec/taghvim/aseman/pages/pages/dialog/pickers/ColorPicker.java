/*
 * Shows a grid of colour swatches, four per row, and returns the tapped one. The int extra "type"
 * picks the palette: 0 is a short list, and 1 (also used when the extra is missing) is a longer
 * list. The incoming "color" and "account_color" values are converted with ColorUtil.reverseBits
 * minus 0x1000000 and are prepended to the long list when absent from it. Each swatch is drawn
 * through the same conversion, and the entry equal to selectedColor gets a mark. Tapping returns
 * the list entry itself, unconverted, under "color".
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.core.event.ColorUtil;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class ColorPicker extends BaseDialog {
	
	/**
	 * Palette selector. Types other than 0 and 1 leave colors empty, so no swatch is shown.
	 */
	private int colorType = 0;
	private int selectedColor = 0;
	private int accountColor = 0;
	
	
	
	ArrayList<Integer> colors = new ArrayList<>();
	
	
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try { colorType = getIntent().getExtras().getInt("type"); }
        catch (Exception e) { colorType = 1; }
		
		// A missing "color" extra gives -1, meaning nothing is selected. In palette 0, where -1 is
		// itself an entry, that entry then carries the selection mark.
		try { selectedColor = ColorUtil.reverseBits(getIntent().getExtras().getInt("color")) - 0x1000000; }
        catch (Exception e) { selectedColor = -1; }
		
		try { accountColor = ColorUtil.reverseBits(getIntent().getExtras().getInt("account_color")) - 0x1000000; }
        catch (Exception e) { accountColor = -1; }
		
		
		
		if (colorType == 0)
		{
			colors.add(-1);
			colors.add(-30080);
			colors.add(-11904);
			colors.add(-115);
			colors.add(-3155748);
			colors.add(-8333057);
			colors.add(-5767189);
			colors.add(-3342448);
		}
		else if (colorType == 1)
		{
			colors.add(-5242874);
			colors.add(-672219);
			colors.add(-3562463);
			colors.add(-16606492);
			colors.add(-14790210);
			colors.add(-14118369);
			colors.add(-16089278);
			colors.add(-12076657);
			colors.add(-15488337);
			colors.add(-3374529);
			colors.add(-831459);
			colors.add(-2479982);
			colors.add(-5802292);
			colors.add(-7527511);
			colors.add(-1737870);
			colors.add(-3387324);
			colors.add(-4934476);
			colors.add(-10263709);
			colors.add(-9533238);
			
			// The selected colour is prepended unless it equals the account colour, is -1 or is
			// already listed. The account colour is then prepended in front of it, so with both
			// added the order is account, selected, then the 19 built-in entries.
			if (selectedColor != accountColor && selectedColor != -1 && !colors.contains(selectedColor))
				colors.add(0, selectedColor);
			if (accountColor != -1 && !colors.contains(accountColor))
				colors.add(0, accountColor);
			
			
		}
		
		
		int colorSize = AppContext.dpToPx(50);
		if (DeviceUtil.isTablet())
			colorSize = AppContext.dpToPx(60);
		// The swatch is 50dp (60dp on tablets), the gap a tenth of that and the padding one and a
		// half gaps; a row is 4 × (swatch + gap) wide.
		int space = colorSize / 10;
		
		int padding = space * 3 / 2;
		
	    LinearLayout mainLayout = (LinearLayout)findViewById(R.id.main);
	    mainLayout.setPadding(padding, padding, padding, padding);
	    
	    LinearLayout rowLayout = null;
		for (int i = 0; i < colors.size(); i++)
		{
			// A new row starts at every fourth index, so 19 colours give five rows with three in
			// the last, and 21 give six.
			if (i % 4 == 0)
			{
				rowLayout = ViewUtil.createCenteredRow((space + colorSize) * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				mainLayout.addView(rowLayout);
			}
			
			LinearLayout colorContainer = ViewUtil.createCenteredRow(colorSize + space, colorSize + space);
			// The mark argument is -1 for every swatch except the one equal to selectedColor,
			// which receives colorType, so palette 1 draws icon_task and palette 0 the grey icon.
			View colorView = createColorView(colorSize, ColorUtil.reverseBits(colors.get(i)) - 0x1000000, ((selectedColor != colors.get(i))? -1 : colorType));
			colorContainer.addView(colorView);
			if (rowLayout != null)
				rowLayout.addView(colorContainer);
			
			colorView.setOnClickListener(new SwatchListener(this, i));
		}
	}
	
	
	
	/**
	 * Draws a swatch with no selection mark.
	 */
	public static View createColorView(int size, int color) {
		return createColorView(size, color, -1);
	}
	public static View createColorView(int size, int color, int selected) {
		RelativeLayout base = new RelativeLayout(AppContext.getContext());
		base.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
		base.setGravity(Gravity.CENTER);
		
		int smallSize = size - AppContext.dpToPx(2);
		LinearLayout colorLayout = ViewUtil.createCenteredRow(size, size);
		colorLayout.addView(ViewUtil.createColumn(smallSize, smallSize, color));
		base.addView(colorLayout);
		
		if (selected != -1)
		{
			int resId = (selected == 1)? R.drawable.icon_task : R.drawable.icon_task_gray_trans;
			base.addView(ViewUtil.createImageView(resId, -1, -1, size / 5));
		}
		
		// Swatches under 28dp use the small outline image.
		int resId = (size < AppContext.dpToPx(28)) ? R.drawable.circle_out_white_small : R.drawable.circle_out_white;
		base.addView(ViewUtil.createImageView(resId, -1, -1, 0));
		
		return base;
	}
	
	
	
	/**
	 * Returns the stored list entry for the tapped index, not the converted value used for
	 * drawing.
	 */
	static final class SwatchListener implements View.OnClickListener{
		final ColorPicker picker;
		final int index;
	
		 SwatchListener(final ColorPicker colorpicker, int in){
			picker=colorpicker;
			index = in;
		}
	
		@Override public final void onClick(View v) {
			Intent data = new Intent();
			data.putExtra("color", (int) picker.colors.get(index));
			picker.setResult(Activity.RESULT_OK, data);
			picker.onBackPressed();
			}
		}
}
