// Stand-in for the WeChat SDK (libammsdk) used by FenxiangActivity: WeChat is installed at a version that shares to
// chats and Moments; sendReq only keeps the request it was handed (in sent) and sends nothing anywhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** The requests handed to sendReq, in order. */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	/**
	 * Unlike the WeChat SDK, the answers are fixed and nothing reaches WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public void unregisterApp() {
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}
}
