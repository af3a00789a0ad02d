package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import csd.bean.CancelOrderBean;
import csd.ui.R;

import java.util.List;

/**
 * Shows the cancel reasons as a list of RadioButtons and allows only one to be checked across
 * rows.
 */
public class CancelAdapter extends BaseAdapter{
	private Context context;
	private RadioButton lastBtn;
	private RadioButton inttRBtn;
	private int checkedIndex=-1;
	private List<CancelOrderBean> listData;
	
	 public  CancelAdapter(Context context,List<CancelOrderBean> listData) {
		 this.context=context;
		 this.listData=listData;
	}

	/** 选中理由的位置, 没有选中时为 -1 */
	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public int getCount() {
		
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
		CancelViewHdler viewHdler;
		if(convertView==null){
			viewHdler=new CancelViewHdler();
			convertView=View.inflate(context, R.layout.item_cancel_list,null);
			viewHdler.rBtn=(RadioButton) convertView.findViewById(R.id.rb_cancel_item);
			viewHdler.tvItem=(TextView) convertView.findViewById(R.id.tv_cancel_item);
			convertView.setTag(viewHdler);
			
			
		}else{
			viewHdler=(CancelViewHdler) convertView.getTag();
		}
		CancelOrderBean cancelOrderBean=listData.get(position);
		final int index=position;
		// Rows are recycled, so the check state comes from the reason checked (checkedIndex), and
		// the listener is set again on every bind. Checking a button unchecks the button that was
		// checked before (lastBtn), so at most one row stays selected.
		viewHdler.rBtn.setOnCheckedChangeListener(null);
		viewHdler.rBtn.setChecked(index==checkedIndex);
		if(index==checkedIndex){
			lastBtn=viewHdler.rBtn;
		}
		viewHdler.rBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkedIndex=index;
					inttRBtn=(RadioButton) buttonView;
					if(lastBtn==null){
						lastBtn=inttRBtn;
						
						
					}else if(lastBtn!=inttRBtn){
						// lastBtn can be this same button when its row was recycled for the reason
						// checked now; it then stays checked.
						lastBtn.setChecked(false);
						lastBtn=inttRBtn;
					}
					
			
				}
				
			}
		});
		
		viewHdler.tvItem.setText(cancelOrderBean.getName());
		
		
		
		
		return convertView;
	}
	
	private class CancelViewHdler{
		private TextView tvItem;
		private RadioButton rBtn;
		
		
		
	}

}
