/*
 * Lists evaluation items, each row having a title and a rating bar whose star count sets a text
 * label beside it. getView inflates a new row on every call, and the rating listener writes to
 * that row's own label.
 */
package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import csd.bean.EvaluationBean;
import csd.ui.R;

import java.util.List;

public class EvaluaAdapter extends BaseAdapter{
	private Context context;
	private List<EvaluationBean> listData;
	
	public EvaluaAdapter(Context context, List<EvaluationBean> listData) {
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
		View view=View.inflate(context, R.layout.item_evalua_list, null);
		TextView tvtitle=(TextView) view.findViewById(R.id.tv_evlue_telie01);
		final TextView tvFens=(TextView)view. findViewById(R.id.tv_evlue_fens);
		RatingBar rbar=(RatingBar) view.findViewById(R.id.rbar_evtat);
		EvaluationBean evaluationBean=listData.get(position);
		tvtitle.setText(evaluationBean.getItemName());
		// The listener runs on every rating change, whether it comes from the user or from code,
		// because fromUser is not checked.
		rbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is cut to an int, so 3.5 shows "3星/一般". A rating of 0, or any value
				// outside 1 to 5, leaves the label unchanged through the default branch.
				int fen=(int)rating;
				switch (fen) {
				case 1:
					tvFens.setText("1星/很差");
					break;
					
				case 2:
					tvFens.setText("2星/较差");
					break;
				case 3:
					tvFens.setText("3星/一般");
					break;
					
				case 4:
					tvFens.setText("4星/较好");
					break;
				case 5:
					tvFens.setText("5星/很好");
					break;
					
				default:
					break;
				}
				
			}
		});
		
		
		return view;
	}

}
