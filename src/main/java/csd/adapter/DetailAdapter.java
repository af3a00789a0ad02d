package csd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import csd.bean.DetailBean;
import csd.ui.R;

import java.util.List;

/**
 * Shows fee detail rows. Each row's flag controls the content text, the bold style and the
 * separator line.
 */
public class DetailAdapter extends BaseAdapter{
	private Context context;
	private List<DetailBean> listData;
	/**
	 * Set once the first row whose flag is 4 has been bound; linePosition is that row, the only
	 * one that shows the line, also when the list is scrolled back.
	 */
	private boolean isLine=false;
	private int linePosition;
	
	public DetailAdapter(List<DetailBean> listData,Context context) {
		this.context=context;
		this.listData=listData;
		
		
	}

	@Override
	public int getCount() {
		
		return listData==null?0:listData.size();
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
		DetailView hodler;
		if(convertView==null){
			hodler = new DetailView();
			convertView=View.inflate(context, R.layout.item_detail_list, null);
			hodler.tvName=(TextView) convertView.findViewById(R.id.tv_detail_name);
			hodler.tvCont=(TextView) convertView.findViewById(R.id.tv_detail_cont);
			hodler.tvMoney=(TextView) convertView.findViewById(R.id.tv_detail_money);
			hodler.rlDetail=(RelativeLayout) convertView.findViewById(R.id.rl_detail_item);
			hodler.vLine=convertView.findViewById(R.id.v_detail_line);
			convertView.setTag(hodler);
			
		}else{
			hodler = (DetailView) convertView.getTag();
		}
		DetailBean detailBean=listData.get(position);
		hodler.tvName.setText(detailBean.getName());
		hodler.tvMoney.setText(detailBean.getPreePrice());
		// The content text is shown for the first row and for rows whose flag is 2; a recycled
		// row hides it again otherwise.
		if(position==0||detailBean.getFlag()==2){
			hodler.tvCont.setVisibility(View.VISIBLE);
			hodler.tvCont.setText(detailBean.getCont());
			Log.i("oye", detailBean.getFlag()+"detailBean");
		}else{
			hodler.tvCont.setVisibility(View.GONE);
		}
		if(detailBean.getFlag()==3){
			// setFakeBoldText changes the TextView's own paint. A recycled view is therefore set
			// back to plain when it is bound to another row.
			hodler.tvName.getPaint().setFakeBoldText(true);
			hodler.tvMoney.getPaint().setFakeBoldText(true);
		}else{
			hodler.tvName.getPaint().setFakeBoldText(false);
			hodler.tvMoney.getPaint().setFakeBoldText(false);
		}
		// 分隔线只在第一个 flag 为 4 的条目上显示
		hodler.vLine.setVisibility(View.GONE);
		if(detailBean.getFlag()==4){
            if(!isLine||linePosition==position){
                hodler.vLine.setVisibility(View.VISIBLE);
                isLine=true;
                linePosition=position;
            }
		}
		
		return convertView;
	}
	
	private class DetailView{
		private TextView tvName;
		private TextView tvCont;
		private TextView tvMoney;
		private RelativeLayout rlDetail;
		private View vLine;
		
	}

}
