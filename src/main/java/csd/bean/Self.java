/*
 * Wraps a single SelfBean as data; toString nests that bean's text.
 */
package csd.bean;

public class Self {
	private SelfBean data;

	

	public SelfBean getData() {
		return data;
	}

	public void setData(SelfBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Self [data=" + data + "]";
	}

	
}
