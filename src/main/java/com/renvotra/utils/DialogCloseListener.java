/*
 * Keeps the activity so that the button can finish it right after dismissing the dialog.
 */
package com.renvotra.utils;

import android.content.DialogInterface;

/**
 * Button of DialogUtilsActivity: closes the dialog and its activity.
 */
class DialogCloseListener implements DialogInterface.OnClickListener {
	final DialogUtilsActivity activity;
	DialogCloseListener(DialogUtilsActivity dialogUtilsActivity) {
		this.activity = dialogUtilsActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
