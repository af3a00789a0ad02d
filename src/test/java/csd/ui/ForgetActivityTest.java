/*
 * Tests password reset. A code is sent to a phone, then checked together with the picture captcha
 * and the SMS code. The new password must work at the following log-in, and a code sent to one
 * phone must not reset another.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import csd.utils.codeUtls;
import stub.Accounts;
import stub.Screen;

public class ForgetActivityTest extends MemberTest {
	/**
	 * A second seeded member, whose password stays qwe789 when a reset aimed at it fails.
	 */
	static final String OTHER = "13900139000";

	@Test
	public void forgottenPasswordIsResetAfterTheCaptchaAndAnSmsCode() {
		Activity logo = open(LogoActivity.class, null);
		logo.findViewById(R.id.btn_log_forgpwd).performClick();
		Activity forget = Screen.follow(logo);
		type(forget, R.id.ed_forg_phone, PHONE);
		forget.findViewById(R.id.btn_forgt_obtver).performClick();
		// The button turns into a 60-second countdown once the code is sent.
		Screen.waitFor(() -> text(forget, R.id.btn_forgt_obtver).equals("已发送(60s)"));
		// Reads the code the stub sent to PHONE.
		type(forget, R.id.ed_forgt_code, sms("3", PHONE));
		// The "x" prefix makes the captcha wrong. The later lower-case entry is accepted, so the
		// check ignores case.
		type(forget, R.id.ed_map_code, "x" + codeUtls.getInstande().getCode());
		forget.findViewById(R.id.btn_config).performClick();
		toastShows("图片验证码出错");
		type(forget, R.id.ed_map_code, codeUtls.getInstande().getCode().toLowerCase());
		forget.findViewById(R.id.btn_config).performClick();
		assertTrue(forget.findViewById(R.id.ll_fogt_reset).isShown());

		type(forget, R.id.ed_reset_pwd, "newpw8");
		type(forget, R.id.ed_reset_confpwd, "newpw8");
		forget.findViewById(R.id.btn_sub).performClick();
		toastShows("密码重置成功");
		Activity again = next(forget);
		// The log-in screen opened after a reset is marked with source 5.
		assertEquals(5, again.getIntent().getIntExtra("LogoSourece", -1));
		type(again, R.id.ed_name, PHONE);
		type(again, R.id.ed_pwd, PWD);
		again.findViewById(R.id.btn_login).performClick();
		// The old password is refused after the reset.
		toastShows("密码错误");
		type(again, R.id.ed_pwd, "newpw8");
		again.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class, next(again).getClass());
	}

	@Test
	public void aCodeSentToOnePhoneDoesNotResetAnother() {
		// A first screen asks for a code for OTHER. The second screen takes PHONE's code but
		// switches the phone to OTHER before confirming, so the reset fails.
		Activity theirs = open(ForgetActivity.class, null);
		type(theirs, R.id.ed_forg_phone, OTHER);
		theirs.findViewById(R.id.btn_forgt_obtver).performClick();
		Screen.waitFor(() -> text(theirs, R.id.btn_forgt_obtver).equals("已发送(60s)"));

		Activity forget = open(ForgetActivity.class, null);
		type(forget, R.id.ed_forg_phone, PHONE);
		forget.findViewById(R.id.btn_forgt_obtver).performClick();
		Screen.waitFor(() -> text(forget, R.id.btn_forgt_obtver).equals("已发送(60s)"));
		type(forget, R.id.ed_forgt_code, sms("3", PHONE));
		type(forget, R.id.ed_map_code, codeUtls.getInstande().getCode());
		type(forget, R.id.ed_forg_phone, OTHER);
		forget.findViewById(R.id.btn_config).performClick();
		type(forget, R.id.ed_reset_pwd, "newpw8");
		type(forget, R.id.ed_reset_confpwd, "newpw8");
		forget.findViewById(R.id.btn_sub).performClick();
		toastShows("重置失败:验证码错误");
		assertEquals("qwe789", Accounts.member(stub, OTHER).get("password").getAsString());
	}
}
