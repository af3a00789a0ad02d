/*
 * Envelope around one OrderDetailBean payload, with a setter and a toString that includes the
 * payload's.
 */
package csd.bean;

public class OrderDetail {
	private OrderDetailBean data;

	public OrderDetailBean getData() {
		return data;
	}

	public void setData(OrderDetailBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OrderDetail [data=" + data + "]";
	}

}
