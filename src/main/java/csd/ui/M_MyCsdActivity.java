/*
 * Shows the "my" page with two collapsible header sections and an expandable coupon list. Each
 * header click goes through toggleListener, which reads that section's expanded flag, hides or
 * shows its body and swaps the header background, then flips the flag. The coupon list is filled
 * once in initViews with a single group of two entries, and every group is opened up front.
 */
package csd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExpandableCouponAdapter;

public class M_MyCsdActivity extends Activity {

	private TextView titleText;


	private LinearLayout layoutY1;
	private LinearLayout layoutY2;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	
	
	private ExpandableCouponAdapter adapter;
	private ExpandableListView expandableList;
	/**
	 * Both flags start true, so the first click on a header collapses its section.
	 */
	boolean layout1Expanded = true;
	boolean layout2Expanded = true;

	String[] couponItems = {"10元租车券","20元租车券"};
	/**
	 * groupTitles and childItems are parallel: childItems.get(i) holds the entries shown under
	 * groupTitles.get(i).
	 */
	List<String> groupTitles =  new ArrayList<String>();
	List<List<String>> childItems = new ArrayList<List<String>>();
	List<String> coupons = new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_mycsd);
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.m_title_text);
		titleText.setText("我的车速递");
		Button m_title_menu_btn = (Button) findViewById(R.id.m_title_menu_btn);
		m_title_menu_btn.setVisibility(View.GONE);

		layoutY1 = (LinearLayout) findViewById(R.id.m_csd_layout_y1);
		layoutY2 = (LinearLayout) findViewById(R.id.m_csd_layout_y2);
		layout1 = (RelativeLayout) findViewById(R.id.m_csd_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.m_csd_layout2);

		layout1.setOnClickListener(toggleListener);
		layout2.setOnClickListener(toggleListener);

		
		groupTitles.add("我的优惠");
		coupons.add("10元租车券");
		coupons.add("20元租车券");
		childItems.add(coupons);
		
		adapter = new ExpandableCouponAdapter(this, groupTitles, childItems);
		
		expandableList = (ExpandableListView) findViewById(R.id.m_csd_explist);
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);
		expandableList.setDivider(null);
		// Read before any group is expanded, when the list's item count equals the group count
		// (one here), so the loop opens every group.
		int groupCount = expandableList.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableList.expandGroup(i);
		}
		

		
	}

	View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout linCur = null;
			RelativeLayout relCur = null;
			boolean state = false;
			// Ids other than the two headers leave linCur null, so neither the views nor the flags
			// change.
			switch (v.getId()) {
			case R.id.m_csd_layout1:
				linCur = layoutY1;
				relCur = layout1;
				state = layout1Expanded;
				break;

			case R.id.m_csd_layout2:
				linCur = layoutY2;
				relCur = layout2;
				state = layout2Expanded;
				break;
			}
			if (linCur != null) {
				if (state) {
					relCur.setBackgroundResource(R.drawable.m_balance_title_shape);
					linCur.setVisibility(View.GONE);
				} else {
					relCur.setBackgroundResource(R.drawable.m_common_shape_top);
					linCur.setVisibility(View.VISIBLE);
				}
			}
			// Flipped after the views are updated, so state above held the value from before this
			// click; for example, layout1Expanded true hides layoutY1, then becomes false, and the
			// next click shows it again.
			switch (v.getId()) {
			case R.id.m_csd_layout1:
				layout1Expanded = !layout1Expanded;
				break;
			case R.id.m_csd_layout2:
				layout2Expanded = !layout2Expanded;
				break;
			}

		}
	};
	


}
