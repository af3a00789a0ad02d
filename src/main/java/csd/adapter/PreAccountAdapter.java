/*
 * Shows recharge options in a grid, each a radio button with the charge amount and a text with the
 * bonus amount, and reports the chosen pair through PreAccountListener. A new view is inflated on
 * every call. lastRadio and lastText remember the row chosen before, so checking another row
 * unchecks it and resets its colour, leaving one highlighted choice.
 */
package csd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import csd.bean.PreAccountBaen;
import csd.ui.R;

import java.util.List;

public class PreAccountAdapter extends BaseAdapter {

	private Context context;
	private List<PreAccountBaen> listData;

	public PreAccountAdapter(Context context, List<PreAccountBaen> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = View.inflate(context, R.layout.item_pre_grid, null);
		RadioButton rbtnPre = (RadioButton) view
				.findViewById(R.id.rbtn_item_preacc);
		final TextView tvPreacc = (TextView) view
				.findViewById(R.id.tv_item_preacc);
		PreAccountBaen preAccountBaen = listData.get(position);
		// Both amounts are parsed from strings and then truncated to int, so "100.9" shows as
		// "100元"; non-numeric values throw NumberFormatException.
		double reChargeAmt = Double.valueOf(preAccountBaen.getReChargeAmt());
		double retAmount = Double.valueOf(preAccountBaen.getRetAmount());
		final int recAmt = (int) reChargeAmt;
		final int amount = (int) retAmount;

		rbtnPre.setText(recAmt + "元");
		tvPreacc.setText("送" + amount + "元");

		rbtnPre.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The button is looked up in this row by its own id, which gives the button
					// that fired.
					RadioButton inttRadio = (RadioButton) view
							.findViewById(buttonView.getId());
					if (lastRadio != null) {
						lastRadio.setChecked(false);
						lastRadio.setTextColor(Color.parseColor("#2c2c2c"));
						lastText.setTextColor(Color.parseColor("#2c2c2c"));
					}
					lastRadio = inttRadio;
					lastText = tvPreacc;
					tvPreacc.setTextColor(Color.parseColor("#C10100"));
					inttRadio.setTextColor(Color.parseColor("#C10100"));
					// setListener must be called before any option is checked, since the listener
					// is called without a null check; it receives the charge first and the bonus
					// second.
					listener.onChang(recAmt, amount);
				}
			}

		});
		return view;
	}

	private RadioButton lastRadio;
	private TextView lastText;
	private PreAccountListener listener;

	public void setListener(PreAccountListener listener) {
		this.listener = listener;
	}

	public interface PreAccountListener {
		public void onChang(int amount, int sdAcount);
	}

}
