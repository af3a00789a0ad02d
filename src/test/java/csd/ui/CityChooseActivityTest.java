/*
 * Tests the city chooser opened from the home screen's top button. Picking from the grid or going
 * back returns a result that returnTo hands to home by hand. The home city label and the "City"
 * preferences are then checked.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stub.Screen;

public class CityChooseActivityTest extends AppTest {

	/**
	 * Opens the chooser and waits until its grid has loaded all seven cities.
	 */
	private Activity chooser(MainActivity home) {
		home.findViewById(R.id.btn_top_dowlg).performClick();
		Activity chooser = Screen.follow(home);
		final GridView grid = (GridView) chooser.findViewById(R.id.cityd_grid);
		Screen.waitFor(() -> grid.getAdapter().getCount() == 7);
		return chooser;
	}

	/**
	 * Requires RESULT_OK, then passes the chooser's result intent to home; the request intent
	 * built here only names the chooser class.
	 */
	private static void returnTo(MainActivity home, Activity chooser) {
		ShadowActivity shadow = shadowOf(chooser);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		shadowOf(home).receiveResult(new Intent(home, CityChooseActivity.class), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void chosenCityShowsOnHome() {
		MainActivity home = MainActivityTest.home();
		Activity chooser = chooser(home);
		GridView grid = (GridView) chooser.findViewById(R.id.cityd_grid);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("北京", ((TextView) cell.findViewById(R.id.btn_grid_item)).getText().toString());
		// Cell 1 is 北京, and choosing it stores the city id "2" under Cidchos.
		grid.performItemClick(null, 1, 1);
		returnTo(home, chooser);
		assertEquals("北京", ((TextView) home.findViewById(R.id.Text_top_ctiy)).getText().toString());
		assertEquals("2", home.getSharedPreferences("City", 0).getString("Cidchos", ""));
	}

	@Test
	public void pinyinListHasOneHeaderPerLetterAndBackKeepsTheCity() {
		MainActivity home = MainActivityTest.home();
		Activity chooser = chooser(home);
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		// Each row becomes "letter:name" when its letter header shows, or the bare name otherwise.
		// 深圳 follows 上海 under S, so it stays bare.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.item_title);
			String name = ((TextView) row.findViewById(R.id.item_cname)).getText().toString();
			rows.add(title.getVisibility() == View.VISIBLE ? title.getText() + ":" + name : name);
		}
		assertEquals("[B:北京, C:成都, G:广州, H:杭州, N:南京, S:上海, 深圳]", rows.toString());

		// The back arrow returns flag false, so home keeps 上海.
		chooser.findViewById(R.id.imbtn_arr_left).performClick();
		assertFalse(shadowOf(chooser).getResultIntent().getBooleanExtra("flag", true));
		returnTo(home, chooser);
		assertEquals("上海", ((TextView) home.findViewById(R.id.Text_top_ctiy)).getText().toString());
	}
}
