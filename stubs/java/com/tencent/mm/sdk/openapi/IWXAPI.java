// Stand-in for the WeChat SDK (libammsdk) used by FenxiangActivity: the API handle.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
