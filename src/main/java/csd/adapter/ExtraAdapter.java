/*
 * Lists optional rental extras, each row showing a checkbox, the name with its daily price, a
 * details button and the row's cost, and keeps a running total of the checked ones. getView binds
 * each row from listExtra and restores its check state from checkedItems. It then wires a checkbox
 * listener that adds or subtracts price times days from totalAmt and passes the new total to the
 * ExtraInterface callback. The details button opens a dialog, built during the same bind, that
 * shows the item's description. setExtraInterface must be called before the user toggles any box,
 * because the listener calls onChange without a null check.
 */
package csd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import csd.bean.ExtraBean;
import csd.ui.R;

import java.util.List;

public class ExtraAdapter extends BaseAdapter {
	private Context context;
	public List<ExtraBean> listExtra;
	private TextView tvTotalAmt;
	/**
	 * 
	 * Total amount of additional expense
	 */
	public double totalAmt = 0;
	/**
	 * How many days to rent CAR
	 */
	public double days;
	private ExtraInterface extraInterface;
	/**
	 * The positions of the items checked, which recycled rows are bound from
	 */
	private SparseBooleanArray checkedItems = new SparseBooleanArray();

	/**
	 * 
	 * @param context
	 *            The context
	 * @param listExtra
	 *            Additional list of cost
	 * @param tvTotalAmt
	 *            Charges total interface show control
	 */
	public ExtraAdapter(Context context, List<ExtraBean> listExtra,
			TextView tvTotalAmt) {
		// days stays 0 with this constructor, so every row cost and every change to the total is
		// 0.0 until the public days field is set before rows are bound.
		this.context = context;
		this.listExtra = listExtra;
		this.tvTotalAmt = tvTotalAmt;
	}

	/**
	 * 
	 * @param context
	 *            The context
	 * @param listExtra
	 *            Additional list of cost
	 * @param tvTotalAmt
	 *            Charges total interface show control
	 * @param days
	 *            How many days to rent car
	 */
	public ExtraAdapter(Context context, List<ExtraBean> listExtra,
			TextView tvTotalAmt, int days) {
		// The int day count is widened to double; with 3 days and a price of "50", a checked row
		// costs 150.0.
		this.days = days;
		this.context = context;
		this.listExtra = listExtra;
		this.tvTotalAmt = tvTotalAmt;
	}

	public void setExtraInterface(ExtraInterface extraInterface) {
		this.extraInterface = extraInterface;
	}

	@Override
	public int getCount() {
		return listExtra == null ? 0 : listExtra.size();
	}

	@Override
	public Object getItem(int position) {
		return listExtra.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHderExtra holder;
		if (convertView == null) {
			holder = new ViewHderExtra();
			convertView = View.inflate(context, R.layout.item_basic_extra, null);
			holder.cheExtra = (CheckBox) convertView
					.findViewById(R.id.che_extra);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_extra_name);
			holder.btnXianq = (Button) convertView
					.findViewById(R.id.tv_extra_xiaoq);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_extra_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHderExtra) convertView.getTag();
		}
		ExtraBean extraBean = listExtra.get(position);

		holder.tvName.setText(extraBean.getName() + "(" + extraBean.getPrice()
				+ "元/天)");
		final TextView tvPrece = holder.tvPrice;
		String dis = extraBean.getDis();

		// A fresh dialog and layout holding this item's description are built on every bind, and
		// the details listener is replaced, so the button opens the dialog for the item bound now.
		final View layout = View.inflate(context, R.layout.dialog_basic_extra,
				null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		Button btnDialog = (Button) layout.findViewById(R.id.btn_basic_dialog);
		TextView tvDialog = (TextView) layout.findViewById(R.id.tv_basic_dialog);
		tvDialog.setText(dis);
		btnDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		holder.btnXianq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.getWindow().setContentView(layout);
				dialog.show();
			}
		});
		// The price string is parsed here; a non-numeric price throws NumberFormatException and
		// the row cannot be bound.
		final double priceDan = Double.valueOf(extraBean.getPrice());
		Log.i("oye", priceDan + "元");
		final int index = position;
		// The listener is replaced on each bind, and a recycled row shows the check state and the
		// price of the item it is bound to now.
		holder.cheExtra.setOnCheckedChangeListener(null);
		holder.cheExtra.setChecked(checkedItems.get(index));
		tvPrece.setVisibility(checkedItems.get(index) ? View.VISIBLE : View.GONE);
		// The cost text is set even while hidden, for example "50" and 3 days gives "150.0元", so
		// it is ready when the box is checked.
		tvPrece.setText(priceDan * days + "元");
		holder.cheExtra
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The state is stored by position so that a later rebind of this position
						// shows the same check.
						checkedItems.put(index, isChecked);
						if (isChecked) {
							double price = 0;
							Log.i("oye", priceDan + ":" + days);
							price = priceDan * days;
							// Checking adds price times days and unchecking subtracts the same
							// amount, so with 50 and 3 days a check then an uncheck moves totalAmt
							// 0 -> 150.0 -> 0.0.
							totalAmt += price;
							Log.i("oye", priceDan + "元" + price);
							tvPrece.setVisibility(View.VISIBLE);
							tvPrece.setText(price + "元");
						} else {
							double price = priceDan * days;
							totalAmt -= price;
							tvPrece.setVisibility(View.GONE);
						}

						extraInterface.onChange(totalAmt);
					}
				});
		return convertView;
	}

	private class ViewHderExtra {
		private CheckBox cheExtra;
		private TextView tvName;
		private Button btnXianq;
		private TextView tvPrice;
	}

	public interface ExtraInterface {
		public void onChange(double totalAmt);
	}

}
