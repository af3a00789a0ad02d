/*
 * Checks the promotions tile: it lists two seeded promotions, and tapping a row opens its picture
 * by URL.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import stub.Screen;

public class HomeAcivityTest extends AppTest {

	@Test
	public void promotionsTileListsThePromotionsAndARowOpensItsPicture() {
		MainActivity home = MainActivityTest.home();
		home.findViewById(R.id.btn_favorable).performClick();
		Activity promotions = MemberTest.next(home);
		assertEquals(HomeAcivity.class, promotions.getClass());
		final ListView list = (ListView) promotions.findViewById(R.id.list_home);
		// The list loads asynchronously; two rows means both promotions arrived.
		Screen.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("长租更优惠", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
		assertEquals("地点：上海门店", ((TextView) row.findViewById(R.id.tv_item_keystr)).getText().toString());

		// Tapping row 1 passes that promotion's image URL on to the next screen.
		list.performItemClick(row, 1, 1);
		Activity data = Screen.follow(promotions);
		assertEquals("http://203.0.113.10:8090/images/detail2.png", data.getIntent().getStringExtra("urlImageData"));
	}
}
