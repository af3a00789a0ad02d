/*
 * Wrapper whose data field holds a list of ActivityBean entries, null until set.
 */
package csd.bean;

import java.util.List;

public class Activity_ {
	private List<ActivityBean> data;

	public List<ActivityBean> getData() {
		return data;
	}

	public void setData(List<ActivityBean> data) {
		this.data = data;
	}
}
