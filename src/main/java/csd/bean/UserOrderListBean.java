/*
 * Holds one row of an order listing as seven String values, with plain getters and setters and a
 * toString that prints all seven in declaration order.
 */
package csd.bean;

public class UserOrderListBean {
	/**
	 * The lower-case fields need this. in their setters because the parameter has the same name,
	 * while BingDate, EndDate and FKFlag are assigned directly since their parameters differ in
	 * case.
	 */
	private String carTypeName;
	/**
	 * The date-named fields are plain text; no format is checked or parsed here.
	 */
	private String orderBeginDate;
	private String BingDate;
	private String EndDate;
	private String orderID;
	private String statename;
	private String FKFlag;
	
	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getOrderBeginDate() {
		return orderBeginDate;
	}

	public void setOrderBeginDate(String orderBeginDate) {
		this.orderBeginDate = orderBeginDate;
	}

	public String getBingDate() {
		return BingDate;
	}

	public void setBingDate(String bingDate) {
		BingDate = bingDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getStatename() {
		return statename;
	}

	public void setStatename(String statename) {
		this.statename = statename;
	}

	/**
	 * Because F and K are both upper case, JavaBeans naming keeps the property as FKFlag rather
	 * than lowering its first letter.
	 */
	public String getFKFlag() {
		return FKFlag;
	}

	public void setFKFlag(String fKFlag) {
		FKFlag = fKFlag;
	}

	@Override
	public String toString() {
		return "UserOrderListBean [carTypeName=" + carTypeName
				+ ", orderBeginDate=" + orderBeginDate + ", BingDate="
				+ BingDate + ", EndDate=" + EndDate + ", orderID=" + orderID
				+ ", statename=" + statename + ", FKFlag=" + FKFlag + "]";
	}

}
