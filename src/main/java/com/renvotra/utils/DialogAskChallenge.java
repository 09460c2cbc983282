/*
 * Shows a non-cancelable dialog asking for a challenge answer, with title, message, key and number
 * taken from intent extras. key and number are package fields, so ChallengeClickListener can read
 * them when Ok is pressed.
 */
package com.renvotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

public class DialogAskChallenge extends Activity {
	
	String key = "";
	String number = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation from saved state no dialog is built, and key and number stay empty.
		if (savedInstanceState == null) {
			String title = getIntent().getStringExtra("TITLE");
			String message = getIntent().getStringExtra("MESSAGE");
			key = getIntent().getStringExtra("KEY");
			number = getIntent().getStringExtra("NUMBER");
        
			final EditText input = new EditText(this);
        

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message)
			.setCancelable(false)
			.setTitle(title)
			.setView(input)
			.setPositiveButton("Ok", new ChallengeClickListener(this, input));
			AlertDialog alert = builder.create();
			alert.show();
        
		}
	}
	
}
