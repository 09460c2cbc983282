/*
 * Receives incoming SMS broadcasts and rebuilds the text of a possibly multipart SMS. When
 * TokenUtils recognizes the text as a token, it is stored as one chunk in BUFFERMESSAGE, keyed by
 * the MID taken from the token. The receiver then runs MessageBufferAnalyzer.analyzeBuffer and,
 * depending on the action it returns, starts the Notify activity with title, message and action
 * extras. Boot-completed broadcasts and intents without extras are ignored, and errors are only
 * logged, in debug builds.
 */
package com.renvotra.SMSUtils;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.Notify;
import com.renvotra.utils.TokenUtils;

public class SMSReceiver extends BroadcastReceiver {
	final SmsManager smsManager = SmsManager.getDefault();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (Constants.DEBUG)
			Log.d(Constants.LOG_TAG,
					"Action received" + intent.getAction().toString());
		// BOOT_COMPLETED carries no pdus and is skipped.
		if (!(intent.getAction().toString()
				.equals("android.intent.action.BOOT_COMPLETED"))) {
			if (bundle != null) {
				try {
					// Each element of the pdus extra is the raw bytes of one part of the SMS; a
					// long message arrives as several parts.
					Object[] pdus = (Object[]) bundle.get("pdus");
					final SmsMessage[] message = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						message[i] = SmsMessage
								.createFromPdu((byte[]) pdus[i]);
					}
					SmsMessage mainMsg = message[0];
					String msg = "";
					try {
						// A single part or a replace message uses the first part's display body;
						// otherwise all parts' bodies are concatenated in order. If this throws,
						// msg keeps its initial value.
						if (message.length == 1 || mainMsg.isReplace()) {
							msg = mainMsg.getDisplayMessageBody();
						}

						else {
							StringBuilder bodyText = new StringBuilder();
							for (int i = 0; i < message.length; i++) {
								bodyText.append(message[i].getMessageBody());
							}
							msg = bodyText.toString();
						}
					} catch (Exception e) {

					}
					// The sender is taken from the first part and becomes Tel_User, which together
					// with MID groups chunks in the buffer.
					String tel = mainMsg.getDisplayOriginatingAddress();

					// We have a message now. We have to check that if it's a
					// token
					if (TokenUtils.isToken(msg)) {
						try {
							String[] tokenfrags = TokenUtils.parseToken(msg);
							// Index 1 of the parsed token is used as MID, the grouping key that
							// analyzeBuffer pairs with the sender's number.
							String MID = tokenfrags[1];

							ContentValues values;

							String dbName = "cryptosms.db";
							DatabaseHelper mOpenHelper = new DatabaseHelper(context, dbName, 1);
							SQLiteDatabase db = mOpenHelper
									.getWritableDatabase();
							if (db != null) {
								if (Constants.DEBUG)
									Log.d(Constants.LOG_TAG, "DB PATH:"
											+ db.getPath());
							}
							if (Constants.DEBUG)
								Log.d(Constants.LOG_TAG, "After DB First query");
							Cursor cursor = mOpenHelper
									.query(db,
											"SELECT ID FROM USER WHERE Phone_Number ="
													+ DatabaseUtils.sqlEscapeString(String.valueOf(tel)));
							if (Constants.DEBUG)
								Log.d(Constants.LOG_TAG, "After DB First query");
							String idUser = null;
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								idUser = cursor.getString(0);
							}
							cursor.close();
							if (Constants.DEBUG)
								Log.d(Constants.LOG_TAG, "After DB Second query");

							// Chunk is added to DB
							values = new ContentValues();
							values.put("ID", (Integer) null);
							// ID_User is set when the sender already exists in USER, else stored
							// as null; Date_Time is the SMS timestamp in milliseconds, later
							// copied into MESSAGE.
							if (idUser != null)
								values.put("ID_User", Integer.valueOf(idUser));
							else
								values.put("ID_User", (Integer) null);
							values.put("Date_Time",
									Long.valueOf(mainMsg.getTimestampMillis()));
							values.put("Tel_User", tel);
							values.put("Chunk", msg);
							values.put("MID", MID);
							db.insert("BUFFERMESSAGE", null, values);

							// Runs after the insert so the new chunk is included; analyzeBuffer
							// opens and closes its own helper on the same database file.
							String action = MessageBufferAnalyzer
									.analyzeBuffer(context);

							try {
								db.close();
								mOpenHelper.close();
							} catch (Exception e) {
							}

							// Only the two action strings analyzeBuffer returns are matched; null
							// means nothing was completed and no notification is shown.
							if (action != null) {
								if ((action
										.equals("renvotra.CryptoSMS.A_new_key_has_been_received"))) {
									// Push notification
									Intent i = new Intent(context,
											Notify.class);
									i.putExtra("TITLE", context
											.getResources().getString(
													R.string.pkey_received_title));
									i.putExtra(
											"MESSAGE",
											context.getResources().getString(
													R.string.pkey_received_mess));
									i.putExtra(
											"ACTION",
											"renvotra.CryptoSMS.A_key_has_been_received_need_to_confirm");
									// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
									// receiver's context, which is not an Activity.
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									context.startActivity(i);
								}
								if ((action
										.equals("renvotra.CryptoSMS.A_new_message_has_been_received"))) {
									// Push notification
									Intent i = new Intent(context,
											Notify.class);
									i.putExtra(
											"TITLE",
											context.getResources().getString(
													R.string.mess_received_title));
									i.putExtra(
											"MESSAGE",
											context.getResources().getString(
													R.string.mess_received_mess));
									i.putExtra(
											"ACTION",
											"renvotra.CryptoSMS.A_message_has_been_received");
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									context.startActivity(i);
								}
							}

						} catch (Throwable e) {
							if (Constants.DEBUG)
								Log.d(Constants.LOG_TAG,
										"Exception in Tokenize during smsReceiver:"
												+ e);
						}
					}
				}

				catch (Exception e) {
					if (Constants.DEBUG)
						Log.d(Constants.LOG_TAG, "Exception in smsReceiver:" + e);
				}
			}
		}

	}
}
