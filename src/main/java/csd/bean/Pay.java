/*
 * Wraps a single Paybean as data; toString nests that bean's own text.
 */
package csd.bean;

public class Pay {
	private Paybean data;

	public Paybean getData() {
		return data;
	}

	public void setData(Paybean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Pay [data=" + data + "]";
	}

}
