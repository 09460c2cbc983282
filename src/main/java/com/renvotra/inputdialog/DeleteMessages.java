/*
 * Shows a yes/no dialog asking whether to delete messages. Yes goes to ClearMessagesListener and
 * no goes to CancelDeleteListener, and both are given this activity.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renvotra.CryptoSMS.R;

public class DeleteMessages extends Activity {

	static Context context;

	/**
	 * Back does nothing here, so the user has to answer with one of the two buttons.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a static field, so it can be reached after this instance is gone.
		context = getApplicationContext();

		if (savedInstanceState == null) {

			setContentView(R.layout.dialog_up_down);

			Button buttonUp = (Button) findViewById(R.id.buttonChoiceUp);
			Button buttonDown = (Button) findViewById(R.id.buttonChoiceDown);
			TextView message = (TextView) findViewById(R.id.choiceMessage);

			buttonUp.setText(getResources().getString(R.string.yes));
			buttonDown.setText(getResources().getString(R.string.no));
			message.setText(getResources().getString(R.string.delete_messages_ask_message));

			buttonUp.setOnClickListener(new ClearMessagesListener(this));

			buttonDown.setOnClickListener(new CancelDeleteListener(this));

		}
	}

}
