/*
 * Restores friends' contacts and keys from the external backup into the main database. It
 * recreates an empty cryptosms_backup.db, closes it, overwrites its file with
 * cryptosms_key_backup.db from external storage and reopens it. Then, in one transaction on the
 * main database, it deletes KEY and USER rows above ID 0 and inserts the backup's rows. Each
 * outcome shows a DialogUtilsActivity message and finishes Options; the helpers are locals, the
 * database handles static fields of Options.
 */
package com.renvotra.inputdialog;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.AppUtils;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.DialogUtilsActivity;

class RestoreDbListener implements OnClickListener {
	final Options options;

	RestoreDbListener(Options opt){
		options = opt;
	}

	@Override
	public void onClick(View v) {

		//Copy from SD card
		if(AppUtils.isExternalStorageWritable())
		{
			DatabaseHelper keyHelper = new DatabaseHelper(Options.appContext, "cryptosms.db", 1);
			DatabaseHelper backupHelper = new DatabaseHelper(Options.appContext, "cryptosms_backup.db", 1);

			Options.keyDatabase = keyHelper.getWritableDatabase();

			Options.appContext.deleteDatabase("cryptosms_backup.db");

			Options.backupDatabase = backupHelper.getWritableDatabase();

			if(Constants.DEBUG) Log.d(Constants.LOG_TAG, "Backup DB created.");
	           	            
            // The fresh backup is closed so its file is replaced while no handle is open, and it
            // is reopened after the copy to read the copied content.
            Options.backupDatabase.close();
			
			try{
				AppUtils.copyFileFromExternal("cryptosms_key_backup.db", Options.appContext.getDatabasePath("cryptosms_backup.db").getAbsolutePath());

				Options.backupDatabase = backupHelper.getWritableDatabase();

				// The friends' rows are replaced whole or, on any failure, left as they were
				Options.keyDatabase.beginTransaction();
		
				/* RESTORE KEYS */
				Cursor d2 = keyHelper.query(Options.keyDatabase, "DELETE FROM KEY WHERE ID>0");

				// The delete spares row 0, the device's own key pair from KeyGenerationListener;
				// its cursor is stepped to the end and closed before inserting.
				d2.moveToFirst();
				while ( !d2.isAfterLast() ) {
					d2.getString(0);

					d2.moveToNext();	            	
				}

				d2.close();

				// Backup KEY rows are read by position as ID, user ID, key and inserted with their
				// IDs unchanged.
				Cursor c2 = backupHelper.query(Options.backupDatabase, "SELECT * FROM KEY WHERE ID>0");

				c2.moveToFirst();
				while ( !c2.isAfterLast() ) {

					int id = c2.getInt(0);
					int userid = c2.getInt(1);	            	
					String key = c2.getString(2);

					ContentValues cv = new ContentValues();
					cv.put("ID", id);
					cv.put("ID_User", userid);
					cv.put("Key", key);

					Options.keyDatabase.insert("KEY", null, cv);

					c2.moveToNext();	            	
				}

				c2.close();

				
				/* RESTORE USERS */
				Cursor d1 = keyHelper.query(Options.keyDatabase, "DELETE FROM USER WHERE ID>0");

				// USER rows are cleared the same way, again keeping row 0.
				d1.moveToFirst();
				while ( !d1.isAfterLast() ) {
					d1.getString(0);

					d1.moveToNext();	            	
				}

				d1.close();
				
				// USER rows are read as ID, phone, name, validated, the column order
				// BackupDbListener writes.
				Cursor c1 = backupHelper.query(Options.backupDatabase, "SELECT * FROM USER WHERE ID>0");

				c1.moveToFirst();
				while ( !c1.isAfterLast() ) {

					int id = c1.getInt(0);
					String phoneNumber = c1.getString(1);	            	
					String name = c1.getString(2);
					int is_validated = c1.getInt(3);

					ContentValues cv = new ContentValues();
					cv.put("ID", id);
					cv.put("Phone_Number", phoneNumber);
					cv.put("Name", name);
					cv.put("Is_Validated", is_validated);

					Options.keyDatabase.insert("USER", null, cv);

					c1.moveToNext();	            	
				}

				c1.close();

				// endTransaction commits only after this call; in the catch block it runs without
				// it and rolls the main database back.
				Options.keyDatabase.setTransactionSuccessful();
				Options.keyDatabase.endTransaction();

				Options.backupDatabase.close();
				
				Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
				dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.db_copied_title));
				dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.db_restore_mess)+" "+"cryptosms_backup.db");
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Options.appContext.startActivity(dialogIntent);

				options.finish();
			}
			catch (Throwable e1) {
				// A failure in the copy or reopen comes before beginTransaction, so there may be
				// no transaction to end.
				if (Options.keyDatabase.inTransaction()) {
					Options.keyDatabase.endTransaction();
				}
				Options.backupDatabase.close();

				Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
				dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.err_copy_db_title));
				dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.err_restore_db_mess));
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Options.appContext.startActivity(dialogIntent);

				options.finish();
			}

		}
		else {
			// Without writable external storage the main database is not touched; only the restore
			// error is shown.
			Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
			dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.err_copy_db_title));
			dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.err_restore_db_mess));
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Options.appContext.startActivity(dialogIntent);

			options.finish();
		}
	}
}
