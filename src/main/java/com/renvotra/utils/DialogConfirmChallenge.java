/*
 * Shows a non-cancelable dialog for confirming a challenge from a friend, after loading the key of
 * the user given by the ID extra from the KEY table. The result goes into the static key field.
 * The helper is passed to ChallengeConfirmListener, which handles Ok.
 */
package com.renvotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;

public class DialogConfirmChallenge extends Activity {
	SQLiteDatabase db;
	Context context;
	String friend = "";
	int userId = 0;
	/**
	 * Static, so the loaded key is shared by all instances and outlives this activity. It keeps
	 * its previous value when the current user has no key rows.
	 */
	static String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		if (savedInstanceState == null) {
		
		
			String title = getIntent().getStringExtra("TITLE");
			String message = getIntent().getStringExtra("MESSAGE");
			friend = getIntent().getStringExtra("FRIEND");
			// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0. A
			// missing or non-numeric ID throws from onCreate.
			userId = Integer.decode(getIntent().getStringExtra("ID"));
        
			final EditText input = new EditText(this);
			
			DatabaseHelper dbh = new DatabaseHelper(context, "cryptosms.db", 1);
	        db = dbh.getWritableDatabase();
	        //Get the keys of this user from the database, the last one is kept
	        Cursor cursor = dbh.query(db, "select key from KEY where ID_User='"+userId+"'");
	        // With several key rows, the last row read stays in key. The query has no ORDER BY, so
	        // row order is whatever SQLite returns.
	        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
	        	key = cursor.getString(0);
	        }
	        cursor.close();
        

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message)
			.setCancelable(false)
			.setTitle(title)
			.setView(input)
			.setPositiveButton("Ok", new ChallengeConfirmListener(this, input, dbh));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	

}
