/*
 * Holds a list of CancelOrderBean items in one data field, null until setData is called.
 */
package csd.bean;

import java.util.List;

public class CancelOrder {
	private List<CancelOrderBean> data;

	public List<CancelOrderBean> getData() {
		return data;
	}

	public void setData(List<CancelOrderBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CancelOrder [data=" + data + "]";
	}
	
	
}
