/*
 * Wrapper for a list of StoreBean entries, which stays null until setData fills it.
 */
package csd.bean;

import java.util.List;

/**
 * 门店列表 {"data":[StoreBean...]}
 */
public class Store {
	private List<StoreBean> data;

	public List<StoreBean> getData() {
		return data;
	}

	public void setData(List<StoreBean> data) {
		this.data = data;
	}
}
