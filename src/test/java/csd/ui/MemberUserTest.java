/*
 * Tests the member screens against the seeded stub server, checking both what each screen shows
 * and what lands in `stub.seed` afterwards. Unlike `MemberTest`, a member is logged in here by
 * storing their id under `MId` in the `information` preferences before a screen is built. Rejected
 * input is checked through the message `answer()` returns, and the dialog is dismissed before the
 * next try. Each test first runs the failing case and then the accepted one on the same screen, so
 * the second try also shows the form still works after a refusal.
 */
package csd.ui;

import static csd.ui.M_LoginActivityTest.answer;
import static csd.ui.M_LoginActivityTest.ok;
import static csd.ui.M_LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Screen;

/** The member centre and the member screens: info, name and ID card, phone, password, activation, log out. */
public class MemberUserTest extends AppTest {

	/**
	 * Scans the seeded `members` array for the entry whose `MemberId` matches. The loop has no
	 * bound, so an unknown id ends in the array's index exception rather than a null. The returned
	 * object is the live seed entry, so edits here change what the stub serves.
	 */
	JsonObject member(String id) {
		for (int i = 0;; i++) {
			JsonObject m = stub.seed.getAsJsonArray("members").get(i).getAsJsonObject();
			if (m.get("MemberId").getAsString().equals(id)) {
				return m;
			}
		}
	}

	/** Keeps the member logged in, as the log-in screen does. */
	static void logIn(String memberId) {
		// Only the `MId` key is written, and `commit` makes it synchronous so the screen built
		// next already reads it.
		Robolectric.buildActivity(Activity.class).get().getSharedPreferences("information", 0).edit()
				.putString("MId", memberId).commit();
	}

	/**
	 * Logging in comes first because the screen reads the member id while it is being set up.
	 */
	static <T extends Activity> T open(Class<T> screen, String memberId) {
		logIn(memberId);
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * The profile screen fills its scroll view only when the member's data arrives, so this waits
	 * for a child to appear before any field is used.
	 */
	MemberUser profile(String memberId) {
		MemberUser profile = open(MemberUser.class, memberId);
		ScrollView part = (ScrollView) profile.findViewById(R.id.ScrollView1);
		Screen.waitFor(() -> part.getChildCount() > 0);
		return profile;
	}

	@Test
	public void nameAndIdCardAreTakenOnceAndThenShown() {
		// Clearing the seeded ID card makes the profile offer the editable name and ID-card form.
		member("2").addProperty("IdCard", "");
		MemberUser profile = profile("2");
		type(profile, R.id.real_name, "李四");
		type(profile, R.id.id_card, "110105194912310021");
		profile.findViewById(R.id.btn_submit).performClick();
		// The first number is refused and the one ending in X is accepted, so the check looks at
		// more than the number's length.
		assertEquals("身份证号码有误!", answer());
		type(profile, R.id.id_card, "11010519491231002X");
		profile.findViewById(R.id.btn_submit).performClick();
		assertEquals("个人信息保存成功", answer());
		assertEquals("11010519491231002X", member("2").get("IdCard").getAsString());

		// On a second open, the name comes back as a plain text view, not an `EditText` (which is
		// itself a `TextView`), so the data can be given only once.
		MemberUser again = profile("2");
		assertFalse(again.findViewById(R.id.real_name) instanceof EditText);
		assertEquals("李四", ((TextView) again.findViewById(R.id.real_name)).getText().toString());
	}

	@Test
	public void thePhoneChangesWithTheSmsCodeSentToIt() {
		MemberUser profile = profile("1");
		assertEquals("13800138000", ((TextView) profile.findViewById(R.id.textView1)).getText().toString());
		profile.findViewById(R.id.edit_phone).performClick();
		Activity phone = Screen.follow(profile);
		type(phone, R.id.phone, "13600136000");
		phone.findViewById(R.id.send_code).performClick();
		assertEquals("验证码已发送到13600136000，请注意查收", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Types a wrong code that is certain to differ from the one sent: if the sent code is
		// 000000, it types 111111, otherwise 000000.
		type(phone, R.id.active_code, "000000".equals(code("13600136000")) ? "111111" : "000000");
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("验证码错误", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A fresh code is asked for before the right one is typed, so the success path uses the
		// latest code the stub recorded.
		phone.findViewById(R.id.send_code).performClick();
		answer();
		type(phone, R.id.active_code, code("13600136000"));
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号码修改成功", answer());
		// Confirming the message with `ok` returns to `MemberUser`, which shows the phone screen
		// closes back to the profile.
		assertEquals(MemberUser.class, ok(phone).getClass());
		assertEquals("13600136000", member("1").get("phone").getAsString());
		// The new phone must also be cached locally under `RPhone`, not just changed on the
		// server.
		assertEquals("13600136000", phone.getSharedPreferences("information", 0).getString("RPhone", ""));
	}

	/**
	 * The phone-change codes are kept in the seed's `otherSms` map, keyed by phone alone, apart
	 * from the `sms` map that `MemberTest.sms` reads.
	 */
	String code(String phone) {
		return stub.seed.getAsJsonObject("otherSms").get(phone).getAsString();
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() {
		MemberPassword screen = open(MemberPassword.class, "1");
		type(screen, R.id.o_password, "000000");
		type(screen, R.id.n_password, "112233");
		type(screen, R.id.n_password2, "112233");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("原密码错误", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Only the old password is retyped; both new-password fields keep their earlier values
		// across the refusal.
		type(screen, R.id.o_password, "abc123");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码修改成功", answer());
		assertEquals("112233", member("1").get("password").getAsString());
	}

	@Test
	public void anActivationCodeWorksOnce() {
		M_AtivateActivity screen = open(M_AtivateActivity.class, "1");
		type(screen, R.id.myevFavorNumber, "CSD2024");
		screen.findViewById(R.id.myfav_btn).performClick();
		assertEquals("激活成功，获得新会员租车券50元", answer());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The code field still holds the same code, so the second tap resubmits a code that is
		// already used.
		screen.findViewById(R.id.myfav_btn).performClick();
		assertEquals("该激活码已被使用", answer());
	}

	@Test
	public void theGridOpensEachMemberScreenAndLogOutForgetsTheMember() {
		M_MemberCenterGridActivity grid = open(M_MemberCenterGridActivity.class, "1");
		GridView cells = (GridView) grid.findViewById(R.id.member_center_list);
		Class<?>[] screens = { M_MyOrderActivity.class, M_AtivateActivity.class, M_MyfavorableActivity.class,
				MemberUpgradeActivity.class, MemberAccount.class, MemberUser.class, MemberBill.class, MemberPassword.class };
		// `getNextStartedActivity` removes the intent it returns, so each pass sees only the
		// screen that its own cell started. The cell position and id are both `i`, and no view is
		// passed.
		for (int i = 0; i < screens.length; i++) {
			cells.performItemClick(null, i, i);
			Intent next = shadowOf(grid).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		grid.findViewById(R.id.m_title_menu_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销？", shadowOf(confirm).getMessage().toString());
		// Confirming the log-out must clear `MId` and lead to the log-in screen.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.pass(0);
		assertEquals(M_LoginActivity.class, Screen.follow(grid).getClass());
		assertEquals("", grid.getSharedPreferences("information", 0).getString("MId", ""));
	}
}
