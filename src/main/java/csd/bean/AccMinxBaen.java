/*
 * Read-only record of one account movement with amount, creation date and remarks as strings;
 * toString prints all three.
 */
package csd.bean;

public class AccMinxBaen {
	private String Amt;
	private String CreateDate;
	private String Remarks;

	public String getAmt() {
		return Amt;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getRemarks() {
		return Remarks;
	}

	@Override
	public String toString() {
		return "AccMinxBaen [Amt=" + Amt + ", CreateDate=" + CreateDate
				+ ", Remarks=" + Remarks + "]";
	}

}
