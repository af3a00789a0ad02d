/*
 * Drives the car-type booking flow end to end under Robolectric against the seeded stub. carTypes
 * opens the list. button picks a row's action. logInFrom, favorable and confirm each take the
 * activity the previous step started, so they must be called in flow order. Each test first edits
 * stub.seed to set up its case, such as balances, existing orders or promotions. It then checks
 * both the screen text and the seed arrays the stub writes to, such as otherOrders, otherHolds and
 * members.
 */
package csd.ui;

import static csd.ui.M_LoginActivityTest.answer;
import static csd.ui.M_LoginActivityTest.type;
import static csd.ui.MemberTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Screen;

/** Booking in the other version: car types for the period, a car held, services and offers, the charges, the order, paying. */
public class CarTypeListTest extends AppTest {

	/** Picks the store 101 in CityTimeActivity (tomorrow 10:00 to the day after), goes on (to the main version's car list), and opens CarTypeList. */
	static CarTypeList carTypes() {
		// setup() runs create, start and resume, so the views exist before the store result is fed
		// in.
		CityTimeActivity city = Robolectric.buildActivity(CityTimeActivity.class).setup().get();
		// Simulates the store picker returning store 101 under request code 3, so the test never
		// has to open the picker screen.
		city.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("flag", true).putExtra("tid", "101")
				.putExtra("tname", "人民广场店").putExtra("tel", "021-63500101"));
		// The assertion shows the store and times were accepted. CarTypeList is then built
		// directly rather than from that intent, relying on state the earlier steps stored, such
		// as the "information" preferences the tests read.
		city.findViewById(R.id.btn_store_subcar).performClick();
		assertEquals(CarModelActivity.class, next(city).getClass());
		CarTypeList list = Robolectric.buildActivity(CarTypeList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.carTypeListView);
		// The rows load asynchronously; once an adapter is set, the car types are in.
		Screen.waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	/** The button (0 book, 1 day prices, 2 change store) of the car type's row. */
	static View button(CarTypeList list, int row, int button) {
		ListView rows = (ListView) list.findViewById(R.id.carTypeListView);
		// A null convertView makes the adapter inflate a fresh row on each call, so the returned
		// button belongs to a new view bound to that row; its click listener still runs the row's
		// action.
		View view = rows.getAdapter().getView(row, null, rows);
		// Child 1 of the row is the group holding the three buttons, and button indexes into it.
		return ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(button);
	}

	/** Logs the seeded member in on the log-in screen that the list opened. */
	static Activity logInFrom(Activity list) {
		// With no member logged in, booking starts the log-in screen, which is the activity next
		// returns here.
		Activity login = next(list);
		type(login, R.id.username, "13800138000");
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * Returns the services-and-offers screen the given activity started, once its service rows
	 * have been added.
	 */
	static Activity favorable(Activity from) {
		Activity favorable = next(from);
		LinearLayout services = (LinearLayout) favorable.findViewById(R.id.service_layout);
		Screen.waitFor(() -> services.getChildCount() > 0);
		return favorable;
	}

	/**
	 * Returns the radio button whose label starts with title, because the labels carry extra text
	 * after the offer name.
	 */
	static RadioButton offer(Activity favorable, String title) {
		RadioGroup offers = (RadioGroup) favorable.findViewById(R.id.radio_group);
		// The loop has no bound. It relies on the title being present, and past the last child
		// getChildAt returns null and the test fails with an exception.
		for (int i = 0;; i++) {
			if (((RadioButton) offers.getChildAt(i)).getText().toString().startsWith(title)) {
				return (RadioButton) offers.getChildAt(i);
			}
		}
	}

	/**
	 * Submits the offers screen and follows to the confirm screen. It waits until the rental
	 * length ends in 天, which marks the charges as loaded.
	 */
	static Activity confirm(Activity favorable) {
		favorable.findViewById(R.id.foot_next).performClick();
		Activity confirm = Screen.follow(favorable);
		TextView lease = (TextView) confirm.findViewById(R.id.ocf_lease);
		Screen.waitFor(() -> lease.getText().toString().endsWith("天"));
		return confirm;
	}

	JsonObject last(String key) {
		// Takes the last entry, i.e. the one the stub appended most recently; with 3 orders it
		// reads get(2).
		return stub.seed.getAsJsonArray(key).get(stub.seed.getAsJsonArray(key).size() - 1).getAsJsonObject();
	}

	@Test
	public void aNewMemberLogsInOnTheWayThenBooksWithAServiceAndACouponAndPaysByBalance() {
		CarTypeList list = carTypes();
		// The begin label joins the city, the stored take date and the 10:00 chosen in carTypes.
		assertEquals("上海 " + list.getSharedPreferences("information", 0).getString("TakeDate", "") + " 10:00",
				((TextView) list.findViewById(R.id.tvBegin)).getText().toString());
		JsonObject member = stub.seed.getAsJsonArray("members").get(0).getAsJsonObject();
		// A balance of 500 and a violation deposit of 1500 are set before booking, so the deposit
		// line and the payment can be checked against known numbers.
		member.addProperty("MemberBalance", "500.00");
		stub.seed.getAsJsonObject("charges").addProperty("fineDeposit", 1500);
		// Row 0, button 0 is book; the member is not logged in, so it leads through logInFrom.
		button(list, 0, 0).performClick();
		Activity login = logInFrom(list);

		Activity favorable = favorable(login);
		type(favorable, R.id.favor_number, "CSD2024");
		favorable.findViewById(R.id.btn_activity).performClick();
		// A valid code adds a coupon. After the dialog is confirmed, the offer group reloads to
		// four buttons, including the new coupon.
		assertEquals("激活成功，获得新会员租车券50元", answer());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.waitFor(() -> ((RadioGroup) favorable.findViewById(R.id.radio_group)).getChildCount() == 4);
		offer(favorable, "新会员租车券").performClick();
		((CheckBox) favorable.findViewById(101)).setChecked(true);

		Activity confirm = confirm(favorable);
		// ¥20 is the service charge from the checked box and ¥50 the coupon; both must reach the
		// confirm screen.
		assertEquals("¥20", ((TextView) confirm.findViewById(R.id.ocf_appendPrice)).getText().toString());
		assertEquals("¥50", ((TextView) confirm.findViewById(R.id.ocf_acprice)).getText().toString());
		assertEquals("¥1500", ((TextView) confirm.findViewById(R.id.ocf_wzDeposit)).getText().toString());
		// Going back and forward again checks that the service and coupon choices survive the
		// round trip.
		confirm.findViewById(R.id.foot_back).performClick();
		Activity again = favorable(confirm);
		assertTrue(((CheckBox) again.findViewById(101)).isChecked() && offer(again, "新会员租车券").isChecked());
		confirm = confirm(again);
		// substring(1) drops the leading ¥, leaving the bare total for the payment checks.
		String sum = ((TextView) confirm.findViewById(R.id.ocf_sumprice)).getText().toString().substring(1);

		confirm.findViewById(R.id.foot_next).performClick();
		Activity success = next(confirm);
		JsonObject order = last("otherOrders");
		assertEquals("101", order.get("TakePlaceId").getAsString());
		// Submitting writes the order for store 101 and releases the car hold, leaving otherHolds
		// empty.
		assertEquals(0, stub.seed.getAsJsonArray("otherHolds").size());
		RadioGroup pay = (RadioGroup) success.findViewById(R.id.radiogroup1);
		Screen.waitFor(() -> pay.isShown());
		// radio1 is the choice this test's name calls paying by balance.
		pay.check(R.id.radio1);
		success.findViewById(R.id.payOrder).performClick();
		assertEquals("支付成功!", answer());
		assertEquals(sum, order.get("Paid").getAsString());
		// If the total shown were ¥320, the sum would be "320" and the balance must drop from 500
		// to 180.
		assertEquals(500 - Integer.parseInt(sum), member.get("MemberBalance").getAsDouble(), 0);
		success.findViewById(R.id.foot_back).performClick();
		// Back from the success screen goes to the member's order list.
		assertEquals(M_MyOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCarTakenMeanwhileIsReportedAndTheListReloads() {
		// Logging in first lets booking go straight on without the log-in screen.
		MemberUserTest.logIn("1");
		CarTypeList list = carTypes();
		// The main version's paid order takes the store's only 丰田卡罗拉 for the period meanwhile.
		JsonObject taken = stub.seed.getAsJsonArray("orders").get(1).getAsJsonObject().deepCopy();
		taken.addProperty("tplaceid", "101");
		taken.addProperty("beginTime", list.getSharedPreferences("information", 0).getString("TakeDate", "") + " 08:00");
		taken.addProperty("endTime", list.getSharedPreferences("information", 0).getString("ReturnDate", "") + " 12:00");
		stub.seed.getAsJsonArray("orders").add(taken);
		button(list, 1, 0).performClick();
		assertEquals("该车型在此门店已订满，请重新选择车型", answer());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the dialog the list reloads, and row 1's book button turns disabled with the
		// fully-booked label.
		Screen.waitFor(() -> !button(list, 1, 0).isEnabled());
		assertEquals("已订满", ((TextView) button(list, 1, 0)).getText().toString());
	}

	@Test
	public void anOrderAlreadyThereStopsTheBookingAtLogIn() {
		CarTypeList list = carTypes();
		// An order in state 1 overlapping the same period makes the booking stop right after
		// log-in, with a message naming order 1000099.
		JsonObject order = stub.seed.getAsJsonArray("otherOrders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("OrderId", "1000099");
		order.addProperty("StateId", 1);
		order.addProperty("TakeTime", list.getSharedPreferences("information", 0).getString("TakeDate", "") + " 09:00");
		order.addProperty("ReturnTime", list.getSharedPreferences("information", 0).getString("ReturnDate", "") + " 09:00");
		stub.seed.getAsJsonArray("otherOrders").add(order);
		button(list, 0, 0).performClick();
		logInFrom(list);
		assertTrue(answer().endsWith("已有订单1000099，不能重复预订"));
	}

	@Test
	public void aWrongCouponCodeIsRefusedAndAShortRentalCannotTakeTheWeekendOffer() {
		MemberUserTest.logIn("1");
		CarTypeList list = carTypes();
		button(list, 0, 0).performClick();
		Activity favorable = favorable(list);
		// An unknown activation code is refused with a dialog and adds no coupon.
		type(favorable, R.id.favor_number, "NOPE");
		favorable.findViewById(R.id.btn_activity).performClick();
		assertEquals("激活码无效", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		offer(favorable, "周末租车特惠").performClick();
		// The rental here runs one day, so the weekend offer, which needs two days, is refused and
		// the selection falls back to "暂不参加".
		assertEquals("选择的优惠活动：租期满2天可用", answer());
		assertTrue(offer(favorable, "暂不参加").isChecked());
	}

	@Test
	public void aBalanceTooSmallIsRefused() {
		MemberUserTest.logIn("1");
		JsonObject order = stub.seed.getAsJsonArray("otherOrders").get(0).getAsJsonObject();
		// Paid is reset to 0 so the order is payable, and its id goes into the preferences the
		// success screen reads.
		order.addProperty("Paid", 0);
		// A bare activity only provides a context for the app's shared "information" preferences.
		Robolectric.buildActivity(Activity.class).get().getSharedPreferences("information", 0).edit()
				.putString("OrderId", order.get("OrderId").getAsString()).commit();
		Activity success = Robolectric.buildActivity(OrderSuccess.class).setup().get();
		RadioGroup pay = (RadioGroup) success.findViewById(R.id.radiogroup1);
		Screen.waitFor(() -> pay.isShown());
		pay.check(R.id.radio1);
		success.findViewById(R.id.payOrder).performClick();
		// Member 1's balance does not cover the order, so payment is refused and Paid stays 0.
		assertEquals("现金账户余额不足，不能支付", answer());
		assertEquals(0, order.get("Paid").getAsInt());
	}

	@Test
	public void noOfferStaysChosenWhenAnUnavailableOneIsTappedAfterIt() {
		MemberUserTest.logIn("1");
		// MinLevel is raised on the second seeded promotion before the list opens, so the offers
		// screen loads it that way.
		stub.seed.getAsJsonArray("otherPromotions").get(1).getAsJsonObject().addProperty("MinLevel", 1);
		CarTypeList list = carTypes();
		button(list, 0, 0).performClick();
		Activity favorable = favorable(list);
		// The tap order matters: an offer, then none, then the refused weekend offer. The refusal
		// must restore the last valid choice, "暂不参加", not the earlier one.
		offer(favorable, "金卡会员专享").performClick();
		offer(favorable, "暂不参加").performClick();
		offer(favorable, "周末租车特惠").performClick();
		assertEquals("选择的优惠活动：租期满2天可用", answer());
		assertTrue(offer(favorable, "暂不参加").isChecked());
	}

	/** Turns the device's network off (null) or back on (the info taken when it was turned off). */
	static NetworkInfo network(NetworkInfo on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The previous info is returned so the caller can hand it back later to turn the network
		// on again.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on);
		return was;
	}

	@Test
	public void withoutNetworkOrChargesNoOrderIsSubmittedAndTheButtonStaysUsable() {
		MemberUserTest.logIn("1");
		// The order count is taken first, so the end can prove nothing was submitted.
		int orders = stub.seed.getAsJsonArray("otherOrders").size();
		CarTypeList list = carTypes();
		button(list, 0, 0).performClick();
		Activity favorable = favorable(list);
		NetworkInfo wifi = network(null);
		favorable.findViewById(R.id.foot_next).performClick();
		Activity confirm = Screen.follow(favorable);
		// With the network off, the confirm screen opens but its charge request fails with a
		// no-network message.
		assertEquals("找不到网络...", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		View submit = confirm.findViewById(R.id.foot_next);
		submit.performClick();
		assertEquals("您的网络好像不太好!", answer());
		// A refused submit leaves the button clickable, so the user can retry.
		assertTrue(submit.isClickable());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Even with the network restored, submit is still refused because the charges never loaded
		// on this screen.
		network(wifi);
		submit.performClick();
		assertEquals("您的网络好像不太好!", answer());
		assertEquals(orders, stub.seed.getAsJsonArray("otherOrders").size());
	}

	@Test
	public void theConfirmScreenWithoutABookingOnlyGoesBack() {
		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
		// Opened without a booking, the screen shows a toast and finishes without ever showing a
		// dialog.
		assertEquals("信息不完整,请完善信息!", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theOrderStaysOnTheSuccessScreenWhenItIsRecreated() {
		MemberUserTest.logIn("1");
		String id = stub.seed.getAsJsonArray("otherOrders").get(0).getAsJsonObject().get("OrderId").getAsString();
		// The order id is put in the preferences the success screen loads its order from.
		Robolectric.buildActivity(Activity.class).get().getSharedPreferences("information", 0).edit().putString("OrderId", id).commit();
		ActivityController<OrderSuccess> screen = Robolectric.buildActivity(OrderSuccess.class).setup();
		Screen.waitFor(() -> screen.get().findViewById(R.id.radiogroup1).isShown());
		// recreate destroys and rebuilds the activity, and the order number must come back on the
		// new instance.
		screen.recreate();
		Screen.waitFor(() -> screen.get().findViewById(R.id.radiogroup1).isShown());
		assertTrue(((TextView) screen.get().findViewById(R.id.tv_orderno)).getText().toString().endsWith(id));
	}
}
