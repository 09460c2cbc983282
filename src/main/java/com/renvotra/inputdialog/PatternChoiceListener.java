/*
 * Click handler that records the pattern scheme choice and launches the first pattern-drawing step
 * in LockPattern.
 */
package com.renvotra.inputdialog;

import android.content.Intent;
import android.view.View;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.lockpattern.LockPattern;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;

class PatternChoiceListener implements View.OnClickListener {
	final DialogActivity owner;
	PatternChoiceListener(DialogActivity dialogActivity) {
		owner = dialogActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Boolean flag indicating which password scheme shall be used in main screen (used as helper)
		AppPrefs.putBooleanPref("isMainPassText", false);
		
		Intent intentCreatePattern = new Intent("renvotra.CryptoSMS.Create_pattern_1st_attempt", null,
	   			  MainScreen.getAppContext(), LockPattern.class);
		// This uses the same request code as the text-password choice, so the owner's
		// REQUEST_PASSWORD branch in onActivityResult receives the outcome.
		owner.startActivityForResult(intentCreatePattern, Constants.REQUEST_PASSWORD);
	}
}
