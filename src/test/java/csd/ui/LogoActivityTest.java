/*
 * Tests member log-in by password and by SMS code. It covers a wrong password, remembering the
 * credentials, the countdown after sending a code, and refusing a code for a phone other than the
 * one it went to. Success is checked in the "isLogin" and "name" login preferences.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.Accounts;
import stub.Screen;

public class LogoActivityTest extends MemberTest {
	/**
	 * A second seeded member, used to switch the phone after a code was sent.
	 */
	static final String OTHER = "13900139000";

	@Test
	public void passwordLoginFromTheHomeTileOpensTheMemberCentreAndIsRemembered() {
		MainActivity home = MainActivityTest.home();
		// The recharge tile needs a member, so it opens log-in first, and on success goes on to
		// RechargeActivity.
		home.findViewById(R.id.btn_recharge).performClick();
		Activity logo = next(home);
		assertEquals(LogoActivity.class, logo.getClass());
		type(logo, R.id.ed_name, PHONE);
		// A wrong password shows an error and leaves isLogin false.
		type(logo, R.id.ed_pwd, "abc124");
		((CheckBox) logo.findViewById(R.id.che_log)).setChecked(true);
		logo.findViewById(R.id.btn_login).performClick();
		toastShows("密码错误");
		assertFalse(login().getBoolean("isLogin", false));

		type(logo, R.id.ed_pwd, PWD);
		logo.findViewById(R.id.btn_login).performClick();
		assertEquals(RechargeActivity.class, next(logo).getClass());
		assertTrue(login().getBoolean("isLogin", false));
		assertEquals(PHONE, login().getString("name", ""));

		// With the remember box checked, a new log-in screen comes up filled with the phone and
		// password.
		Activity again = open(LogoActivity.class, null);
		assertEquals(PHONE, text(again, R.id.ed_name));
		assertEquals(PWD, text(again, R.id.ed_pwd));
	}

	@Test
	public void smsLoginSendsACodeCountsDownAndChecksIt() {
		Activity logo = open(LogoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class).putExtra("LogoSourece", 5));
		// This option swaps the name panel for the phone-and-code panel.
		logo.findViewById(R.id.rid_log02).performClick();
		assertTrue(logo.findViewById(R.id.ll_logphone).isShown());
		assertFalse(logo.findViewById(R.id.ll_lonname).isShown());
		type(logo, R.id.ed_phone, "13700137000");
		logo.findViewById(R.id.btn_logphone_obtver).performClick();
		// A phone number with no member gets no code.
		toastShows("该手机号未注册");

		type(logo, R.id.ed_phone, PHONE);
		logo.findViewById(R.id.btn_logphone_obtver).performClick();
		Screen.waitFor(() -> text(logo, R.id.btn_logphone_obtver).equals("已发送(60s)"));
		assertTrue(logo.findViewById(R.id.ed_code).isEnabled());
		// Advancing the clock one second moves the countdown from 60 to 59.
		Screen.pass(1000);
		assertEquals("已发送(59s)", text(logo, R.id.btn_logphone_obtver));
		String code = sms("0", PHONE);
		// Picks a code sure to differ from the one actually sent.
		type(logo, R.id.ed_code, code.equals("123456") ? "654321" : "123456");
		logo.findViewById(R.id.btn_logphone_login).performClick();
		toastShows("验证码错误");

		type(logo, R.id.ed_code, code);
		logo.findViewById(R.id.btn_logphone_login).performClick();
		assertEquals(MainActivity.class, next(logo).getClass());
		assertEquals(PHONE, login().getString("name", ""));
	}

	@Test
	public void smsLoginTakesOnlyTheCodeSentToThePhoneTyped() {
		Activity logo = open(LogoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class).putExtra("LogoSourece", 5));
		logo.findViewById(R.id.rid_log02).performClick();
		type(logo, R.id.ed_phone, PHONE);
		logo.findViewById(R.id.btn_logphone_obtver).performClick();
		Screen.waitFor(() -> text(logo, R.id.btn_logphone_obtver).equals("已发送(60s)"));
		// The phone is changed after the code was sent, so no code exists for OTHER and log-in is
		// refused.
		type(logo, R.id.ed_phone, OTHER);
		type(logo, R.id.ed_code, sms("0", PHONE));
		logo.findViewById(R.id.btn_logphone_login).performClick();
		toastShows("请先获取验证码");
		assertFalse(login().getBoolean("isLogin", false));
	}

	@Test
	public void aPasswordWithAnAmpersandLogsIn() {
		// An & in the password must reach the stub intact for the log-in to succeed.
		Accounts.member(stub, PHONE).addProperty("password", "ab&c123");
		Activity logo = open(LogoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class).putExtra("LogoSourece", 5));
		type(logo, R.id.ed_name, PHONE);
		type(logo, R.id.ed_pwd, "ab&c123");
		logo.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class, next(logo).getClass());
		assertTrue(login().getBoolean("isLogin", false));
	}
}
