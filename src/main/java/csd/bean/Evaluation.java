/*
 * Holds a list of EvaluationBean items in one data field, null until setData is called.
 */
package csd.bean;

import java.util.List;

public class Evaluation {
	private List<EvaluationBean> data;

	public List<EvaluationBean> getData() {
		return data;
	}

	public void setData(List<EvaluationBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Evaluation [data=" + data + "]";
	}
	
	

}
