/*
 * Holds a list of DiscoutBean items; data starts as an empty list, so getData returns non-null
 * unless setData is given null.
 */
package csd.bean;

import java.util.ArrayList;
import java.util.List;

public class Discout {
	private List<DiscoutBean> data=new ArrayList<DiscoutBean>();

	public List<DiscoutBean> getData() {
		return data;
	}

	public void setData(List<DiscoutBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Discout [data=" + data + "]";
	}
}
