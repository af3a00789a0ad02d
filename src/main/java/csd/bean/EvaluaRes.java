/*
 * Holds a single EvaluaREsBean in a data field, null until setData.
 */
package csd.bean;

public class EvaluaRes {
	private EvaluaREsBean data;

	public EvaluaREsBean getData() {
		return data;
	}

	public void setData(EvaluaREsBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "EvaluaRes [data=" + data + "]";
	}
	
	
}
