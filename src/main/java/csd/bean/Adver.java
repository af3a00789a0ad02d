/*
 * Wrapper holding a list of AdverBean entries in its data field.
 */
package csd.bean;

import java.util.List;

public class Adver {
	private List<AdverBean> data;

	public List<AdverBean> getData() {
		return data;
	}

	public void setData(List<AdverBean> data) {
		this.data = data;
	}
}
