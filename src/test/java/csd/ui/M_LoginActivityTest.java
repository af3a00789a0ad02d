/*
 * Exercises the login screen and the screens it leads to through Robolectric. Small helpers type
 * into fields, wait for the result dialog that follows the server's answer, press its button and
 * return the next screen. The tests check four paths: a login that stores the member and the
 * encrypted password in the "information" preferences, a wrong password that leaves MId empty, a
 * registration whose texted code is checked and then works as the password, and a phone
 * verification asked for on first login. The texted codes are read from the stub's seed under
 * "otherSms", keyed by phone number.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import csd.common.Crypto;
import stub.Screen;

/** The other version's log in, register with the SMS code, and first log in of a member whose phone is not verified. */
public class M_LoginActivityTest extends AppTest {

	static void type(Activity screen, int field, String text) {
		// The field gets focus on the shadow before its text changes, as it would when a user
		// types into it.
		EditText edit = (EditText) screen.findViewById(field);
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** Waits for the dialog the screen shows after the server answered, and returns its message. */
	static String answer() {
		// ProgressDialog is a kind of AlertDialog, so the latest alert dialog can be the spinner
		// shown while the request runs. The wait only accepts a dialog that is showing and is not
		// a progress dialog.
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the dialog's only button and returns the screen it opens. */
	static Activity ok(Activity screen) {
		// The single button may sit in either the positive or the negative slot, so whichever of
		// the two is shown gets the click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown() ? dialog.getButton(AlertDialog.BUTTON_POSITIVE)
				: dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
		Screen.pass(0);
		return Screen.follow(screen);
	}

	static M_LoginActivity logIn(String user, String password) {
		// Each call builds a fresh login screen. It ticks "remember password" and clicks login
		// without waiting, so callers read the outcome with answer().
		M_LoginActivity login = Robolectric.buildActivity(M_LoginActivity.class).setup().get();
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		((CheckBox) login.findViewById(R.id.rember_password)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void logInOpensTheMemberCentreAndRemembersThePassword() {
		M_LoginActivity login = logIn("13800138000", "abc123");
		assertEquals("登录成功", answer());
		assertEquals(M_MemberCenterGridActivity.class, ok(login).getClass());
		// The screen writes member data to the private preference file "information" (mode 0),
		// which the asserts read back.
		SharedPreferences prefs = login.getSharedPreferences("information", 0);
		assertEquals("1", prefs.getString("MId", ""));
		assertEquals("张三", prefs.getString("RealName", ""));
		// The password is stored encrypted, and decrypting it must give back what was typed.
		assertEquals("abc123", Crypto.Decrypt(prefs.getString("password_share", "")));

		// A second login screen built afterwards must fill in the remembered password by itself.
		M_LoginActivity again = Robolectric.buildActivity(M_LoginActivity.class).setup().get();
		assertEquals("abc123", ((EditText) again.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		logIn("13800138000", "111111");
		assertEquals("用户名或密码错误", answer());
		// The dialog's context reaches the same preferences because logIn's return value is not
		// kept here. MId stays empty after a refused login.
		assertEquals("", ShadowAlertDialog.getLatestAlertDialog().getContext().getSharedPreferences("information", 0).getString("MId", ""));
	}

	/** Asks for the SMS code of the phone typed in the screen and returns the code the stub texted. */
	String smsCode(Activity screen, String phone) {
		type(screen, R.id.mynumber, phone);
		screen.findViewById(R.id.get_act_no).performClick();
		// The stub records each code it texts in "otherSms" under the phone number. The wait needs
		// both that entry and a toast, so the screen has finished reacting before the code is
		// used.
		JsonObject sms = stub.seed.getAsJsonObject("otherSms");
		Screen.waitFor(() -> sms.has(phone) && ShadowToast.getLatestToast() != null);
		return sms.get(phone).getAsString();
	}

	@Test
	public void registerWithTheSmsCodeWhichIsThenThePassword() {
		Activity regist = Screen.follow(click(Robolectric.buildActivity(M_LoginActivity.class).setup().get(), R.id.regist_btn));
		String code = smsCode(regist, "13600136000");
		// The wrong code must differ from the real one: if the texted code is "000000", "111111"
		// is typed, and otherwise "000000" is.
		type(regist, R.id.yanzhengma, "000000".equals(code) ? "111111" : "000000");
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("激活码错误", waitToast());

		type(regist, R.id.yanzhengma, code);
		regist.findViewById(R.id.regist_btn).performClick();
		assertTrue(answer().startsWith("注册成功"));
		assertEquals(M_MemberCenterGridActivity.class, ok(regist).getClass());
		// The newly registered member is stored with MId "3".
		assertEquals("3", regist.getSharedPreferences("information", 0).getString("MId", ""));

		// The texted code now works as the password, but the login asks for the profile to be
		// completed.
		logIn("13600136000", code);
		assertEquals("请完善个人信息", answer());
	}

	@Test
	public void aMemberWithoutAVerifiedPhoneVerifiesItOnFirstLogIn() {
		M_LoginActivity login = logIn("88000002", "qwe789");
		// Member 88000002 logs in with a number instead of a verified phone, so the server asks
		// for phone verification first.
		assertEquals("您还未进行手机认证，请确实", answer());
		Activity first = ok(login);
		// The verification screen receives the login number as the "num" extra.
		assertEquals("88000002", first.getIntent().getStringExtra("num"));
		type(first, R.id.yanzhengma, smsCode(first, "13700137000"));
		first.findViewById(R.id.regist_btn).performClick();
		assertEquals("手机验证成功", answer());
		assertEquals(M_MemberCenterGridActivity.class, ok(first).getClass());
		// After verification the phone is kept as RPhone, and the next step logs in with that
		// phone as username and the same password.
		assertEquals("13700137000", first.getSharedPreferences("information", 0).getString("RPhone", ""));

		logIn("13700137000", "qwe789");
		assertEquals("登录成功", answer());
	}

	@Test
	public void aFirstLogInWithAnEmptyCarTypeGoesToTheMemberCentre() {
		// The verification screen is opened directly with an empty CarTypeId, to show that an
		// empty value still leads on to the member centre.
		Activity first = Robolectric.buildActivity(M_First_RegistActivity.class,
				new Intent().putExtra("num", "88000002").putExtra("CarTypeId", "")).setup().get();
		type(first, R.id.yanzhengma, smsCode(first, "13700137000"));
		first.findViewById(R.id.regist_btn).performClick();
		assertEquals("手机验证成功", answer());
		assertEquals(M_MemberCenterGridActivity.class, ok(first).getClass());
		assertEquals("13700137000", first.getSharedPreferences("information", 0).getString("RPhone", ""));
	}

	static Activity click(Activity screen, int button) {
		// The screen itself is returned so the call can be nested inside Screen.follow.
		screen.findViewById(button).performClick();
		return screen;
	}

	static String waitToast() {
		// Resetting first keeps an earlier toast from satisfying the wait.
		ShadowToast.reset();
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
