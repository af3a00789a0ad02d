/*
 * Fills a list of car types. Each row shows the name, a gear, wing and seat line, a special label,
 * the daily average price, the total price and a network image, plus either an arrow or a label
 * that depends on the car's availability flag. Rows are reused through a holder stored as the view
 * tag. Images load through Volley, using the request queue passed to the constructor and
 * MyImageCache's shared instance.
 */
package csd.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import csd.bean.CarListBean;
import csd.ui.R;
import csd.utils.MyImageCache;

import java.util.List;

public class CarMolAdapter extends BaseAdapter {
	private Context context;
	public List<CarListBean> carlist;
	private RequestQueue queue;

	public CarMolAdapter(Context context, List<CarListBean> carlist,
			RequestQueue queue) {
		this.context = context;
		this.carlist = carlist;
		this.queue = queue;
	}

	@Override
	public int getCount() {
		return carlist == null ? 0 : carlist.size();
	}

	@Override
	public Object getItem(int position) {
		return carlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_carmodl_list,
					null);
			viewHodler = new ViewHodler();
			viewHodler.tvName = (TextView) convertView
					.findViewById(R.id.tv_carmodl_name);
			viewHodler.tvGear = (TextView) convertView
					.findViewById(R.id.tv_carmodl_gear);
			viewHodler.tvCial = (TextView) convertView
					.findViewById(R.id.tv_carmodl_cial);
			viewHodler.tvAver = (TextView) convertView
					.findViewById(R.id.tv_carmodl_aver);
			viewHodler.tvAmt = (TextView) convertView
					.findViewById(R.id.tv_carmodl_amt);
			viewHodler.tvIscan = (TextView) convertView
					.findViewById(R.id.tv_carmodl_iscan);
			viewHodler.imgRight = (ImageView) convertView
					.findViewById(R.id.img_carmodl_right);
			viewHodler.imgCar = (NetworkImageView) convertView
					.findViewById(R.id.img_carmodl_car);
			convertView.setTag(viewHodler);

		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		CarListBean carListBean = carlist.get(position);
		viewHodler.tvName.setText(carListBean.getCartypename());
		viewHodler.tvGear.setText(carListBean.getGearsname() + " "
				+ carListBean.getWingnumname() + " " + carListBean.getSeatname());

		viewHodler.tvCial.setText(carListBean.getIsSpecialsnm().trim());
		viewHodler.tvAver.setText("￥" + carListBean.getAverage() + "/日");
		viewHodler.tvAmt.setText("总价" + carListBean.getAmt() + "元");
		// A new ImageLoader is built on every bind, but each one uses the same cache from
		// MyImageCache.getInstance() and the same queue.
		ImageLoader loader = new ImageLoader(queue, MyImageCache.getInstance());
		// 只对图片文件名做 URL 编码
		String[] imgParts = carListBean.getImg().split("/");
		String carnaem = Uri.encode(imgParts[imgParts.length - 1]);
		String imgUrl = "";
		// The loop stops before the last part, which was already encoded, and adds a "/" after
		// each earlier part. "a" and "b" rebuild "a/b/", so the URL becomes "a/b/car%201.jpg". A
		// path without "/" skips the loop and is just the encoded name.
		for (int i = 0; i <= imgParts.length - 2; i++) {
			imgUrl += imgParts[i] + "/";
		}
		imgUrl += carnaem;

		viewHodler.imgCar.setImageUrl(imgUrl, loader);
		// The same drawable is used while the image loads and when loading fails.
		viewHodler.imgCar.setErrorImageResId(R.drawable.avder_defaul);// 错误图片
		viewHodler.imgCar.setDefaultImageResId(R.drawable.avder_defaul);// 默认图片
		// Only the string "true", in any case, shows the arrow; any other value, including null,
		// shows the label. Both branches set both views, so a recycled row never keeps the
		// previous row's visibility.
		if (Boolean.parseBoolean(carListBean.getIscan())) {
			viewHodler.imgRight.setVisibility(View.VISIBLE);
			viewHodler.tvIscan.setVisibility(View.GONE);
		} else {
			viewHodler.tvIscan.setVisibility(View.VISIBLE);
			viewHodler.imgRight.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHodler {
		public TextView tvGear;
		public TextView tvName;
		public ImageView imgRight;
		public TextView tvCial;
		public TextView tvAver;
		public TextView tvAmt;
		public NetworkImageView imgCar;
		public TextView tvIscan;
	}

}
