/*
 * Holds a list of AccMinxBaen items in one data field, null until setData is called.
 */
package csd.bean;

import java.util.List;

public class AccMinx {
	private List<AccMinxBaen> data;

	public List<AccMinxBaen> getData() {
		return data;
	}

	public void setData(List<AccMinxBaen> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AccMinx [data=" + data + "]";
	}

}
