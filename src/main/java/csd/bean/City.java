/*
 * Wrapper holding a list of CityBean entries in its data field.
 */
package csd.bean;

import java.util.List;

public class City {
	private List<CityBean> data;

	public List<CityBean> getData() {
		return data;
	}

	public void setData(List<CityBean> data) {
		this.data = data;
	}
}
