package com.renvotra.inputdialog;

import android.content.Intent;
import android.view.View;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;

/**
 * Chooses the text password. The flag tells the main screen to expect text, and another
 * DialogActivity collects the password.
 */
class PasswordChoiceListener implements View.OnClickListener {
	final DialogActivity owner;
	PasswordChoiceListener(DialogActivity dialogActivity) {
		owner = dialogActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Boolean flag indicating which password scheme shall be used in main screen (used as helper)
		AppPrefs.putBooleanPref("isMainPassText", true);
		
		Intent intentCreatePassword = new Intent("renvotra.CryptoSMS.Create_text_password", null,
	   			  MainScreen.getAppContext(), DialogActivity.class);
		// The result goes to the owner's REQUEST_PASSWORD handler, the same path the pattern uses.
		owner.startActivityForResult(intentCreatePassword, Constants.REQUEST_PASSWORD);
	}
}
