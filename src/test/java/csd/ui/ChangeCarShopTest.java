/*
 * Tests a car-type row's change-store and day-price buttons and the store name picker. Each screen
 * is built from the intent the previous one started. The tests then check the "information"
 * preferences and the stub seed.
 */
package csd.ui;

import static csd.ui.CarTypeListTest.button;
import static csd.ui.CarTypeListTest.carTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import csd.common.JsonFetcher;
import stub.Screen;
import unnamed.StoreBean;

/** Changing the store of a car type, its day prices, and choosing a store from a list. */
public class ChangeCarShopTest extends AppTest {

	/**
	 * Returns the list once its adapter is set, i.e. once the asynchronous load is done.
	 */
	static ListView loaded(Activity screen, int list) {
		ListView rows = (ListView) screen.findViewById(list);
		Screen.waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	@Test
	public void anotherStoreThatHasTheCarIsChosenAndTheCarHeldThere() {
		MemberUserTest.logIn("1");
		CarTypeList list = carTypes();
		button(list, 0, 2).performClick();
		// Building from the started intent carries the row's extras into ChangeCarShop.
		Activity shops = Robolectric.buildActivity(ChangeCarShop.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView rows = loaded(shops, R.id.shop_list);
		// Three other stores have the car, and the title names the store being left.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("从人民广场店换到", ((TextView) shops.findViewById(R.id.tv_shop_title)).getText().toString());
		// Tapping the first store moves to the offers screen. It stores 102 as the take place and
		// its name as the return place name, and holds the car there.
		rows.getAdapter().getView(0, null, rows).performClick();
		Activity favorable = MemberTest.next(shops);
		assertEquals(Favorable.class, favorable.getClass());
		SharedPreferences prefs = shops.getSharedPreferences("information", 0);
		assertEquals(102, prefs.getInt("TakePalceId", 0));
		assertEquals("南京西路店", prefs.getString("ReturnPlaceName", ""));
		assertEquals("102", stub.seed.getAsJsonArray("otherHolds").get(0).getAsJsonObject().get("PlaceId").getAsString());
	}

	@Test
	public void theDayPricesOfTheRentalAreListed() {
		CarTypeList list = carTypes();
		// Button 1 of row 0 opens the day prices of the rental.
		button(list, 0, 1).performClick();
		DailyLeaseActivity days = Robolectric.buildActivity(DailyLeaseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Robolectric's showDialog asks only onCreateDialog(int); Android asks onCreateDialog(int, Bundle), as here.
		Dialog loading = days.onCreateDialog(274, null);
		// Prepares the loading dialog as the platform would before showing it.
		days.onPrepareDialog(274, loading);
		ListView rows = loaded(days, R.id.daily_lease_list);
		// The one-day rental gives one row, dated the take date and priced at one of the two
		// seeded rates.
		assertEquals(1, rows.getAdapter().getCount());
		String row = Screen.texts(days);
		// (?s) lets . match line breaks, so the price may sit on any line of the screen's text.
		assertTrue(row, row.contains(list.getSharedPreferences("information", 0).getString("TakeDate", "")) && row.matches("(?s).*￥(168|198).*"));
	}

	@Test
	public void aClosedStoreShowsItsRemarkAndAnOpenOneIsChosenForTakingAndReturning() {
		// Reads the store list from the stub through JsonFetcher, the same way the app gets it.
		StoreBean[] stores = new Gson().fromJson(new JsonFetcher().validateLocalLogin("http://203.0.113.10:8055/api/Place/GetPlaceList")
				.optJSONArray("Places").toString(), StoreBean[].class);
		Intent extras = new Intent().putExtra("storebean", new ArrayList<StoreBean>(Arrays.asList(stores)))
				.putIntegerArrayListExtra("storeid", new ArrayList<Integer>()).putExtra("btn_kind", "take");
		M_StoreNameList names = Robolectric.buildActivity(M_StoreNameList.class, extras).setup().get();
		ListView rows = loaded(names, R.id.listview_store);
		// Row 4 is a closed store; tapping it only toasts its remark and starts no screen.
		rows.performItemClick(null, 4, 4);
		assertEquals("航站楼改造，暂停取还车", ShadowToast.getTextOfLatestToast());
		// Row 1 is open and starts the detail screen for a result.
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(names).getNextStartedActivityForResult().intent;
		Activity detail = Robolectric.buildActivity(M_StoreNameListDetail.class, open).setup().get();
		assertEquals("静安区南京西路1266号", ((TextView) detail.findViewById(R.id.store_address)).getText().toString());
		detail.findViewById(R.id.store_yes).performClick();
		// The detail's result is handed back by hand, because Robolectric does not deliver it by
		// itself.
		shadowOf(names).receiveResult(open, 12, shadowOf(detail).getResultIntent());
		SharedPreferences prefs = names.getSharedPreferences("information", 0);
		// Choosing for taking also sets the return store, so both ids become 102, and the picker
		// finishes with result code 10.
		assertEquals(102, prefs.getInt("TakePalceId", 0));
		assertEquals(102, prefs.getInt("ReturnPlaceId", 0));
		assertEquals(10, shadowOf(names).getResultCode());
	}
}
