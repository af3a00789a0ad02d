/*
 * Lists stores with name, address and distance, reusing recycled rows through a holder kept in the
 * view tag. getView rebinds all three texts for the item at each position.
 */
package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import csd.bean.StoreBean;
import csd.ui.R;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

	private Context context;
	private List<StoreBean> listStore;

	public StoreAdapter(Context context, List<StoreBean> listStore) {
		this.context = context;
		this.listStore = listStore;
	}

	@Override
	public int getCount() {
		return listStore == null ? 0 : listStore.size();
	}

	@Override
	public Object getItem(int position) {
		return listStore.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_store_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tvAddres = (TextView) convertView
					.findViewById(R.id.tv_store_addver);
			holder.tvDistan = (TextView) convertView
					.findViewById(R.id.tv_store_distan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreBean storeBean = listStore.get(position);
		holder.tvName.setText(storeBean.getName());
		holder.tvAddres.setText(storeBean.getAddress());
		// Only the exact string "0.0" hides the distance; "0" or null still shows it. The else
		// branch is needed because a recycled row may have been hidden by an earlier item.
		if ("0.0".equals(storeBean.getDistance())) {
			holder.tvDistan.setVisibility(View.GONE);
		} else {
			holder.tvDistan.setVisibility(View.VISIBLE);
		}
		holder.tvDistan.setText(storeBean.getDistance());

		return convertView;
	}

	private class ViewHolder {
		public TextView tvName;
		public TextView tvAddres;
		public TextView tvDistan;
	}
}
