/*
 * Checks the lock-pattern password: setting it up on first run, where two matching drawings
 * encrypt the key pair, and asking for it on a later start until it is right. Each drawing happens
 * on a fresh LockPatternActivity that the requesting screen starts. draw fakes the finger by
 * dispatching drag events carrying one ButtonPatternBuffer to each button, then hands the grid's
 * result back to its requester.
 */
package com.renvotra.lockpattern;

import android.content.DialogInterface;
import android.view.DragEvent;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.inputdialog.DialogActivity;
import com.renvotra.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static com.renvotra.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

	@Test
	public void setUpWithALockPatternAsksTwiceAndEncryptsTheKeys() throws Exception {
		DialogActivity method = choosePattern();
		LockPattern pattern = next(LockPattern.class);
		// under 4 buttons: a warning whose Ok starts again
		draw(pattern, "123");
		// A pattern under 4 buttons gets a warning dialog rather than a toast.
		assertEquals(app().getString(R.string.lengthMessage), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// a second drawing that differs starts again
		draw(pattern, "1235");
		// A second drawing that differs gives a toast and leaves the pattern screen open.
		draw(pattern, "1236");
		assertEquals(app().getString(R.string.passMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(pattern.isFinishing());
		draw(pattern, "1235");
		draw(pattern, "1235");
		assertTrue(pattern.isFinishing());
		answer(method, pattern);
		// The pattern is recorded as not a text password.
		assertFalse(AppPrefs.getBooleanPref("isMainPassText"));
		// The drawn digits are the password that decrypts the stored key.
		assertNotNull(ownPublicKey("1235"));
	}

	@Test
	public void aLaterStartAsksForThePatternUntilItIsRight() throws Exception {
		DialogActivity method = choosePattern();
		LockPattern pattern = next(LockPattern.class);
		draw(pattern, "74123");
		draw(pattern, "74123");
		answer(method, pattern);

		// launch resets MainScreen.password to "", so the check below shows that the wrong drawing
		// set nothing.
		MainScreen main = launch();
		AskLockPattern ask = next(AskLockPattern.class);
		draw(ask, "9876");
		assertEquals(app().getString(R.string.passMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
		assertEquals("", MainScreen.password);
		// a grid recreated, e.g. on a rotation, still takes the pattern
		draw(ask, Robolectric.buildActivity(LockPatternActivity.class, nextIntent()).setup().recreate().get(), "74123");
		assertTrue(ask.isFinishing());
		assertEquals("74123", MainScreen.password);
		answer(main, ask);
	}

	// First run answered "Yes", then the pattern button
	private static DialogActivity choosePattern() {
		launch();
		click(next(DialogActivity.class), R.id.buttonChoiceUp);
		DialogActivity method = next(DialogActivity.class);
		click(method, R.id.buttonChoiceUp);
		return method;
	}

	// Draws on the grid of the LockPatternActivity that the requester started, and hands its result back
	private static void draw(android.app.Activity requester, String digits) throws Exception {
		draw(requester, next(LockPatternActivity.class), digits);
	}

	private static void draw(android.app.Activity requester, LockPatternActivity grid, String digits) throws Exception {
		PasswordButton first = button(grid, digits.charAt(0));
		// The buffer starts at the first button and rides along as every event's local state.
		PatternBuffer buffer = new ButtonPatternBuffer(first);
		for (char digit : digits.toCharArray()) {
			button(grid, digit).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, buffer));
		}
		// The end of the drag goes to the first button only.
		first.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, buffer));
		assertTrue(grid.isFinishing());
		answer(requester, grid);
	}

	private static PasswordButton button(LockPatternActivity grid, char digit) {
		// Buttons are found by the resource name password_button_ and the digit.
		return (PasswordButton) grid.findViewById(grid.getResources().getIdentifier("password_button_" + digit, "id",
				grid.getPackageName()));
	}

	// DragEvent.obtain is hidden; on SDK 35 it takes 12 parameters
	private static DragEvent drag(int action, Object localState) throws Exception {
		for (Method obtain : DragEvent.class.getDeclaredMethods()) {
			if (obtain.getName().equals("obtain") && obtain.getParameterTypes().length == 12) {
				obtain.setAccessible(true);
				// Only the action and the local state matter; the rest are zeros, nulls and false.
				return (DragEvent) obtain.invoke(null, action, 0f, 0f, 0f, 0f, 0, localState, null, null, null, null, false);
			}
		}
		throw new AssertionError("DragEvent.obtain not found");
	}
}
