/*
 * Tests the member centre opened from the home screen: it greets the member by name, shows their
 * three balances, opens a screen for each row, and logs out. A login whose phone the server does
 * not know gets a dialog and is sent to the log-in screen with source 4, and the login flag is
 * cleared. Key presses other than back start nothing, and back on the orders screen returns to the
 * centre once.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;

import stub.Screen;

public class RechargeActivityTest extends MemberTest {

	@Test
	public void memberCentreShowsNameAndBalancesOpensItsRowsAndLogsOut() {
		loggedIn(PHONE);
		MainActivity home = MainActivityTest.home();
		home.findViewById(R.id.btn_recharge).performClick();
		Activity centre = next(home);
		// The balances are shown with two decimals and a 元 suffix; waiting on the greeting ensures
		// the member data has arrived first.
		Screen.waitFor(() -> text(centre, R.id.tv_rech_name).equals("尊敬的张三用户"));
		assertEquals("200.00元", text(centre, R.id.tv_mycsd_yufcont));
		assertEquals("50.00元", text(centre, R.id.tv_mycsd_xianjcont));
		assertEquals("10.00元", text(centre, R.id.tv_mycsd_jinbcont));
		int[] rows = { R.id.ll_mycsd_xinx, R.id.ll_mycsd_zhangh, R.id.ll_mycsd_order, R.id.ll_mycsd_dis, R.id.ll_mycsd_fap,
				R.id.ll_mycsd_uppwd, R.id.ll_mycsd_yaoCode };
		Class<?>[] screens = { SelfMemberActivity.class, AccountActivity.class, UserOrderActivity.class, MycsdDisActivity.class,
				InvoActivity.class, UpdataPwdActivity.class, FenxiangActivity.class };
		// Each row is tapped in turn, and its intent is taken off the queue before the next tap,
		// so rows and screens match one to one.
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}

		centre.findViewById(R.id.btn_extil_logo).performClick();
		assertTrue(centre.isFinishing());
		// Reading with default true shows that `isLogin` was written as false, not just left
		// unset.
		assertFalse(login().getBoolean("isLogin", true));
		home.findViewById(R.id.btn_recharge).performClick();
		assertEquals(LogoActivity.class, next(home).getClass());
	}

	@Test
	public void anUnknownLoginIsSentBackToLogIn() {
		loggedIn("13700137000");
		Activity centre = open(RechargeActivity.class, null);
		AlertDialog dialog = dialogShows("登录已失效，请重新登录");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity logo = next(centre);
		// The extra tells the log-in screen where it was opened from; this path sends 4.
		assertEquals(4, logo.getIntent().getIntExtra("LogoSourece", -1));
		assertFalse(login().getBoolean("isLogin", true));
	}

	static void press(Activity screen, int key, int repeat) {
		// Builds a key-down event with time 0 and the given repeat count, and dispatches it
		// through the activity's key handling.
		screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, repeat));
	}

	@Test
	public void onlyTheBackKeyLeavesTheMemberScreens() {
		loggedIn(PHONE);
		Activity centre = open(RechargeActivity.class, null);
		Screen.waitFor(() -> text(centre, R.id.tv_rech_name).equals("尊敬的张三用户"));
		press(centre, KeyEvent.KEYCODE_VOLUME_UP, 0);
		assertNull(shadowOf(centre).peekNextStartedActivity());
		centre.findViewById(R.id.ll_mycsd_order).performClick();
		Activity orders = next(centre);
		press(orders, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
		assertNull(shadowOf(orders).peekNextStartedActivity());
		press(orders, KeyEvent.KEYCODE_BACK, 0);
		// Back is pressed twice, with repeat 0 and then 1, yet only one start of the centre is
		// queued, as the following null check shows.
		press(orders, KeyEvent.KEYCODE_BACK, 1);
		assertEquals(RechargeActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(orders).peekNextStartedActivity());
		centre.findViewById(R.id.ll_mycsd_fap).performClick();
		Activity invoices = next(centre);
		press(invoices, KeyEvent.KEYCODE_VOLUME_UP, 0);
		assertFalse(invoices.isFinishing());
	}
}
