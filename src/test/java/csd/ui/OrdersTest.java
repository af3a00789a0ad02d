/*
 * Tests the member's orders: the three lists of the orders screen, each order's detail, paying,
 * cancelling, evaluating, and keeping a checked choice in lists that scroll. `lists` and `tapRow`
 * walk the whole view tree and find every order list by its shared id, so they work whichever
 * pager page is showing. `detail` waits until an order appears in some list, taps it, and waits
 * for the detail screen to show that order. Payments, cancellations and evaluations are checked
 * both on screen and in the `orders` and `members` entries of `stub.seed`, which the stub changes
 * in place.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static csd.ui.BookingTest.back;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import csd.bean.MarketBean;
import csd.bean.UserOrderListBean;
import stub.Screen;

/** My orders of the seeded member: 1001 unpaid, 1002 paid, 1003 finished, 1004 finished and evaluated, 1005 cancelled. */
public class OrdersTest extends MemberTest {

	/**
	 * Order indexes follow the seed array; the tests treat index 0 as order 1001 and index 2 as
	 * order 1003.
	 */
	JsonObject order(int index) {
		return stub.seed.getAsJsonArray("orders").get(index).getAsJsonObject();
	}

	/** The order ids that each list of the screen shows, in the order of the tabs: current, finished, cancelled. */
	static List<String> lists(View view, List<String> into) {
		// A depth-first walk adds one entry per order list, in view-tree order, with that list's
		// order ids joined by spaces. An empty list adds "", and the whole screen reads, for
		// example, [1001 1002, 1003 1004, 1005].
		if (view instanceof ListView && view.getId() == R.id.lv_frgm_order01) {
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < ((ListView) view).getCount(); i++) {
				ids.append(((UserOrderListBean) ((ListView) view).getItemAtPosition(i)).getOrderID()).append(' ');
			}
			into.add(ids.toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Taps the row of this order in whichever list shows it, and opens its detail. */
	static Activity detail(Activity orders, String id) {
		// The lists are joined into one string and searched with `contains`, so this only waits
		// until the id appears in some list; the exact id is matched by `tapRow`.
		Screen.waitFor(() -> String.join(" ", lists(orders.getWindow().getDecorView(), new ArrayList<String>())).contains(id));
		tapRow(orders.getWindow().getDecorView(), id);
		Activity detail = next(orders);
		Screen.waitFor(() -> text(detail, R.id.tv_detail_orderidcont).equals(id));
		return detail;
	}

	/**
	 * This walks the tree the same way as `lists`, but stops at the first row whose order id
	 * equals `id` exactly. It returns `performItemClick`'s result, which is true only when a click
	 * listener handled the tap.
	 */
	private static boolean tapRow(View view, String id) {
		if (view instanceof ListView && view.getId() == R.id.lv_frgm_order01) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				if (((UserOrderListBean) list.getItemAtPosition(i)).getOrderID().equals(id)) {
					return list.performItemClick(null, i, i);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapRow(((ViewGroup) view).getChildAt(i), id)) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean shown(Activity a, int id) {
		// `isShown` also needs every ancestor to be visible, so a button inside a hidden button
		// bar counts as not shown.
		return a.findViewById(id).isShown();
	}

	@Test
	public void theOrdersShowAgainWhenTheScreenIsRecreated() {
		loggedIn(PHONE);
		ActivityController<UserOrderActivity> screen = Robolectric.buildActivity(UserOrderActivity.class).setup();
		screen.recreate();
		Activity orders = screen.get();
		// The recreated screen must refill all three lists in the same order before a row can be
		// opened.
		Screen.waitFor(() -> lists(orders.getWindow().getDecorView(), new ArrayList<String>()).toString().equals("[1001 1002, 1003 1004, 1005]"));
		detail(orders, "1001");
	}

	@Test
	public void myOrdersListEachTabAndTheDetailShowsTheOrder() {
		Activity orders = fromCentre(R.id.ll_mycsd_order);
		// Waits for three lists with none still empty, since the pages fill one at a time.
		Screen.waitFor(() -> lists(orders.getWindow().getDecorView(), new ArrayList<String>()).size() == 3
				&& !lists(orders.getWindow().getDecorView(), new ArrayList<String>()).contains(""));
		assertEquals("[1001 1002, 1003 1004, 1005]", lists(orders.getWindow().getDecorView(), new ArrayList<String>()).toString());
		// The outer tab button moves the outer pager and the inner one moves the nested pager,
		// each to page 1.
		orders.findViewById(R.id.btn_uorder_rg02).performClick();
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.user_vpager)).getCurrentItem());
		orders.findViewById(R.id.btn_oderfrg_rg02).performClick();
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.user_frag_vpager)).getCurrentItem());

		Activity unpaid = detail(orders, "1001");
		assertTrue(Screen.texts(unpaid).contains("大众朗逸\n  城市\n  上海\n  订单号\n  1001\n  订单状态\n  待付款\n  租期\n  1天"));
		assertTrue(Screen.texts(unpaid).contains("取车门店\n  人民广场店\n  取车地址 : 黄浦区西藏中路268号"));
		// The amounts add up: 168 rent + 50 insurance + 20 fee − 50 coupon gives the 188 order
		// amount, and with nothing paid yet, 188 is still due.
		assertTrue(Screen.texts(unpaid).contains("租金\n  168元\n  基本保险\n  50元\n  手续费\n  20元\n  优惠金额\n  50元\n  优惠活动\n  新用户租车券"));
		assertTrue(Screen.texts(unpaid).contains("押金\n  3000元\n  违章押金\n  2000元\n  订单金额\n  188元\n  实付金额\n  0元\n  应付金额\n  188元"));
		// An unpaid order offers cancel and pay, but not evaluate; a paid one hides the whole
		// button bar.
		assertTrue(shown(unpaid, R.id.btn_detail_quxiao) && shown(unpaid, R.id.btn_detail_fukuan) && !shown(unpaid, R.id.btn_detail_pinj));
		Activity paid = detail(orders, "1002");
		assertTrue(Screen.texts(paid).contains("实付金额\n  824元\n  应付金额\n  0元"));
		assertFalse(shown(paid, R.id.ll_detail_btn) || shown(paid, R.id.btn_detail_pinj) || shown(paid, R.id.btn_detail_pinjCha));
		Activity finished = detail(orders, "1003");
		assertTrue(shown(finished, R.id.btn_detail_pinj) && !shown(finished, R.id.btn_detail_pinjCha));
		Activity evaluated = detail(orders, "1004");
		assertTrue(!shown(evaluated, R.id.btn_detail_pinj) && shown(evaluated, R.id.btn_detail_pinjCha));
	}

	@Test
	public void payAnOrderFromItsDetail() {
		Activity detail = detail(fromCentre(R.id.ll_mycsd_order), "1001");
		detail.findViewById(R.id.btn_detail_fukuan).performClick();
		Activity pay = next(detail);
		Screen.waitFor(() -> text(pay, R.id.tv_pay_ordId_cont).equals("1001"));
		assertEquals("188元", text(pay, R.id.tv_pay_ordAmt_cont));
		assertEquals("预付余额 : 200元", text(pay, R.id.tv_pay_yue));
		assertEquals("可用余额 : 50元", text(pay, R.id.tv_pay_xjyue));
		pay.findViewById(R.id.rbtn_pay_xianj).performClick();
		pay.findViewById(R.id.btn_pay_sub).performClick();
		// Cash balance 50 is below the 188 due, so paying by cash is refused.
		dialogShows("账户余额不足，请选择其他支付方式");
		pay.findViewById(R.id.rbtn_pay_zhifb).performClick();
		pay.findViewById(R.id.btn_pay_sub).performClick();
		toastShows("支付失败");
		pay.findViewById(R.id.rbtn_pay_daod).performClick();
		pay.findViewById(R.id.btn_pay_sub).performClick();
		dialogShows("请尽快到门店完成支付 ");
		// Paying at the store only shows a reminder; the order keeps state 1.
		assertEquals(1, order(0).get("state").getAsInt());
		pay.findViewById(R.id.btn_pay_xiangq).performClick();
		assertEquals(PreAccountAcitity.class, next(pay).getClass());
		// Opening the prepaid account from the pay screen stores flag 2 in the login preferences.
		assertEquals(2, login().getInt("flag", 0));

		pay.findViewById(R.id.rbtn_pay_yuf).performClick();
		pay.findViewById(R.id.btn_pay_sub).performClick();
		Activity success = next(pay);
		assertEquals(2, order(0).get("state").getAsInt());
		// Prepaid balance 200 − 188 leaves 12.00, and the order moves to state 2.
		assertEquals("12.00", stub.seed.getAsJsonArray("members").get(0).getAsJsonObject().get("PreAccount").getAsString());
		success.findViewById(R.id.btn_pay_susss_bank).performClick();
		assertEquals(UserOrderActivity.class, next(success).getClass());
	}

	@Test
	public void cancelAnUnpaidOrder() {
		Activity orders = fromCentre(R.id.ll_mycsd_order);
		Activity detail = detail(orders, "1001");
		detail.findViewById(R.id.btn_detail_quxiao).performClick();
		Activity cancel = next(detail);
		ListView reasons = (ListView) cancel.findViewById(R.id.lv_cancel_quxiao);
		// The seed has four cancel reasons; submitting before choosing one is refused with a
		// dialog.
		Screen.waitFor(() -> reasons.getChildCount() == 4);
		cancel.findViewById(R.id.btn_detail_quxiao).performClick();
		dialogShows("请选择取消原因");
		reasons.getChildAt(1).findViewById(R.id.rb_cancel_item).performClick();
		type(cancel, R.id.ed_cancel_quxiao, "改期了");
		cancel.findViewById(R.id.btn_detail_quxiao).performClick();
		dialogShows("订单已取消").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor(() -> cancel.isFinishing());
		// Row 1 of the reasons has id 2, the remark is stored as typed, and the order moves to
		// state 14.
		assertEquals("14 2 改期了", order(0).get("state") + " " + order(0).get("cancelId").getAsString() + " " + order(0).get("cancelReason").getAsString());
		back(detail, cancel);
		Screen.waitFor(() -> detail.isFinishing());
		back(orders, detail);
		// After going back twice, order 1001 has left the current list, and only 1002 is left
		// there.
		Screen.waitFor(() -> lists(orders.getWindow().getDecorView(), new ArrayList<String>()).get(0).equals("1002"));
	}

	/** Gives this seed list twelve more rows, so its list scrolls. */
	void longer(String list, String id, String name) {
		// Adds ids 11 to 22, twelve rows, with generated names, to the seeded list, so the
		// screen's list becomes longer than its view.
		JsonArray rows = stub.seed.getAsJsonArray(list);
		for (int i = 11; i <= 22; i++) {
			JsonObject row = new JsonObject();
			row.addProperty(id, String.valueOf(i));
			row.addProperty(name, "选项" + i);
			rows.add(row);
		}
	}

	/** Scrolls the list by this many rows the way a finger does, and tells the texts of the rows it then shows checked. */
	static String checkedAfter(ListView list, int rows, int box, int label) {
		for (int i = 0; i < Math.abs(rows); i++) {
			// Each step scrolls by the height of the first visible row, so a row count maps to
			// pixels; the sign picks the direction.
			list.scrollListBy(Integer.signum(rows) * list.getChildAt(0).getHeight());
		}
		Screen.pass(100);
		StringBuilder checked = new StringBuilder();
		// Only rows that are laid out count, so a checked row scrolled out of view adds nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((RadioButton) list.getChildAt(i).findViewById(box)).isChecked()) {
				checked.append(((TextView) list.getChildAt(i).findViewById(label)).getText());
			}
		}
		return checked.toString();
	}

	@Test
	public void aCheckedCancelReasonStaysWithItsRowWhenTheListScrolls() {
		longer("cancelReasons", "Id", "Name");
		Activity detail = detail(fromCentre(R.id.ll_mycsd_order), "1001");
		detail.findViewById(R.id.btn_detail_quxiao).performClick();
		Activity cancel = next(detail);
		ListView reasons = (ListView) cancel.findViewById(R.id.lv_cancel_quxiao);
		Screen.waitFor(() -> reasons.getChildCount() > 0);
		reasons.getChildAt(1).findViewById(R.id.rb_cancel_item).performClick();
		// Scrolling 8 rows down shows no checked row, so the recycled row views do not carry the
		// check onto other reasons.
		assertEquals("", checkedAfter(reasons, 8, R.id.rb_cancel_item, R.id.tv_cancel_item));
		cancel.findViewById(R.id.btn_detail_quxiao).performClick();
		dialogShows("订单已取消");
		// The reason checked before scrolling is still the one sent.
		assertEquals("2", order(0).get("cancelId").getAsString());
		// Scrolling back shows the check again on its own row.
		assertEquals("订错车型或时间", checkedAfter(reasons, -8, R.id.rb_cancel_item, R.id.tv_cancel_item));
	}

	@Test
	public void aCheckedPurposeStaysCheckedWhenTheListScrolls() {
		longer("marketResearch", "ID", "SContent");
		Activity detail = detail(fromCentre(R.id.ll_mycsd_order), "1003");
		detail.findViewById(R.id.btn_detail_pinj).performClick();
		Activity evaluation = next(detail);
		ListView purposes = (ListView) evaluation.findViewById(R.id.lv_mekat);
		Screen.waitFor(() -> purposes.getChildCount() > 0);
		purposes.getChildAt(1).findViewById(R.id.rb_meket_item).performClick();
		assertEquals("", checkedAfter(purposes, 8, R.id.rb_meket_item, R.id.tv_meket_item));
		assertEquals("旅游度假", checkedAfter(purposes, -8, R.id.rb_meket_item, R.id.tv_meket_item));
	}

	@Test
	public void evaluateAFinishedOrderAndViewTheEvaluation() {
		Activity detail = detail(fromCentre(R.id.ll_mycsd_order), "1003");
		detail.findViewById(R.id.btn_detail_pinj).performClick();
		Activity evaluation = next(detail);
		ListView items = (ListView) evaluation.findViewById(R.id.lv_evalua);
		ListView purposes = (ListView) evaluation.findViewById(R.id.lv_mekat);
		// The stub gives five rating items and four purposes; the form asks for the ratings first,
		// then a purpose.
		Screen.waitFor(() -> items.getChildCount() == 5 && purposes.getChildCount() == 4);
		evaluation.findViewById(R.id.btn_basic_next).performClick();
		toastShows("请评价用车便捷度");
		for (int i = 0; i < 5; i++) {
			((RatingBar) items.getChildAt(i).findViewById(R.id.rbar_evtat)).setRating(5 - i % 2);
		}
		evaluation.findViewById(R.id.btn_basic_next).performClick();
		toastShows("请选择租车用途");
		purposes.getChildAt(1).findViewById(R.id.rb_meket_item).performClick();
		type(evaluation, R.id.ed_evlua_conten, "车很新");
		evaluation.findViewById(R.id.btn_basic_next).performClick();
		Screen.waitFor(() -> evaluation.isFinishing());
		back(detail, evaluation);
		assertTrue(shown(detail, R.id.btn_detail_pinjCha) && !shown(detail, R.id.btn_detail_pinj));

		detail.findViewById(R.id.btn_detail_pinjCha).performClick();
		Activity result = next(detail);
		Screen.waitFor(() -> text(result, R.id.tv_res_edcont).equals("点评内容 : 车很新"));
		// Each item score is its rating doubled (5 → 10, 4 → 8), and the total is their mean:
		// (10+8+10+8+10)/5 = 9.2.
		assertEquals("9.2分 10分 8分 10分 8分 10分", String.join(" ", text(result, R.id.tv_res_zonghcont), text(result, R.id.tv_res_yudincont),
				text(result, R.id.tv_res_chesecont), text(result, R.id.tv_res_taidcont), text(result, R.id.tv_res_clenrcont),
				text(result, R.id.tv_res_tuijcont)));
	}

	@Test
	public void aPurposeChosenAfterScrollingTheListIsTheOneSentWhenScrolledAway() {
		longer("marketResearch", "ID", "SContent");
		Activity detail = detail(fromCentre(R.id.ll_mycsd_order), "1003");
		detail.findViewById(R.id.btn_detail_pinj).performClick();
		Activity evaluation = next(detail);
		ListView items = (ListView) evaluation.findViewById(R.id.lv_evalua);
		ListView purposes = (ListView) evaluation.findViewById(R.id.lv_mekat);
		Screen.waitFor(() -> items.getChildCount() == 5 && purposes.getChildCount() > 0);
		for (int i = 0; i < 5; i++) {
			((RatingBar) items.getChildAt(i).findViewById(R.id.rbar_evtat)).setRating(5);
		}
		// `setSelection(11)` scrolls the list so that a later row is first; its id is read before
		// it is checked.
		purposes.setSelection(11);
		Screen.waitFor(() -> purposes.getFirstVisiblePosition() > 0);
		String chosen = ((MarketBean) purposes.getItemAtPosition(purposes.getFirstVisiblePosition())).getID();
		// The first child now shows the chosen item, so checking it must record that item's id,
		// even after the list scrolls back to the top.
		purposes.getChildAt(0).findViewById(R.id.rb_meket_item).performClick();
		purposes.setSelection(0);
		Screen.waitFor(() -> purposes.getFirstVisiblePosition() == 0);
		evaluation.findViewById(R.id.btn_basic_next).performClick();
		Screen.waitFor(() -> evaluation.isFinishing());
		assertEquals(chosen, order(2).getAsJsonObject("evaluation").get("msid").getAsString());
	}
}
