/*
 * Options screen with three buttons that hand off to the backup, restore and delete-messages
 * listeners, each given this activity. Its static helpers and databases are closed in finish, and
 * appContext is the application context saved on first creation.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;

import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.DatabaseHelper;

public class Options extends Activity {
	static Context appContext;
	static DatabaseHelper keyHelper, backupHelper;
	static SQLiteDatabase keyDatabase, backupDatabase;
	
	// Remove any system transition animations
	@Override
	public void finish() {    
	    super.finish();
	    // All four closes share one try, so an exception from any of them, such as an unset field,
	    // ends the block and is ignored.
	    try {
	    	keyDatabase.close();
	    	backupDatabase.close();
	        keyHelper.close();
	        backupHelper.close();
	    }
	    catch (Exception e) {
	    }
	    overridePendingTransition(0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through finish so the static databases get closed.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The screen and its listeners are set up only on first creation.
	    if (savedInstanceState == null) {
	    	appContext = this.getApplicationContext();
	    	
	    	setContentView(R.layout.dialog_options);
	    	
	    	Button buttonOptions1 = (Button) findViewById(R.id.buttonOptions1);
        	Button buttonOptions2 = (Button) findViewById(R.id.buttonOptions2);
        	Button buttonOptions3 = (Button) findViewById(R.id.buttonOptions3);

        	buttonOptions1.setOnClickListener(new BackupDbListener(this));
        	buttonOptions2.setOnClickListener(new RestoreDbListener(this));
        	buttonOptions3.setOnClickListener(new DeleteMessagesListener(this));
	    }
	}
}
