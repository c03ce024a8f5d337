/*
 * Builds a single-choice dialog: an optional heading, then one row per label, each with a radio
 * image that is on only for the index in "select". Tapping a row returns its index and closes the
 * dialog. A missing or zero "list_id" closes it at once, leaving the default RESULT_CANCELED.
 */
package com.norvitec.taghvim.aseman.widgets.tools.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.component.ComponentViews;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import java.util.ArrayList;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

/**
 * Radio list for one widget option. Extras in: "list_id" (string array of labels), "title_id"
 * (heading, 0 for none) and "select" (the current index). A tap returns RESULT_OK with the
 * chosen index in "ID"; closing without a tap returns RESULT_CANCELED.
 */
public class WidgetSettingSelect extends BaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_width_scroll);

        Bundle extras = getIntent().getExtras();
        int listId = extras == null ? 0 : extras.getInt("list_id", 0);
        if (listId == 0) {
            finish();
            return;
        }
        int titleId = extras.getInt("title_id", 0);
        int selected = extras.getInt("select", 0);

        ViewUtil.disableScrollBars(findViewById(R.id.scroll));

        // 80% of the screen width, or 280 dp on tablets; the rows take at least 70% of that.
        int dialogWidth = DeviceUtil.isTablet() ? AppContext.dpToPx(280) : DeviceUtil.getScreenWidth() * 8 / 10;
        int padding = AppContext.dpToPx(7);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
        // Side padding is 7 dp; top and bottom get a third of it.
        mainLayout.setPadding(padding, padding / 3, padding, padding / 3);
        mainLayout.setMinimumWidth(dialogWidth * 7 / 10);
        mainLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        int rowHeight = AppContext.dpToPx(50);
        if (titleId != 0) {
            // The heading is one row high, green and right-aligned.
            TextView titleView = ViewUtil.createTextView(titleId, -1, rowHeight, 15f, ViewUtil.getIranSansFont(), 0xff3ba341, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            titleView.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
            mainLayout.addView(titleView);
        }

        ArrayList<String> labels = AppContext.getStringArray2(listId);
        for (int i = 0; i < labels.size(); i++) {
            // A separator goes before each row except the first when there is no heading, so
            // separators fall between rows and under the heading.
            if (i != 0 || titleId != 0)
                mainLayout.addView(ComponentViews.messageView(-1));

            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT: the row fills the width
            // while its content wraps, aligned right.
            LinearLayout row = ViewUtil.createCenteredColumn(-1, -2);
            row.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout textLayout = ViewUtil.createCenteredRow(-2, -2);
            row.addView(textLayout);
            // A 10 dp square before the label acts as spacing.
            textLayout.addView(ViewUtil.createSquareView(AppContext.dpToPx(10f)));

            TextView labelView = ViewUtil.createTextView(labels.get(i), -2, rowHeight, 14f, ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            labelView.setPadding(AppContext.dpToPx(10), 0, 0, 0);
            textLayout.addView(labelView);

            // The radio image is as large as a row, with a padding of rowHeight / 3.58: a 150 px
            // row gets 41 px. If "select" lies outside the list, every radio shows off.
            ImageView radio = ViewUtil.createImageView(i == selected ? R.drawable.radio_on : R.drawable.radio_off, rowHeight, rowHeight, (int) (rowHeight / 3.58d));
            textLayout.addView(radio);

            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("ID", index);
                    // setResult comes before finish so the caller receives the choice.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
            // Adds the touch ripple to the whole row.
            ViewUtil.applyRipple(row);
            mainLayout.addView(row);
        }
    }
}
