package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmDeleteDialog$2 implements View.OnClickListener {
	final ConfirmDeleteDialog dialog;
	ConfirmDeleteDialog$2(final ConfirmDeleteDialog confirmdeletedialog){
		dialog=confirmdeletedialog;
	}
	
	/**
	 * Returns every incoming extra unchanged with RESULT_OK, so the caller gets back whatever it
	 * passed in.
	 */
	@Override public final void onClick(View paramView) {
            Intent data = new Intent();
            // extras is null when the dialog was opened without any. The result then carries no
            // extras.
            if (dialog.extras != null)
                data.putExtras(dialog.extras);
            dialog.setResult(Activity.RESULT_OK, data);
            dialog.finish();
        }
	
}
