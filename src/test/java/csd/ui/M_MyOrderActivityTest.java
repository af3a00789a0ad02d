/*
 * Tests the order screens. The search screen's state and date filters build the intent for the
 * list screen. The list loads ten orders a page, and a tap on its last row fetches the next page.
 * A synthetic drag triggers pull-to-refresh, and the detail screen pays an order by balance or
 * cancels it. Orders and balances live in the stub's seed, so tests edit it before opening a
 * screen and read it afterwards to see what the server recorded. rows counts only data rows,
 * leaving out the list's header and footer views.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import csd.common.PullToRefreshListView;
import stub.Screen;

/** My orders: the state and date filters, the pages of the list, pulling to refresh, an order paid by balance and cancelled. */
public class M_MyOrderActivityTest extends AppTest {

	static int rows(ListView list) {
		// The adapter count includes header and footer views. With one header and one footer, a
		// count of 12 gives 12 - 1 - 1 = 10 rows. The result is 0 before the adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void pull(ListView list, float from, float to) {
		// Down, move and up events are sent straight to onTouchEvent at x = 100, 100 ms apart.
		// Pulling from 10 to 600 drags the list 590 px down.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void finishedOrdersComeTenAPageRefreshWhenPulledAndOpenTheirDetail() {
		MemberUserTest.logIn("1");
		M_MyOrderActivity search = Robolectric.buildActivity(M_MyOrderActivity.class, new Intent().putExtra("jumpNote", "grid"))
				.setup().get();
		search.findViewById(R.id.myorder_state).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_time)).performItemClick(null, 2, 2);
		assertEquals("已完成订单", ((TextView) search.findViewById(R.id.myorder_state)).getText().toString());
		search.findViewById(R.id.m_order_search).performClick();
		// The list screen is built from the intent the search screen started, so the chosen
		// filters reach it as extras.
		Activity orders = Robolectric.buildActivity(M_MyOrderListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.m_myorder_list);
		Screen.waitFor(() -> rows(list) == 10);
		// The view at the last adapter position is the load-more row. Clicking it fetches the next
		// page, and 11 rows means that page held one more order.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Screen.waitFor(() -> rows(list) == 11);

		// The request count is noted before the pull, so the wait needs a new request and not just
		// the ten rows already shown.
		int served = stub.served.size();
		pull(list, 10, 600);
		// After the refresh the list holds only the first page again: 10 rows, not 11.
		Screen.waitFor(() -> stub.served.size() > served && rows(list) == 10);

		// Position 0 is the refresh header, so position 1 is the first order.
		View first = list.getAdapter().getView(1, null, list);
		list.performItemClick(first, 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals("1000011", detail.getStringExtra("orderid"));
		assertEquals("8", detail.getStringExtra("stateid"));
	}

	@Test
	public void aPullWithoutNetworkEndsTheRefresh() {
		MemberUserTest.logIn("1");
		// The list screen is opened directly with state "3" and empty dates, skipping the search
		// screen.
		Activity orders = Robolectric.buildActivity(M_MyOrderListActivity.class, new Intent().putExtra("orderstateid", "3")
				.putExtra("getcartime", "").putExtra("returncartime", "")).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.m_myorder_list);
		Screen.waitFor(() -> rows(list) == 10);
		CarTypeListTest.network(null);
		pull(list, 10, 600);
		assertEquals("网络异常！请检查网络！", ShadowToast.getTextOfLatestToast());
		// The header at position 0 shows the "pull to refresh" label again, so the failed pull
		// left the refreshing state.
		assertEquals("下拉刷新", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void theDateFilterMustBeInOrder() {
		// The dates are set on the text views directly, bypassing the pickers. An end before the
		// start only raises a toast, and once the end is later the search starts the list with the
		// dates as extras.
		M_MyOrderActivity search = Robolectric.buildActivity(M_MyOrderActivity.class).setup().get();
		((TextView) search.findViewById(R.id.m_mycds_getcartime)).setText("2024-03-01");
		((TextView) search.findViewById(R.id.m_mycds_returncartime)).setText("2024-02-01");
		search.findViewById(R.id.m_order_search).performClick();
		assertEquals("结束时间须在开始时间之后，请重新选择", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.m_mycds_returncartime)).setText("2024-03-10");
		search.findViewById(R.id.m_order_search).performClick();
		assertEquals("2024-03-01", shadowOf(search).getNextStartedActivity().getStringExtra("getcartime"));
	}

	JsonObject unpaidOrder(String id) {
		// The first seeded order is deep-copied and given a new id, StateId 1 and Paid 0, then
		// appended to the seed. The returned object is the one inside the seed, so later asserts
		// see what the stub changed.
		JsonObject order = stub.seed.getAsJsonArray("otherOrders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("OrderId", id);
		order.addProperty("StateId", 1);
		order.addProperty("Paid", 0);
		stub.seed.getAsJsonArray("otherOrders").add(order);
		return order;
	}

	Activity detail(String id) {
		MemberUserTest.logIn("1");
		// Member 1 is logged in, and the detail screen opens with state "1". The wait ends once
		// the amount due is filled in and no alert dialog is still showing.
		Activity detail = Robolectric.buildActivity(M_MyOrderDetailActivity.class,
				new Intent().putExtra("orderid", id).putExtra("stateid", "1")).setup().get();
		TextView due = (TextView) detail.findViewById(R.id.older_detail_souldpay);
		Screen.waitFor(() -> due.getText().length() > 0 && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return detail;
	}

	@Test
	public void anUnpaidOrderIsPaidByBalanceAndAnotherCancelled() {
		JsonObject paid = unpaidOrder("1000098"), cancelled = unpaidOrder("1000099");
		// The balance is set to 500.00 so that paying 168 leaves 500 - 168 = 332.00.
		stub.seed.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("MemberBalance", "500.00");
		Activity detail = detail("1000098");
		assertEquals("168", ((TextView) detail.findViewById(R.id.older_detail_souldpay)).getText().toString());
		// The first radio button chooses payment from the balance.
		detail.findViewById(R.id.order_radiobtn1).performClick();
		detail.findViewById(R.id.orderpay_btn).performClick();
		Screen.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(168, paid.get("Paid").getAsInt());
		assertEquals("332.00", stub.seed.getAsJsonArray("members").get(0).getAsJsonObject().get("MemberBalance").getAsString());

		detail = detail("1000099");
		detail.findViewById(R.id.ordercancel_btn).performClick();
		// Cancelling asks for confirmation. After the positive button the stub marks the order
		// with StateId 14.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, cancelled.get("StateId").getAsInt());
	}
}
