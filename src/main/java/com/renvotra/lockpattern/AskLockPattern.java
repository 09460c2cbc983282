/*
 * Asks for the lock pattern and checks it against the stored key before the app goes on. It starts
 * LockPatternActivity for a result, opens the database when a pattern comes back and reads the key
 * row for user 0. The pattern counts as correct only when AesCipher.decrypt with it returns
 * without throwing. A correct pattern is stored in MainScreen.password and ends the prompt, a
 * wrong one shows a message and asks again, and a cancel is passed back to the caller.
 */
package com.renvotra.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;

public class AskLockPattern extends Activity {
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated activity skips the launch, since the earlier request still delivers its
		// result here.
		if (savedInstanceState == null)
		{ 
	        launchPasswordPrompt();
	    }		
	}
	
	SQLiteDatabase database;
    DatabaseHelper dbHelper;
			
	void launchPasswordPrompt()
	{
		Intent pickIntent = new Intent("renvotra.CryptoSMS.Ask_pattern_password", null, MainScreen.getAppContext(),LockPatternActivity.class);
		pickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);		        
		startActivityForResult(pickIntent, Constants.ASK_PATTERN_REQUEST);
	}
	
	@Override
    public void onBackPressed() 
	{		
		// Back does nothing, so the prompt can only end through onActivityResult.
		return;
	}	
	
	public void finish() 
	{	    
	    super.finish();
	    // The fields are set only once a pattern has been checked, so after a cancel they are null
	    // and the exception is swallowed.
	    try{
			database.close();
			dbHelper.close();
		}catch(Exception exp){}
		overridePendingTransition(0, 0);	
	}		
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == Constants.ASK_PATTERN_REQUEST) 
		{
			if (resultCode == RESULT_OK) 
			{
				Bundle extras = data.getExtras();
				String password = extras.getString("PASSWORD");
				boolean decrypted = false;
				dbHelper = new DatabaseHelper(MainScreen.getAppContext(),"cryptosms.db",1);
				database = dbHelper.getWritableDatabase();
				String key = "";
				Cursor cursor = dbHelper.query(database,"select Key from KEY where ID_User=0");				
				cursor.moveToFirst();				    
			    // Keeps the key of the last matching row; with no row, key stays empty.
			    while (cursor.isAfterLast() == false) 
			    {	
			    	key = cursor.getString(0);
			    	cursor.moveToNext();	    
			    }
				cursor.close();
				
				try	{
					AesCipher.decrypt(password,key);
					decrypted = true;
					MainScreen.password = password;					
				}catch(Exception error)
				{
					if( Constants.DEBUG )
						Log.d( Constants.LOG_TAG, "AES error during decryption" );		
				}
				
				if( decrypted )
				{
					MainScreen.passwordPrompted = false;
					finish();
				}
				else
				{					
					Toast.makeText(this,getResources().getString(R.string.passMessage), Toast.LENGTH_LONG).show();
					launchPasswordPrompt();
				}								
			}
			else if( resultCode == RESULT_CANCELED )
			{
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}				
		}	
	}
}
