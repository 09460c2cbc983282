/*
 * Records that the database is to be encrypted, finishes this dialog and reopens DialogActivity
 * with the action that asks how to encrypt it.
 */
package com.renvotra.inputdialog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.utils.AppPrefs;

class EncryptChoiceListener implements OnClickListener {
	final DialogActivity activity;
	
	EncryptChoiceListener(DialogActivity dia){
		activity = dia;
	}
	
	@Override
	public void onClick(View v) {
		AppPrefs.putBooleanPref("isDBCrypted", true);
		activity.finish();
		
		Intent dialogIntent = new Intent("renvotra.CryptoSMS.Choose_how_to_encrypt_DB", null, MainScreen.getAppContext(), DialogActivity.class);
		activity.startActivity(dialogIntent);
		
	}
}
