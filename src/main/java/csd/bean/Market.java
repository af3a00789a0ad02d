/*
 * Holds a list of MarketBean items in one data field, null until setData.
 */
package csd.bean;

import java.util.List;

public class Market {
	private List<MarketBean> data;

	public List<MarketBean> getData() {
		return data;
	}

	public void setData(List<MarketBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Market [data=" + data + "]";
	}
}
