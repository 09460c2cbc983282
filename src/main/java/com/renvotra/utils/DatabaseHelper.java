/*
 * Opens the app's SQLite database through SQLiteOpenHelper and defines its five tables: users,
 * their keys, messages, statistics and a buffer table of chunks. query runs raw SQL and logs it in
 * debug builds. onUpgrade drops only MESSAGE and reruns onCreate, whose IF NOT EXISTS clauses
 * leave the other tables and their rows in place.
 */
package com.renvotra.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The null CursorFactory selects the default cursor. SQLiteOpenHelper compares version with
	 * the stored one to decide whether onCreate or onUpgrade runs.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * The caller owns the returned cursor and must close it. No arguments are bound, so every
	 * value must already be inside the query string.
	 */
	public Cursor query(SQLiteDatabase db, String query) {
		Cursor cursor = db.rawQuery(query, null);
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Executing Query: " + query);
		return cursor;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file does not exist yet, and from onUpgrade, where only the dropped
		// tables are missing; later schema changes need a version bump to reach onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, Phone_Number TEXT,"
				+ "Name TEXT,"
				+ "Is_Validated INTEGER)");
		
		
		// Each key is its own row linked to USER by ID_User, so one user can have several keys.
		db.execSQL("CREATE TABLE IF NOT EXISTS KEY (ID INTEGER PRIMARY KEY AUTOINCREMENT, ID_User INTEGER,"
				+ "Key TEXT,"
				+ "FOREIGN KEY(ID_User) REFERENCES USER(ID))");
		
		// Is_Read becomes 0 when an insert omits it. Used_id_key points at the KEY row used for
		// the message.
		db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE (ID INTEGER PRIMARY KEY AUTOINCREMENT, Date_Time INTEGER,"
				+ "ID_User INTEGER,"
				+ "MessageText TEXT,"
				+ "Is_Read INTEGER DEFAULT 0,"
				+ "Is_Received INTEGER,"
				+ "Used_id_key INTEGER,"
				+ "MID INTEGER,"
				+ "FOREIGN KEY(Used_id_key) REFERENCES KEY(ID),"
				+ "FOREIGN KEY(ID_User) REFERENCES USER(ID))");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS STATISTICS (ID INTEGER PRIMARY KEY AUTOINCREMENT, Date_Time_generated DATETIME,"
				+ "ID_User INTEGER,"
				+ "Month DATETIME,"
				+ "Message_number INTEGER,"
				+ "FOREIGN KEY(ID_User) REFERENCES USER(ID))");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS BUFFERMESSAGE (ID INTEGER PRIMARY KEY AUTOINCREMENT, Date_Time INTEGER,"
				+ "ID_User INTEGER,"
				+ "Tel_User TEXT,"
				+ "Chunk TEXT,"
				+ "MID INTEGER)");
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "onCreate Called.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only MESSAGE is dropped, so stored messages are lost on each upgrade, while users, keys,
		// statistics and buffered chunks survive.
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", "MESSAGE"));
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Upgrade: Dropping Table and Calling onCreate");
		onCreate(db);
	}

}
