/*
 * Asks whether to delete or edit an item, with the launching intent's extras identifying it.
 * onCreate sizes and fills the main container the same way as the confirm dialog: a message, then
 * a left-aligned row with Delete, a spacer and Edit. Delete returns RESULT_OK with the launching
 * extras, leaving the actual deletion to the caller. Edit sets no result; it starts the Add
 * activity with those extras and closes this dialog. For the caller, RESULT_OK therefore only ever
 * means delete.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.dialog.BaseDialog;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.ViewUtil;

public class SelectOperationDialog extends BaseDialog {
	LinearLayout mainLayout;
	Bundle extras;
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Extras are null when the intent carries none; both listeners read this field.
        try { extras = getIntent().getExtras(); }
        catch (Exception e) { extras = null; }
        
        
        
        
        // 80% of the screen width (1080 px gives 864), or 320dp on tablets; this width is used for
        // both the text and the button row.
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
        
        
        View.OnClickListener okButtonListener = new DeleteChoiceListener(this);
        // Both buttons use the createButton overload with an extra int argument, passed as 70 for
        // each.
        buttonsLayout.addView(createButton(R.string.delete, R.drawable.shape_round_red, 70, okButtonListener));
        
        buttonsLayout.addView(ViewUtil.createSpacer(padding/3, padding*3/5));
        
        
        View.OnClickListener cancelButtonListener = new EditChoiceListener(this);
        buttonsLayout.addView(createButton(R.string.edit, R.drawable.shape_round_blue_dark, 70, cancelButtonListener));
    }

    
    /**
     * Only Delete sets RESULT_OK, and the result carries the launching extras unchanged.
     */
    static final class DeleteChoiceListener implements View.OnClickListener {
        final SelectOperationDialog dialog;
    
        DeleteChoiceListener (final SelectOperationDialog selectoptiondialog){
            dialog=selectoptiondialog;
        }
    
         @Override public final void onClick(View paramView)
            {
                Intent data = new Intent();
                if (dialog.extras != null)
                    data.putExtras(dialog.extras);
                dialog.setResult(Activity.RESULT_OK, data);
                dialog.finish();
            }
    }

    /**
     * Hands the item over to the editor instead of replying to the caller, so the caller receives
     * no RESULT_OK from this path.
     */
    static final class EditChoiceListener implements View.OnClickListener {
        final SelectOperationDialog dialog;
     
         EditChoiceListener(final SelectOperationDialog selectoptiondialog){
            dialog=selectoptiondialog;
        }
     
        @Override public final void onClick(View paramView)
        {
           // Open the editor with the same extras
           Intent i =new Intent(dialog ,Add.class);
           i.putExtras(dialog.extras);
           dialog.startActivity(i);
        
                // The custom slide transition is applied only below Lollipop; newer versions keep
                // the default transition.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    dialog.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
           // Finishing after startActivity means the dialog does not remain behind the editor when
           // the user returns.
           dialog.finish();
           }
        }
}
