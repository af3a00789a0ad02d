/*
 * Holds a list of CarListBean items; data starts as an empty ArrayList, so getData returns
 * non-null unless setData is given null.
 */
package csd.bean;

import java.util.ArrayList;
import java.util.List;

public class CarList {
	private List<CarListBean> data=new ArrayList<CarListBean>();

	public List<CarListBean> getData() {
		return data;
	}

	public void setData(List<CarListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CarList [data=" + data + "]";
	}
	
	
}
