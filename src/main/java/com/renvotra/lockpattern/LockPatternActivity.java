/*
 * Shows the pattern grid with a prompt chosen by the intent's action, and returns whatever pattern
 * is drawn. Each of the three actions used by LockPattern and AskLockPattern gets its own message.
 * All three bind the grid to this activity, and on entry they return the pattern as the PASSWORD
 * extra with RESULT_OK and finish. Checking or comparing the pattern is left to the caller.
 */
package com.renvotra.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.renvotra.CryptoSMS.R;

public class LockPatternActivity extends Activity implements PasswordListener 
{
	private TextView messageView;
	private String action;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.password_grid);
		
		// Also on recreation, whose new grid needs its listener; onConfigurationChanged repeats it
		// after reloading the layout.
		initMessage();			    
	}	
	
	@Override
    public void onBackPressed() 
	{		
		// Back does nothing; the activity ends only once a pattern is entered.
		return;
	}
	
	void bindGrid() 
	{
        // This activity receives the pattern entered on the grid
        ((PasswordGrid) findViewById(R.id.password_grid)).setListener(this);
    }
	
	public void finish() 
	{	    
	    super.finish();	    	    
		overridePendingTransition(0, 0);	
	}	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.password_grid);
        initMessage();
    }	
	
	public void initMessage()
	{
		messageView = (TextView) findViewById(R.id.passMessage);
		action = getIntent().getAction();
		// An action other than these three leaves the grid without a listener, so patterns drawn
		// on it reach no one.
		if( action.equals("renvotra.CryptoSMS.LPA_Create_pattern_1st_attempt"))
		{
			messageView.setText(getResources().getString(R.string.messCreatePattern));
			bindGrid();
		}
		if( action.equals("renvotra.CryptoSMS.LPA_Create_pattern_2nd_attempt"))
		{
			messageView.setText(getResources().getString(R.string.messConfirmPattern));
			bindGrid();
		}
		if( action.equals("renvotra.CryptoSMS.Ask_pattern_password"))
		{
			messageView.setText(getResources().getString(R.string.messAskPattern));
			bindGrid();
		}
	}
	
	@Override
    public void onPasswordEntered(String password) 
	{		
		if( action.equals("renvotra.CryptoSMS.LPA_Create_pattern_1st_attempt"))
		{			
			Intent resultIntent = getIntent();
			resultIntent.putExtra("PASSWORD", password);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		if( action.equals("renvotra.CryptoSMS.LPA_Create_pattern_2nd_attempt"))
		{
			Intent resultIntent = getIntent();
			resultIntent.putExtra("PASSWORD", password);
			setResult(RESULT_OK, resultIntent);
			finish();
		}	
		if( action.equals("renvotra.CryptoSMS.Ask_pattern_password"))
		{
			Intent resultIntent = getIntent();
			resultIntent.putExtra("PASSWORD", password);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
    }
}
