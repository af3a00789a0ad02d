/*
 * Holds a list of MycsdDisBean items in one data field, null until setData.
 */
package csd.bean;

import java.util.List;

public class MycsdDis {
	private List<MycsdDisBean> data;

	public List<MycsdDisBean> getData() {
		return data;
	}

	public void setData(List<MycsdDisBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MycsdDis [data=" + data + "]";
	}
	
	
}
