/*
 * Lists the member's orders in two-line rows. The first line shows car type, state name and total
 * in yuan; the second shows order number and take and return times. getView tags each row with its
 * order and state ids, so a click handler can read them from the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import csd.ui.R;

/** The member's orders; each row carries its order id and state id as tags (tag_orderid, tag_stateid). */
public class OrderListAdapter extends TwoLineAdapter<Order> {

	public OrderListAdapter(Context context, List<Order> orders) {
		super(context, orders);
	}

	@Override
	CharSequence line1(Order order) {
		return order.carTypeName + "  " + order.stateName + "  ￥" + order.sumPrice;
	}

	@Override
	CharSequence line2(Order order) {
		return "订单号：" + order.orderId + "  " + order.takeTime + " 至 " + order.returnTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The tags are set on every call, recycled rows included, so a reused row never keeps an
		// earlier order's ids.
		row.setTag(R.id.tag_orderid, getItem(position).orderId);
		row.setTag(R.id.tag_stateid, getItem(position).stateId);
		return row;
	}
}
