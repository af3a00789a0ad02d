/*
 * Holds one BasicBean in a data field that stays null until setData.
 */
package csd.bean;

public class Basic {
	private BasicBean data;

	public BasicBean getData() {
		return data;
	}

	public void setData(BasicBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Basic [data=" + data + "]";
	}

	
	
}
