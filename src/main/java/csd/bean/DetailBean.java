/*
 * Holds one charge row. Only Name and Cont have setters; PreePrice and Flag have getters only, so
 * they keep their defaults, null and 0, unless the private fields are filled directly. toString
 * prints all four.
 */
package csd.bean;

/**
 * 费用明细的一行: 名称、金额、类型标记、说明
 */
public class DetailBean {
	private String Name;
	private String PreePrice;
	private int Flag;
	private String Cont;

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPreePrice() {
		return PreePrice;
	}
	public int getFlag() {
		return Flag;
	}
	public String getCont() {
		return Cont;
	}
	public void setCont(String cont) {
		Cont = cont;
	}
	@Override
	public String toString() {
		return "DetailBean [Name=" + Name + ", PreePrice=" + PreePrice
				+ ", Flag=" + Flag + ", Cont=" + Cont + "]";
	}
}
