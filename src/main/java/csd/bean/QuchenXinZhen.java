/*
 * Read-only district entry: its name and the StoreBean list under Tradarea, neither with a setter.
 */
package csd.bean;

import java.util.List;

/**
 * 区县及其门店
 */
public class QuchenXinZhen {
	private String DistrictName;
	private List<StoreBean> Tradarea;

	public String getDistrictName() {
		return DistrictName;
	}
	public List<StoreBean> getTradarea() {
		return Tradarea;
	}
}
