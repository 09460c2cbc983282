/*
 * Launches the app's launcher activity under Robolectric and prints the text of its views. If that
 * activity started another one, it builds and prints that one too, along with its intent action.
 * Nothing is asserted: the output shows what a user would first see.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// Starts the app as the launcher does, on Robolectric as the device: mvn test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so a change there is picked
		// up here.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = build(launch);
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			Activity dialog = build(next);
			System.out.println("== " + dialog.getClass().getSimpleName() + " " + next.getAction());
			print(dialog.getWindow().getDecorView());
		}
	}

	private static Activity build(Intent intent) throws Exception {
		// The class named in the intent must be an Activity, otherwise asSubclass throws; setup
		// drives the activity through to visible so that its views exist.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void print(View view) {
		// Button is tested before TextView because Button extends TextView. Empty text views are
		// skipped, and view groups are walked depth-first in child order.
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
