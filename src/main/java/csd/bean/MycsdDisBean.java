/*
 * Stores four string values with getters, setters and a toString listing all four.
 */
package csd.bean;

public class MycsdDisBean {
	private String Title;
	private String EndDt;
	/**
	 * Kept as text, so any comparison with EndDt is up to the caller.
	 */
	private String DiffDate;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getEndDt() {
		return EndDt;
	}
	public void setEndDt(String endDt) {
		EndDt = endDt;
	}
	public String getDiffDate() {
		return DiffDate;
	}
	public void setDiffDate(String diffDate) {
		DiffDate = diffDate;
	}
	
	/**
	 * Declared after the other accessors and in lower case, unlike the capitalised fields above.
	 */
	private String orderId;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	@Override
	public String toString() {
		return "MycsdDisBean [Title=" + Title + ", EndDt=" + EndDt
				+ ", DiffDate=" + DiffDate + ", orderId=" + orderId + "]";
	}
	
	
}
