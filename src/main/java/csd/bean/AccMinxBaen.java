package csd.bean;

public class AccMinxBaen {
	private String Amt;
	private String CreateDate;
	private String Remarks;

	public String getAmt() {
		return Amt;
	}

	public void setAmt(String amt) {
		Amt = amt;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	@Override
	public String toString() {
		return "AccMinxBaen [Amt=" + Amt + ", CreateDate=" + CreateDate
				+ ", Remarks=" + Remarks + "]";
	}

}
