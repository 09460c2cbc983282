/*
 * Constants shared across the app: logging switches, the test-mode switch, activity request codes
 * and notification ids. Each request code must differ from the others and from 0, 7 and 9, because
 * results are told apart by this number.
 */
package com.renvotra.utils;

public class Constants {
	// Debug logging, off in a shipped build
	public static final boolean DEBUG = false;
	public static final String LOG_TAG = "CryptoSMS";

	// A shipped build: plain ad requests; test mode names the emulator and the device's hashed id
	// as test devices
	public static final boolean isTestMode = false;

	// Request codes; MainScreen's menu, SendMessage and ReadMessage also use 0, 7 and 9
	public static final int REQUEST_CODE = 1;
	public static final int REQUEST_PASSWORD = 2;
	public static final int REQUEST_MESSAGE = 3;
	public static final int REQUEST_CONTACT = 4;
	public static final int REQUEST_CHOOSE_CONTACT = 5;
	public static final int REQUEST_FRIEND_KEY = 6;
	public static final int REQUEST_CREATE_MESSAGE = 8;
	public static final int ASK_PATTERN_REQUEST = 10;
	public static final int ASK_NUMERIC_REQUEST = 11;
	public static final int CREATE_PATTERN_1ST_REQUEST = 12;
	public static final int CREATE_PATTERN_2ND_REQUEST = 13;

	// Ids of the notifications that Notify posts
	public static final int NOTIFICATION_ID_CONFIRM_FRIEND = 1;
	/**
	 * Differs from the friend-request id, so the two notifications are shown and cancelled
	 * separately.
	 */
	public static final int NOTIFICATION_ID_NEW_MESSAGE = 2;
}
