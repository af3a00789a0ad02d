/*
 * Shows invoice entries with their payable and recipient text, and each row's update button opens
 * AddInvoActivity filled with that invoice's fields. Rows are recycled through a holder kept in
 * the view tag, and the button listener is rebound on every call so that it carries the invoice
 * now shown.
 */
package csd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import csd.bean.InvoiceBean;
import csd.ui.AddInvoActivity;
import csd.ui.R;

import java.util.List;

public class InvoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 跳转请求吗
	 */
	private static final int REQUEST_INVO_CODE = 20;
	public List<InvoiceBean> listData;

	public InvoAdapter(Context context, List<InvoiceBean> listData) {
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
		invoViewhoder hoder;
		if (convertView == null) {
			hoder = new invoViewhoder();
			convertView = View.inflate(context, R.layout.item_invo_list, null);
			hoder.tvPayeConte = (TextView) convertView
					.findViewById(R.id.tv_invo_payacont);
			hoder.tvRiceCont = (TextView) convertView
					.findViewById(R.id.tv_invo_recicont);
			hoder.btnUpdat = (Button) convertView
					.findViewById(R.id.btn_invo_updata);
			convertView.setTag(hoder);
		} else {
			hoder = (invoViewhoder) convertView.getTag();
		}
		// Held final so that the click listener captures the bean of this bind, not the one a
		// recycled row showed before.
		final InvoiceBean invoiceBean = listData.get(position);
		hoder.tvPayeConte.setText(invoiceBean.getPayable());
		hoder.tvRiceCont.setText(invoiceBean.getRecipient());
		hoder.btnUpdat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 1, the invoice id and the current field values go in as extras; the context
				// must be an Activity because it is cast to one to start the screen for a result,
				// and any other context throws ClassCastException.
				Intent intent = new Intent(context, AddInvoActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("invoId", invoiceBean.getInvoiceID());
				intent.putExtra("payable", invoiceBean.getPayable());
				intent.putExtra("address", invoiceBean.getAddress());
				intent.putExtra("recipient", invoiceBean.getRecipient());
				intent.putExtra("inPhone", invoiceBean.getInPhone());
				intent.putExtra("zip", invoiceBean.getZip());
				((Activity) context).startActivityForResult(intent,
						REQUEST_INVO_CODE);
			}
		});
		return convertView;
	}

	private class invoViewhoder {
		private TextView tvPayeConte;
		private TextView tvRiceCont;

		private Button btnUpdat;
	}
}
