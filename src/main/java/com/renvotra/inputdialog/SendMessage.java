/*
 * Lets the user pick a validated contact and opens the send screen for them. onCreate counts USER
 * rows with Is_Validated=1 and an ID above 0, fills the static id and name arrays and launches
 * SelectFriend with request code 7. onActivityResult turns the returned position into a
 * SendMessageActivity launch and then finishes, and finish closes the database.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.SendMessageActivity;

public class SendMessage extends Activity {
	
	/**
	 * friendIds and friendNames are parallel: slot i of each comes from the same USER row.
	 */
	static String[] friendIds;
	static String[] friendNames;
	SQLiteDatabase database;
	DatabaseHelper databaseHelper;
	
    @Override
	// Remove any system transition animations
	public void finish() {    
	    super.finish();
	    try {
	    	// If onCreate skipped opening on recreation, these fields are null and the exception
	    	// is ignored.
	    	database.close();
	    	databaseHelper.close();
	    }
	    catch (Exception e) {
	    }
	    overridePendingTransition(0, 0);
	}
    
    // Listen for the result of SelectFriend activity and process it appropriately
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 7 matches the launch in onCreate; every result ends in the finish below.
		if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				// Open the send dialog for the selected friend
				int position = data.getExtras().getInt("POSITION");
				
				Intent sendDialogIntent = new Intent (MainScreen.getAppContext(), SendMessageActivity.class);
				sendDialogIntent.putExtra("TITLE", getResources().getString(R.string.mess_title));
				// friendNames holds the decorated form, so the prompt and the FRIEND extra read
				// like "> Name <".
				sendDialogIntent.putExtra("MESSAGE", getResources().getString(R.string.mess_mess) +
						                " " + friendNames[position]);
				sendDialogIntent.putExtra("FRIEND", friendNames[position]);
				sendDialogIntent.putExtra("ID", friendIds[position]);
				// Needed because this starts from the application context, not from an activity.
				sendDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainScreen.getAppContext().startActivity(sendDialogIntent);
			}			
		}
		finish();
	}
	
	// Close the screen on back button press
	@Override
    public void onBackPressed() {
		// finish also closes the database, so back does not leave it open.
		finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			databaseHelper = new DatabaseHelper(MainScreen.getAppContext(), "cryptosms.db", 1);
			database = databaseHelper.getWritableDatabase();
			// ID > 0 excludes row 0, which DialogActivity uses for the user's own key.
			Cursor friendCursor = databaseHelper.query(database, "SELECT COUNT(*) FROM USER WHERE " +
			                                           "Is_Validated=1 AND ID > 0");
			String numOfFriends = null;
			friendCursor.moveToFirst();
			while (!friendCursor.isAfterLast()) {
				numOfFriends = friendCursor.getString(0);
				friendCursor.moveToNext();
			}
			friendCursor.close();
			
			if (Integer.decode(numOfFriends) > 0) {
				// This uses the same filter as the count, so its rows fill the arrays sized from
				// it.
				friendCursor = databaseHelper.query(database, "SELECT ID, Name FROM USER WHERE " +
			                                        "Is_Validated=1 AND ID > 0");
				friendIds = new String[Integer.decode(numOfFriends)];
				friendNames = new String[Integer.decode(numOfFriends)];
				int i = 0;
				friendCursor.moveToFirst();
				while (!friendCursor.isAfterLast()) {
					friendIds[i] = friendCursor.getString(0);
				    friendNames[i++] = "> " + friendCursor.getString(1) + " <";
				    friendCursor.moveToNext();
				}
				friendCursor.close();
				Intent selectSendScreen = new Intent (MainScreen.getAppContext(), SelectFriend.class);
			    selectSendScreen.putExtra("FRIENDLIST", friendNames);
			    // Tells SelectFriend to show the friend header.
			    selectSendScreen.putExtra("requestCode", 7); 
			    startActivityForResult(selectSendScreen, 7);
			}
			else {
				// With no validated friends an info dialog is shown and the screen closes.
				Intent startDialog = new Intent (MainScreen.getAppContext(), DialogUtilsActivity.class);
				startDialog.putExtra("TITLE", getResources().getString(R.string.nofriends_title));
				startDialog.putExtra("MESSAGE",getResources().getString(R.string.nofriends_mess));
				startDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainScreen.getAppContext().startActivity(startDialog);
				finish();
			}
		}
	}
}
