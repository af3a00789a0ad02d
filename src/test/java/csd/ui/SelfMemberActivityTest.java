/*
 * Tests SelfMemberActivity against the stub server's member records: the info screen shows masked
 * data, and the name, ID and phone change through dialogs that ask for the login password. Each
 * test opens the screen from the member centre or through self(), which logs in as PHONE first. It
 * then drives the dialogs with edit() and checks both the screen and the records that
 * Accounts.member returns.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;
import stub.Screen;

public class SelfMemberActivityTest extends MemberTest {
	/**
	 * NEW and ALSO_NEW are target numbers for a phone change. OTHER logs in as a second user, who
	 * asks for a code for ALSO_NEW.
	 */
	static final String NEW = "13700137000", ALSO_NEW = "13600136000", OTHER = "13900139000";

	static Activity self(Intent intent) {
		loggedIn(PHONE);
		Activity self = open(SelfMemberActivity.class, intent);
		// The ID type label filling in marks that the member info has arrived, so the tests'
		// assertions and dialogs work on loaded data.
		Screen.waitFor(() -> text(self, R.id.tv_selg_idtypecont).equals("身份证"));
		return self;
	}

	/** Opens the edit dialog behind the button and types into its fields (id, text, id, text...). */
	static Dialog edit(Activity self, int button, Object... fields) {
		self.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Screen.pass(100);
		// fields alternates view id and text. An odd count throws at fields[i + 1], and a wrong
		// type throws ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		return dialog;
	}

	@Test
	public void personalInfoShowsMaskedDataChangesTheNameAndThenThePhone() {
		// The wait on the ID type label is repeated here because fromCentre does not wait for the
		// info to load.
		Activity self = fromCentre(R.id.ll_mycsd_xinx);
		Screen.waitFor(() -> text(self, R.id.tv_selg_idtypecont).equals("身份证"));
		assertEquals("张三", text(self, R.id.tv_selg_namecont));
		assertEquals("3101****8506123017", text(self, R.id.tv_selg_idcarecont));
		assertEquals("138****8000", text(self, R.id.tv_selg_phonecont));

		// A wrong password comes first: the stub refuses it with 登录密码错误 and leaves the name as it
		// was. The right PWD then changes it.
		edit(self, R.id.btn_self_name, R.id.ed_self_name, "张小三", R.id.ed_self_lgpaw, "abc124").findViewById(R.id.btn_selfdlgo_name).performClick();
		toastShows("登录密码错误");
		edit(self, R.id.btn_self_name, R.id.ed_self_name, "张小三", R.id.ed_self_lgpaw, PWD).findViewById(R.id.btn_selfdlgo_name).performClick();
		Screen.waitFor(() -> text(self, R.id.tv_selg_namecont).equals("张小三"));

		Dialog phone = edit(self, R.id.btn_self_phone, R.id.ed_selfphe_phone, NEW, R.id.ed_selfphe_lgpaw, PWD);
		phone.findViewById(R.id.btn_selfphe_code).performClick();
		// The code button reading 已发送(60s) marks that the stub sent the code, so sms("2", NEW) has
		// one to read.
		Screen.waitFor(() -> ((TextView) phone.findViewById(R.id.btn_selfphe_code)).getText().toString().equals("已发送(60s)"));
		((EditText) phone.findViewById(R.id.ed_selfphe_code)).setText(sms("2", NEW));
		phone.findViewById(R.id.btn_selfdlgo_phone).performClick();
		// A phone change logs the member out, opens the next screen with LogoSourece 5, and moves
		// the record from PHONE to NEW.
		assertEquals(5, next(self).getIntent().getIntExtra("LogoSourece", -1));
		assertFalse(login().getBoolean("isLogin", true));
		assertNull(Accounts.member(stub, PHONE));
		assertEquals("张小三", Accounts.member(stub, NEW).get("RealName").getAsString());
	}

	@Test
	public void fromAnOrderOnlyTheIdChangesAndAnInvalidNumberIsRefused() {
		// With flag 1 (opened from an order) only the ID can be edited, so the name and phone
		// buttons stay hidden.
		Activity self = self(new Intent(RuntimeEnvironment.getApplication(), SelfMemberActivity.class).putExtra("flag", 1));
		assertFalse(self.findViewById(R.id.btn_self_name).isShown());
		assertFalse(self.findViewById(R.id.btn_self_phone).isShown());
		// The first number is refused by the client with a toast. The second differs only in its
		// last digit and is accepted.
		Dialog id = edit(self, R.id.btn_self_idcare, R.id.ed_selfidcar_name, "110101199003074515", R.id.ed_selfidcar_lgpaw, PWD);
		id.findViewById(R.id.btn_selfdlgo_idcard).performClick();
		toastShows("请输入合法的身份证件信息!");
		((EditText) id.findViewById(R.id.ed_selfidcar_name)).setText("110101199003074514");
		id.findViewById(R.id.btn_selfdlgo_idcard).performClick();
		dialogShows("修改成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor(self::isFinishing);
		assertEquals("110101199003074514", Accounts.member(stub, PHONE).get("IdCard").getAsString());
	}

	@Test
	public void theNewPhoneMustBeTheOneTheCodeWasSentTo() {
		loggedIn(OTHER);
		Activity theirs = open(SelfMemberActivity.class, null);
		Dialog their = edit(theirs, R.id.btn_self_phone, R.id.ed_selfphe_phone, ALSO_NEW);
		their.findViewById(R.id.btn_selfphe_code).performClick();
		Screen.waitFor(() -> ((TextView) their.findViewById(R.id.btn_selfphe_code)).getText().toString().equals("已发送(60s)"));

		Activity self = self(null);
		Dialog phone = edit(self, R.id.btn_self_phone, R.id.ed_selfphe_phone, NEW, R.id.ed_selfphe_lgpaw, PWD);
		phone.findViewById(R.id.btn_selfphe_code).performClick();
		Screen.waitFor(() -> ((TextView) phone.findViewById(R.id.btn_selfphe_code)).getText().toString().equals("已发送(60s)"));
		((EditText) phone.findViewById(R.id.ed_selfphe_code)).setText(sms("2", NEW));
		((EditText) phone.findViewById(R.id.ed_selfphe_phone)).setText(ALSO_NEW);
		// The typed code was sent for NEW, but the phone now reads ALSO_NEW. The stub checks it
		// against ALSO_NEW's code (the other user's), so it answers 验证码错误 and changes nothing.
		phone.findViewById(R.id.btn_selfdlgo_phone).performClick();
		toastShows("验证码错误");
		assertNull(Accounts.member(stub, ALSO_NEW));
		assertEquals("张三", Accounts.member(stub, PHONE).get("RealName").getAsString());
	}

	@Test
	public void aPasswordWithAnAmpersandConfirmsTheIdAndTheName() {
		// The password is set straight in the stub's record. Both waits pass only if the stub
		// receives it with the & intact.
		Accounts.member(stub, PHONE).addProperty("password", "ab&c123");
		Activity self = self(null);
		edit(self, R.id.btn_self_idcare, R.id.ed_selfidcar_name, "110101199003074514", R.id.ed_selfidcar_lgpaw, "ab&c123").findViewById(R.id.btn_selfdlgo_idcard).performClick();
		Screen.waitFor(() -> text(self, R.id.tv_selg_idcarecont).equals("1101****9003074514"));
		edit(self, R.id.btn_self_name, R.id.ed_self_name, "张小三", R.id.ed_self_lgpaw, "ab&c123").findViewById(R.id.btn_selfdlgo_name).performClick();
		Screen.waitFor(() -> text(self, R.id.tv_selg_namecont).equals("张小三"));
	}
}
