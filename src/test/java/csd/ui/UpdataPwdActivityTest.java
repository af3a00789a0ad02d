/*
 * Changes the password from the member centre. A wrong old password gets a 原密码错误 dialog. With PWD
 * the stub stores the new one, logs out, and opens the next screen with LogoSourece 4.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

import stub.Accounts;

public class UpdataPwdActivityTest extends MemberTest {

	@Test
	public void changingThePasswordNeedsTheOldOneThenLogsOut() {
		Activity change = fromCentre(R.id.ll_mycsd_uppwd);
		type(change, R.id.ed_update_pwdyu, "abc124");
		type(change, R.id.ed_updata_newpwd, "newpw8");
		type(change, R.id.ed_updata_newpwdYet, "newpw8");
		change.findViewById(R.id.btn_updat_sub).performClick();
		dialogShows("原密码错误").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Only the old password is retyped, because the new-password fields keep their text.
		type(change, R.id.ed_update_pwdyu, PWD);
		change.findViewById(R.id.btn_updat_sub).performClick();
		dialogShows("密码修改成功，请重新登录").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(login().getBoolean("isLogin", true));
		assertEquals(4, next(change).getIntent().getIntExtra("LogoSourece", -1));
		assertEquals("newpw8", Accounts.member(stub, PHONE).get("password").getAsString());
	}
}
