/*
 * Binds each account detail entry to a row that shows its amount, creation date and remarks, and
 * colours the amount by its sign. Inflated rows are reused through a holder kept as the view's
 * tag, so each view's child views are looked up only once.
 */
package csd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import csd.bean.AccMinxBaen;
import csd.ui.R;

import java.util.List;

public class AccMinxAdapter extends BaseAdapter{
	private Context context;
	private List<AccMinxBaen> listData;
	
	 public  AccMinxAdapter(Context context ,List<AccMinxBaen> listData) {
		 this.context=context;
		 this.listData=listData;
		 
		 
	}

	@Override
	public int getCount() {
		
		// A null list gives zero rows, so the list view shows nothing instead of failing.
		return listData == null ? 0:listData.size();
	}

	@Override
	public Object getItem(int location) {
		return listData.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccMinxViewdler viewdler;
		
		// Only a new row is inflated and searched for its TextViews; a recycled row gets them back
		// from its tag.
		if(convertView==null){
			viewdler=new AccMinxViewdler();
			convertView=View.inflate(context, R.layout.item_myacc_minx, null);
			viewdler.tvAmt=(TextView) convertView.findViewById(R.id.tv_iteacc_amt);
			viewdler.tvTime=(TextView) convertView.findViewById(R.id.tv_iteacc_time);
			viewdler.tvRemarks=(TextView) convertView.findViewById(R.id.tv_iteacc_remarks);
			convertView.setTag(viewdler);
			
		}else{
			viewdler=(AccMinxViewdler) convertView.getTag();
		}
		AccMinxBaen accMinxBaen=listData.get(position);
		viewdler.tvTime.setText(accMinxBaen.getCreateDate());
		viewdler.tvRemarks.setText(accMinxBaen.getRemarks());
		
		// The amount string is parsed as a double. A positive amount such as "15.00" turns red,
		// while zero or a negative amount such as "-3" turns green. A non-numeric string makes
		// Double.valueOf throw NumberFormatException.
		if(Double.valueOf(accMinxBaen.getAmt())>0){
			Log.i("oye", "121212121233++++++");
			viewdler.tvAmt.setTextColor(Color.parseColor("#ff0000"));
			
		}else{
			viewdler.tvAmt.setTextColor(Color.parseColor("#00f600"));
		}
		viewdler.tvAmt.setText(accMinxBaen.getAmt());
		
		
		return convertView;
	}
	private class AccMinxViewdler{
		TextView tvAmt;
		TextView tvTime;
		TextView tvRemarks;
		
		
	}
	

	

}
