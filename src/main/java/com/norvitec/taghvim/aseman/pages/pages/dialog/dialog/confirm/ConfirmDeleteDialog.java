/*
 * Shows a yes/no confirmation with a message chosen from the launching intent. The boolean extra
 * "is_delete" selects the delete or the exit message, and an int extra "text", when present,
 * replaces it with a string resource given by the caller. onCreate fills the layout's main
 * container with the message, then the two buttons in one row. "No" closes through onBackPressed
 * and sets no result. "Yes" returns RESULT_OK carrying the same extras the dialog was started
 * with, so the caller can tell what was confirmed. The extras field is set in onCreate before
 * either listener can run.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class ConfirmDeleteDialog extends BaseDialog{
    /**
     * String resource of the message, 0 until onCreate picks the delete or exit text or the
     * caller's override.
     */
    private int textResId = 0;





    LinearLayout mainLayout;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDelete = false;
        // An intent without extras throws inside the try, so isDelete stays false and the exit
        // message is used, and extras is null, so "Yes" returns an empty result intent.
        try { isDelete = getIntent().getExtras().getBoolean("is_delete");extras = getIntent().getExtras(); }
        catch (Exception e) { extras = null; }
        textResId = isDelete? R.string.confirm_delete_text : R.string.confirm_exit_text;

        // The caller may replace the default message with its own string resource
        try { if (getIntent().getExtras().containsKey("text")) textResId = getIntent().getExtras().getInt("text"); }
        catch (Exception e) { textResId = isDelete? R.string.confirm_delete_text : R.string.confirm_exit_text; }



        // Button row width is 80% of the screen width (1080 px gives 864), or a fixed 320dp on
        // tablets.
        int fullWidth = DeviceUtil.getScreenWidth() * 8/10;
        if (DeviceUtil.isTablet())
            fullWidth = AppContext.dpToPx(320);

        int padding = AppContext.dpToPx(20);

        mainLayout = (LinearLayout)findViewById(R.id.main);
        mainLayout.setPadding(padding/2, padding/2, padding/2, padding/2);

        int textFullWidth = DeviceUtil.getScreenWidth() * 8/10;
        if (DeviceUtil.isTablet())
            textFullWidth = AppContext.dpToPx(320);

        int textPadding = AppContext.dpToPx(20);
        TextView textView = ViewUtil.createTextView(textResId, textFullWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 15, ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Uneven text padding, in pixels derived from 20dp: a quarter on the left and top, a third
        // on the right, a tenth at the bottom.
        textView.setPadding(textPadding/4, textPadding/4, textPadding/3, textPadding/10);
        mainLayout.addView(textView);
        mainLayout.addView(ViewUtil.createSpacer(textPadding, textPadding));

        LinearLayout buttonsLayout = ViewUtil.createCenteredRow(fullWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left gravity with "No" added first puts "No" on the left, then a spacer, then "Yes".
        buttonsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mainLayout.addView(buttonsLayout);

        View.OnClickListener cancelButtonListener = new NoButtonListener(this);
        buttonsLayout.addView(createButton(R.string.no, R.drawable.shape_round_green, cancelButtonListener));
        buttonsLayout.addView(ViewUtil.createSpacer(padding/3, padding*3/5));

        View.OnClickListener okButtonListener = new YesButtonListener(this);
        buttonsLayout.addView(createButton(R.string.yes, R.drawable.shape_round_red, okButtonListener));
    }


    /**
     * Launching extras, kept so YesButtonListener can copy them into the result; null when the
     * intent had none.
     */
    Bundle extras;

    /**
     * Sets no result of its own and closes through onBackPressed, so any back handling in
     * BaseDialog also applies here.
     */
    static final class NoButtonListener implements View.OnClickListener {
        final ConfirmDeleteDialog dialog;
    
        NoButtonListener(final ConfirmDeleteDialog confirmdeletedialog){
            dialog=confirmdeletedialog;
        }
    
        @Override public final void onClick(View paramView) { dialog.onBackPressed(); }
    }

    static final class YesButtonListener implements View.OnClickListener {
        final ConfirmDeleteDialog dialog;
        YesButtonListener(final ConfirmDeleteDialog confirmdeletedialog){
            dialog=confirmdeletedialog;
        }
    
        /**
         * Copies the launching extras into the result so the caller gets back the same keys it
         * sent.
         */
        @Override public final void onClick(View paramView) {
                Intent data = new Intent();
                if (dialog.extras != null)
                    data.putExtras(dialog.extras);
                dialog.setResult(Activity.RESULT_OK, data);
                dialog.finish();
            }
    
    }
}
