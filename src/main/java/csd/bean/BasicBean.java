/*
 * Stores eleven string values, each with a getter and setter, and does no parsing or checking, so
 * every amount stays exactly the text that was set and any arithmetic on them must parse it first.
 * toString prints all eleven fields in declaration order, with null for any never set.
 */
package csd.bean;

public class BasicBean {
	private String TotalAmt;
	private String TotalRent;
	private String BasicInsurance;
	private String BasicInsuranceTotal;
	private String HandCharge;
	private String lease;
	private String LuqiaoFee;
	private String LuqiaoFeeTotal;
	private String LuqiaoFeeRemark;
	private String TakeCarAmt;
	private String SendCarAmt;
	public String getTotalAmt() {
		return TotalAmt;
	}
	/**
	 * The field is capitalised and the parameter is not, so the bare assignment reaches the field;
	 * renaming the parameter to match the field would make it assign to itself.
	 */
	public void setTotalAmt(String totalAmt) {
		TotalAmt = totalAmt;
	}
	public String getTotalRent() {
		return TotalRent;
	}
	public void setTotalRent(String totalRent) {
		TotalRent = totalRent;
	}
	public String getBasicInsurance() {
		return BasicInsurance;
	}
	public void setBasicInsurance(String basicInsurance) {
		BasicInsurance = basicInsurance;
	}
	public String getBasicInsuranceTotal() {
		return BasicInsuranceTotal;
	}
	public void setBasicInsuranceTotal(String basicInsuranceTotal) {
		BasicInsuranceTotal = basicInsuranceTotal;
	}
	public String getHandCharge() {
		return HandCharge;
	}
	public void setHandCharge(String handCharge) {
		HandCharge = handCharge;
	}
	public String getLease() {
		return lease;
	}
	/**
	 * Here the names match, which is why this setter needs this. to reach the field.
	 */
	public void setLease(String lease) {
		this.lease = lease;
	}
	public String getLuqiaoFee() {
		return LuqiaoFee;
	}
	public void setLuqiaoFee(String luqiaoFee) {
		LuqiaoFee = luqiaoFee;
	}
	public String getLuqiaoFeeTotal() {
		return LuqiaoFeeTotal;
	}
	public void setLuqiaoFeeTotal(String luqiaoFeeTotal) {
		LuqiaoFeeTotal = luqiaoFeeTotal;
	}
	public String getLuqiaoFeeRemark() {
		return LuqiaoFeeRemark;
	}
	public void setLuqiaoFeeRemark(String luqiaoFeeRemark) {
		LuqiaoFeeRemark = luqiaoFeeRemark;
	}
	public String getTakeCarAmt() {
		return TakeCarAmt;
	}
	public void setTakeCarAmt(String takeCarAmt) {
		TakeCarAmt = takeCarAmt;
	}
	public String getSendCarAmt() {
		return SendCarAmt;
	}
	public void setSendCarAmt(String sendCarAmt) {
		SendCarAmt = sendCarAmt;
	}
	@Override
	public String toString() {
		// Unset fields appear as the text null, which tells an unset value apart from an empty
		// string.
		return "BasicBean [TotalAmt=" + TotalAmt + ", TotalRent=" + TotalRent
				+ ", BasicInsurance=" + BasicInsurance
				+ ", BasicInsuranceTotal=" + BasicInsuranceTotal
				+ ", HandCharge=" + HandCharge + ", lease=" + lease
				+ ", LuqiaoFee=" + LuqiaoFee + ", LuqiaoFeeTotal="
				+ LuqiaoFeeTotal + ", LuqiaoFeeRemark=" + LuqiaoFeeRemark
				+ ", TakeCarAmt=" + TakeCarAmt + ", SendCarAmt=" + SendCarAmt
				+ "]";
	}
	
	
}
