/*
 * Handles the OK button of the challenge dialog. The typed challenge decrypts the pending friend's
 * received key, the key is saved back for that user and the user is marked validated. Whatever the
 * outcome, the dialog's database and helper are closed and the activity finishes, so after a wrong
 * challenge the user has to start the confirm flow again.
 */
package com.renvotra.utils;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;

class ChallengeConfirmListener implements DialogInterface.OnClickListener {
	final DialogConfirmChallenge challenge;
	private final EditText input;
	private final DatabaseHelper dbHelper;
	ChallengeConfirmListener(DialogConfirmChallenge dialogConfirmChallenge, EditText input, DatabaseHelper dbHelper) {
		this.challenge = dialogConfirmChallenge;
		this.input = input;
		this.dbHelper = dbHelper;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] userId = new String[] {String.valueOf(challenge.userId)};
		try {
			// Only the right challenge decrypts the received key
			String key = AesCipher.decrypt(input.getText().toString(), DialogConfirmChallenge.key);
			// Stored like the own key: encrypted with the password when the database is
			if (AppPrefs.getBooleanPref("isDBCrypted")) {
				key = AesCipher.encrypt(MainScreen.password, key);
			}
			// Both updates run only after the cipher calls succeed, so a wrong challenge changes
			// neither the key nor Is_Validated.
			ContentValues values = new ContentValues();
			values.put("Key", key);
			challenge.db.update("KEY", values, "ID_User=?", userId);
			values = new ContentValues();
			values.put("Is_Validated", 1);
			challenge.db.update("USER", values, "ID=?", userId);
		} catch (Exception e) {
			// The friend stays pending
			Toast.makeText(challenge.context, challenge.getResources().getString(R.string.passMessage),
					Toast.LENGTH_LONG).show();
		}
		// Errors while closing are ignored so that the dialog still closes and the activity still
		// finishes.
		try {
			challenge.db.close();
			dbHelper.close();
		} catch (Exception e) {
		}
		dialog.cancel();
		challenge.finish();
	}
}
