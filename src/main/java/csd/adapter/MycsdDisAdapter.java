/*
 * Lists MycsdDisBean entries with a title, an end date and a date-difference text, styling every
 * row by the flag field. The flag picks which of two top images shows and the text colour of all
 * three text views. Rows are recycled through a holder kept in the view tag.
 */
package csd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import csd.bean.MycsdDisBean;
import csd.ui.R;

import java.util.List;

public class MycsdDisAdapter extends BaseAdapter {
	private Context context;
	public List<MycsdDisBean> listData;

	/**
	 * 标记进来的状态 1 为未用 2为已用3 为过期
	 */
	public int flag;

	public MycsdDisAdapter(List<MycsdDisBean> listData, Context context) {
		this.listData = listData;
		this.context = context;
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
		MycsdDisViewHdler holder;

		if (convertView == null) {
			holder = new MycsdDisViewHdler();
			convertView = View.inflate(context, R.layout.item_mydis_list, null);

			holder.imgTopye = (ImageView) convertView
					.findViewById(R.id.img_mydis_topye);
			holder.imgTopgr = (ImageView) convertView
					.findViewById(R.id.img_mydis_topgr);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_mydis_title);
			holder.tvEndData = (TextView) convertView
					.findViewById(R.id.tv_mydis_endDt);
			holder.tvDiffData = (TextView) convertView
					.findViewById(R.id.tv_mydis_diffDate);

			// Styling is applied only when a row is first inflated, so flag should be set before
			// the list shows rows. Recycled rows keep the look they were built with, and a flag
			// other than 1, 2 or 3 leaves the layout's default visibility and colours.
			if (flag == 1) {
				holder.imgTopye.setVisibility(View.VISIBLE);
				holder.imgTopgr.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(Color.parseColor("#C10100"));
				holder.tvEndData.setTextColor(Color.parseColor("#C10100"));
				holder.tvDiffData.setTextColor(Color.parseColor("#C10100"));
			} else if (flag == 2) {
				holder.imgTopye.setVisibility(View.VISIBLE);
				holder.imgTopgr.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(Color.parseColor("#0000d8"));
				holder.tvEndData.setTextColor(Color.parseColor("#0000d8"));
				holder.tvDiffData.setTextColor(Color.parseColor("#0000d8"));
			} else if (flag == 3) {
				holder.imgTopye.setVisibility(View.GONE);
				holder.imgTopgr.setVisibility(View.VISIBLE);
				holder.tvTitle.setTextColor(Color.parseColor("#6b6b6b"));
				holder.tvEndData.setTextColor(Color.parseColor("#6b6b6b"));
				holder.tvDiffData.setTextColor(Color.parseColor("#6b6b6b"));
			}

			convertView.setTag(holder);
		} else {
			holder = (MycsdDisViewHdler) convertView.getTag();
		}

		// The texts are rebound on every call, so a recycled row shows the current item.
		MycsdDisBean mycsdDisBean = listData.get(position);
		holder.tvTitle.setText(mycsdDisBean.getTitle());
		holder.tvEndData.setText(mycsdDisBean.getEndDt());
		holder.tvDiffData.setText(mycsdDisBean.getDiffDate());
		return convertView;
	}

	private class MycsdDisViewHdler {
		public ImageView imgTopye;
		public ImageView imgTopgr;
		public TextView tvDiffData;
		public TextView tvTitle;
		public TextView tvEndData;
	}

}
