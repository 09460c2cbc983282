/*
 * Drives the app under Robolectric the way the user, the system and the friend's phone would.
 * launch resets MainScreen's statics and builds the main screen, and next and answer then walk the
 * chain of started activities. Each Intent is taken once from the application's queue, so callers
 * must take them in the order the app started them, and each result goes back to the activity that
 * asked for it. Incoming SMS are built as raw PDUs and broadcast, sent SMS collect in
 * SmsRecorder's static list, and db reads the app's database directly.
 */
package com.renvotra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.CryptoSMS.StorageMode;
import com.renvotra.crypto.AesCipher;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.inputdialog.ConfirmNewFriend;
import com.renvotra.inputdialog.DialogActivity;
import com.renvotra.inputdialog.SelectFriend;
import com.renvotra.utils.DialogConfirmChallenge;
import com.renvotra.utils.Notify;
import com.renvotra.utils.TokenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Key;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Plays the user, the system and the friend's phone for the tests
public class Support {
	/**
	 * Digits only, as the incoming PDUs carry the sender and as SmsRecorder.content checks each
	 * recipient; the contacts provider below gives the same number formatted.
	 */
	public static final String FRIEND = "5551234567";

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	// A start of the app from the launcher; the app's statics live on from an earlier test
	public static MainScreen launch() {
		// These statics outlive the previous test, so without the reset a launch could see its
		// password or skip the prompt.
		MainScreen.password = "";
		MainScreen.passwordPrompted = false;
		MainScreen.storageMode = StorageMode.EXTERNAL;
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// setup() runs create, start and resume, so whatever MainScreen starts at once is already
		// queued for next().
		return Robolectric.buildActivity(MainScreen.class).setup().get();
	}

	// The next activity that the app started, from an activity or through the application
	public static Intent nextIntent() {
		// Taking the intent removes it from the queue; when nothing was started it is null, and
		// next() then fails at getComponent.
		return shadowOf((android.app.Application) app()).getNextStartedActivity();
	}

	// Builds the next activity that the app started, as the system would
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextIntent();
		// Fails the test if the app started some other activity first.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the app's own intent, so its extras reach the activity and answer() can later
		// match the request.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// Hands the result of a finished activity back to the one that started it
	public static void answer(Activity requester, Activity finished) {
		// Robolectric finds the request code by the intent the requester started, which is why the
		// finished activity must be built from that very intent, as next() does.
		shadowOf(requester).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	// Presses a button of the latest dialog; the dialog hands the press on through the main looper
	public static void press(int which) {
		// The first idle lets a dialog that was shown through posted work exist; the second runs
		// the click, which AlertDialog delivers as a message on the main looper.
		idle();
		dialog().getButton(which).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Chooses an entry of SelectFriend's list; its header is at 0
	public static void choose(Activity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.listview);
		// No item view is passed, so the list's listener gets null for it; position 1 is the first
		// friend.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	public static AlertDialog dialog() {
		// Whatever dialog was shown last; the cast fails if it is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	// Types into the latest dialog's own field and presses its Ok
	public static void type(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	// First run answered "No": the key pair is stored in clear
	public static MainScreen setUpInClear() {
		MainScreen main = launch();
		DialogActivity choice = next(DialogActivity.class);
		click(choice, R.id.buttonChoiceDown);
		// The "No" answer only reaches MainScreen through onActivityResult.
		answer(main, choice);
		return main;
	}

	// First run answered "Yes", then the numeric password
	public static MainScreen setUpWithPassword(String password) {
		MainScreen main = launch();
		click(next(DialogActivity.class), R.id.buttonChoiceUp);
		DialogActivity method = next(DialogActivity.class);
		// The down button of the method question picks the numeric password, as the comment above
		// says.
		click(method, R.id.buttonChoiceDown);
		DialogActivity entry = next(DialogActivity.class);
		// Types into the dialog that entry shows.
		enterPassword(password, password);
		// The entry's result goes to method, which started it, not to main.
		answer(method, entry);
		return main;
	}

	/**
	 * Two separate values let a test type a differing repeat.
	 */
	public static void enterPassword(String first, String second) {
		((EditText) dialog().findViewById(R.id.Pass01)).setText(first);
		((EditText) dialog().findViewById(R.id.Pass02)).setText(second);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	public static SQLiteDatabase db() {
		// Flags 0 open read-write without creating, so this fails before the app has made the
		// database; every call opens a new connection that the caller closes.
		return SQLiteDatabase.openDatabase(app().getDatabasePath("cryptosms.db").getPath(), null, 0);
	}

	// The first column of each row, or of the last row
	public static List<String> column(String sql, String... args) {
		SQLiteDatabase db = db();
		Cursor cursor = db.rawQuery(sql, args);
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return values;
	}

	public static String value(String sql, String... args) {
		List<String> values = column(sql, args);
		// Null when no row matches; with rows "a" then "b" it gives "b".
		return values.isEmpty() ? null : values.get(values.size() - 1);
	}

	public static Key ownPublicKey(String password) throws Exception {
		// ID_User 0 is the app's own key.
		String key = value("select Key from KEY where ID_User=0");
		// A null password means the key was stored in clear; otherwise it is AES-decrypted with
		// the password before loading.
		return new RsaCipher().loadPublicKey(password == null ? key : AesCipher.decrypt(password, key));
	}

	// Menu confirmFriend, the pending friend chosen, then the challenge typed
	public static void confirm(MainScreen main, String challenge) {
		click(main, R.id.confirmFriend);
		ConfirmNewFriend confirm = next(ConfirmNewFriend.class);
		// ConfirmNewFriend starts SelectFriend at once, so both are taken here in that order.
		SelectFriend select = next(SelectFriend.class);
		// Position 1 skips the list header and picks the first pending friend.
		choose(select, 1);
		answer(confirm, select);
		// The chosen friend's result makes ConfirmNewFriend start the challenge dialog.
		DialogConfirmChallenge ask = next(DialogConfirmChallenge.class);
		type(challenge);
		// Only a challenge the dialog accepts closes it.
		assertTrue(ask.isFinishing());
		answer(main, confirm);
	}

	// A friend whose key came in and was confirmed with the right challenge
	public static KeyPair befriend(MainScreen main) throws Exception {
		KeyPair friend = new RsaCipher().generateKeyPair();
		friendSendsKey(friend.getPublic(), "secret");
		// The incoming key starts Notify; taking it here keeps it from standing in front of
		// ConfirmNewFriend in the queue.
		next(Notify.class);
		confirm(main, "secret");
		return friend;
	}

	// The friend's phone sends its public key under a challenge, as the app's DialogAskChallenge does
	public static void friendSendsKey(Key publicKey, String challenge) throws Exception {
		// Flags 0 are Base64.DEFAULT, which breaks lines; that text is then encrypted under the
		// challenge as its password.
		String key = new String(android.util.Base64.encode(publicKey.getEncoded(), 0));
		receiveTokens(AesCipher.encrypt(challenge, key), "00001");
	}

	// The friend's phone sends a message encrypted with our public key
	public static void friendSendsMessage(Key ownPublicKey, String text) throws Exception {
		byte[] encrypted = new RsaCipher().encryptToBytes(ownPublicKey, text);
		// NO_WRAP keeps the Base64 on one line.
		receiveTokens(android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP), "04711");
	}

	// Tokens arrive one SMS each, the last first
	public static void receiveTokens(String content, String mid) {
		List<String> tokens = new ArrayList<String>();
		Collections.addAll(tokens, TokenUtils.splitIntoTokens(content, mid, FRIEND));
		// With the tokens reversed, a test passes only if the receiver reassembles them whatever
		// order they arrive in.
		Collections.reverse(tokens);
		for (String token : tokens) {
			receiveSms(FRIEND, token);
		}
	}

	public static void receiveSms(String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// "pdus" is the platform's extra for SMS_RECEIVED: an array of byte arrays, here one PDU
		// per broadcast.
		intent.putExtra("pdus", new Object[] {pdu(from, text)});
		app().sendBroadcast(intent);
		// Lets the receivers run before returning.
		idle();
	}

	// A 3GPP SMS-DELIVER PDU in the GSM 7-bit alphabet, sent 2026-12-15 10:30:00 UTC
	static byte[] pdu(String from, String text) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A zero-length service-centre address, then the SMS-DELIVER first octet.
		out.write(0);
		out.write(0x04);
		// The sender's length counts digits, not bytes.
		out.write(from.length());
		out.write(0x81);
		// Digits go in swapped pairs, padded with F when odd: "5551234567" gives 0x55 0x15 0x32
		// 0x54 0x76, and "123" would give 0x21 0xF3.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// Protocol identifier and data coding scheme 0, the latter selecting the GSM 7-bit default
		// alphabet.
		out.write(0);
		out.write(0);
		for (int b : new int[] {0x62, 0x21, 0x51, 0x01, 0x03, 0x00, 0x00}) {
			out.write(b);
		}
		// For 7-bit text the length counts characters, not bytes.
		out.write(text.length());
		int bits = 0, held = 0;
		for (char c : text.toCharArray()) {
			// '_' is written as its GSM code 0x11; every other char goes in as its char code,
			// which matches the GSM alphabet for letters, digits and space. Septets are packed
			// from the low bit: "AB" holds 0x41, then 0x2141, writes 0x41, and the 6 leftover bits
			// give 0x21.
			held |= (c == '_' ? 0x11 : c) << bits;
			bits += 7;
			while (bits >= 8) {
				out.write(held & 0xff);
				held >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			out.write(held);
		}
		return out.toByteArray();
	}

	// Records every SMS sent, where Robolectric's own shadow keeps only the last
	@Implements(SmsManager.class)
	public static class SmsRecorder {
		/**
		 * Static, so it is shared across tests; each entry is {recipient, text} in sending order.
		 */
		public static final List<String[]> sent = new ArrayList<String[]>();

		// A new manager each time, so that it has this shadow whatever an earlier test cached
		@Implementation
		protected static SmsManager getDefault() {
			return ReflectionHelpers.callConstructor(SmsManager.class, ClassParameter.from(Context.class, null),
					ClassParameter.from(int.class, 1));
		}

		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
				PendingIntent deliveryIntent) {
			// The service centre and both PendingIntents are ignored, so the app never hears that
			// a message was sent or delivered.
			sent.add(new String[] {to, text});
		}

		// The sent tokens put together again
		public static String content() {
			String[] tokens = new String[sent.size()];
			for (int i = 0; i < tokens.length; i++) {
				// Every token must have gone to FRIEND.
				assertEquals(FRIEND, sent.get(i)[0]);
				tokens[i] = sent.get(i)[1];
			}
			// Reassembles the tokens in the order they were sent.
			return TokenUtils.reassembleTokens(tokens, tokens.length);
		}
	}

	// The contacts app's provider: the picked contact has the friend's number, as typed
	public static class Contacts extends ContentProvider {
		public static void register() {
			// Registered under the contacts authority, so ContactsContract URIs reach this
			// provider.
			Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only a query whose first column is the phone number gets a row; any other gets an
			// empty cursor with the asked-for columns.
			if (projection[0].equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
				cursor.addRow(new Object[] {"(555) 123-4567"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
