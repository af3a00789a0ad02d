/*
 * Wrapper for a list of DetailBean rows; getData returns null until the list is set.
 */
package csd.bean;

import java.util.List;

/**
 * 费用明细 {"data":[DetailBean...]}
 */
public class Detail {
	private List<DetailBean> data;

	public List<DetailBean> getData() {
		return data;
	}

	public void setData(List<DetailBean> data) {
		this.data = data;
	}
}
