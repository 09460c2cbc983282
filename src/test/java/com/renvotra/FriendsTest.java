/*
 * Robolectric tests of the friend flows. SmsRecorder shadows SMS sending so that sent texts can be
 * read back. Adding a friend sends the own key under a challenge; received tokens are reassembled
 * into a friend request or a message; confirming a friend takes the right challenge.
 */
package com.renvotra;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.inputdialog.AddNewFriend;
import com.renvotra.inputdialog.ConfirmNewFriend;
import com.renvotra.inputdialog.DialogActivity;
import com.renvotra.inputdialog.SelectFriend;
import com.renvotra.inputdialog.SendMessage;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DialogAskChallenge;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.Notify;
import com.renvotra.utils.TokenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;

import static com.renvotra.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Support.SmsRecorder.class)
public class FriendsTest {

	@Before
	public void forgetSentSms() {
		// Recorded SMS are kept in a static list, so it is cleared before each test to keep the
		// tests independent.
		SmsRecorder.sent.clear();
	}

	@Test
	public void addingAFriendSendsTheOwnKeyUnderTheChallenge() throws Exception {
		Contacts.register();
		MainScreen main = setUpWithPassword("1234");
		AddNewFriend add = pickFriend(main);
		DialogAskChallenge ask = next(DialogAskChallenge.class);
		type("secret");
		assertTrue(ask.isFinishing());
		// The first sent SMS is parsed as a token, and its second field carries the mid 00001 that
		// marks a key.
		assertEquals("M00001", TokenUtils.parseToken(SmsRecorder.sent.get(0)[1])[1]);
		// The own key is stored encrypted with the password, and the sent content is that same key
		// encrypted with the challenge.
		String ownKey = AesCipher.decrypt("1234", value("select Key from KEY where ID_User=0"));
		assertEquals(ownKey, AesCipher.decrypt("secret", SmsRecorder.content()));

		// with a password that does not open the stored key, no challenge is asked
		answer(main, add);
		// Setting MainScreen.password directly stands for a wrong password without going through
		// the ask screen.
		MainScreen.password = "4321";
		pickFriend(main);
		assertNull(nextIntent());
	}

	@Test
	public void receivedTokensMakeAFriendRequestAndAMessage() throws Exception {
		setUpInClear();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A plain text that is not a token buffers nothing and starts nothing.
		receiveSms(FRIEND, "See you at eight");
		assertEquals("0", value("select count(*) from BUFFERMESSAGE"));
		assertNull(nextIntent());

		KeyPair friend = new RsaCipher().generateKeyPair();
		String key = new String(Base64.encode(friend.getPublic().getEncoded(), 0));
		String[] tokens = TokenUtils.splitIntoTokens(AesCipher.encrypt("secret", key), "00001", FRIEND);
		// Parts are delivered in reverse order, and no user exists until token 0, the last part
		// missing, arrives; so reassembly does not depend on the order in which parts arrive.
		for (int i = tokens.length - 1; i > 0; i--) {
			receiveSms(FRIEND, tokens[i]);
		}
		assertNull(value("select ID from USER where ID>0"));
		receiveSms(FRIEND, tokens[0]);
		// The new user is named by its number and left pending with Is_Validated 0. Its key is
		// kept exactly as received, still encrypted with the challenge, and the buffer is emptied.
		assertEquals(FRIEND, value("select Name from USER where ID>0"));
		assertEquals("0", value("select Is_Validated from USER where ID>0"));
		assertEquals(AesCipher.encrypt("secret", key), value("select Key from KEY where ID_User>0"));
		assertEquals("0", value("select count(*) from BUFFERMESSAGE"));
		assertTapOpens(Constants.NOTIFICATION_ID_CONFIRM_FRIEND, ConfirmNewFriend.class);

		// A message from the pending friend is stored as received and unread, and its notification
		// opens MainScreen.
		friendSendsMessage(ownPublicKey(null), "Hi");
		assertEquals("1 0", value("select Is_Received || ' ' || Is_Read from MESSAGE"));
		assertTapOpens(Constants.NOTIFICATION_ID_NEW_MESSAGE, MainScreen.class);
	}

	@Test
	public void confirmingAFriendNeedsTheRightChallenge() throws Exception {
		MainScreen main = setUpWithPassword("1234");
		// Confirming with no pending friend shows the error dialog.
		click(main, R.id.confirmFriend);
		answer(main, next(ConfirmNewFriend.class));
		next(DialogUtilsActivity.class);
		assertEquals(app().getString(R.string.err_conf_friend_mess), shadowOf(dialog()).getMessage().toString());

		KeyPair friend = new RsaCipher().generateKeyPair();
		friendSendsKey(friend.getPublic(), "secret");
		next(Notify.class);
		// a message from someone who sent no key leaves a pending user without a key
		for (String token : TokenUtils.splitIntoTokens("Hi", "04711", "5559876543")) {
			receiveSms("5559876543", token);
		}
		next(Notify.class);
		// A wrong challenge shows the passMessage toast and leaves the friend pending.
		confirm(main, "wrong");
		assertEquals(app().getString(R.string.passMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("0", value("select Is_Validated from USER where Phone_Number=?", FRIEND));
		confirm(main, "secret");
		assertEquals("1", value("select Is_Validated from USER where Phone_Number=?", FRIEND));
		// With a password set, the confirmed key is stored encrypted with it and decodes to the
		// friend's public key; the request notification is gone.
		String stored = AesCipher.decrypt("1234", value("select Key from KEY where ID_User>0"));
		assertEquals(friend.getPublic(), new RsaCipher().loadPublicKey(stored));
		assertNull(notifications().getNotification(Constants.NOTIFICATION_ID_CONFIRM_FRIEND));

		click(main, R.id.createNewMessage);
		next(SendMessage.class);
		// Validated friends are listed for sending as "> number <".
		assertEquals("> " + FRIEND + " <", next(SelectFriend.class).getIntent().getStringArrayExtra("FRIENDLIST")[0]);
	}

	// Menu addANewFriend, the friend's contact picked: AddNewFriend has the number
	private static AddNewFriend pickFriend(MainScreen main) {
		click(main, R.id.addANewFriend);
		AddNewFriend add = next(AddNewFriend.class);
		// AddNewFriend starts a DialogActivity, which starts the contact picker; the pick result
		// is fed back with a phone data URI.
		DialogActivity picker = next(DialogActivity.class);
		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
		answer(add, picker);
		return add;
	}

	private static void assertTapOpens(int id, Class<? extends Activity> screen) {
		next(Notify.class);
		Notification notification = notifications().getNotification(id);
		// The notification's content PendingIntent is unwrapped to its saved intent, to check
		// which screen a tap opens.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), tap.getComponent().getClassName());
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
