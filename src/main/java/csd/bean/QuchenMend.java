/*
 * Wraps a list of QuchenXinZhen entries as data; setData keeps the caller's list itself, not a
 * copy.
 */
package csd.bean;

import java.util.List;

public class QuchenMend {
	private List<QuchenXinZhen> data;

	public List<QuchenXinZhen> getData() {
		return data;
	}

	public void setData(List<QuchenXinZhen> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "QuchenMend [data=" + data + "]";
	}
	
}
