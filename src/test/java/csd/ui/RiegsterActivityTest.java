/*
 * Tests registering a new member. The phone gets an SMS code, the form is filled and submitted,
 * and the new member can then log in. `filled` waits for the countdown label and then reads the
 * code the stub recorded for that phone under flag 1. The second test checks that a code works
 * only for the phone it was sent to, and that the send-code response does not carry the code.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import stub.Accounts;
import stub.Screen;

public class RiegsterActivityTest extends MemberTest {
	/**
	 * Neither phone is in the seed, so both can register.
	 */
	static final String NEW = "13700137000", ALSO_NEW = "13600136000";

	/** Asks for a code for the new phone and fills the form in with it, this identity card and the rest. */
	void filled(Activity reg, String idCard) {
		type(reg, R.id.ed_rist_phone, NEW);
		reg.findViewById(R.id.btn_rist_obtver).performClick();
		// The button switches to its countdown label only after sending succeeds, so the code can
		// be read from the seed after that.
		Screen.waitFor(() -> text(reg, R.id.btn_rist_obtver).equals("已发送(60s)"));
		type(reg, R.id.ed_rist_code, sms("1", NEW));
		type(reg, R.id.ed_rist_name, "王五");
		type(reg, R.id.ed_rest_IDcard, idCard);
		type(reg, R.id.ed_rist_pwd, "pass99");
		type(reg, R.id.ed_rist_pwdon, "pass99");
		((CheckBox) reg.findViewById(R.id.che_riet_xiey)).setChecked(true);
	}

	@Test
	public void newMemberRegistersWithAnSmsCodeAndCanLogIn() throws Exception {
		Activity logo = open(LogoActivity.class, null);
		logo.findViewById(R.id.btn_rester).performClick();
		Activity reg = Screen.follow(logo);
		Spinner types = (Spinner) reg.findViewById(R.id.rist_spian);
		Screen.waitFor(() -> types.getAdapter().getCount() == 3);
		// Item 1 of the three document types is the passport, and registering with the default
		// choice stores type "1".
		assertEquals("护照", types.getAdapter().getItem(1));
		reg.findViewById(R.id.tv_xiey).performClick();
		assertTrue(text(Screen.follow(reg), R.id.tv_xiey_cont).startsWith("欢迎您访问"));

		type(reg, R.id.ed_rist_phone, PHONE);
		reg.findViewById(R.id.btn_rist_obtver).performClick();
		toastShows("该手机号已注册");
		filled(reg, "310104198506123018");
		reg.findViewById(R.id.btn_riet_sub).performClick();
		// The two ID numbers differ only in their last digit, so the form checks that digit, not
		// just the length.
		toastShows("请输入合法的身份证件信息!");
		type(reg, R.id.ed_rest_IDcard, "310104198506123017");
		reg.findViewById(R.id.btn_riet_sub).performClick();
		toastShows("注册成功");
		assertEquals(MainActivity.class, next(reg).getClass());
		JsonObject member = Accounts.member(stub, NEW);
		assertEquals("1", member.get("IdCardType").getAsString());

		Activity again = open(LogoActivity.class, null);
		type(again, R.id.ed_name, NEW);
		type(again, R.id.ed_pwd, "pass99");
		again.findViewById(R.id.btn_login).performClick();
		Screen.waitFor(() -> login().getBoolean("isLogin", false));
	}

	@Test
	public void theCodeIsNotAnsweredAndRegistersOnlyThePhoneItWasSentTo() throws Exception {
		Activity theirs = open(RiegsterActivity.class, null);
		type(theirs, R.id.ed_rist_phone, ALSO_NEW);
		theirs.findViewById(R.id.btn_rist_obtver).performClick();
		Screen.waitFor(() -> text(theirs, R.id.btn_rist_obtver).equals("已发送(60s)"));

		Activity reg = open(RiegsterActivity.class, null);
		filled(reg, "310104198506123017");
		// The form holds the code sent to `NEW`, but the phone now reads `ALSO_NEW`, so the
		// pairing of code and phone is what gets checked.
		type(reg, R.id.ed_rist_phone, ALSO_NEW);
		reg.findViewById(R.id.btn_riet_sub).performClick();
		toastShows("验证码错误");
		assertNull(Accounts.member(stub, ALSO_NEW));

		// Asks the stub's send-code endpoint directly for the first new phone with flag 1.
		try (InputStream in = new URL("http://203.0.113.10:8090/API/APPOrder/SendCode?access_token=YOUR_ACCESS_TOKEN&phone=" + NEW + "&flag=1").openStream()) {
			// `sms` is read only after the body has been read, so the check is against the newest
			// code, the one this request produced.
			assertFalse(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(sms("1", NEW)));
		}
	}
}
