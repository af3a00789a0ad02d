/*
 * Shows market entries as a single-choice list of radio buttons with text, and exposes the chosen
 * position through getCheckedIndex. Selection is tracked by checkedIndex plus lastBtn, the button
 * most recently checked. Checking one row unchecks lastBtn, so at most one shown button stays on.
 */
package csd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import csd.bean.MarketBean;
import csd.ui.R;

import java.util.List;

public class MeketAdapter extends BaseAdapter {
	private Context context;
	private List<MarketBean> listData;

	public MeketAdapter(Context context, List<MarketBean> listData) {
		this.context = context;
		this.listData = listData;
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
	// 当前选中的按钮
	private RadioButton inttRBtn;
	/**
	 * The button to uncheck when another row is chosen; it is null until the first check.
	 */
	private RadioButton lastBtn;
	// 当前选中的条目
	private int checkedIndex = -1;

	/** 选中条目的位置, 没有选中时为 -1 */
	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated every time and convertView is ignored, so the buttons held in the
		// fields can belong to rows that have scrolled away; the check state comes from the item
		// checked (checkedIndex).
		view = View.inflate(context, R.layout.item_meket_list, null);
		RadioButton rBtn = (RadioButton) view.findViewById(R.id.rb_meket_item);
		TextView tvConte = (TextView) view.findViewById(R.id.tv_meket_item);

		MarketBean marketBean = listData.get(position);
		tvConte.setText(marketBean.getSContent());
		final int index = position;
		// The state is set before the listener is attached, so restoring it does not fire the
		// listener.
		rBtn.setChecked(index == checkedIndex);
		if (index == checkedIndex) {
			lastBtn = rBtn;
		}

		rBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecks also fire this listener but are ignored; for example, checking row 2
				// and then row 5 sets checkedIndex to 5 and unchecks row 2's button.
				if (isChecked) {
					checkedIndex = index;
					inttRBtn = (RadioButton) buttonView;
					if (lastBtn == null) {
						lastBtn = inttRBtn;
					} else {
						lastBtn.setChecked(false);
						lastBtn = inttRBtn;
					}
				}
			}
		});

		return view;
	}

}
