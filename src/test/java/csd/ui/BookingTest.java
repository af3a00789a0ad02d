/*
 * End-to-end Robolectric tests of booking. They cover choosing city, stores, dates and times, then
 * car model, login, extras and offers, invoice and submission, plus invoice editing, refused
 * inputs, the long-trip discount, failed requests and the checks before submitting. The static
 * helpers drive the UI by hand. back hands a child screen's result to its parent, tap clicks an
 * adapter row, trip writes the "Car" prefs so later screens can be opened directly, and pickDay
 * and pickTime work the date and time dialogs. The assertions read screen texts and the test
 * server's seed data and served paths.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import csd.lib.calendar.CalendarView;
import stub.Screen;

public class BookingTest extends MemberTest {

	/** Hands the result that the child screen set back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// getNextStartedActivityForResult removes that intent from the parent's queue, so back
		// must be called exactly once per child started for a result, in order.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void tap(AdapterView<?> list, int position) {
		// The row view comes fresh from getView, so the click works even before the list has laid
		// out its children; the id passed equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The trip that CityTimeActivity and CarModelActivity hand on in the "Car" prefs: Shanghai, 陆家嘴店, car type 2. */
	static void trip(String begin, String end) {
		// Callers join date and time with "%20", an already URL-encoded space, matching how these
		// values are read later.
		RuntimeEnvironment.getApplication().getSharedPreferences("Car", 0).edit().putInt("cityID", 1).putInt("tplaceid", 104)
				.putInt("returnplaceid", 104).putInt("cartypeid", 2).putString("beginTime", begin).putString("endTime", end)
				.putString("totalAmt", "0").putString("disId", "0").putString("orderExtra", "").commit();
	}

	static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		// %tF gives the yyyy-MM-dd form, so day(3) is the date three days after today.
		return String.format("%tF", day);
	}

	/** Taps the day so many days from today in the calendar dialog that the date field opens, and confirms it. */
	static void pickDay(Activity screen, int field, int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		screen.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Screen.waitFor(() -> dialog.findViewById(R.id.myCalendar).getWidth() > 0);
		CalendarView view = (CalendarView) ((ViewGroup) dialog.findViewById(R.id.myCalendar)).getChildAt(0);
		// The view's month is 1-based, hence the +1. Only one next-month step is taken, so
		// fromToday must land in this month or the next.
		if (view.getMonth() != day.get(Calendar.MONTH) + 1) {
			dialog.findViewById(R.id.nextBtn).performClick();
		}
		// The grid has 7 columns and 7 rows: one header row, then the weeks starting on Sunday.
		// For example, if the 1st is a Wednesday (DAY_OF_WEEK 4), then for the 10th index = 9 + 3
		// = 12, giving column 5 and week row 1, so y = 2.5/7 of the height.
		int index = day.get(Calendar.DAY_OF_MONTH) - 1;
		day.set(Calendar.DAY_OF_MONTH, 1);
		index += day.get(Calendar.DAY_OF_WEEK) - 1;
		float x = (index % 7 + 0.5f) * view.getWidth() / 7, y = (index / 7 + 1.5f) * view.getHeight() / 7;
		// A single ACTION_UP at the cell centre is dispatched, with down time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		dialog.findViewById(R.id.submitCalendarBtn).performClick();
	}

	static void pickTime(Activity screen, int field, int row) {
		screen.findViewById(field).performClick();
		// Row indexes pick times from the dialog's list; row 10 is what the car screen later shows
		// as 18:00.
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_time), row);
	}

	@Test
	public void bookACar() {
		MainActivity home = MainActivityTest.home();
		home.findViewById(R.id.btn_yd).performClick();
		Activity choice = next(home);
		// Waits for the default pick-up store to load before opening the store list.
		Screen.waitFor(() -> text(choice, R.id.tv_option_store).equals("人民广场店"));
		choice.findViewById(R.id.tv_option_store).performClick();
		Activity pickUp = next(choice);
		ListView stores = (ListView) pickUp.findViewById(R.id.pinnedListView);
		Screen.waitFor(() -> stores.getAdapter() != null);
		// Row 7 of the pinned list becomes the pick-up store asserted below.
		tap(stores, 7);
		back(choice, pickUp);
		choice.findViewById(R.id.tv_option_storeyet).performClick();
		Activity ret = next(choice);
		ListView returns = (ListView) ret.findViewById(R.id.stroe_list);
		// Waiting for five laid-out rows makes the texts complete before checking that no distance
		// label appears.
		Screen.waitFor(() -> returns.getAdapter() != null && returns.getChildCount() == 5);
		assertFalse(Screen.texts(ret).contains("距离"));
		tap(returns, 1);
		back(choice, ret);
		assertEquals("陆家嘴店", text(choice, R.id.tv_option_store));
		assertEquals("南京西路店", text(choice, R.id.tv_option_storeyet));
		// Only the return date and time are picked; pick-up keeps its defaults, which the stock
		// message below shows as day(1) 10:00.
		pickDay(choice, R.id.tv_option_dateyet, 3);
		pickTime(choice, R.id.tv_option_timeyet, 10);
		choice.findViewById(R.id.btn_store_subcar).performClick();

		Activity cars = next(choice);
		ListView carList = (ListView) cars.findViewById(R.id.lv_carmol);
		// From day(1) 10:00 to day(3) 18:00 is 2 days 8 hours, and the screen shows 3天, so a part
		// day counts as a whole.
		Screen.waitFor(() -> carList.getAdapter() != null && text(cars, R.id.tv_carmol_leaseconten).equals("3天"));
		assertEquals(day(3) + " 18:00", text(cars, R.id.tv_carmodl_timeyetconten));
		// This sort button puts 宝马3系 ahead of 大众朗逸; rows 1 and 2 below depend on that order.
		cars.findViewById(R.id.rdbtn_carmol_ordby01).performClick();
		Screen.waitFor(() -> Screen.texts(cars).indexOf("宝马3系") < Screen.texts(cars).indexOf("大众朗逸"));
		// Row 1 has no stock for the times, so only the dialog appears. Row 2 then opens login,
		// because no one is logged in.
		tap(carList, 1);
		dialogShows("该车型在" + day(1) + " 10:00 至 " + day(3) + " 18:00时间段已无库存, 请选择其他车型或修改取还车时间！");
		tap(carList, 2);
		Activity logo = next(cars);
		type(logo, R.id.ed_name, "13900139000");
		type(logo, R.id.ed_pwd, "qwe789");
		logo.findViewById(R.id.btn_login).performClick();

		Activity basic = next(logo);
		ListView extras = (ListView) basic.findViewById(R.id.ll_basic);
		// The base total is 734元. Ticking the first extra gives 824.0元, so it adds 90; the offer
		// then takes 40 off for 784.0元.
		Screen.waitFor(() -> extras.getChildCount() == 3 && text(basic, R.id.tv_basic_totalAmt).equals("734元"));
		extras.getChildAt(0).findViewById(R.id.che_extra).performClick();
		assertEquals("824.0元", text(basic, R.id.tv_basic_totalAmt));
		basic.findViewById(R.id.relout_basic_extra).performClick();
		Activity discounts = next(basic);
		ListView offers = (ListView) discounts.findViewById(R.id.lv_discout);
		// CSD2025 is an unknown activation code and gives a toast; CSD2026 adds an offer, bringing
		// the list to 2.
		type(discounts, R.id.ed_discout_code, "CSD2025");
		discounts.findViewById(R.id.btn_discout_active).performClick();
		Screen.waitFor(() -> "激活码不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(discounts, R.id.ed_discout_code, "CSD2026");
		discounts.findViewById(R.id.btn_discout_active).performClick();
		Screen.waitFor(() -> offers.getAdapter().getCount() == 2);
		tap(offers, 0);
		back(basic, discounts);
		assertTrue(Screen.texts(basic).contains("激活码租车券"));
		assertEquals("784.0元", text(basic, R.id.tv_basic_totalAmt));
		basic.findViewById(R.id.btn_basic_next).performClick();

		Activity order = next(basic);
		order.findViewById(R.id.btn_order_detail).performClick();
		Activity detail = next(order);
		Screen.waitFor(() -> ((ListView) detail.findViewById(R.id.lv_detail)).getAdapter() != null);
		assertTrue(Screen.texts(detail).contains("优惠金额\n  激活码租车券\n  -40\n  订单总额\n  784"));
		// The invoice box is ticked before the invoice picker is opened.
		order.findViewById(R.id.che_order_fapiao).performClick();
		order.findViewById(R.id.btn_order_invo).performClick();
		Activity invoices = next(order);
		invoices.findViewById(R.id.btn_invo_add).performClick();
		Activity add = next(invoices);
		fillInvoice(add, "北京某某贸易有限公司");
		back(invoices, add);
		ListView invoiceList = (ListView) invoices.findViewById(R.id.invo_list);
		Screen.waitFor(() -> invoiceList.getAdapter().getCount() == 1);
		tap(invoiceList, 0);
		back(order, invoices);
		assertEquals("北京某某贸易有限公司", text(order, R.id.tv_oreder_invopay_conte));
		order.findViewById(R.id.btn_order_sub).performClick();

		Activity pay = next(order);
		// The new order gets id 1006 and the amount due equals the discounted total.
		Screen.waitFor(() -> text(pay, R.id.tv_pay_ordId_cont).equals("1006"));
		assertEquals("784元", text(pay, R.id.tv_pay_ordAmt_cont));
		assertFalse(pay.findViewById(R.id.rbtn_pay_xianj).isShown());
		// The seed held five orders (the last test asserts that count), so the placed order is at
		// index 5.
		JsonObject placed = stub.seed.getAsJsonArray("orders").get(5).getAsJsonObject();
		// Checks phone, car type 2, pick-up 104, return 102, both times, extras 1, the offer's
		// title and 40 off, the invoice header and state 1.
		assertEquals("13900139000 2 104 102 " + day(1) + " 10:00 " + day(3) + " 18:00 1 激活码租车券 40 北京某某贸易有限公司 1",
				String.join(" ", placed.get("phone").getAsString(), placed.get("cartypeid").getAsString(), placed.get("tplaceid").getAsString(),
						placed.get("returnplaceid").getAsString(), placed.get("beginTime").getAsString(), placed.get("endTime").getAsString(),
						placed.get("extras").getAsString(), placed.get("offTitle").getAsString(), placed.get("offMoney").getAsString(),
						placed.getAsJsonObject("invoice").get("Payable").getAsString(), placed.get("state").getAsString()));
	}

	@Test
	public void invoicesAreAddedEditedAndDeletedFromTheMemberCentre() {
		Activity invoices = fromCentre(R.id.ll_mycsd_fap);
		ListView list = (ListView) invoices.findViewById(R.id.invo_list);
		Screen.waitFor(() -> list.getAdapter().getCount() == 1);
		// Builds row 0 fresh to reach its edit button without waiting for layout.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_invo_updata).performClick();
		Activity edit = next(invoices);
		assertEquals("上海某某科技有限公司", text(edit, R.id.ed_addInvo_paya));
		// A four-digit zip code is refused; fillInvoice then enters a six-digit one.
		type(edit, R.id.ed_addInvo_code, "2000");
		edit.findViewById(R.id.btn_addInvo_sub).performClick();
		dialogShows("邮编格式不正确");
		fillInvoice(edit, "上海新名称有限公司");
		back(invoices, edit);
		Screen.waitFor(() -> Screen.texts(invoices).contains("上海新名称有限公司"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_invo_updata).performClick();
		Activity delete = next(invoices);
		// Deleting needs the confirm alert's positive button and then the info dialog's button
		// before the result goes back; the seeded invoice list ends empty.
		delete.findViewById(R.id.addInvo_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_basic_dialog) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_basic_dialog).performClick();
		back(invoices, delete);
		Screen.waitFor(() -> invoices.findViewById(R.id.img_invo_nor).getVisibility() == View.VISIBLE);
		assertEquals(0, stub.seed.getAsJsonArray("invoices").size());
	}

	@Test
	public void aCityWithoutStoresAndAReturnBeforePickUpAreRefused() {
		Activity choice = Robolectric.setupActivity(CityTimeActivity.class);
		Screen.waitFor(() -> text(choice, R.id.tv_option_store).equals("人民广场店"));
		choice.findViewById(R.id.tv_option_city).performClick();
		Activity cities = next(choice);
		GridView grid = (GridView) cities.findViewById(R.id.cityd_grid);
		Screen.waitFor(() -> grid.getAdapter().getCount() == 7);
		// Grid position 2 is 广州, a city with no stores, so the return store lookup also fails.
		tap(grid, 2);
		back(choice, cities);
		dialogShows("该城市暂无门店");
		assertEquals("广州", text(choice, R.id.tv_option_city));
		choice.findViewById(R.id.tv_option_storeyet).performClick();
		dialogShows("未找到相关门店");

		choice.findViewById(R.id.tv_option_city).performClick();
		cities = next(choice);
		GridView again = (GridView) cities.findViewById(R.id.cityd_grid);
		Screen.waitFor(() -> again.getAdapter().getCount() == 7);
		// Position 1 is a city whose default store is 国贸店.
		tap(again, 1);
		back(choice, cities);
		Screen.waitFor(() -> text(choice, R.id.tv_option_store).equals("国贸店"));
		pickDay(choice, R.id.tv_option_dateyet, 1);
		// Return on day(1) at time row 0 is no later than the default pick-up time, so a toast
		// refuses it and no screen starts.
		pickTime(choice, R.id.tv_option_timeyet, 0);
		choice.findViewById(R.id.btn_store_subcar).performClick();
		Screen.waitFor(() -> "还车时间必须晚于取车时间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(choice).peekNextStartedActivity());
	}

	@Test
	public void aLongTripTakesTheAutomaticDiscountOffTheTotal() {
		// A seven-day trip, from day(1) to day(8) 10:00, gets the long-trip notice and a total of
		// 1476.0元.
		loggedIn("13900139000");
		trip(day(1) + "%2010:00", day(8) + "%2010:00");
		Activity basic = Robolectric.setupActivity(BasicActivity.class);
		Screen.waitFor(() -> Screen.texts(basic).contains("长租更优惠：七天以上每天立减30元"));
		assertEquals("1476.0元", text(basic, R.id.tv_basic_totalAmt));
	}

	@Test
	public void aFailedChargeRequestEndsTheLoadingDialog() throws InterruptedException {
		loggedIn("13900139000");
		trip(day(1) + "%2010:00", day(2) + "%2010:00");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		Robolectric.setupActivity(BasicActivity.class);
		toastShows("下载错误!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		System.setProperty("http.proxyPort", port);
		// The lock is released once setupActivity returns, so the basic charge is answered only
		// after the screen exists.
		synchronized (stub) { // the server answers the basic charge only once the screen is up
			Robolectric.setupActivity(BasicActivity.class);
		}
		// Polls the served paths until the basic charge has gone out; only then is the proxy
		// broken, so that only the follow-up requests fail.
		while (!stub.served.contains("/API/APPOrder/GetBasicCharge")) {
			Thread.sleep(10);
		}
		System.setProperty("http.proxyPort", "1"); // the extra charges that the basic charge's answer asks for fail
		// Two toasts in all, the first from the failed launch above and the second from the failed
		// follow-up requests.
		Screen.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void submittingNeedsPersonalInfoAndNoUnpaidOrder() {
		// Member 13800138000 has an unpaid order; confirming the dialog opens UserOrderActivity.
		trip(day(1) + "%2010:00", day(2) + "%2010:00");
		loggedIn("13800138000");
		Activity order = Robolectric.setupActivity(OrderActivity.class);
		order.findViewById(R.id.btn_order_sub).performClick();
		dialogShows("您有未支付的订单，请先支付或取消该订单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UserOrderActivity.class.getName(), started(order).getComponent().getClassName());

		loggedIn("13900139000");
		// Blanking the seeded IdCard of member index 1 triggers the personal-info dialog, whose
		// confirm starts a screen with flag 1; the order count stays 5, so neither attempt placed
		// an order.
		stub.seed.getAsJsonArray("members").get(1).getAsJsonObject().addProperty("IdCard", "");
		order = Robolectric.setupActivity(OrderActivity.class);
		order.findViewById(R.id.btn_order_sub).performClick();
		dialogShows("请先完善个人信息（真实姓名和证件号码）").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(1, started(order).getIntExtra("flag", 0));
		assertEquals(5, stub.seed.getAsJsonArray("orders").size());
	}

	/** Fills the invoice form with a valid header and saves it; the dialog's OK sets the result. */
	static void fillInvoice(Activity add, String title) {
		// All fields are valid, including the six-digit zip code. The info dialog's OK sets the
		// result, and the caller still hands it back with back.
		type(add, R.id.ed_addInvo_name, "李四");
		type(add, R.id.ed_addInvo_phone, "13900139000");
		type(add, R.id.ed_addInvo_paya, title);
		type(add, R.id.ed_addInvo_adress, "北京市朝阳区建国路1号");
		type(add, R.id.ed_addInvo_code, "100020");
		add.findViewById(R.id.btn_addInvo_sub).performClick();
		Screen.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_basic_dialog) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_basic_dialog).performClick();
	}
}
