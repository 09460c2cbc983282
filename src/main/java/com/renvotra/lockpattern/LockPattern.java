/*
 * Creates a new lock pattern in two rounds, each run in LockPatternActivity for a result. The
 * first pattern must be at least four buttons long and is kept in the static pendingPassword. The
 * second must equal it, and then the pattern goes back to the caller as the PASSWORD extra with
 * RESULT_OK. A too-short first pattern leads to a warning whose OK restarts the first round. A
 * mismatch shows a message and also restarts the first round, and a cancel in either round ends
 * this activity with RESULT_CANCELED.
 */
package com.renvotra.lockpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.Constants;

public class LockPattern extends Activity 
{
	/**
	 * Static, so it outlives this activity object between the two rounds.
	 */
	static String pendingPassword;
	
	protected void onCreate( Bundle savedInstanceState )
	{	
		super.onCreate(savedInstanceState);
		if (savedInstanceState== null)
			startCreatePattern();
	}
	
	void startCreatePattern()
	{
		Intent pickIntent = new Intent("renvotra.CryptoSMS.LPA_Create_pattern_1st_attempt", null, MainScreen.getAppContext(),LockPatternActivity.class);
		pickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);										        
		startActivityForResult(pickIntent, Constants.CREATE_PATTERN_1ST_REQUEST);		
	}
	
	void startConfirmPattern()
	{
		Intent pickIntent = new Intent("renvotra.CryptoSMS.LPA_Create_pattern_2nd_attempt", null, MainScreen.getAppContext(),LockPatternActivity.class);
		pickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);										        
		startActivityForResult(pickIntent, Constants.CREATE_PATTERN_2ND_REQUEST);
	}
	
	public void finish() 
	{	    
	    super.finish();	  	    
		overridePendingTransition(0, 0);	
	}	
	
	@Override
    public void onBackPressed() 
	{		
		return;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == Constants.CREATE_PATTERN_1ST_REQUEST) 
		{
			if (resultCode == RESULT_OK) 
			{
				Bundle extras = data.getExtras();
				String password = extras.getString("PASSWORD");				
				// Length counts buttons, one character each: "1235" (4) passes, while "123" (3)
				// gets the warning.
				if( password.length() < 4 )
				{
					pendingPassword = "";
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.warningMess));
					builder.setMessage(getResources().getString(R.string.lengthMessage)).setCancelable(false).setPositiveButton(getResources().getString(R.string.buttonOk), new RetryClickListener(this));
					AlertDialog alert = builder.create();
					alert.show();	
				}
				else
				{
					pendingPassword = password;
					startConfirmPattern();
				}	
			}
			else if( resultCode == RESULT_CANCELED )
			{
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}				
		}
		
		if (requestCode == Constants.CREATE_PATTERN_2ND_REQUEST) 
		{
			if (resultCode == RESULT_OK) 
			{
				Bundle extras = data.getExtras();
				String password = extras.getString("PASSWORD");
				
				// A mismatch restarts from the first round, so both patterns must be drawn again.
				if( password.equals(pendingPassword) )
				{
					// The result reuses the intent that started this activity, with PASSWORD
					// added.
					Intent resultIntent = getIntent();
					resultIntent.putExtra("PASSWORD", pendingPassword);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				else
				{
					Toast.makeText(this,getResources().getString(R.string.passMessage), Toast.LENGTH_LONG).show();
					startCreatePattern();					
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
