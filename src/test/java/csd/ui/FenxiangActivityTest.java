/*
 * Tests sharing the member's invite code to WeChat. share opens the share dialog, taps a target
 * and reads the last request recorded in WXAPIFactory.sent. The member screens come from
 * MemberTest's helpers.
 */
package csd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;
import stub.Screen;

public class FenxiangActivityTest extends MemberTest {

	/**
	 * Returns the request the tapped target produced, taken as the last entry in the recorded
	 * list.
	 */
	static SendMessageToWX.Req share(Activity fenxiang, int target) {
		fenxiang.findViewById(R.id.btn_fenx_sub).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(target).performClick();
		return (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	@Test
	public void theInviteCodeIsSharedToAChatAndToMoments() {
		Activity fenxiang = fromCentre(R.id.ll_mycsd_yaoCode);
		Screen.waitFor(() -> text(fenxiang, R.id.tv_fenx_code).equals("CSD1001"));
		// The chat target sends to a session and the moments target to the timeline, each carrying
		// the code.
		SendMessageToWX.Req chat = share(fenxiang, R.id.share_wx);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertTrue(chat.message.description.startsWith("CSD1001 "));
		SendMessageToWX.Req moments = share(fenxiang, R.id.share_friend);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(moments.message.title.contains("CSD1001"));
	}

	@Test
	public void aMemberWithoutACodeCannotShare() {
		// The code is removed before logging in. The test waits for the loading dialog to close,
		// so the tap meets the loaded, code-less state.
		Accounts.member(stub, PHONE).remove("InviteCode");
		loggedIn(PHONE);
		Activity fenxiang = open(FenxiangActivity.class, null);
		Screen.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		fenxiang.findViewById(R.id.btn_fenx_sub).performClick();
		dialogShows("没有邀请码不能分享");
	}

	@Test
	public void theSharedThumbnailIsTheScaledPicture() {
		Activity fenxiang = fromCentre(R.id.ll_mycsd_yaoCode);
		Screen.waitFor(() -> text(fenxiang, R.id.tv_fenx_code).equals("CSD1001"));
		byte[] thumb = share(fenxiang, R.id.share_wx).message.thumbData;
		// The thumbnail is the picture scaled down to 150 pixels wide.
		assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
	}
}
