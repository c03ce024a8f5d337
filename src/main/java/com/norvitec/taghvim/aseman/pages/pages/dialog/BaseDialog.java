/*
 * Makes a full-screen activity behave like a dialog. It inflates a layout with a background area
 * and a body whose id is main. A tap on the background closes the screen the same way the back key
 * does, while taps on the body are absorbed. Subclasses call onCreate through super first and then
 * add their content to the body. The static createButton helpers build the rounded action buttons
 * that subclasses put in that body.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.ViewUtil;

public class BaseDialog extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        ((LinearLayout)findViewById(R.id.background)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the body goes through the normal back handling, so subclasses that
                // override onBackPressed also control this path.
                onBackPressed();
            }
        });

        // Swallow clicks on the dialog body so they don't reach the background
        ((LinearLayout)findViewById(R.id.main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * ps is the width in dp, and the height is fixed at 40dp. Both are converted to pixels before
     * the row and label are built, so the label fills the whole row.
     */
    public static View createButton(int resButton, int resBg, int ps, View.OnClickListener ocl) {
        int w = AppContext.dpToPx(ps);
        int h = AppContext.dpToPx(40);
        LinearLayout ll = ViewUtil.createCenteredRow(w, h);
        ll.setBackgroundResource(resBg);
        TextView tv = ViewUtil.createTextView(resButton, w, h, 14.5, ViewUtil.getIranSansFont(), Color.WHITE, Gravity.CENTER);
        ViewUtil.applyRipple(tv);
        // Only the exit label is nudged up, by w/40 pixels. For example, 80dp at density 2 gives w
        // = 160 and a bottom padding of 4 px.
        if (resButton == R.string.exit) tv.setPadding(0, 0, 0, w/40);
        ll.addView(tv);
        tv.setOnClickListener(ocl);
        return ll;
    }

    /**
     * Uses the default width of 80dp.
     */
    public static View createButton(int resButton, int resBg, View.OnClickListener ocl) {
        return createButton(resButton, resBg, 80, ocl);
    }
}
