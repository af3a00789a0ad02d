/*
 * Feeds a ListView with DiscoutBean rows taken from the list given to the constructor. getView
 * inflates item_discout_list only when no recycled view is offered, and keeps the row's three
 * TextViews in a holder stored as the view's tag. Every call then rebinds title, amount and
 * TermErr from the bean at that position.
 */
package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import csd.bean.DiscoutBean;
import csd.ui.R;

import java.util.List;

/**
 * Lists the discounts offered for an order: title, amount off, and the reason it cannot be used
 * (shown only when TermErr is not empty).
 */
public class DiscoutAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read on every call, so replacing or changing it only shows after the adapter is
	 * told the data changed.
	 */
	public List<DiscoutBean> listData;

	public DiscoutAdapter(Context context, List<DiscoutBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows instead of failing on size().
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
		DiscoutViewHolder holder;
		if (convertView == null) {
			holder = new DiscoutViewHolder();
			convertView = View.inflate(context, R.layout.item_discout_list, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_discout_title);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_discout_money);
			holder.tvTermErr = (TextView) convertView
					.findViewById(R.id.tv_discout_termerr);
			convertView.setTag(holder);
		} else {
			// Recycled row: the holder saved by setTag at inflation spares another round of
			// findViewById.
			holder = (DiscoutViewHolder) convertView.getTag();
		}
		DiscoutBean discoutBean = listData.get(position);
		holder.tvTitle.setText(discoutBean.getTitle());
		// The amount is wrapped in fixed text, e.g. an OffMoney of 20 shows as 优惠20元.
		holder.tvMoney.setText("优惠" + discoutBean.getOffMoney() + "元");
		// Both branches set visibility because a recycled row may still show the message of an
		// earlier bean.
		if (discoutBean.getTermErr() == null || "".equals(discoutBean.getTermErr())) {
			holder.tvTermErr.setVisibility(View.GONE);
		} else {
			holder.tvTermErr.setText(discoutBean.getTermErr());
			holder.tvTermErr.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class DiscoutViewHolder {
		private TextView tvTitle;
		private TextView tvMoney;
		private TextView tvTermErr;
	}
}
