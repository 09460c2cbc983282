/*
 * Lets the user pick a contact, then passes the user's own key and that contact's number to a
 * challenge dialog. onCreate opens the contact chooser. onActivityResult reads the key stored for
 * ID_User 0, decrypts it with MainScreen.password when the database is flagged as encrypted, and
 * starts DialogAskChallenge. Every path ends in finish, which also closes the database opened
 * there.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.DialogAskChallenge;

public class AddNewFriend extends Activity {

	public String key = "";
	public String phoneNumber = "";
	SQLiteDatabase database;
	DatabaseHelper dbHelper;

	@Override
	public void finish() {
		super.finish();
		try {
			// database and dbHelper stay null when no contact was chosen, so any exception from
			// closing is ignored.
			database.close();
			dbHelper.close();
		} catch (Exception e) {

		}
		// Zero animations make the activity disappear without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// user has chosen a contact to send the own key to
		if (requestCode == Constants.REQUEST_CHOOSE_CONTACT) {

			if (resultCode == RESULT_OK) {

				phoneNumber = data.getExtras().getString("TELEPHONE");

				if (Constants.DEBUG)
					Log.d(Constants.LOG_TAG, "Phone chosen: " + phoneNumber);

				String encryptedKey = "";

				dbHelper = new DatabaseHelper(MainScreen.getAppContext(), "cryptosms.db", 1);
				database = dbHelper.getWritableDatabase();

				Cursor cursor = dbHelper.query(database, "select key from KEY where ID_User=0");

				cursor.moveToFirst();

				// If several rows match, the last row's key is kept. With no rows, key stays an
				// empty string.
				while (!cursor.isAfterLast()) {

					encryptedKey = cursor.getString(0);

					cursor.moveToNext();
				}

				cursor.close();


				// stored key is encrypted when the database is encrypted
				if (AppPrefs.getBooleanPref("isDBCrypted")) {

					try {

						// A wrong password or changed key lands in the catch, and the activity
						// closes without starting the challenge.
						key = AesCipher.decrypt(MainScreen.password, encryptedKey);

					} catch (Exception e) {

						if (Constants.DEBUG)
							Log.d(Constants.LOG_TAG, "Error during decrypt: are the keys changed?");
						finish();
						return;
					}

				} else {

					key = encryptedKey;

				}

				final Intent myIntent = new Intent(MainScreen.getAppContext(), DialogAskChallenge.class);

				myIntent.putExtra("TITLE", getResources().getString(R.string.k_chall_title));
				myIntent.putExtra("MESSAGE", getResources().getString(R.string.k_chall_mess));
				myIntent.putExtra("KEY", key);
				myIntent.putExtra("NUMBER", phoneNumber);
				// Required because the activity is started from the application context, not from
				// this activity.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainScreen.getAppContext().startActivity(myIntent);


			} else {
				finish();

			}

		}

		if (requestCode == Constants.REQUEST_FRIEND_KEY) {

		}

		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation, so a recreated activity does not open the chooser again.
		if (savedInstanceState == null) {

			Intent myIntent = new Intent("renvotra.CryptoSMS.Choose_internal_contact", null, this, DialogActivity.class);
			startActivityForResult(myIntent, Constants.REQUEST_CHOOSE_CONTACT);

		}

	}
}
