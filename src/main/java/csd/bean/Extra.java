/*
 * Holds a list of ExtraBean items; data starts as an empty list, so getData is non-null until
 * setData(null).
 */
package csd.bean;

import java.util.ArrayList;
import java.util.List;

public class Extra {
	private List<ExtraBean> data=new ArrayList<ExtraBean>();

	public List<ExtraBean> getData() {
		return data;
	}

	public void setData(List<ExtraBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Extra [data=" + data + "]";
	}
	
	
}
