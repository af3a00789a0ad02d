/*
 * Stores ten string values, one per car type entry, with getters, setters and a toString listing
 * every field.
 */
package csd.bean;

public class CarListBean {
	private String cartypeid;// 车型ID
	private String cartypename;// 车型名称
	private String average;
	private String amt;// 日租金
	private String gearsname;// 档位数
	private String wingnumname;// 翼数
	private String seatname;// 座位数
	private String IsSpecialsnm;
	/**
	 * Kept as text rather than a boolean, so callers test it by comparing strings.
	 */
	private String iscan;// 是否可下单
	private String img;// 图片
	
	public String getCartypeid() {
		return cartypeid;
	}
	public void setCartypeid(String cartypeid) {
		this.cartypeid = cartypeid;
	}
	public String getCartypename() {
		return cartypename;
	}
	public void setCartypename(String cartypename) {
		this.cartypename = cartypename;
	}
	public String getAverage() {
		return average;
	}
	public void setAverage(String average) {
		this.average = average;
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getGearsname() {
		return gearsname;
	}
	public void setGearsname(String gearsname) {
		this.gearsname = gearsname;
	}
	public String getWingnumname() {
		return wingnumname;
	}
	public void setWingnumname(String wingnumname) {
		this.wingnumname = wingnumname;
	}
	public String getSeatname() {
		return seatname;
	}
	public void setSeatname(String seatname) {
		this.seatname = seatname;
	}
	public String getIsSpecialsnm() {
		return IsSpecialsnm;
	}
	public void setIsSpecialsnm(String isSpecialsnm) {
		// The field starts with a capital letter and the parameter does not, so the unqualified
		// assignment reaches the field.
		IsSpecialsnm = isSpecialsnm;
	}
	public String getIscan() {
		return iscan;
	}
	public void setIscan(String iscan) {
		this.iscan = iscan;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	@Override
	public String toString() {
		// Fields print in declaration order, with null for any never set.
		return "CarListBean [cartypeid=" + cartypeid + ", cartypename="
				+ cartypename + ", average=" + average + ", amt=" + amt
				+ ", gearsname=" + gearsname + ", wingnumname=" + wingnumname
				+ ", seatname=" + seatname + ", IsSpecialsnm=" + IsSpecialsnm
				+ ", iscan=" + iscan + ", img=" + img + "]";
	}
	
	
	
	
	

}
