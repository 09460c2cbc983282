/*
 * Cancels the input dialog and finishes DialogActivity with an empty result, the same value a
 * confirm on an empty field returns.
 */
package com.renvotra.inputdialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class InputCancelListener implements OnClickListener {
	final DialogActivity activity;

	InputCancelListener(DialogActivity dia){
		activity = dia;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finishWithResult("");
	}
}
