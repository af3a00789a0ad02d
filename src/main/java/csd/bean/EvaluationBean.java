/*
 * Stores three string values and a double score with getters, setters and a toString.
 */
package csd.bean;

public class EvaluationBean {
	private String ID;
	private String Item;
	private String ItemName;
	/**
	 * A primitive double defaulting to 0.0, so a never-set score prints as 0.0 and reads the same
	 * as a real zero.
	 */
	private double ItemScore;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getItem() {
		return Item;
	}
	public void setItem(String item) {
		Item = item;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public double getItemScore() {
		return ItemScore;
	}
	public void setItemScore(double itemScore) {
		ItemScore = itemScore;
	}
	@Override
	public String toString() {
		return "EvaluationBean [ID=" + ID + ", Item=" + Item + ", ItemName="
				+ ItemName + ", ItemScore=" + ItemScore + "]";
	}
	
	
}
