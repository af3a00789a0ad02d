/*
 * Holds two String values, ReChargeAmt and RetAmount, as unparsed text with plain accessors; both
 * start null and toString prints them.
 */
package csd.bean;

public class PreAccountBaen {
	private String ReChargeAmt;
	private String RetAmount;
	
	
	
	public String getReChargeAmt() {
		return ReChargeAmt;
	}



	public void setReChargeAmt(String reChargeAmt) {
		ReChargeAmt = reChargeAmt;
	}



	public String getRetAmount() {
		return RetAmount;
	}



	public void setRetAmount(String retAmount) {
		RetAmount = retAmount;
	}



	@Override
	public String toString() {
		return "PreAccount [ReChargeAmt=" + ReChargeAmt + ", RetAmount="
				+ RetAmount + "]";
	}
	
	
}
