/*
 * Stores seven string values with getters, setters and a toString listing each of them.
 */
package csd.bean;

public class InvoiceBean {
	/**
	 * The only lower-case field name; the others are capitalised, so their setters assign without
	 * this.
	 */
	private String msg;
	private String InvoiceID;
	private String Address;
	private String Recipient;
	private String InPhone;
	/**
	 * A string, so leading zeros are kept exactly as set.
	 */
	private String Zip;
	private String Payable;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getInvoiceID() {
		return InvoiceID;
	}
	public void setInvoiceID(String invoiceID) {
		InvoiceID = invoiceID;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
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
	public String getZip() {
		return Zip;
	}
	public void setZip(String zip) {
		Zip = zip;
	}
	public String getPayable() {
		return Payable;
	}
	public void setPayable(String payable) {
		Payable = payable;
	}
	@Override
	public String toString() {
		// Unset fields print as null.
		return "InvoiceBean [msg=" + msg + ", InvoiceID=" + InvoiceID
				+ ", Address=" + Address + ", Recipient=" + Recipient
				+ ", InPhone=" + InPhone + ", Zip=" + Zip + ", Payable="
				+ Payable + "]";
	}
	
	
}
