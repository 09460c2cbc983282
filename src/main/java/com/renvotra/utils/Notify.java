/*
 * Posts a status-bar notification chosen by the ACTION extra and then finishes itself. A
 * key-received action opens ConfirmNewFriend on tap, and a message-received action opens
 * MainScreen. Each uses its own notification id from Constants, so a new post replaces only an
 * earlier one of the same kind. It also sets MainScreen.storageMode to NOTIFY. cancelNotification
 * removes a posted notification by that id.
 */
package com.renvotra.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.CryptoSMS.StorageMode;
import com.renvotra.inputdialog.ConfirmNewFriend;

public class Notify extends Activity {
	/**
	 * Stays 0 when the action matches neither case.
	 */
	int notificationId;
	public static void cancelNotification(Context ctx, int notifyId) {
		 NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		 nMgr.cancel(notifyId);  
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = null;
		if (savedInstanceState == null) {
			Notification.Builder mBuilder = new Notification.Builder(this);
			mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
			// The ACTION extra must be present, since equals is called on it directly.
			String action = getIntent().getStringExtra("ACTION");
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Action recevied:" + action);
			if (action.equals("renvotra.CryptoSMS.A_key_has_been_received_need_to_confirm")) {
				intent = new Intent("renvotra.CryptoSMS.Confirm_friend", null, getApplicationContext(), ConfirmNewFriend.class);
				notificationId = Constants.NOTIFICATION_ID_CONFIRM_FRIEND;
			} else if (action.equals("renvotra.CryptoSMS.A_message_has_been_received")) {
				intent = new Intent("renvotra.CryptoSMS.Read_a_new_SMS", null, getApplicationContext(), MainScreen.class);
				notificationId = Constants.NOTIFICATION_ID_NEW_MESSAGE;
			}
			
			// With flags 0, an existing matching PendingIntent is reused as it is. The two intents
			// differ by action, so each kind keeps its own.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			String title = getIntent().getStringExtra("TITLE");
			String message = getIntent().getStringExtra("MESSAGE");
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(message);
			mBuilder.setTicker(getResources().getString(R.string.tap_to_proceed));
			NotificationManager mNotificationManager =
			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification dismisses it.
			mBuilder.setAutoCancel(true);
			mNotificationManager.notify(notificationId, mBuilder.build());
			// storageMode is static, so MainScreen sees NOTIFY the next time it reads the field.
			MainScreen.storageMode = StorageMode.NOTIFY;
			// finish is reached only when savedInstanceState is null.
			finish();
		}
	}
}
