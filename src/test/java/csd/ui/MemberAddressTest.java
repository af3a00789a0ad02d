/*
 * Tests member screens opened as member 1: addresses paged six at a time with a delete, invoices
 * edited and added, an account recharge that fails at the payment step, and choosing a level
 * upgrade. After the server answers, results are checked through the dialogs from
 * M_LoginActivityTest's helpers and through the stub's seed. stored reads a member's addresses
 * from the first member record and other collections from top-level seed arrays.
 */
package csd.ui;

import static csd.ui.M_LoginActivityTest.answer;
import static csd.ui.M_LoginActivityTest.ok;
import static csd.ui.M_LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Screen;

/** Addresses with their pages, invoices added and edited, the account's recharge, the upgrade to a higher level. */
public class MemberAddressTest extends AppTest {

	static <T extends Activity> T open(Class<T> screen) {
		// Screens open with member "1" logged in.
		return MemberUserTest.open(screen, "1");
	}

	JsonArray stored(String key) {
		// "Addresses" lives inside the first member record; any other key names a top-level seed
		// array.
		return key.equals("Addresses") ? stub.seed.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray(key) : stub.seed.getAsJsonArray(key);
	}

	@Test
	public void addressesComeSixAPageAndOneIsDeleted() {
		MemberAddress screen = open(MemberAddress.class);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		Screen.waitFor(() -> list.getAdapter() != null);
		// The first page shows six addresses, not counting the footer.
		assertEquals(6, list.getAdapter().getCount() - list.getFooterViewsCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		// The first address has no delete button; its text combines the address and a price of 0.
		assertEquals(View.GONE, first.findViewById(R.id.button1).getVisibility());
		assertEquals("地址：上海市黄浦区人民大道100号\n价格：0元", ((TextView) first.findViewById(R.id.textView1)).getText().toString());

		screen.findViewById(R.id.btnmore).performClick();
		// Loading more brings the list to eight rows and removes the footer, so no further page is
		// offered.
		Screen.waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals(0, list.getFooterViewsCount());

		// The second row's view was built before the load, and its delete button still works.
		// Confirming removes one address from the seed, leaving 8 - 1 = 7.
		second.findViewById(R.id.button1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确实要删除！", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("操作成功！", answer());
		assertEquals(MemberAddress.class, ok(screen).getClass());
		assertEquals(7, stored("Addresses").size());
	}

	@Test
	public void anInvoiceIsEditedAndAnotherAdded() {
		MemberBill bills = open(MemberBill.class);
		LinearLayout rows = (LinearLayout) bills.findViewById(R.id.linearLayout2);
		// The single seeded invoice produces one row, and its edit button opens the edit screen,
		// whose payable field loads from the server.
		Screen.waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.button1).performClick();
		Activity edit = Screen.follow(bills);
		TextView payable = (TextView) edit.findViewById(R.id.Payable);
		Screen.waitFor(() -> payable.getText().length() > 0);
		assertEquals("上海某某科技有限公司", payable.getText().toString());
		type(edit, R.id.Payable, "示例贸易有限公司");
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("发票信息修改成功", answer());
		assertEquals(MemberBill.class, ok(edit).getClass());
		assertEquals("示例贸易有限公司", stored("invoices").get(0).getAsJsonObject().get("Payable").getAsString());

		bills.findViewById(R.id.m_title_add).performClick();
		Activity add = Screen.follow(bills);
		type(add, R.id.Recipient, "王五");
		type(add, R.id.Payable, "个人");
		type(add, R.id.Address, "北京市朝阳区建国门外大街1号");
		// A five-digit zip is refused first; the six-digit one is accepted, and the new invoice
		// lands at index 1 in the seed.
		type(add, R.id.Zip, "10002");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("邮编必须为6位数字!", answer());
		type(add, R.id.Zip, "100020");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("发票信息添加成功", answer());
		assertEquals("王五", stored("invoices").get(1).getAsJsonObject().get("Recipient").getAsString());
	}

	static Activity fromGrid(int cell) {
		// Opens the member centre grid as member 1, clicks the given cell and returns the screen
		// it starts. Cell 4 is the account and cell 3 the upgrade.
		M_MemberCenterGridActivity grid = open(M_MemberCenterGridActivity.class);
		((GridView) grid.findViewById(R.id.member_center_list)).performItemClick(null, cell, cell);
		return Screen.follow(grid);
	}

	@Test
	public void theAccountIsRechargedThroughAlipayWhichAnswersUnpaid() {
		Activity account = fromGrid(4);
		TextView balance = (TextView) account.findViewById(R.id.atxt_mblace);
		ImageView card = (ImageView) account.findViewById(R.id.img_green_card1);
		// The wait covers both the balance text and the card image, which load separately.
		Screen.waitFor(() -> balance.getText().length() > 0 && card.getDrawable() instanceof BitmapDrawable);
		assertEquals("50.00", balance.getText().toString());
		assertEquals("普通卡", ((TextView) account.findViewById(R.id.atxt_cardname)).getText().toString());
		assertEquals("10.00", ((TextView) account.findViewById(R.id.atxt_been)).getText().toString());
		View recharging = account.findViewById(R.id.btn_justpaymoney);
		assertTrue(recharging.isShown());
		type(account, R.id.atxt_sum, "100");
		recharging.performClick();
		// A recharge is refused until the account checkbox is ticked.
		assertEquals("请选择要充值的账户!", answer());
		((CheckBox) account.findViewById(R.id.chd_add)).setChecked(true);
		recharging.performClick();
		Activity recharge = Screen.follow(account);
		// The recharge screen shows the typed amount, 100.
		assertEquals("100", ((TextView) recharge.findViewById(R.id.retxt_blance)).getText().toString());
		assertEquals("账户充值", ((TextView) recharge.findViewById(R.id.m_title_text)).getText().toString());
		recharge.findViewById(R.id.btn_pay).performClick();
		// The payment step answers with status 6001 and the stored balance stays 50.00.
		assertEquals("支付失败。交易状态码:6001", answer());
		assertEquals("50.00", stub.seed.getAsJsonArray("members").get(0).getAsJsonObject().get("MemberBalance").getAsString());
	}

	@Test
	public void aLevelsPayOptionIsChosenAndOpensItsRecharge() {
		Activity upgrade = fromGrid(3);
		LinearLayout levels = (LinearLayout) upgrade.findViewById(R.id.layout_uplevel_main);
		// The level screen is ready once six children are in the level layout.
		Screen.waitFor(() -> levels.getChildCount() == 6);
		String texts = Screen.texts(upgrade);
		assertFalse(texts.indexOf("升级银卡会员") < 0 || texts.indexOf("升级金卡会员") < 0);
		((LinearLayout) levels.getChildAt(4)).getChildAt(0).performClick();
		assertTrue(upgrade.findViewById(R.id.btn_uplevel).isShown());
		upgrade.findViewById(R.id.btn_uplevel).performClick();
		Activity recharge = Screen.follow(upgrade);
		assertEquals("2000", ((TextView) recharge.findViewById(R.id.retxt_blance)).getText().toString());
		assertEquals("升级金卡会员", ((TextView) recharge.findViewById(R.id.m_title_text)).getText().toString());
	}
}
