/*
 * Reads and writes boolean flags in the app's default shared preferences, reached through
 * MainScreen's application context, and reads the device's own number from the telephony service.
 * initDefaultPrefs sets all four flags to false in one commit, and that is what ends the first-run
 * state.
 */
package com.renvotra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.renvotra.CryptoSMS.MainScreen;

// Application flags kept in the default shared preferences
public class AppPrefs {

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(MainScreen.getAppContext());
	}

	public static boolean getBooleanPref(String key) {
		// A key that was never written reads as false.
		return getPrefs().getBoolean(key, false);
	}

	public static void putBooleanPref(String key, boolean value) {
		// commit writes synchronously, so a read right after it sees the new value.
		getPrefs().edit().putBoolean(key, value).commit();
	}

	// True until initDefaultPrefs has run once
	public static boolean isFirstRun() {
		return getPrefs().getBoolean("isFirstRun", true);
	}

	public static void initDefaultPrefs() {
		getPrefs().edit().putBoolean("isDBCrypted", false).putBoolean("isMainPassText", false)
				.putBoolean("isConfCompleted", false).putBoolean("isFirstRun", false).commit();
	}

	// The device's own phone number, null when the SIM does not tell it
	public static String getPhoneNumber() {
		TelephonyManager telephonyManager =
				(TelephonyManager) MainScreen.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}
}
