/*
 * Shows a non-cancelable alert whose title and message come from intent extras, with a single
 * "Yes" button handled by DialogCloseListener. The alert is built only on first creation, not when
 * the activity is restored from saved state.
 */
package com.renvotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DialogUtilsActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			String title = getIntent().getStringExtra("TITLE");
			String message = getIntent().getStringExtra("MESSAGE");
        
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogCloseListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
