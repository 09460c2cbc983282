/*
 * Finishes DialogActivity with the text typed into its message field, passed on unchecked; an
 * empty field yields an empty string.
 */
package com.renvotra.inputdialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class InputConfirmListener implements OnClickListener {
	final DialogActivity activity;

	InputConfirmListener(DialogActivity dia){
		activity = dia;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String  enteredKey = activity.messageEdit.getText().toString();
		
		activity.finishWithResult(enteredKey);
		
	}
}
