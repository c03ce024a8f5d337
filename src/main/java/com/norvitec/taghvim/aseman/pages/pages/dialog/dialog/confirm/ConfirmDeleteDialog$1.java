package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.view.View;

final class ConfirmDeleteDialog$1 implements View.OnClickListener {
	final ConfirmDeleteDialog dialog;
	
	ConfirmDeleteDialog$1(final ConfirmDeleteDialog confirmdeletedialog){
		dialog=confirmdeletedialog;
	}
	
	/**
	 * No result is set here, so the caller never receives RESULT_OK from this button.
	 */
	@Override public final void onClick(View paramView) { dialog.onBackPressed(); }
}
