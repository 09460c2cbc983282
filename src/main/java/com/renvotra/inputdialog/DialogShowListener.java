/*
 * When the password dialog appears, replaces its positive button's handler with
 * PasswordValidateListener.
 */
package com.renvotra.inputdialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.widget.Button;

class DialogShowListener implements OnShowListener {
	final DialogActivity activity;

	DialogShowListener(DialogActivity dia){
		activity = dia;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// getButton returns null until the dialog is shown, and a listener set on the button
		// itself keeps the dialog open until that handler dismisses it.
		Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
		b.setOnClickListener(new PasswordValidateListener(this, dialog));
		
	}
}
