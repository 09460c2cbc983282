/*
 * Robolectric tests of MainScreen's first and later starts: the launcher entry, the prompt asking
 * whether to encrypt the database, setup in clear text or with a numeric password, and asking for
 * that password on a later start. Keys are checked by loading them from the database and
 * round-tripping a short text through RSA.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvotra.crypto.RsaCipher;
import com.renvotra.inputdialog.DialogActivity;
import com.renvotra.inputdialog.SendMessage;
import com.renvotra.lockpattern.AskNumericPass;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Key;

import static com.renvotra.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void firstStartShowsTheMenuAndAsksWhetherToEncrypt() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainScreen.class.getName(), launch.getComponent().getClassName());
		launch();
		// On a first start MainScreen immediately starts the encrypt-or-not choice, which is
		// identified by its intent action.
		DialogActivity choice = next(DialogActivity.class);
		assertEquals("renvotra.CryptoSMS.Choose_if_encrypted_DB", choice.getIntent().getAction());
		assertEquals(app().getString(R.string.crypt_db_ask_message), text(choice, R.id.choiceMessage));
		assertEquals("Yes", text(choice, R.id.buttonChoiceUp));
		assertEquals("No", text(choice, R.id.buttonChoiceDown));
	}

	@Test
	public void setUpWithoutEncryptionStoresTheKeyPairInClear() throws Exception {
		MainScreen main = setUpInClear();
		assertTrue(AppPrefs.getBooleanPref("isConfCompleted"));
		assertFalse(AppPrefs.getBooleanPref("isDBCrypted"));
		RsaCipher rsa = new RsaCipher();
		// Set up in clear text, the private key read from USER row 0 decrypts what the stored
		// public key encrypts, which shows the pair matches.
		Key privateKey = rsa.loadPrivateKey(value("select Name from USER where ID=0"));
		assertEquals("hi", rsa.decryptToString(privateKey, rsa.encryptToBytes(ownPublicKey(null), "hi")));
		for (int id : new int[] {R.id.addANewFriend, R.id.confirmFriend, R.id.createNewMessage,
				R.id.readReceivedMessage, R.id.changeOptions}) {
			assertTrue(main.findViewById(id) instanceof Button);
		}
		// a later start shows the menu with no prompt
		launch();
		// Once configuration is complete, a second launch starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		// recreated, e.g. on a rotation, the menu still answers
		MainScreen turned = Robolectric.buildActivity(MainScreen.class).setup().recreate().get();
		click(turned, R.id.createNewMessage);
		assertEquals(SendMessage.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
		// an update that raises the database version keeps the keys
		new DatabaseHelper(app(), "cryptosms.db", 2).getWritableDatabase().close();
		assertNotNull(ownPublicKey(null));
	}

	@Test
	public void setUpWithANumericPasswordChecksItAndEncryptsTheKeys() throws Exception {
		launch();
		// Yes to encryption, then the lower button of the method dialog, which leads to the
		// two-field password entry.
		click(next(DialogActivity.class), R.id.buttonChoiceUp);
		DialogActivity method = next(DialogActivity.class);
		click(method, R.id.buttonChoiceDown);
		DialogActivity entry = next(DialogActivity.class);
		// A 3-digit password is refused with the lengthMessage toast, and the first field is
		// cleared.
		enterPassword("123", "123");
		assertEquals(app().getString(R.string.lengthMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) dialog().findViewById(R.id.Pass01)).getText().toString());
		// Two fields that differ are refused with the passMessage toast; the second field is
		// cleared and the entry stays open.
		enterPassword("1234", "1243");
		assertEquals(app().getString(R.string.passMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) dialog().findViewById(R.id.Pass02)).getText().toString());
		assertFalse(entry.isFinishing());
		enterPassword("1234", "1234");
		assertTrue(entry.isFinishing());
		answer(method, entry);
		assertTrue(AppPrefs.getBooleanPref("isDBCrypted"));
		assertTrue(AppPrefs.getBooleanPref("isMainPassText"));
		assertNotNull(ownPublicKey("1234"));
		// With encryption on, the value in USER row 0 no longer loads as a private key, while the
		// public key opens with the password.
		assertNull(new RsaCipher().loadPrivateKey(value("select Name from USER where ID=0")));
	}

	@Test
	public void aLaterStartAsksForTheNumericPasswordUntilItIsRight() {
		setUpWithPassword("2468");
		MainScreen main = launch();
		// AskNumericPass is built from the intent MainScreen started, and the controller is kept
		// so the activity can be recreated.
		ActivityController<AskNumericPass> asking = Robolectric.buildActivity(AskNumericPass.class, nextIntent()).setup();
		AskNumericPass ask = asking.get();
		Object first = dialog();
		// A wrong password replaces the dialog with a new one, keeps asking and leaves
		// MainScreen.password empty.
		enterPassword("1357", "");
		assertNotSame(first, dialog());
		assertFalse(ask.isFinishing());
		assertEquals("", MainScreen.password);
		// recreated, e.g. on a rotation, it asks again
		ask = asking.recreate().get();
		// After recreation the right password is accepted, stored in MainScreen.password, and ends
		// the asking.
		enterPassword("2468", "");
		assertTrue(ask.isFinishing());
		assertEquals("2468", MainScreen.password);
		answer(main, ask);
		click(main, R.id.createNewMessage);
		assertEquals(SendMessage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
