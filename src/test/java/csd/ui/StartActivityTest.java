/*
 * Runs the splash twice in one test. The first run leads to a three-page guide whose next button
 * shows only on the last page and goes on to MainActivity. The second run goes straight to
 * MainActivity.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.Screen;

public class StartActivityTest extends AppTest {

	private Activity splash() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Lets 3000 ms pass before following to the activity the splash opened.
		Screen.pass(3000);
		return Screen.follow(start);
	}

	@Test
	public void firstRunShowsTheGuideThenHomeAndLaterRunsGoStraightHome() {
		Activity welcome = splash();
		assertEquals(WelcomeActivity.class, welcome.getClass());
		View next = welcome.findViewById(R.id.btn_wecl_next);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vpage_wecome);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertFalse(next.isShown());
		pager.setCurrentItem(2);
		assertTrue(next.isShown());
		next.performClick();
		assertEquals(MainActivity.class, Screen.follow(welcome).getClass());

		assertEquals(MainActivity.class, splash().getClass());
	}
}
