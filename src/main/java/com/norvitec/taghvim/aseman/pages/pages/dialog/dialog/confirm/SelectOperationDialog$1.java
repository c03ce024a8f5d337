package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SelectOperationDialog$1 implements View.OnClickListener {
	final SelectOperationDialog dialog;
	
	SelectOperationDialog$1 (final SelectOperationDialog selectoptiondialog){
		dialog=selectoptiondialog;
	}
	
	 /**
	  * Delete choice. Nothing is deleted here; the original extras go back with RESULT_OK and the
	  * dialog closes.
	  */
	 @Override public final void onClick(View paramView)
        {
            Intent data = new Intent();
            // extras is null when the dialog was opened without any. The result then has no
            // extras.
            if (dialog.extras != null)
                data.putExtras(dialog.extras);
            dialog.setResult(Activity.RESULT_OK, data);
            dialog.finish();
        }
}
