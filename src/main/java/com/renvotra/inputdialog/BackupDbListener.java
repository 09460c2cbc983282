/*
 * Backs up the friends' contacts and keys to external storage when the Backup button is pressed.
 * It opens the main and backup databases into static fields of Options, copies every USER and KEY
 * row with ID above 0 into the backup, closes it, then copies its file out. Every path ends by
 * showing a DialogUtilsActivity message and finishing Options.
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

class BackupDbListener implements OnClickListener {
	final Options options;

	BackupDbListener(Options opt){
		options = opt;
	}

	@Override
	public void onClick(View v) {

		//Copy to SD card
		if(AppUtils.isExternalStorageWritable())
		{
			Options.keyHelper = new DatabaseHelper(Options.appContext, "cryptosms.db", 1);
			Options.backupHelper = new DatabaseHelper(Options.appContext, "cryptosms_backup.db", 1);

			Options.keyDatabase = Options.keyHelper.getWritableDatabase();

			// Deleting the old backup file before reopening it makes each run start from an empty
			// backup, so rows from an earlier run cannot collide with the IDs inserted below.
			Options.appContext.deleteDatabase("cryptosms_backup.db");

			Options.backupDatabase = Options.backupHelper.getWritableDatabase();

			if(Constants.DEBUG) Log.d(Constants.LOG_TAG, "Backup DB created.");

			// ID>0 skips row 0, which KeyGenerationListener fills with the device's own key pair.
			// Columns are read by position, so USER must be ordered ID, phone, name, validated.
			Cursor c1 = Options.keyHelper.query(Options.keyDatabase, "SELECT * FROM USER WHERE ID>0");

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

				Options.backupDatabase.insert("USER", null, cv);

				c1.moveToNext();	            	
			}

			c1.close();

			// KEY rows are read by position as ID, user ID, key; row 0, the device's public key,
			// is skipped the same way.
			Cursor c2 = Options.keyHelper.query(Options.keyDatabase, "SELECT * FROM KEY WHERE ID>0");

			c2.moveToFirst();
			while ( !c2.isAfterLast() ) {

				int id = c2.getInt(0);
				int userid = c2.getInt(1);	            	
				String key = c2.getString(2);

				ContentValues cv = new ContentValues();
				cv.put("ID", id);
				cv.put("ID_User", userid);
				cv.put("Key", key);

				Options.backupDatabase.insert("KEY", null, cv);

				c2.moveToNext();	            	
			}

			c2.close();

			Options.backupDatabase.close();

			try{
				// The external copy is named cryptosms_key_backup.db, the file RestoreDbListener
				// reads back.
				AppUtils.copyFileToExternal(Options.appContext.getDatabasePath("cryptosms_backup.db").getAbsolutePath(), "cryptosms_key_backup.db");

				Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
				dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.db_copied_title));
				dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.db_copied_mess)+" "+"cryptosms_backup.db");
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context rather than from an activity.
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Options.appContext.startActivity(dialogIntent);

				options.finish();
			}
			catch (Throwable e1) {

				Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
				dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.err_copy_db_title));
				dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.err_copy_db_mess));
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Options.appContext.startActivity(dialogIntent);

				options.finish();
			}

		}
		else {
			// Without writable external storage no database is opened; only the error dialog is
			// shown.
			Intent dialogIntent = new Intent(Options.appContext, DialogUtilsActivity.class);
			dialogIntent.putExtra("TITLE", options.getResources().getString(R.string.err_copy_db_title));
			dialogIntent.putExtra("MESSAGE", options.getResources().getString(R.string.err_copy_db_mess));
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Options.appContext.startActivity(dialogIntent);

			options.finish();
		}
	}
}
