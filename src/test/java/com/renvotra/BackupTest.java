/*
 * Robolectric tests of the Options screen's backup and restore buttons. They drive the real
 * activities through the Support helpers and check both the copy on external storage and the live
 * database. Restore brings back the friends and their keys and leaves the own row with ID 0 as it
 * is. A backup that lacks a table restores nothing.
 */
package com.renvotra;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.inputdialog.Options;
import com.renvotra.utils.DialogUtilsActivity;
import com.renvotra.utils.Notify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static com.renvotra.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Test
	public void backUpWritesTheFriendsKeysToExternalStorage() throws Exception {
		MainScreen main = setUpInClear();
		friendSendsKey(new RsaCipher().generateKeyPair().getPublic(), "secret");
		next(Notify.class);
		// Before storage is marked mounted, backup reports the copy error and writes no file.
		assertEquals(app().getString(R.string.err_copy_db_mess), options(main, R.id.buttonOptions1));
		File backup = new File(Environment.getExternalStorageDirectory(), "cryptosms_key_backup.db");
		assertFalse(backup.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(options(main, R.id.buttonOptions1).startsWith(app().getString(R.string.db_copied_mess)));
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The live side is limited to friend rows (ID>0) and the copy's side is not, so equality
		// shows that the copy's joined rows are exactly the friend's number and key.
		assertEquals(value("select Phone_Number || Key from USER, KEY where USER.ID=ID_User and USER.ID>0"),
				android.database.DatabaseUtils.stringForQuery(copy,
						"select group_concat(Phone_Number || Key) from USER, KEY where USER.ID=ID_User", null));
		copy.close();
	}

	@Test
	public void restoreBringsBackTheFriendsKeysAndKeepsTheOwn() throws Exception {
		MainScreen main = setUpInClear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With no backup file yet, restore reports its error.
		assertEquals(app().getString(R.string.err_restore_db_mess), options(main, R.id.buttonOptions2));

		friendSendsKey(new RsaCipher().generateKeyPair().getPublic(), "secret");
		next(Notify.class);
		// The backup is taken first; then the friend is deleted and the key altered, so that the
		// restore has something to undo.
		options(main, R.id.buttonOptions1);
		String friendKey = value("select Key from KEY where ID>0");
		String ownKey = value("select Name from USER where ID=0");
		SQLiteDatabase db = db();
		db.execSQL("delete from USER where ID>0");
		db.execSQL("update KEY set Key='changed' where ID>0");
		db.close();

		// Restore must bring back the deleted friend and the original key, and must leave the
		// value in USER row 0 unchanged.
		assertTrue(options(main, R.id.buttonOptions2).startsWith(app().getString(R.string.db_restore_mess)));
		assertEquals(FRIEND, value("select Phone_Number from USER where ID>0"));
		assertEquals(friendKey, value("select Key from KEY where ID>0"));
		assertEquals(ownKey, value("select Name from USER where ID=0"));

		// a backup that lacks a table changes nothing
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(
				new File(Environment.getExternalStorageDirectory(), "cryptosms_key_backup.db").getPath(), null, 0);
		// Dropping USER from the backup leaves it incomplete, and the restore must then fail and
		// keep the current rows.
		backup.execSQL("drop table USER");
		backup.close();
		assertEquals(app().getString(R.string.err_restore_db_mess), options(main, R.id.buttonOptions2));
		assertEquals(FRIEND, value("select Phone_Number from USER where ID>0"));
		assertEquals(friendKey, value("select Key from KEY where ID>0"));
	}

	// Options' button pressed: what the dialog then says
	private static String options(MainScreen main, int button) {
		// Each call opens Options from the menu again and hands its result back to MainScreen,
		// which then starts the DialogUtilsActivity whose message is returned.
		click(main, R.id.changeOptions);
		Options options = next(Options.class);
		click(options, button);
		assertTrue(options.isFinishing());
		answer(main, options);
		next(DialogUtilsActivity.class);
		return shadowOf(dialog()).getMessage().toString();
	}
}
