/*
 * Wrapper for a list of InvoiceBean entries; getData returns null until the list is set.
 */
package csd.bean;

import java.util.List;

/**
 * 发票列表 {"data":[InvoiceBean...]}
 */
public class Invoice {
	private List<InvoiceBean> data;

	public List<InvoiceBean> getData() {
		return data;
	}

	public void setData(List<InvoiceBean> data) {
		this.data = data;
	}
}
