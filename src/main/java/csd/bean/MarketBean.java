package csd.bean;

/**
 * Stores two string values with getters, setters and a toString that prints both.
 */
public class MarketBean {
	private String ID;
	private String SContent;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		// Field and parameter differ in case, so this assignment reaches the field.
		ID = iD;
	}
	public String getSContent() {
		return SContent;
	}
	public void setSContent(String sContent) {
		SContent = sContent;
	}
	@Override
	public String toString() {
		return "MarketBean [ID=" + ID + ", SContent=" + SContent + "]";
	}
	
	
}
