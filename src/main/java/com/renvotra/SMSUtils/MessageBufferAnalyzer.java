/*
 * Drains the BUFFERMESSAGE table of received SMS chunks. It counts buffered rows, lists each
 * distinct (MID, tel_user) pair, loads that pair's chunks and asks TokenUtils.reassembleTokens to
 * rebuild the full text. A rebuilt pair whose MID is "M00001" is stored as the sender's key in
 * KEY, and any other as a received row in MESSAGE. In both cases the sender is added to USER if
 * absent and the pair's chunks are deleted. At most one pair is completed per call, and the
 * returned action string tells SMSReceiver which notification to show.
 */
package com.renvotra.SMSUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvotra.utils.AppUtils;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.TokenUtils;

public class MessageBufferAnalyzer {

	// Quotes a value as an SQL string literal
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Processes the buffer once and returns the action name for the first pair it completes, or
	 * null when the buffer is empty or no pair reassembles; db and helper are closed before every
	 * return.
	 */
	public static String analyzeBuffer(Context context) {

		ContentValues values;

		String dbName = "cryptosms.db";
		DatabaseHelper mOpenHelper = new DatabaseHelper(context, dbName, 1);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Cursor cursor = mOpenHelper.query(db,
				"SELECT COUNT(*) FROM BUFFERMESSAGE");
		// COUNT(*) always yields exactly one row, so after the loop result holds the total number
		// of buffered chunks.
		String result = null;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result = cursor.getString(0);
			if (Integer.valueOf(result) != 0) {
				if (Constants.DEBUG)
					Log.d(Constants.LOG_TAG, "Rows in buffer:" + result);
			}
		}
		cursor.close();
		// Needs at least one buffered chunk; an empty buffer falls through to closing and
		// returning null.
		if (Integer.valueOf(result) != 0) {
			Cursor mIdCursor = mOpenHelper
					.query(db,
							"select count(*) from (select distinct MID, tel_user from buffermessage)");
			String mIDResult = null;
			for (mIdCursor.moveToFirst(); !mIdCursor.isAfterLast(); mIdCursor
					.moveToNext()) {
				mIDResult = mIdCursor.getString(0);
				if (Integer.valueOf(mIDResult) != 0) {
					if (Constants.DEBUG)
						Log.d(Constants.LOG_TAG, "Distinct MIDs telephone pairs):"
								+ mIDResult);
				}
			}
			mIdCursor.close();

			// Example: five buffered chunks from two MID and phone combinations give result "5"
			// and mIDResult "2", so MIDList gets two rows of {MID, tel_user}.
			int arrayRow = Integer.valueOf(mIDResult);
			String[][] MIDList = new String[arrayRow][2];

			mIdCursor = mOpenHelper
					.query(db,
							"select distinct MID, tel_user from buffermessage");

			int count = 0;
			for (mIdCursor.moveToFirst(); !mIdCursor.isAfterLast(); mIdCursor
					.moveToNext()) {
				MIDList[count][0] = mIdCursor.getString(0);
				MIDList[count++][1] = mIdCursor.getString(1);
				if (Constants.DEBUG)
					Log.d(Constants.LOG_TAG,
							"MID, phone found:" + MIDList[count - 1][0] + " - "
									+ MIDList[count - 1][1]);
			}
			mIdCursor.close();

			// Pairs are tried in query order; the first one that reassembles returns from the
			// method, so any later pairs are handled by a later call.
			for (int j = 0; j < Integer.valueOf(mIDResult); j++) {

				int countMess = 0;
				// Sized by the whole buffer's row count, which bounds how many chunks one pair can
				// have; only the first countMess slots are filled and passed on.
				String[] dbMessage = new String[Integer.valueOf(result)];
				mIdCursor = mOpenHelper
						.query(db,
								"select Chunk from buffermessage where MID="
										+ sqlString(MIDList[j][0]) + " AND Tel_User="
										+ sqlString(MIDList[j][1]));

				for (mIdCursor.moveToFirst(); !mIdCursor.isAfterLast(); mIdCursor
						.moveToNext()) {
					dbMessage[countMess] = mIdCursor.getString(0);
					if (Constants.DEBUG)
						Log.d(Constants.LOG_TAG, "Chunk No:" + countMess
								+ "Value:" + dbMessage[countMess]);
					countMess++;
				}
				mIdCursor.close();

				// Any Throwable while rebuilding or storing a pair is logged, and the loop moves
				// on to the next pair, leaving that pair's chunks buffered.
				try {
					String msg = TokenUtils.reassembleTokens(dbMessage,
							countMess);
					// When reassembleTokens returns null nothing is written or deleted, so the
					// pair's chunks stay buffered for the next call, which SMSReceiver makes after
					// each stored chunk.
					if (msg != null) {
						if (Constants.DEBUG)
							Log.d(Constants.LOG_TAG, "Message is ok, MID is:"
									+ MIDList[j][0] + "Tel_number is:"
									+ MIDList[j][1] + " - Mess is:" + msg);

						// The reassembled text of this branch is written to KEY.Key, not to
						// MESSAGE.
						if (MIDList[j][0].equals("M00001")) {
							// This is a new key
							// get user id
							String idUser = "";
							cursor = mOpenHelper
									.query(db,
											"select ID from USER where Phone_Number="
													+ sqlString(MIDList[j][1]));
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								idUser = cursor.getString(0);
							}
							cursor.close();
							// idUser stays empty when no USER row matches; after the insert, the
							// new row's ID is read back by the same phone lookup.
							if (idUser.equals("")) {
								// if user does not exist, create it
								values = new ContentValues();
								values.put("ID", (Integer) null);
								values.put("Phone_Number", MIDList[j][1]);
								// Falls back to the phone number when the contact lookup throws or
								// finds no name.
								String name = null;
								try {
									name = AppUtils.getContactName(context,
											MIDList[j][1]);
								} catch (Exception e) {
								}
								if (name == null)
									name = MIDList[j][1];
								values.put("Name", name);

								values.put("Is_Validated", Integer.valueOf(0));
								db.insert("USER", null, values);

								cursor = mOpenHelper
										.query(db,
												"select ID from USER where Phone_Number="
														+ sqlString(MIDList[j][1]));
								for (cursor.moveToFirst(); !cursor
										.isAfterLast(); cursor.moveToNext()) {
									idUser = cursor.getString(0);
								}
								cursor.close();
							}
							// store/change key
							String idKey = "";
							cursor = mOpenHelper.query(db,
									"select ID from KEY where ID_User='"
											+ idUser + "'");
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								idKey = cursor.getString(0);
							}

							cursor.close();
							// An existing key is replaced in place: the user's unreceived messages
							// are deleted and Is_Validated is reset to 0, so the user counts as
							// unvalidated again under the new key.
							if (!idKey.equals("")) {
								// Delete messages sent to this user, invalidate
								// the user and replace the key
								cursor = mOpenHelper
										.query(db,
												"DELETE FROM MESSAGE where ID_User='"
														+ idUser
														+ "' AND Is_Received=0");
								for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
										.moveToNext()) {
									cursor.getString(0);
								}
								cursor.close();
								cursor = mOpenHelper
										.query(db,
												"UPDATE USER SET Is_Validated=0 where ID='"
														+ idUser + "'");
								for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
										.moveToNext()) {
									cursor.getString(0);
								}
								cursor.close();
								cursor = mOpenHelper
										.query(db,
												"UPDATE KEY SET Key="
														+ sqlString(msg)
														+ " where ID_User='"
														+ idUser + "'");
								for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
										.moveToNext()) {
									cursor.getString(0);
								}
								cursor.close();

							} else {
								// ADD THIS KEY
								values = new ContentValues();
								values.put("ID", (Integer) null);
								values.put("ID_User", idUser);
								values.put("Key", msg);
								// First key for this user, linked by the ID found or created
								// above; ID is put as null, as in the USER insert.
								db.insert("KEY", null, values);
							}
							// delete message
							cursor = mOpenHelper
									.query(db,
											"delete from buffermessage where MID="
													+ sqlString(MIDList[j][0])
													+ " and Tel_User="
													+ sqlString(MIDList[j][1]));
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
							}
							cursor.close();
							// Closes before returning the key action, which SMSReceiver turns into
							// a notification asking for confirmation.
							try {
								db.close();
								mOpenHelper.close();
							} catch (Exception e) {
							}
							return "renvotra.CryptoSMS.A_new_key_has_been_received";

						} else {
							// This is a new message
							// get user id
							String idUser = "";
							cursor = mOpenHelper
									.query(db,
											"select ID from USER where Phone_Number="
													+ sqlString(MIDList[j][1]));
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								idUser = cursor.getString(0);
							}
							cursor.close();
							if (idUser.equals("")) {
								// if user does not exist, create it
								values = new ContentValues();
								values.put("ID", (Integer) null);
								values.put("Phone_Number", MIDList[j][1]);
								String name = null;
								try {
									name = AppUtils.getContactName(context,
											MIDList[j][1]);
								} catch (Exception e) {
								}
								if (name == null)
									name = MIDList[j][1];
								values.put("Name", name);
								values.put("Is_Validated", Integer.valueOf(0));
								db.insert("USER", null, values);

								cursor = mOpenHelper
										.query(db,
												"select ID from USER where Phone_Number="
														+ sqlString(MIDList[j][1]));
								for (cursor.moveToFirst(); !cursor
										.isAfterLast(); cursor.moveToNext()) {
									cursor.getString(0);
								}
								cursor.close();
							}

							values = new ContentValues();
							// If the pair's chunks carry different Date_Time values, the last
							// distinct one returned is used; the phone number is passed as a bound
							// argument here.
							String date = "";
							cursor = db.rawQuery(
									"select distinct(Date_Time) from buffermessage where MID="
											+ sqlString(MIDList[j][0]) + " and Tel_User=?",
									new String[] { MIDList[j][1] });
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								date = cursor.getString(0);
							}
							cursor.close();
							// The user ID is looked up again here, which also covers a USER row
							// created just above; Id_key stays null when the user has no KEY row.
							String Id_key = null;
							String idUserTmp = null;
							cursor = mOpenHelper.query(db,
									"select ID from User where Phone_Number="
											+ sqlString(MIDList[j][1]));
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
								idUserTmp = cursor.getString(0);
							}
							cursor.close();
							if (!(idUserTmp == null)) {
								cursor = mOpenHelper.query(db,
										"select ID from KEY where ID_User='"
												+ idUserTmp + "'");
								for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
										.moveToNext()) {
									Id_key = cursor.getString(0);
								}
								cursor.close();
							}

							// Stored as received (Is_Received 1) and unread, with Used_Id_key
							// naming the user's key row at arrival time.
							values.put("ID", (Integer) null);
							values.put("Date_Time", date);
							values.put("ID_User", idUserTmp);
							values.put("MessageText", msg);
							values.put("Is_Read", Integer.valueOf(0));
							values.put("Is_Received", Integer.valueOf(1));
							values.put("Used_Id_key", Id_key);
							values.put("MID", MIDList[j][0]);
							db.insert("MESSAGE", null, values);
							// delete message
							cursor = mOpenHelper
									.query(db,
											"delete from buffermessage where MID="
													+ sqlString(MIDList[j][0])
													+ " and Tel_User="
													+ sqlString(MIDList[j][1]));
							for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
									.moveToNext()) {
							}
							cursor.close();
							try {
								db.close();
								mOpenHelper.close();
							} catch (Exception e) {
							}
							return "renvotra.CryptoSMS.A_new_message_has_been_received";
						}
					}
				} catch (Throwable e) {
					if (Constants.DEBUG)
						Log.d(Constants.LOG_TAG, "Error during SMSAnalyzer");
				}

			}
		}
		try {
			db.close();
			mOpenHelper.close();
		} catch (Exception e) {
		}
		// Reached when the buffer is empty or no pair produced a result.
		return null;
	}
}
