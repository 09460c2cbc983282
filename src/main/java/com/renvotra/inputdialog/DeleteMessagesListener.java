/*
 * Opens DeleteMessages by explicit class with a custom action string when the button is pressed,
 * then closes the Options screen behind it.
 */
package com.renvotra.inputdialog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteMessagesListener implements OnClickListener {
	final Options options;

	DeleteMessagesListener(Options opt){
		options = opt;
	}

	@Override
	public void onClick(View v) {
		Intent dialogIntent = new Intent("renvotra.CryptoSMS.Delete_messages",null, options.getApplicationContext(),DeleteMessages.class);
	    options.startActivity(dialogIntent);
		options.finish();		
	}
}
