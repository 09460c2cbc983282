/*
 * Sends the dialog's text to the chosen friend. It reads the friend's stored key and phone number,
 * closes the database, then RSA-encrypts the text with that key, Base64-encodes it and splits it
 * into SMS tokens tagged with a random message id. The activity finishes whether or not the send
 * worked.
 */
package com.renvotra.utils;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.widget.EditText;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.SMSUtils.SmsSender;
import com.renvotra.crypto.AesCipher;
import com.renvotra.crypto.RsaCipher;

import java.util.Locale;
import java.util.Random;

class SendMessageListener implements DialogInterface.OnClickListener {
	final SendMessageActivity activity;
	private final EditText input;
	SendMessageListener(SendMessageActivity sendMessageActivity, EditText input) {
		this.activity = sendMessageActivity;
		this.input = input;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = input.getText().toString();
		// An empty text sends nothing
		if (!text.equals("")) {
			DatabaseHelper dbHelper = new DatabaseHelper(activity, "cryptosms.db", 1);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			String[] userId = new String[] {String.valueOf(activity.userId)};
			String key = "";
			Cursor cursor = database.rawQuery("select Key from KEY where ID_User=?", userId);
			// If several rows match, the last one read is kept.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				key = cursor.getString(0);
			}
			cursor.close();
			String number = "";
			cursor = database.rawQuery("select Phone_Number from USER where ID=?", userId);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				number = cursor.getString(0);
			}
			cursor.close();
			// The database is closed before any crypto or sending, and errors from closing are
			// ignored.
			try {
				database.close();
				dbHelper.close();
			} catch (Exception e) {
			}
			try {
				// The friend's key is stored encrypted when the database is encrypted
				if (AppPrefs.getBooleanPref("isDBCrypted")) {
					key = AesCipher.decrypt(MainScreen.password, key);
				}
				RsaCipher rsaCipher = new RsaCipher();
				byte[] encrypted = rsaCipher.encryptToBytes(rsaCipher.loadPublicKey(key), text);
				// Any 5-digit mid but 00001, which marks a key
				String mid = String.format(Locale.US, "%05d", 2 + new Random().nextInt(99998));
				// The mid on the line above runs from 00002 to 99999, because nextInt(99998) gives
				// 0 to 99997 and %05d pads the number; for example, 40 becomes "00042". NO_WRAP
				// keeps line breaks out of the Base64 before it is split.
				String tokens[] = TokenUtils.splitIntoTokens(Base64.encodeToString(encrypted, Base64.NO_WRAP), mid, number);
				SmsSender smsSender = new SmsSender();
				for (int i = 0; i < tokens.length; i++) {
					smsSender.sendSms(number, tokens[i]);
				}
			} catch (Exception e) {
				// Any failure is only printed; tokens not yet sent are dropped and the user is not
				// told.
				e.printStackTrace();
			}
		}
		dialog.cancel();
		activity.finish();
	}
}
