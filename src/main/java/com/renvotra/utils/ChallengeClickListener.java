/*
 * Encrypts the text typed into the challenge dialog with the dialog's key and sends the result to
 * the dialog's number as SMS tokens, then closes the dialog and its activity. The key and number
 * are read from the activity when the click happens.
 */
package com.renvotra.utils;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.renvotra.crypto.AesCipher;
import com.renvotra.SMSUtils.SmsSender;

class ChallengeClickListener implements DialogInterface.OnClickListener {
	final DialogAskChallenge challenge; 
	private final EditText input;
	ChallengeClickListener(DialogAskChallenge dialogAskChallenge, EditText input) {
		this.challenge = dialogAskChallenge;
		this.input = input;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Editable value = input.getText();
		String encryptedText = "";
		try {
			encryptedText = AesCipher.encrypt(value.toString(), this.challenge.key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encryption threw, encryptedText is empty; splitIntoChunks then gives size -1 and no
		// chunks, so no SMS is sent. Every challenge uses message id "00001".
		String tokens[] = TokenUtils.splitIntoTokens(encryptedText, "00001", this.challenge.number);
		SmsSender smsSender = new SmsSender();
		for(int i=0; i<tokens.length; i++) {
			smsSender.sendSms(challenge.number, tokens[i]);
		}
		dialog.cancel();
		challenge.finish();
	}
}
