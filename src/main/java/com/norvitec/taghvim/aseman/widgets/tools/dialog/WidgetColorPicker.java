/*
 * Shows the swatches of a colour list as a grid and returns the index of the one tapped; with no
 * "color_list" extra it closes at once with no result.
 */
package com.norvitec.taghvim.aseman.widgets.tools.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.ColorPicker;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

/**
 * Swatch grid for a widget colour, four per row. Extras in: "color_list" (an int array of colour
 * pairs, whose even entries are the swatches) and "color" (the current swatch, which gets a
 * marker). A tap returns RESULT_OK with the pair index in "ID": the third swatch gives 2.
 */
public class WidgetColorPicker extends BaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        int listId = extras == null ? 0 : extras.getInt("color_list", 0);
        if (listId == 0) {
            finish();
            return;
        }
        int current = extras.getInt("color", 0);
        // The list holds pairs, so swatch i is entry 2*i: six entries give three swatches, from
        // entries 0, 2 and 4.
        ArrayList<Integer> colors = AppContext.getIntArray2(listId);

        // The other sizes derive from one swatch size: at 100 px, space is 10 and padding is 15.
        int colorSize = AppContext.dpToPx(DeviceUtil.isTablet() ? 60 : 50);
        int space = colorSize / 10;
        int padding = space * 3 / 2;
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
        mainLayout.setPadding(padding, padding, padding, padding);

        LinearLayout rowLayout = null;
        for (int i = 0; i * 2 < colors.size(); i++) {
            // A new row starts at swatches 0, 4, 8 and so on, four containers wide; rowLayout is
            // set before first use because swatch 0 always starts a row.
            if (i % 4 == 0) {
                rowLayout = ViewUtil.createCenteredRow((space + colorSize) * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mainLayout.addView(rowLayout);
            }
            int color = colors.get(i * 2);
            LinearLayout colorContainer = ViewUtil.createCenteredRow(colorSize + space, colorSize + space);
            // A swatch equal to "color" gets the marker (1); the others pass -1.
            View colorView = ColorPicker.createColorView(colorSize, color, color == current ? 1 : -1);
            colorContainer.addView(colorView);
            rowLayout.addView(colorContainer);

            // Copied into a final local so each listener returns its own index.
            final int index = i;
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("ID", index);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
