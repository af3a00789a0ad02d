/*
 * Tests the home screen: banners with one page dot each, the notice, the default city, the update
 * check, the hotline call, locating the city, and stopping the banner and notice loops when the
 * screen is destroyed. Home screens are built by home() from stub data, which tests such as the
 * forced-update one change first. Geocoder is shadowed per test through @Config. BeijingGeocoder
 * answers at once, while SlowGeocoder blocks on a shared one-shot latch so a test can show the
 * screen stays responsive while the lookup is pending.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Screen;

public class MainActivityTest extends AppTest {

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homeShowsBannersNoticeAndCityAndABannerOpensItsPicture() {
		final MainActivity home = home();
		final LinearLayout points = (LinearLayout) home.findViewById(R.id.ll_points);
		// Waits until four page dots have been added under ll_points.
		Screen.waitFor(() -> points.getChildCount() == 4);
		final TextView notice = (TextView) home.findViewById(R.id.tv_activiry);
		// The notice starts with a placeholder text, and the wait ends once the loaded notice
		// replaces it.
		Screen.waitFor(() -> !"暂无公告".contentEquals(notice.getText()));
		assertEquals("新用户注册即送租车优惠券", notice.getText().toString());
		assertEquals("上海", ((TextView) home.findViewById(R.id.Text_top_ctiy)).getText().toString());
		Screen.waitFor(() -> stub.served.contains("/api/Update/GetUpdate"));
		// With the stub's default versions, no update dialog is left showing after the check.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		pager.getChildAt(0).performClick();
		Activity data = Screen.follow(home);
		assertEquals("http://203.0.113.10:8090/images/detail1.png", data.getIntent().getStringExtra("urlImageData"));
		final ImageView image = (ImageView) data.findViewById(R.id.iv_home_data);
		Screen.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// Integer division of width by height gives 2 only for a bitmap at least twice and under
		// three times as wide as it is tall; a 200 x 100 bitmap gives 2.
		assertEquals(2, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()
				/ ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void forcedUpdateShowsTheUpdateDialog() {
		// Setting both the latest and the minimum version to 2 makes the update forced, so the
		// dialog offers "update now".
		stub.update.addProperty("LastestVersion", 2);
		stub.update.addProperty("MinVersion", 2);
		home();
		Screen.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本修复了已知问题", shadowOf(dialog).getMessage().toString());
		assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void hotlineAsksThenCalls() {
		MainActivity home = home();
		home.findViewById(R.id.btn_call_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打客服", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog starts an ACTION_CALL intent for the hotline number.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.pass(100);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/** Geocodes every fix to Beijing. */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			return Collections.singletonList(address);
		}
	}

	/** Geocodes every fix to Beijing once the test lets the lookup answer. */
	@Implements(Geocoder.class)
	public static class SlowGeocoder {
		/**
		 * The latch is static and counts down only once, so every lookup waits for the test's
		 * countDown. The wait is capped at 5 seconds. answered is volatile so the test thread sees
		 * the write made on the lookup's thread.
		 */
		static final CountDownLatch answer = new CountDownLatch(1);
		static volatile boolean answered;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
			answer.await(5, TimeUnit.SECONDS);
			answered = true;
			// After the wait, the lookup returns the same Beijing address as BeijingGeocoder.
			return new BeijingGeocoder().getFromLocation(latitude, longitude, maxResults);
		}
	}

	/** The network provider reports a fix in Beijing. */
	static void locate(MainActivity home) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		// The shadow LocationManager delivers a current network fix at 39.9, 116.4 to the
		// listeners the home screen registered.
		shadowOf((LocationManager) home.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void locatedCityIsStoredWithItsOwnId() {
		MainActivity home = home();
		locate(home);
		// The stored city drops the trailing "市" from the geocoded locality, and its id is saved
		// under "Cidchos" in the "City" preferences.
		Screen.waitFor(() -> "北京".equals(home.getSharedPreferences("City", 0).getString("Ctiychos", "")));
		assertEquals("2", home.getSharedPreferences("City", 0).getString("Cidchos", ""));
		assertEquals("北京", ((TextView) home.findViewById(R.id.Text_top_ctiy)).getText().toString());
	}

	@Test
	@Config(shadows = SlowGeocoder.class)
	public void theHomeScreenAnswersWhileTheCityIsLookedUp() {
		MainActivity home = home();
		locate(home);
		// Idling the main looper runs its pending tasks. If the lookup ran on the main thread,
		// this would block until the 5-second wait ended and answered would be true, so the assert
		// shows the lookup runs elsewhere.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SlowGeocoder.answered);
		SlowGeocoder.answer.countDown();
		Screen.waitFor(() -> "北京".equals(((TextView) home.findViewById(R.id.Text_top_ctiy)).getText().toString()));
	}

	@Test
	public void updateCheckFailureIsReported() {
		// The HTTP proxy port property is changed before the screen loads; the test then expects
		// the update check's failure message.
		System.setProperty("http.proxyPort", "1");
		home();
		Screen.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("加载网络信息失败"));
	}

	@Test
	public void aSingleBannerTurnsAndTheLoopsEndWhenHomeCloses() {
		// Only the first banner is kept.
		while (stub.banners.size() > 1) {
			stub.banners.remove(1);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		TextView notice = (TextView) controller.get().findViewById(R.id.tv_activiry);
		Screen.waitFor(() -> pager.getAdapter() != null && !"暂无公告".contentEquals(notice.getText()));
		// After 2100 ms the pager has moved to item 1, even with a single banner.
		Screen.pass(2100);
		assertEquals(1, pager.getCurrentItem());
		controller.pause().stop().destroy();
		// The pager item and the notice's top padding are recorded after destroy. If either
		// changes in the next 5000 ms, a loop kept running.
		String shown = pager.getCurrentItem() + " " + notice.getPaddingTop();
		Screen.pass(5000);
		assertEquals(shown, pager.getCurrentItem() + " " + notice.getPaddingTop());
	}
}
