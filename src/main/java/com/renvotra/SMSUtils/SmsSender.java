/*
 * Sends one plain-text SMS through the default SmsManager and, if sending throws, shows a long
 * toast using MainScreen's application context.
 */
package com.renvotra.SMSUtils;

import android.app.Activity;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.utils.Constants;

public class SmsSender extends Activity {
	public void sendSms(String number, String saveText) {
		if (Constants.DEBUG)
			Log.d(Constants.LOG_TAG, "Send message: " + saveText + " - to:" + number);
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// No sent or delivery intents are passed, so only exceptions thrown here are reported.
			smsManager.sendTextMessage(number, null, saveText, null, null);
			if (Constants.DEBUG)
				Log.d(Constants.LOG_TAG, "SMS sent.");
		} catch (Exception e) {
			Toast.makeText(MainScreen.getAppContext(),
					"SMS failed, please try again.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
