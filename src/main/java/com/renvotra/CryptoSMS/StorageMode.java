/*
 * Records how MainScreen returned to the foreground, steering what onResume runs.
 */
package com.renvotra.CryptoSMS;

public enum StorageMode {
   INTERNAL,
   EXTERNAL,
   NOTIFY
}
