/*
 * Tests the main menu. Each button's target is read from the intent the menu starts once the
 * update check is done. Without a stored MId, the member centre and orders buttons lead to the
 * login screen, and orders adds LoginTypeID "2". After MId is stored they open the member centre
 * and orders directly. A forced update leaves the dialog in charge, so a button press shows it
 * again and starts nothing.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Screen;

/** The other version's home: the update check and where each button goes. */
public class MainMenuTest extends AppTest {

	/** Taps the button and waits for the screen it opens after the update check. */
	static Intent tap(Activity screen, int button) {
		// MemberTest.started returns the intent the screen started after the click.
		screen.findViewById(button).performClick();
		return MemberTest.started(screen);
	}

	@Test
	public void eachButtonGoesWhereItSaysAfterTheUpdateCheck() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The update request must have been served and its dialog closed before buttons are
		// pressed.
		Screen.waitFor(() -> stub.served.contains("/api/Update/GetUpdate") && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(CityTimeActivity.class.getName(), tap(menu, R.id.m_btnyuding).getComponent().getClassName());
		assertEquals(M_LoginActivity.class.getName(), tap(menu, R.id.m_center).getComponent().getClassName());
		Intent orders = tap(menu, R.id.m_yh);
		assertEquals(M_LoginActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("2", orders.getStringExtra("LoginTypeID"));
		// commit writes the preference synchronously, so the next tap already sees MId "1".
		menu.getSharedPreferences("information", 0).edit().putString("MId", "1").commit();
		assertEquals(M_MemberCenterGridActivity.class.getName(), tap(menu, R.id.m_center).getComponent().getClassName());
		assertEquals(M_MyOrderActivity.class.getName(), tap(menu, R.id.m_yh).getComponent().getClassName());

		// The store list screen is built from the started intent. Its adapter holds seven stores,
		// and one of them is "人民广场店".
		Activity services = Robolectric.buildActivity(Services.class, tap(menu, R.id.m_saddr)).setup().get();
		ListView stores = (ListView) services.findViewById(R.id.listview_store);
		Screen.waitFor(() -> stores.getAdapter() != null);
		assertEquals(7, stores.getAdapter().getCount());
		assertFalse(Screen.texts(services).indexOf("人民广场店") < 0);
	}

	@Test
	public void anUpdateTheServerAsksForShowsTheUpdateDialogInsteadOfGoingOn() {
		stub.update.addProperty("LastestVersion", 2);
		stub.update.addProperty("MinVersion", 2);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		Screen.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本修复了已知问题", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog. The next tap shows the update message again
		// and starts no activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		menu.findViewById(R.id.m_btnyuding).performClick();
		assertEquals("新版本修复了已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}
}
