/*
 * Wraps a list of PreAccountBaen entries as data; toString prints the list, each element through
 * its own toString.
 */
package csd.bean;

import java.util.List;

public class PreAccount {
	private List<PreAccountBaen> data;
    
    

	public List<PreAccountBaen> getData() {
		return data;
	}



	public void setData(List<PreAccountBaen> data) {
		this.data = data;
	}



	@Override
	public String toString() {
		return "PreAccount [data=" + data + "]";
	}

	
}
