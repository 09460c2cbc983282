/*
 * Lists received messages for the user to pick one, then decrypts and shows it. onCreate opens
 * cryptosms.db, cancels the new-message notification, fills static parallel arrays newest first
 * and launches SelectFriend with request code 9. onActivityResult reads the user's private key
 * from USER row 0, AES-decrypts it when isDBCrypted is set, RSA-decrypts the chosen Base64 text,
 * shows it in DialogUtilsActivity and marks the message read. The database opened in onCreate
 * stays open between the two steps and is closed in finish.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.AppUtils;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.Notify;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ReadMessage extends Activity {
	Context context;
	/**
	 * One slot per received message, all indexed alike, so the position returned by SelectFriend
	 * picks the matching id, text and sender.
	 */
	static String[] messageTexts, messageIds, senderNames, readFlags, displayLines, dates;
	SQLiteDatabase database;
	DatabaseHelper databaseHelper;
	
    @Override
	// Remove any system transition animations
	public void finish() {    
	    super.finish();
	    try {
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
		// 9 is the code used in onCreate; other codes and a non-OK result skip to the finish
		// below.
		if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				// SelectFriend already subtracts its header row, so this is a direct array index;
				// tapping the top message gives 0.
				int position = data.getExtras().getInt("POSITION");
				Intent messageIntent = new Intent (context, DialogUtilsActivity.class);
				messageIntent.putExtra("TITLE", getResources().getString(R.string.mess_received) + senderNames[position]);
				
				// This local helper shadows the field and is used only for its query method
				// against the database opened in onCreate.
				DatabaseHelper databaseHelper = new DatabaseHelper(context, "cryptosms.db", 1);
				// DialogActivity stores the user's own key in the Name column of USER row 0; the
				// loop keeps the last value read, or null when no row exists.
				Cursor myKeyCursor = databaseHelper.query(database, "SELECT Name FROM USER WHERE ID='0'");
				String encryptedPrivateKey = null;
				myKeyCursor.moveToFirst();
				while (!myKeyCursor.isAfterLast()) {
					encryptedPrivateKey = myKeyCursor.getString(0);
					myKeyCursor.moveToNext();
				}
				myKeyCursor.close();
				
				// If database is encrypted - decrypt the stored private key
				if (AppPrefs.getBooleanPref("isDBCrypted")) {
					// Without the isDBCrypted flag the stored value is passed on as read.
					try {
						encryptedPrivateKey = AesCipher.decrypt(MainScreen.password, encryptedPrivateKey);
					} catch (Exception e) {
						if(Constants.DEBUG) {
				 		    Log.d(Constants.LOG_TAG, "AES error during decryption");
				 		}
						finish();
						return;
					} 
				}
				
				String encryptedMessage = messageTexts[position], decryptedMessage = "";
				
				RsaCipher rsaCipher = new RsaCipher();
				Key privateKey = rsaCipher.loadPrivateKey(encryptedPrivateKey);
				// The stored message text is Base64, and the decoded bytes are what
				// decryptToString receives.
				byte[] encryptedMessageBytes = Base64.decode(encryptedMessage, Base64.DEFAULT);
				// Each RSA failure below logs only when Constants.DEBUG is set and closes the
				// screen without showing the message or marking it read.
				try {
					decryptedMessage = rsaCipher.decryptToString(privateKey, encryptedMessageBytes);
				} catch (InvalidKeyException e) {
					if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "RSA error during decryption");
			 		}
					finish();
					return;
				} catch (NoSuchAlgorithmException e) {
					if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "RSA error during decryption");
			 		}
					finish();
					return;
				} catch (NoSuchPaddingException e) {
					if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "RSA error during decryption");
			 		}
					finish();
					return;
				} catch (IllegalBlockSizeException e) {
					if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "RSA error during decryption");
			 		}
					finish();
					return;
				} catch (BadPaddingException e) {
					if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "RSA error during decryption");
			 		}
					finish();
					return;
				}
				// Only a null return from decryptToString reaches this; an exception has returned.
				if (decryptedMessage == null) {
			    	decryptedMessage = "Error during decryption";
			    }
				messageIntent.putExtra("MESSAGE", decryptedMessage);
				// Needed because the activity is started from the application context, not from an
				// activity.
				messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(messageIntent);
			    // The message ID is placed in quotes inside the SQL; the cursor is only stepped to
			    // its end and closed.
			    Cursor messageCursor = databaseHelper.query(database, "UPDATE MESSAGE SET Is_Read=1 WHERE ID='" +
			                                                messageIds[position] + "'");
			    messageCursor.moveToFirst();
			    while (!messageCursor.isAfterLast()) {
			    	messageCursor.moveToNext();
			    }
			    messageCursor.close();
			}			
		}
		// Reached for every request code and result that did not return early, so the screen
		// closes once SelectFriend returns.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		databaseHelper = new DatabaseHelper(context, "cryptosms.db", 1);
		// Kept open for onActivityResult, also after recreation, and closed in finish().
		database = databaseHelper.getWritableDatabase();
		// On recreation only the database is reopened; the arrays and the list are not rebuilt
		// here.
		if (savedInstanceState == null) {
			// Remove the notification
			// Opening the list dismisses the new-message notification.
			Notify.cancelNotification(context, Constants.NOTIFICATION_ID_NEW_MESSAGE);
						
			// COUNT(*) yields one row; the loop leaves its text in numOfMessages, which
			// Integer.decode parses.
			Cursor messageCursor = databaseHelper.query(database, "SELECT COUNT(*) FROM MESSAGE WHERE Is_Received=1");
			
			String numOfMessages = null;
			messageCursor.moveToFirst();
			while (!messageCursor.isAfterLast()) {
				numOfMessages = messageCursor.getString(0);
				messageCursor.moveToNext();
			}
			messageCursor.close();
			
			// Arrays are sized from the count, and the query orders MESSAGE rows by descending ID
			// so index 0 is the newest.
			if (Integer.decode(numOfMessages) > 0) {
				messageCursor = databaseHelper.query(database, "SELECT distinct(MESSAGE.ID), Is_Read, MessageText, " + 
			        				                 "(SELECT Name from USER WHERE USER.ID = ID_User), Date_Time " +
									                 "FROM MESSAGE, USER WHERE Is_Received=1 ORDER BY MESSAGE.ID DESC");
				messageIds = new String[Integer.decode(numOfMessages)];
				readFlags = new String[Integer.decode(numOfMessages)];
				messageTexts = new String[Integer.decode(numOfMessages)];
				senderNames = new String[Integer.decode(numOfMessages)];
				displayLines = new String[Integer.decode(numOfMessages)];
				dates = new String[Integer.decode(numOfMessages)];
				
				int i = 0;
				messageCursor.moveToFirst();
				while (!messageCursor.isAfterLast()) {
					messageIds[i] = messageCursor.getString(0);
					readFlags[i] = messageCursor.getString(1);
					messageTexts[i] = messageCursor.getString(2);
					senderNames[i] = messageCursor.getString(3);
					dates[i] = AppUtils.formatTimestamp(messageCursor.getString(4), "dd/MM - h:mm a");
					// An Is_Read of "0" gives the unread marker, so an unread row reads "(#)
					// <date> - <sender>" and a read one "( ) <date> - <sender>".
					if (readFlags[i].equals("0")) {
						displayLines[i] = "(#) " + dates[i] + " - " + senderNames[i];
					}
					else {
						displayLines[i] = "( ) " + dates[i] + " - " + senderNames[i];
					}
					i++;
				    messageCursor.moveToNext();
				}
				messageCursor.close();
				Intent selectMessageScreen = new Intent (context, SelectFriend.class);
			    selectMessageScreen.putExtra("FRIENDLIST", displayLines);
			    // The requestCode extra makes SelectFriend show the message header instead of the
			    // friend one.
			    selectMessageScreen.putExtra("requestCode", 9); 
			    startActivityForResult(selectMessageScreen, 9);
			}
			else {
				// With no received messages an info dialog is shown and this screen closes at
				// once.
				Intent startDialog = new Intent (context, DialogUtilsActivity.class);
				startDialog.putExtra("TITLE", getResources().getString(R.string.nomess_title));
				startDialog.putExtra("MESSAGE",getResources().getString(R.string.nomess_mess));
				startDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(startDialog);
			    finish();
			}
		}
	}
}
