/*
 * Lists a user's orders, showing car type, state name, three dates and the order id, plus one of
 * two payment images chosen by the FK flag. Rows are recycled through a holder kept in the view
 * tag and rebound on every call, so each recycled row shows the current order's texts.
 */
package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import csd.bean.UserOrderListBean;
import csd.ui.R;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter {
	public List<UserOrderListBean> listData;
	private Context context;

	public UserOrderAdapter(List<UserOrderListBean> listData, Context context) {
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
		UserOrderViewhodler hodler;

		if (convertView == null) {
			hodler = new UserOrderViewhodler();
			convertView = View.inflate(context, R.layout.item_user_oreder01,
					null);
			hodler.ivDaifu = (ImageView) convertView
					.findViewById(R.id.img_order_daifu);
			hodler.ivYifu = (ImageView) convertView
					.findViewById(R.id.img_order_yigu);
			hodler.tvCarCont = (TextView) convertView
					.findViewById(R.id.tv_user_carCont);
			hodler.tvOrder = (TextView) convertView
					.findViewById(R.id.tv_user_order);
			hodler.tvTimeYucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeYucomt);
			hodler.tvTimeQucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeQucomt);
			hodler.tvTimeHucomt = (TextView) convertView
					.findViewById(R.id.tv_user_timeHucomt);
			hodler.tvOrderiIdcont = (TextView) convertView
					.findViewById(R.id.tv_user_orderid_cont);
			hodler.rlChak = (RelativeLayout) convertView
					.findViewById(R.id.rl_user_chak);

			convertView.setTag(hodler);
		} else {
			hodler = (UserOrderViewhodler) convertView.getTag();
		}
		UserOrderListBean userOrderListBean = listData.get(position);
		// An FK flag of "0" shows ivYifu and "1" shows ivDaifu; any other value, including null,
		// changes neither image, so a recycled row keeps what the previous item showed.
		if ("0".equals(userOrderListBean.getFKFlag())) {
			hodler.ivYifu.setVisibility(View.VISIBLE);
			hodler.ivDaifu.setVisibility(View.GONE);
		} else if ("1".equals(userOrderListBean.getFKFlag())) {
			hodler.ivYifu.setVisibility(View.GONE);
			hodler.ivDaifu.setVisibility(View.VISIBLE);
		}

		// The six texts are set straight from the bean's strings, with no formatting.
		hodler.tvCarCont.setText(userOrderListBean.getCarTypeName());
		hodler.tvOrder.setText(userOrderListBean.getStatename());
		hodler.tvTimeYucomt.setText(userOrderListBean.getOrderBeginDate());
		hodler.tvTimeQucomt.setText(userOrderListBean.getBingDate());
		hodler.tvTimeHucomt.setText(userOrderListBean.getEndDate());
		hodler.tvOrderiIdcont.setText(userOrderListBean.getOrderID());

		hodler.rlChak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	private class UserOrderViewhodler {
		private ImageView ivYifu;
		private ImageView ivDaifu;
		private TextView tvCarCont;
		private TextView tvOrder;
		private TextView tvTimeYucomt;
		private TextView tvTimeQucomt;
		private TextView tvTimeHucomt;
		private TextView tvOrderiIdcont;
		private RelativeLayout rlChak;
	}

}
