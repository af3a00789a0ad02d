// Stand-in for the WeChat SDK (libammsdk) used by FenxiangActivity: request base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
