package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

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

/**
 * Offers delete or edit for one item. Delete returns RESULT_OK with the incoming extras, and edit
 * opens Add with them.
 */
public class SelectOperationDialog extends BaseDialog {
	LinearLayout mainLayout;
	Bundle extras;
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Holds the caller's extras so they can be passed back on delete or forwarded to the
        // editor.
        try { extras = getIntent().getExtras(); }
        catch (Exception e) { extras = null; }
        
        
        
        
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
        TextView textView = ViewUtil.createTextView(R.string.edit_delete_text_dialog, textFullWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 15, ViewUtil.getIranSansFont(), 0xFF404040, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(textPadding/4, textPadding/4, textPadding/3, textPadding/10);
        mainLayout.addView(textView);
        mainLayout.addView(ViewUtil.createSpacer(textPadding, textPadding));

        LinearLayout buttonsLayout = ViewUtil.createCenteredRow(fullWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mainLayout.addView(buttonsLayout);
        
        
        // Despite its name, this listener is the delete action. The one named cancel below opens
        // the editor.
        View.OnClickListener okButtonListener = new SelectOperationDialog$1(this);
        // Delete is added before edit, so it sits on the left of the left-gravity row.
        buttonsLayout.addView(createButton(R.string.delete, R.drawable.shape_round_red, 70, okButtonListener));
        
        buttonsLayout.addView(ViewUtil.createSpacer(padding/3, padding*3/5));
        
        
        View.OnClickListener cancelButtonListener = new SelectOperationDialog$2(this);
        buttonsLayout.addView(createButton(R.string.edit, R.drawable.shape_round_blue_dark, 70, cancelButtonListener));
    }

    
}
