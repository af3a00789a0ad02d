/*
 * Holds the details of one order as mutable properties: two int fields that start at 0 and a long
 * run of String fields that start at null. Each field has a plain getter and setter that store or
 * return the value with no checks. Every non-int value is kept as text exactly as set, so nothing
 * here parses, sums or rounds it. toString puts most String fields on one bracketed line but
 * leaves out EvaluationFlag, orderStateID, TakeInfo and ReturnInfo.
 */
package csd.bean;

public class OrderDetailBean {
	private int EvaluationFlag;
	/**
	 * As an int this starts at 0, so an order whose state was never set reads the same as one
	 * explicitly set to 0.
	 */
	private int orderStateID;
	/**
	 * Under JavaBeans naming this getter gives the property name evaluationFlag, not the field
	 * spelling EvaluationFlag, so anything that matches by property name sees the lower-case form.
	 */
	public int getEvaluationFlag() {
		return EvaluationFlag;
	}

	/**
	 * Field names here mostly start with a capital while setter parameters start lower case, so
	 * the assignment reaches the field without this.; renaming the parameter to match the field
	 * would turn it into a self-assignment.
	 */
	public void setEvaluationFlag(int evaluationFlag) {
		EvaluationFlag = evaluationFlag;
	}

	public int getOrderStateID() {
		return orderStateID;
	}

	/**
	 * Here the parameter has the same name as the field, so this. is required to write the field
	 * rather than the parameter.
	 */
	public void setOrderStateID(int orderStateID) {
		this.orderStateID = orderStateID;
	}

	/**
	 * Stays null until set; toString then prints CartypeName=null.
	 */
	private String CartypeName;

	public String getCartypeName() {
		return CartypeName;
	}

	public void setCartypeName(String cartypeName) {
		CartypeName = cartypeName;
	}

	private String orderStateName;
	/**
	 * TakeInfo and ReturnInfo have accessors but do not appear in toString, so a logged bean does
	 * not show them.
	 */
	private String TakeInfo;
	private String ReturnInfo;

	public String getOrderStateName() {
		return orderStateName;
	}

	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}

	public String getTakeInfo() {
		return TakeInfo;
	}

	public void setTakeInfo(String takeInfo) {
		TakeInfo = takeInfo;
	}

	public String getReturnInfo() {
		return ReturnInfo;
	}

	public void setReturnInfo(String returnInfo) {
		ReturnInfo = returnInfo;
	}

	private String Areaname;

	public String getAreaname() {
		return Areaname;
	}

	public void setAreaname(String areaname) {
		Areaname = areaname;
	}

	private String OrderID;

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	/**
	 * This block of String fields, like the rest, holds whatever reference the setter receives;
	 * since String is immutable, a stored value cannot change later through the caller's
	 * reference.
	 */
	private String leass;
	private String TaketraDingPlace;
	private String ReTurntraDingPlace;
	private String TakeAddress;
	private String ReturnAddress;
	private String rent;
	private String BasicInsurance;
	private String HandCharge;
	private String TakeCarAmt;
	private String SendCarAmt;
	private String LuqiaoFeeTotal;
	private String DisCountaID;
	private String OffersCost;
	private String AddedAmt;
	private String VehicleAmt;
	private String Recipient;
	private String InPhone;
	private String Payable;

	public String getLeass() {
		return leass;
	}

	public void setLeass(String leass) {
		this.leass = leass;
	}

	public String getTaketraDingPlace() {
		return TaketraDingPlace;
	}

	public void setTaketraDingPlace(String taketraDingPlace) {
		TaketraDingPlace = taketraDingPlace;
	}

	/**
	 * The getter keeps the field's mixed capitals, so JavaBeans naming gives the property
	 * reTurntraDingPlace, which differs from the field name only in its first letter.
	 */
	public String getReTurntraDingPlace() {
		return ReTurntraDingPlace;
	}

	public void setReTurntraDingPlace(String reTurntraDingPlace) {
		ReTurntraDingPlace = reTurntraDingPlace;
	}

	public String getTakeAddress() {
		return TakeAddress;
	}

	public void setTakeAddress(String takeAddress) {
		TakeAddress = takeAddress;
	}

	public String getReturnAddress() {
		return ReturnAddress;
	}

	public void setReturnAddress(String returnAddress) {
		ReturnAddress = returnAddress;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getBasicInsurance() {
		return BasicInsurance;
	}

	public void setBasicInsurance(String basicInsurance) {
		BasicInsurance = basicInsurance;
	}

	public String getHandCharge() {
		return HandCharge;
	}

	public void setHandCharge(String handCharge) {
		HandCharge = handCharge;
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

	public String getLuqiaoFeeTotal() {
		return LuqiaoFeeTotal;
	}

	public void setLuqiaoFeeTotal(String luqiaoFeeTotal) {
		LuqiaoFeeTotal = luqiaoFeeTotal;
	}

	public String getDisCountaID() {
		return DisCountaID;
	}

	public void setDisCountaID(String disCountaID) {
		DisCountaID = disCountaID;
	}

	public String getOffersCost() {
		return OffersCost;
	}

	public void setOffersCost(String offersCost) {
		OffersCost = offersCost;
	}

	public String getAddedAmt() {
		return AddedAmt;
	}

	public void setAddedAmt(String addedAmt) {
		AddedAmt = addedAmt;
	}

	public String getVehicleAmt() {
		return VehicleAmt;
	}

	public void setVehicleAmt(String vehicleAmt) {
		VehicleAmt = vehicleAmt;
	}

	public String getRecipient() {
		return Recipient;
	}

	public void setRecipient(String recipient) {
		Recipient = recipient;
	}

	public String getInPhone() {
		return InPhone;
	}

	public void setInPhone(String inPhone) {
		InPhone = inPhone;
	}

	public String getPayable() {
		return Payable;
	}

	public void setPayable(String payable) {
		Payable = payable;
	}

	/**
	 * These accessors use fields declared further down; Java resolves fields anywhere in the class
	 * body, so their position does not matter.
	 */
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getPayorderDeposit() {
		return PayorderDeposit;
	}

	public void setPayorderDeposit(String payorderDeposit) {
		PayorderDeposit = payorderDeposit;
	}

	public String getOrderFinedePosit() {
		return OrderFinedePosit;
	}

	public void setOrderFinedePosit(String orderFinedePosit) {
		OrderFinedePosit = orderFinedePosit;
	}

	public String getPayorderAmount() {
		return PayorderAmount;
	}

	public void setPayorderAmount(String payorderAmount) {
		PayorderAmount = payorderAmount;
	}

	public String getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}

	private String Address;
	private String Zip;
	private String PayorderDeposit;
	private String OrderFinedePosit;
	private String PayorderAmount;
	private String PayMoney;

	@Override
	public String toString() {
		// Plain string concatenation prints each unset field as null; a fresh bean gives
		// OrderDetailBean [CartypeName=null, orderStateName=null, ...] through PayMoney=null.
		return "OrderDetailBean [CartypeName=" + CartypeName
				+ ", orderStateName=" + orderStateName + ", Areaname="
				+ Areaname + ", OrderID=" + OrderID + ", leass=" + leass
				+ ", TaketraDingPlace=" + TaketraDingPlace
				+ ", ReTurntraDingPlace=" + ReTurntraDingPlace
				+ ", TakeAddress=" + TakeAddress + ", ReturnAddress="
				+ ReturnAddress + ", rent=" + rent + ", BasicInsurance="
				+ BasicInsurance + ", HandCharge=" + HandCharge
				+ ", TakeCarAmt=" + TakeCarAmt + ", SendCarAmt=" + SendCarAmt
				+ ", LuqiaoFeeTotal=" + LuqiaoFeeTotal + ", DisCountaID="
				+ DisCountaID + ", OffersCost=" + OffersCost + ", AddedAmt="
				+ AddedAmt + ", VehicleAmt=" + VehicleAmt + ", Recipient="
				+ Recipient + ", InPhone=" + InPhone + ", Payable=" + Payable
				+ ", Address=" + Address + ", Zip=" + Zip
				+ ", PayorderDeposit=" + PayorderDeposit
				+ ", OrderFinedePosit=" + OrderFinedePosit
				+ ", PayorderAmount=" + PayorderAmount + ", PayMoney="
				+ PayMoney + "]";
	}

}
