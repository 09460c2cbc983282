/*
 * Lets the user pick one pending friend and passes that friend to a confirmation dialog. onCreate
 * counts unvalidated users with a stored key. If there are any, it fills two parallel static
 * arrays and opens SelectFriend with request code 7. Otherwise it shows an error dialog and
 * closes. onActivityResult indexes the arrays with the returned position and starts
 * DialogConfirmChallenge.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.DialogConfirmChallenge;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.Notify;

public class ConfirmNewFriend extends Activity {

	// List of id's and Friends
	static String[] friendIds;
	/**
	 * Parallel to friendIds: the same index refers to the same user.
	 */
	static String[] friendNames;
	// Application context
	Context context;


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// user has chosen a friend that wants to add
		if ((requestCode == 7) && (resultCode == RESULT_OK)) {

			// POSITION is valid for these arrays because SelectFriend was given friendNames in the
			// same order.
			int chosenFriendPosition = data.getExtras().getInt("POSITION");

			final Intent myIntent = new Intent(context, DialogConfirmChallenge.class);

			myIntent.putExtra("TITLE", getResources().getString(R.string.k_chall_title));
			myIntent.putExtra("MESSAGE", getResources().getString(R.string.k_chall_received_mess) + " " + friendNames[chosenFriendPosition]);
			myIntent.putExtra("FRIEND", friendNames[chosenFriendPosition]);
			myIntent.putExtra("ID", friendIds[chosenFriendPosition]);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);

		}

		finish();

	}

	@SuppressWarnings("unused")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		if (savedInstanceState == null) {

			// Opening this screen deals with the confirm-friend notification, so it is removed
			// first.
			Notify.cancelNotification(context, Constants.NOTIFICATION_ID_CONFIRM_FRIEND);

			int quantity = 0;

			DatabaseHelper dbHelper = new DatabaseHelper(context, "cryptosms.db", 1);
			SQLiteDatabase database = dbHelper.getWritableDatabase();

			Cursor cursor = dbHelper
			.query(database, "SELECT COUNT(*) FROM USER, KEY WHERE Is_Validated=0 AND USER.ID = KEY.ID_User");
			String temp = null;

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				temp = cursor.getString(0);

				cursor.moveToNext();
			}

			cursor.close();
			// COUNT(*) always returns one row, so temp is set. For example, "0" decodes to 0 and
			// takes the error branch.
			quantity = Integer.decode(temp);

			if (quantity > 0) {

				// The count above needs a matching KEY row, but this list selects every
				// unvalidated user, and the arrays are sized from this cursor.
				cursor = dbHelper
				.query(database, "SELECT ID, Name FROM USER WHERE Is_Validated=0");

				ConfirmNewFriend.friendIds = new String[cursor.getCount()];
				ConfirmNewFriend.friendNames = new String[cursor.getCount()];

				int k = 0;
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					ConfirmNewFriend.friendIds[k] = cursor.getString(0);
					// Names get the pkey_from text in front, and the prefixed form is what is
					// passed on as FRIEND.
					ConfirmNewFriend.friendNames[k] = getResources().getString(R.string.pkey_from)
					+ cursor.getString(1);
					k++;

					cursor.moveToNext();
				}

				cursor.close();
				
				try{
					database.close();
					dbHelper.close();
				}
				catch(Exception e){
				}

				// Let user choose contact to confirm friendship
				Intent myIntent = new Intent(context, SelectFriend.class);
				myIntent.putExtra("FRIENDLIST", friendNames);
				myIntent.putExtra("requestCode", 7);
				startActivityForResult(myIntent, 7);

			} else {

				Intent myIntent = new Intent(context, DialogUtilsActivity.class);
				myIntent.putExtra("TITLE", getResources().getString(R.string.err_conf_friend_title));
				myIntent.putExtra("MESSAGE", getResources().getString(R.string.err_conf_friend_mess));
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);

				try{
					database.close();
					dbHelper.close();
				}
				catch(Exception e){
				}

				finish();

			}

			
		}

	}

}
