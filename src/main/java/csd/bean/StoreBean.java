/*
 * Store record kept as strings. Only name has a setter; id, address, distance and tel are
 * read-only and stay null until the private fields are filled directly.
 */
package csd.bean;

/**
 * 门店: 名称、编号、地址、距离、电话
 */
public class StoreBean {
	private String name;
	private String TradareaID;
	private String address;
	private String distance;
	private String tel;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTradareaID() {
		return TradareaID;
	}
	public String getAddress() {
		return address;
	}
	public String getDistance() {
		return distance;
	}
	public String getTel() {
		return tel;
	}
}
