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
	public void setTradareaID(String tradareaID) {
		TradareaID = tradareaID;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
