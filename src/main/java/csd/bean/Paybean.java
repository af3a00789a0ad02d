/*
 * Holds six String values about paying one order, each with a plain getter and setter that store
 * the given reference unchecked. All six start null, and toString lists them in one bracketed
 * line.
 */
package csd.bean;

public class Paybean {
	private String OrderId;
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getOrderPayAmt() {
		return OrderPayAmt;
	}
	public void setOrderPayAmt(String orderPayAmt) {
		OrderPayAmt = orderPayAmt;
	}
	/**
	 * Because the name after get starts with two capitals, JavaBeans naming keeps the property as
	 * YFPayAmt unchanged, whereas getOrderId yields orderId.
	 */
	public String getYFPayAmt() {
		return YFPayAmt;
	}
	public void setYFPayAmt(String yFPayAmt) {
		YFPayAmt = yFPayAmt;
	}
	public String getYFAccount() {
		return YFAccount;
	}
	public void setYFAccount(String yFAccount) {
		YFAccount = yFAccount;
	}
	public String getXJAccount() {
		return XJAccount;
	}
	public void setXJAccount(String xJAccount) {
		XJAccount = xJAccount;
	}
	public String getJBAccount() {
		return JBAccount;
	}
	public void setJBAccount(String jBAccount) {
		JBAccount = jBAccount;
	}
	private String OrderPayAmt; 
	private String YFPayAmt; 
	private String YFAccount; 	
	private String XJAccount; 
	private String JBAccount; 
	@Override
	public String toString() {
		return "Paybean [OrderId=" + OrderId + ", OrderPayAmt=" + OrderPayAmt
				+ ", YFPayAmt=" + YFPayAmt + ", YFAccount=" + YFAccount
				+ ", XJAccount=" + XJAccount + ", JBAccount=" + JBAccount + "]";
	}
	
	
}
