/*
 * Robolectric tests that drive the account screen, opened from the member centre, and the recharge
 * screen, reached from the home tile after logging in. They check shown texts, dialogs and toasts,
 * and the test server's seeded data. Helpers such as fromCentre, text, type, next, toastShows and
 * dialogShows come from MemberTest.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import stub.Accounts;
import stub.Screen;

public class AccountActivityTest extends MemberTest {

	/** Picks a recharge option on the screen's grid by clicking its radio button. */
	static void pick(Activity screen, int grid, int option) {
		GridView options = (GridView) screen.findViewById(grid);
		// Waits for the grid's adapter before reading children; getChildAt only sees rows the grid
		// has laid out, so option must be a visible position.
		Screen.waitFor(() -> options.getAdapter() != null);
		Screen.pass(100);
		options.getChildAt(option).findViewById(R.id.rbtn_item_preacc).performClick();
	}

	@Test
	public void accountShowsBalancesChecksTheInviteCodeAndPaysThroughTheStandIn() {
		// Waiting on the coin balance shows the account data has arrived, so the other two
		// balances can be asserted at once.
		Activity account = fromCentre(R.id.ll_mycsd_zhangh);
		Screen.waitFor(() -> text(account, R.id.tv_acc_jinb).equals("10.00元"));
		assertEquals("200.00元", text(account, R.id.tv_acc_yufcont));
		assertEquals("50.00元", text(account, R.id.tv_acc_xianj));
		// Pressing next with no amount picked gives a toast and stays on the screen.
		account.findViewById(R.id.btn_acc_next).performClick();
		toastShows("请选择充值金额");
		pick(account, R.id.gv_acc_cout, 1);
		// CSD1001 is refused as the member's own code; CSD1002 is accepted and travels to the pay
		// screen as the "InviteCode" extra.
		type(account, R.id.ed_acc_code, "CSD1001");
		account.findViewById(R.id.btn_acc_next).performClick();
		dialogShows("不能使用自己的邀请码");
		type(account, R.id.ed_acc_code, "CSD1002");
		account.findViewById(R.id.btn_acc_next).performClick();
		Activity pay = next(account);
		assertEquals("CSD1002", pay.getIntent().getStringExtra("InviteCode"));
		assertEquals("500元", text(pay, R.id.tv_pre_amt_cont));
		assertEquals("60元", text(pay, R.id.tv_pre_account_cont));
		// The payment fails, and the seeded PreAccount is still 200.00, the same balance the
		// screen showed before.
		pay.findViewById(R.id.btn_pay_sub).performClick();
		toastShows("支付失败");
		assertEquals("200.00", Accounts.member(stub, PHONE).get("PreAccount").getAsString());

		account.findViewById(R.id.btn_acc_minx).performClick();
		Activity details = Screen.follow(account);
		ListView rows = (ListView) details.findViewById(R.id.lv_accminx);
		Screen.waitFor(() -> rows.getAdapter() != null);
		// Two rows exist, so the empty-state view tv_nor stays hidden.
		assertEquals(2, rows.getAdapter().getCount());
		assertFalse(details.findViewById(R.id.tv_nor).isShown());
	}

	@Test
	public void homeTileLogsInToRechargeAndRefusesAnUnknownCode() {
		MainActivity home = MainActivityTest.home();
		home.findViewById(R.id.btn_center).performClick();
		Activity logo = next(home);
		type(logo, R.id.ed_name, "13900139000");
		type(logo, R.id.ed_pwd, "qwe789");
		logo.findViewById(R.id.btn_login).performClick();
		Activity recharge = next(logo);
		assertEquals(PreAccountAcitity.class, recharge.getClass());
		pick(recharge, R.id.gv_pre_acccout, 0);
		// An unknown code is refused with a dialog, while an empty code is accepted; with option 0
		// the pay screen then shows 100元.
		type(recharge, R.id.ed_pre_code, "CSD9999");
		recharge.findViewById(R.id.btn_pre_next).performClick();
		dialogShows("邀请码不存在");
		type(recharge, R.id.ed_pre_code, "");
		recharge.findViewById(R.id.btn_pre_next).performClick();
		assertEquals("100元", text(next(recharge), R.id.tv_pre_amt_cont));

		// Opened directly with no intent extras; for the member logged in here the list is empty,
		// so tv_nor shows.
		Activity details = open(AccMinXActivity.class, null);
		Screen.waitFor(() -> details.findViewById(R.id.tv_nor).isShown());
	}
}
