package csd.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Screen;

/** Drives the member screens as the seeded member 13800138000 (password abc123). */
public abstract class MemberTest extends AppTest {
	static final String PHONE = "13800138000", PWD = "abc123";

	/**
	 * The "savePaw" preferences hold the log-in state that the member screens check; mode 0 is
	 * MODE_PRIVATE.
	 */
	static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("savePaw", 0);
	}

	/** Leaves the member logged in the way LogoActivity does. */
	static void loggedIn(String phone) {
		// commit() writes synchronously, so the screen opened next already reads the member as
		// logged in.
		login().edit().putBoolean("isLogin", true).putString("name", phone).commit();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A null intent opens the screen with a plain explicit intent; setup() takes it through
		// create, start and resume.
		return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the seeded member in and opens this row of the member centre (RechargeActivity). */
	static Activity fromCentre(int row) {
		loggedIn(PHONE);
		Activity centre = open(RechargeActivity.class, null);
		centre.findViewById(row).performClick();
		return next(centre);
	}

	/** Waits until the screen starts another one, and takes its intent. */
	static Intent started(Activity from) {
		// peek does not consume the intent, so the wait leaves it for getNextStartedActivity,
		// which takes it off the queue for the next caller.
		Screen.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the screen starts another one, and opens it. */
	static Activity next(final Activity from) {
		Screen.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Screen.follow(from);
	}

	static void toastShows(final String text) {
		Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a dialog (MyShowDialgo, UI) saying this. */
	static AlertDialog dialogShows(final String msg) {
		// A dismissed dialog stays the latest one, so it must also be showing; String.valueOf
		// turns a missing message into "null" rather than throwing.
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The last SMS code the server sent to this phone for this flag. */
	String sms(String flag, String phone) {
		// Codes are keyed "flag:phone"; if none was sent to this phone for this flag, get returns
		// null and this throws.
		return stub.seed.getAsJsonObject("sms").get(flag + ":" + phone).getAsString();
	}
}
