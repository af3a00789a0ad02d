/*
 * Tests the member's coupon list and the static member page. The coupon test adds eleven coupons
 * owned by member 1 to the stub's seed, then checks that the first page holds ten and that tapping
 * the last row loads the eleventh. The member page test opens it without logging in and checks the
 * coupon group count and that tapping a header hides its section.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.Screen;

/** My offers with their pages, and the static member page. */
public class M_MyfavorableActivityTest extends AppTest {

	@Test
	public void theMembersOffersComeTenAPage() {
		JsonArray coupons = stub.seed.getAsJsonArray("otherCoupons");
		// Eleven copies of the first seeded coupon, numbered MINE0 to MINE10 and owned by member
		// 1, fill a first page of ten and leave one for the second.
		for (int i = 0; i < 11; i++) {
			JsonObject coupon = coupons.get(0).getAsJsonObject().deepCopy();
			coupon.addProperty("Number", "MINE" + i);
			coupon.addProperty("MemberId", "1");
			coupons.add(coupon);
		}
		MemberUserTest.logIn("1");
		Activity offers = Robolectric.buildActivity(M_MyfavorableActivity.class).setup().get();
		ListView list = (ListView) offers.findViewById(R.id.m_myorder_list);
		Screen.waitFor(() -> M_MyOrderActivityTest.rows(list) == 10);
		// The shown text comes from the copied coupon's name and amount.
		assertTrue(Screen.texts(offers).contains("新会员租车券  ￥50"));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Screen.waitFor(() -> M_MyOrderActivityTest.rows(list) == 11);
	}

	@Test
	public void theMemberPageShowsItsCouponsAndFoldsItsSections() {
		Activity page = Robolectric.buildActivity(M_MyCsdActivity.class).setup().get();
		ExpandableListView coupons = (ExpandableListView) page.findViewById(R.id.m_csd_explist);
		// The expandable list shows three entries while its groups are collapsed.
		assertEquals(3, coupons.getCount());
		page.findViewById(R.id.m_csd_layout1).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.m_csd_layout_y1).getVisibility());
	}
}
