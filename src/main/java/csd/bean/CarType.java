package csd.bean;

import java.util.List;

/** ID-card types from GetCardType (not vehicle types). */
public class CarType {
	/**
	 * Null until setData is called; check it before iterating.
	 */
	private List<CarBean> data;

	public List<CarBean> getData() {
		return data;
	}

	public void setData(List<CarBean> data) {
		this.data = data;
	}
}
