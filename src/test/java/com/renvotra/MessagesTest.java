/*
 * Robolectric tests of writing, reading and deleting messages, with SmsRecorder capturing sent
 * SMS. Each flow is driven through MainScreen's menu and the activities it starts, and each result
 * is handed back to the activity that started it.
 */
package com.renvotra;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.inputdialog.DeleteMessages;
import com.renvotra.inputdialog.Options;
import com.renvotra.inputdialog.ReadMessage;
import com.renvotra.inputdialog.SelectFriend;
import com.renvotra.inputdialog.SendMessage;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.Notify;
import com.renvotra.utils.SendMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyPair;

import static com.renvotra.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Support.SmsRecorder.class)
public class MessagesTest {

	@Before
	public void forgetSentSms() {
		SmsRecorder.sent.clear();
	}

	@Test
	public void aMessageGoesOutEncryptedWithTheFriendsKey() throws Exception {
		MainScreen main = setUpWithPassword("1234");
		click(main, R.id.createNewMessage);
		answer(main, next(SendMessage.class));
		next(DialogUtilsActivity.class);
		// With no friend yet, creating a message shows the nofriends dialog.
		assertEquals(app().getString(R.string.nofriends_mess), shadowOf(dialog()).getMessage().toString());

		// befriend returns the friend's key pair, whose private half decrypts what is sent below.
		KeyPair friend = befriend(main);
		SendMessage send = write(main);
		EditText input = (EditText) shadowOf(dialog()).getView();
		input.setText("Hi");
		input.append("\u0800");
		assertEquals("Hi", input.getText().toString());
		input.append("\u07ff");
		assertEquals("Hi\u07ff", input.getText().toString());
		type("See you at 8");
		// The sent content is Base64 of the RSA ciphertext, and the friend's private key opens it.
		byte[] encrypted = Base64.decode(SmsRecorder.content(), Base64.DEFAULT);
		assertEquals("See you at 8", new RsaCipher().decryptToString(friend.getPrivate(), encrypted));

		SmsRecorder.sent.clear();
		answer(main, send);
		write(main);
		// After the record is cleared, sending an empty text must record nothing.
		type("");
		assertTrue(SmsRecorder.sent.isEmpty());
	}

	@Test
	public void receivedMessagesAreListedNewestFirstShownDecryptedAndMarkedRead() throws Exception {
		MainScreen main = setUpWithPassword("1234");
		click(main, R.id.readReceivedMessage);
		answer(main, next(ReadMessage.class));
		next(DialogUtilsActivity.class);
		assertEquals(app().getString(R.string.nomess_mess), shadowOf(dialog()).getMessage().toString());

		// Both messages are encrypted with the own public key, which opens with password 1234, so
		// the reader can decrypt them.
		friendSendsMessage(ownPublicKey("1234"), "First");
		next(Notify.class);
		friendSendsMessage(ownPublicKey("1234"), "Second");
		next(Notify.class);
		// Position 1 picks the top line, which is the newest message; each line shows "(#)" while
		// unread, then the date and time, then the sender.
		String[] lines = read(main, 1);
		assertTrue(lines[0], lines[0].matches("\\(#\\) \\d\\d/12 - \\d+:30 [AP]M - " + FRIEND));
		DialogUtilsActivity shown = next(DialogUtilsActivity.class);
		assertEquals(app().getString(R.string.mess_received) + FRIEND, shown.getIntent().getStringExtra("TITLE"));
		assertEquals("Second", shown.getIntent().getStringExtra("MESSAGE"));
		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button closes the message, and reading also clears the new-message
		// notification.
		assertTrue(shown.isFinishing());
		assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Constants.NOTIFICATION_ID_NEW_MESSAGE));

		// After reading, the top line shows "( )" and the older, unread one still shows "(#)".
		lines = read(main, 2);
		assertTrue(lines[0].startsWith("( ) "));
		assertTrue(lines[1].startsWith("(#) "));
		assertEquals("First", next(DialogUtilsActivity.class).getIntent().getStringExtra("MESSAGE"));

		// recreated while the list is open, e.g. on a rotation, it still shows the chosen message
		click(main, R.id.readReceivedMessage);
		// ReadMessage is recreated after the friend is chosen and before the choice is answered,
		// and the chosen message must survive the rebuild.
		ActivityController<ReadMessage> reading = Robolectric.buildActivity(ReadMessage.class, nextIntent()).setup();
		SelectFriend select = next(SelectFriend.class);
		choose(select, 1);
		answer(reading.recreate().get(), select);
		answer(main, reading.get());
		assertEquals("Second", next(DialogUtilsActivity.class).getIntent().getStringExtra("MESSAGE"));

		// a message that the own key does not open is not shown and stays unread
		friendSendsMessage(new RsaCipher().generateKeyPair().getPublic(), "Third");
		next(Notify.class);
		// Position 1 is now the third message, which was encrypted with a stranger's key; no
		// dialog starts and the message stays unread as ID 3.
		read(main, 1);
		assertNull(nextIntent());
		assertEquals("0", value("select Is_Read from MESSAGE where ID=3"));
	}

	@Test
	public void deletingAllMessagesAsksFirst() throws Exception {
		MainScreen main = setUpInClear();
		friendSendsMessage(ownPublicKey(null), "Hi");
		next(Notify.class);
		// The lower button declines and the message stays; the upper button confirms and deletes
		// all messages.
		click(deleteMessages(main), R.id.buttonChoiceDown);
		assertEquals("1", value("select count(*) from MESSAGE"));
		click(deleteMessages(main), R.id.buttonChoiceUp);
		assertEquals("0", value("select count(*) from MESSAGE"));
	}

	// Menu createNewMessage, the friend chosen: the message dialog opens
	private static SendMessage write(MainScreen main) {
		click(main, R.id.createNewMessage);
		SendMessage send = next(SendMessage.class);
		SelectFriend select = next(SelectFriend.class);
		// Picks the first listed friend, the only one in these tests.
		choose(select, 1);
		answer(send, select);
		next(SendMessageActivity.class);
		return send;
	}

	// Menu readReceivedMessage: the listed lines, and the one at position chosen
	private static String[] read(MainScreen main, int position) {
		click(main, R.id.readReceivedMessage);
		ReadMessage read = next(ReadMessage.class);
		SelectFriend select = next(SelectFriend.class);
		choose(select, position);
		answer(read, select);
		answer(main, read);
		// The list shown is the FRIENDLIST extra of SelectFriend's intent, reused here for message
		// lines.
		return select.getIntent().getStringArrayExtra("FRIENDLIST");
	}

	private static DeleteMessages deleteMessages(MainScreen main) {
		click(main, R.id.changeOptions);
		Options options = next(Options.class);
		// The third Options button opens the delete confirmation.
		click(options, R.id.buttonOptions3);
		answer(main, options);
		return next(DeleteMessages.class);
	}
}
