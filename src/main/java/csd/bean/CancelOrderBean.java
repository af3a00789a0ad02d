/*
 * Mutable pair of Id and Name strings, with a toString that prints both.
 */
package csd.bean;

public class CancelOrderBean {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@Override
	public String toString() {
		return "CancelOrderBean [Id=" + Id + ", Name=" + Name + "]";
	}

}
