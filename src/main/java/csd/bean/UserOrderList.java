/*
 * Wraps a list of UserOrderListBean rows as data; an unset list stays null, and toString then
 * prints data=null.
 */
package csd.bean;

import java.util.List;

public class UserOrderList {
	private List<UserOrderListBean> data;

	public List<UserOrderListBean> getData() {
		return data;
	}

	public void setData(List<UserOrderListBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserOrderList [data=" + data + "]";
	}
	
}
