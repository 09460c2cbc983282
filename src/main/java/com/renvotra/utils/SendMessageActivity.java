/*
 * Shows a non-cancelable dialog with a text field for writing a message to the friend named in the
 * FRIEND extra. The field is passed to SendMessageListener, which handles Ok. Input goes through
 * MessageTextFilter and is capped at 100 characters. The white-on-black colours are set on the
 * field itself.
 */
package com.renvotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

public class SendMessageActivity extends Activity {
	String friend = "";
	int userId = 0;
	InputFilter inputFilter = new MessageTextFilter(this);
	static String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			String title = getIntent().getStringExtra("TITLE");
			String message = getIntent().getStringExtra("MESSAGE");
			friend = getIntent().getStringExtra("FRIEND");
			// ID must be an integer string that Integer.decode accepts; a missing extra throws.
			userId = Integer.decode(getIntent().getStringExtra("ID"));
        
			final EditText input = new EditText(this);
//			Set a Input filter for the textfield
			input.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
			input.setBackgroundColor(Color.BLACK);
			input.setTextColor(Color.WHITE);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message)
			.setCancelable(false)
			.setView(input)
			.setPositiveButton("Ok", new SendMessageListener(this, input));
			AlertDialog alert = builder.create();
			alert.show();
        
		}
	}
	
}
