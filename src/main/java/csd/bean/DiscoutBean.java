/*
 * Stores four string values and one boolean with getters, setters and a toString listing all five.
 */
package csd.bean;

public class DiscoutBean {
	
	private String Id;
	private String Title;
	private String offMoney;
	private String TermErr;
	/**
	 * The only non-string field; it defaults to false, so an unset value reads the same as an
	 * explicit false.
	 */
	private boolean ZDYH;
	
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		// Capitalised field and lower-case parameter differ, so no this. is needed.
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getOffMoney() {
		return offMoney;
	}
	public void setOffMoney(String offMoney) {
		this.offMoney = offMoney;
	}
	public String getTermErr() {
		return TermErr;
	}
	public void setTermErr(String termErr) {
		TermErr = termErr;
	}
	public boolean isZDYH() {
		return ZDYH;
	}
	public void setZDYH(boolean zDYH) {
		ZDYH = zDYH;
	}
	@Override
	public String toString() {
		return "DiscoutBean [Id=" + Id + ", Title=" + Title + ", offMoney="
				+ offMoney + ", TermErr=" + TermErr + ", ZDYH=" + ZDYH + "]";
	}

	

}
