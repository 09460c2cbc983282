/*
 * Stand-in for the support library's obfuscated activity base "e" (an AppCompat activity) that
 * LockPatternActivity extends; here it is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class e extends Activity {
}
