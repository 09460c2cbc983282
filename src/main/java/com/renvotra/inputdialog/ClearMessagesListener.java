/*
 * Click handler that runs a DELETE on the MESSAGE table of cryptosms.db through
 * DatabaseHelper.query, then closes the owning DeleteMessages screen.
 */
package com.renvotra.inputdialog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.renvotra.utils.DatabaseHelper;

class ClearMessagesListener implements View.OnClickListener {
	final DeleteMessages owner;
	ClearMessagesListener(DeleteMessages deleteMessages) {
				owner = deleteMessages;
	}
	
	@Override
	public void onClick(View v) {
		DatabaseHelper messageHelper = 
				new DatabaseHelper(DeleteMessages.context, "cryptosms.db", 1);
		SQLiteDatabase messageDatabase = messageHelper.getWritableDatabase();
		Cursor messageCursor = messageHelper.query(messageDatabase, "DELETE FROM MESSAGE");
		 
		// The loop discards the value it reads; it only steps the cursor through every returned
		// row before closing it.
		messageCursor.moveToFirst();
		while (!messageCursor.isAfterLast()) {
		    	messageCursor.getString(0);
		    	messageCursor.moveToNext();
		}
		messageCursor.close();
		// Close errors are ignored so that the screen is still finished.
		try {
			messageDatabase.close();
		    messageHelper.close();
		}
		catch (Exception e) {
		}
		owner.finish();
	}		
}
