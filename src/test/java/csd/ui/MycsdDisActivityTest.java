/*
 * Tests the coupon screen: its three tabs sort the member's coupons by state, activating a code
 * adds a new coupon, a member with no coupons gets a picture instead of a list, and the list comes
 * back after the screen is recreated. `tab` switches to a tab and waits for its list to get an
 * adapter. `row` builds one row through that adapter and joins its title and date texts. All
 * expected counts and texts come from the seeded coupons of the logged-in member.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.Screen;

public class MycsdDisActivityTest extends MemberTest {

	/** The list of the coupon tab (0, 1, 2) once its answer has come. */
	static ListView tab(Activity coupons, int tab) {
		// The tab index picks one of the three radio buttons, in the same order as the pages.
		coupons.findViewById(new int[] { R.id.btn_rg_01, R.id.btn_rg_02, R.id.btn_rg_03 }[tab]).performClick();
		Screen.pass(500);
		// `FragmentPagerAdapter` tags its fragments `android:switcher:<pager id>:<position>`, so
		// this finds the page for the tab without holding on to the adapter.
		View page = ((FragmentActivity) coupons).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mycsd_vpager + ":" + tab).getView();
		ListView list = (ListView) page.findViewById(R.id.lv_frgm_dis01);
		Screen.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static String row(ListView list, int row) {
		// Passing a null convertView makes the adapter inflate a fresh row view, so this reads a
		// row even when the list has not laid it out.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_mydis_title)).getText() + " " + ((TextView) view.findViewById(R.id.tv_mydis_diffDate)).getText();
	}

	@Test
	public void theTabsListTheCouponsByStateAndAnActivatedOneShows() {
		// Moving the third seeded coupon's end date three days into the past makes the expired tab
		// read exactly three days.
		stub.seed.getAsJsonArray("coupons").get(2).getAsJsonObject().addProperty("EndDt", LocalDate.now().minusDays(3).toString());
		Activity coupons = fromCentre(R.id.ll_mycsd_dis);
		ListView unused = tab(coupons, 0);
		assertEquals(1, unused.getAdapter().getCount());
		// The remaining days are counted from today to the coupon's fixed end date, so the
		// expected text holds on any run date.
		assertEquals("三日租车券 剩余" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31)) + "天", row(unused, 0));
		assertEquals("新用户租车券 已使用", row(tab(coupons, 1), 0));
		assertEquals("国庆租车券 已过期3天", row(tab(coupons, 2), 0));

		coupons.findViewById(R.id.rl_mydis_jihuo).performClick();
		Activity activate = Screen.follow(coupons);
		type(activate, R.id.ed_jihuo_code, "CSD0000");
		activate.findViewById(R.id.btn_jihuo_dis).performClick();
		dialogShows("激活码不存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(activate, R.id.ed_jihuo_code, "CSD2026");
		activate.findViewById(R.id.btn_jihuo_dis).performClick();
		dialogShows("激活成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the success dialog, the activation screen starts the coupon screen again, and the
		// new coupon is its second unused row.
		ListView now = tab(next(activate), 0);
		assertEquals(2, now.getAdapter().getCount());
		assertEquals("激活码租车券 剩余90天", row(now, 1));
	}

	@Test
	public void aMemberWithoutCouponsSeesTheEmptyPicture() {
		loggedIn("13900139000");
		Activity coupons = open(MycsdDisActivity.class, null);
		ListView list = tab(coupons, 0);
		assertFalse(list.isShown());
		// The empty picture sits beside the list in the same parent, and is shown while the list
		// is hidden.
		assertTrue(((View) list.getParent()).findViewById(R.id.img_frag_dis).isShown());
	}

	@Test
	public void theCouponsShowAgainWhenTheScreenIsRecreated() {
		loggedIn(PHONE);
		ActivityController<MycsdDisActivity> screen = Robolectric.buildActivity(MycsdDisActivity.class).setup();
		assertEquals(1, tab(screen.get(), 0).getAdapter().getCount());
		// `recreate` rebuilds the activity and its fragments; the unused tab must load its one
		// coupon again.
		screen.recreate();
		ListView unused = tab(screen.get(), 0);
		assertEquals(1, unused.getAdapter().getCount());
		assertTrue(row(unused, 0).startsWith("三日租车券"));
	}
}
