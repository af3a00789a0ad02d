package csd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of HomeAcitityBean items; data starts as an empty list.
 */
public class HomeAcitity {
	private List<HomeAcitityBean> data=new ArrayList<HomeAcitityBean>();

	public List<HomeAcitityBean> getData() {
		return data;
	}

	public void setData(List<HomeAcitityBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label printed is GetHomeAcitity, not the class name, which matters when searching
		// logs.
		return "GetHomeAcitity [data=" + data + "]";
	}
	
}
