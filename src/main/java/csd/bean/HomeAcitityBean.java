/*
 * Stores an int id and six string values with getters, setters and a toString.
 */
package csd.bean;

public class HomeAcitityBean {
	/**
	 * A primitive int defaulting to 0, so an unset id reads the same as an id of 0.
	 */
	private int AcitityID;
	private String title;
	private String shorttitle;
	private String keystr;
	private String content;
	private String ListImg;
	private String DetailImg;
	
	
	public int getAcitityID() {
		return AcitityID;
	}
	public void setAcitityID(int acitityID) {
		// Capitalised field and lower-case parameter differ, so the assignment needs no this.
		AcitityID = acitityID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShorttitle() {
		return shorttitle;
	}
	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}
	public String getKeystr() {
		return keystr;
	}
	public void setKeystr(String keystr) {
		this.keystr = keystr;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getListImg() {
		return ListImg;
	}
	public void setListImg(String listImg) {
		ListImg = listImg;
	}
	public String getDetailImg() {
		return DetailImg;
	}
	public void setDetailImg(String detailImg) {
		DetailImg = detailImg;
	}
	@Override
	public String toString() {
		// Prints under the label GetHomeAcitityBean rather than the class name; unset string
		// fields show as null.
		return "GetHomeAcitityBean [AcitityID=" + AcitityID + ", title="
				+ title + ", shorttitle=" + shorttitle + ", keystr=" + keystr
				+ ", content=" + content + ", ListImg=" + ListImg
				+ ", DetailImg=" + DetailImg + "]";
	}
	
}
