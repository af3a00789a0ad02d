/*
 * Feeds a list view with one row per UserOrderListBean, inflating the row layout only for new rows
 * and keeping its child views in a holder stored as the row's tag, so recycled rows skip the
 * findViewById lookups. Each bind copies the car type name, state name, three dates and order id
 * from the bean at that position, then styles the row from the shared flag. listData and flag are
 * public and read on every getView, so a change to either shows only in rows bound afterwards.
 */
package csd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import csd.bean.UserOrderListBean;
import csd.ui.R;

import java.util.List;

public class UserOrderAdapterYiwan extends BaseAdapter {
	/**
	 * May be null; getCount then reports zero rows, so getItem and getView are not reached for it.
	 */
	public List<UserOrderListBean> listData;
	/**
	 * Applies to every row at once: 0 gives green state text with imgOrder shown, any other value
	 * grey text with imgOrderQuxiao shown.
	 */
	public int flag = 0; // 0评价，其他查看
	private Context context;

	public UserOrderAdapterYiwan(List<UserOrderListBean> listData,
			Context context) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check, so position must be below getCount.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points at a different order once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserOrderViewhodler viewhodler = null;
		// A null convertView means no recycled row is available; otherwise its tag already holds a
		// holder built in this branch.
		if (convertView == null) {
			viewhodler = new UserOrderViewhodler();
			convertView = View.inflate(context, R.layout.item_user_oreder02,
					null);

			viewhodler.tvCarCont = (TextView) convertView
					.findViewById(R.id.tv_user_carCont);
			viewhodler.tvOrder = (TextView) convertView
					.findViewById(R.id.tv_user_order);
			viewhodler.tvCaozuo = (TextView) convertView
					.findViewById(R.id.tv_user_caozuo);
			viewhodler.imgOrder = (ImageView) convertView
					.findViewById(R.id.img_user_order);
			viewhodler.imgOrderQuxiao = (ImageView) convertView
					.findViewById(R.id.img_user_order_quxiao);
			viewhodler.tvTimeYucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeYucomt);
			viewhodler.tvTimeQucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeQucomt);
			viewhodler.tvTimeHucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeHucomt);
			viewhodler.tvOrderiIdcont = (TextView) convertView
					.findViewById(R.id.tv_user_orderid_cont);
			viewhodler.rlChak = (RelativeLayout) convertView
					.findViewById(R.id.rl_user_chak);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (UserOrderViewhodler) convertView.getTag();
		}
		UserOrderListBean userOrderListBean = listData.get(position);
		viewhodler.tvCarCont.setText(userOrderListBean.getCarTypeName());
		viewhodler.tvOrder.setText(userOrderListBean.getStatename());
		viewhodler.tvTimeYucomt.setText(userOrderListBean.getOrderBeginDate());
		viewhodler.tvTimeQucomt.setText(userOrderListBean.getBingDate());
		viewhodler.tvTimeHucomt.setText(userOrderListBean.getEndDate());
		viewhodler.tvOrderiIdcont.setText(userOrderListBean.getOrderID());
		// Both branches set the text, the colour and both visibilities, because a recycled row
		// keeps whatever its previous bind left; a row first bound with flag 0 and reused with
		// flag 1 would otherwise still show imgOrder.
		if (flag == 0) {
			viewhodler.tvCaozuo.setText("评价");
			viewhodler.tvOrder.setTextColor(Color.parseColor("#4ca313"));
			viewhodler.imgOrder.setVisibility(View.VISIBLE);
			viewhodler.imgOrderQuxiao.setVisibility(View.GONE);

		} else {
			viewhodler.tvCaozuo.setText("查看");
			viewhodler.tvOrder.setTextColor(Color.parseColor("#4f4f4f"));
			viewhodler.imgOrder.setVisibility(View.GONE);
			viewhodler.imgOrderQuxiao.setVisibility(View.VISIBLE);
		}

		viewhodler.rlChak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	private class UserOrderViewhodler {
		private TextView tvCaozuo;
		private TextView tvCarCont;
		private TextView tvOrder;
		private ImageView imgOrder;
		private ImageView imgOrderQuxiao;
		private TextView tvTimeYucomt;
		private TextView tvTimeQucomt;
		private TextView tvTimeHucomt;
		private TextView tvOrderiIdcont;
		private RelativeLayout rlChak;

	}

}
