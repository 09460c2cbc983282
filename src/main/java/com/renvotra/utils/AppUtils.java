/*
 * Stateless helpers: a contact-name lookup by phone number, timestamp formatting, a check for
 * writable external storage, and byte-for-byte copies between a file path and a file at the root
 * of external storage.
 */
package com.renvotra.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

	// Name of the contact that has this number, or null
	public static String getContactName(Context context, String number) {
		// The number is URI-encoded into the lookup path, and only the first matching row's
		// display name is returned.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		String name = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	// Formats a time in milliseconds, given as text, with a SimpleDateFormat pattern
	public static String formatTimestamp(String millis, String pattern) {
		// A millis string that is not a whole number throws NumberFormatException; the pattern
		// uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}

	public static boolean isExternalStorageWritable() {
		// Only the mounted read-write state counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// Copies the file at path to fileName on external storage
	public static void copyFileToExternal(String path, String fileName) throws IOException {
		copyFile(new File(path), new File(Environment.getExternalStorageDirectory(), fileName));
	}

	// Copies fileName from external storage to the file at path
	public static void copyFileFromExternal(String fileName, String path) throws IOException {
		copyFile(new File(Environment.getExternalStorageDirectory(), fileName), new File(path));
	}

	/**
	 * The target is created or overwritten, and each stream is closed in its own finally, so the
	 * input still closes when opening the output fails.
	 */
	private static void copyFile(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
