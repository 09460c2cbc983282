/*
 * Checks the two password fields when the positive button is pressed, then either finishes with
 * the password or shows an error while the dialog stays open.
 */
package com.renvotra.inputdialog;

import android.content.DialogInterface;
import android.view.View;

import com.renvotra.CryptoSMS.R;

class PasswordValidateListener implements View.OnClickListener {
	final DialogShowListener parentListener;
	private final DialogInterface dialog;

	PasswordValidateListener(DialogShowListener shl, DialogInterface dia){
		parentListener = shl;
		dialog = dia;
	}

	@Override
	public void onClick(View v) {
		String  password = parentListener.activity.passwordEdit1.getText().toString();
		String  passwordConf = parentListener.activity.passwordEdit2.getText().toString();
		// At least four characters are needed: "abc" shows lengthMessage, while "abcd" against
		// "abce" shows passMessage.
		if(password.length()>3) {
			if(password.equals(passwordConf)) {
				
				parentListener.activity.finishWithResult(password);
				dialog.dismiss();
				parentListener.activity.finish();
				
			}
			else {
				parentListener.activity.showError(parentListener.activity.getResources().getString(R.string.passMessage));
			}
		}
		else {
			parentListener.activity.showError(parentListener.activity.getResources().getString(R.string.lengthMessage));
		}
		
	}
}
