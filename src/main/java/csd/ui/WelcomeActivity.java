/*
 * Shows three full-screen images in a ViewPager with a row of indicator dots, and opens
 * MainActivity when the next button is tapped. intiData builds the image views first, then the
 * dots sized from that list, then the page listener and the adapter. Both the dots and the adapter
 * depend on the image list already being filled. The page listener keeps exactly one dot enabled
 * and shows the button only on the last page.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {

	private ViewPager vPage;
	private LinearLayout llPoints;
	private List<View> pointList;
	private Button btnNext;
	private MyPagerAdapter adapter;
	/**
	 * One ImageView per page, created once and reused by the adapter whenever a page is
	 * instantiated.
	 */
	private List<ImageView> iamgeList = new ArrayList<ImageView>();
	/**
	 * Index of the currently enabled dot. It starts at 0 to match the dot that initPoints enables.
	 */
	private int lastpos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		vPage = (ViewPager) findViewById(R.id.vpage_wecome);
		llPoints = (LinearLayout) findViewById(R.id.ll_wecle_points);
		btnNext = (Button) findViewById(R.id.btn_wecl_next);
		intiData();
		register();
	}

	private void register() {
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so pressing back from MainActivity does not
				// return here.
				finish();
			}
		});

	}

	private void intiData() {
		int ids[] = { R.drawable.bg_welcome_01, R.drawable.bg_welcome_02,
				R.drawable.bg_welcome_03 };
		for (int id : ids) {
			ImageView v = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(params);
			v.setBackgroundResource(id);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iamgeList.add(v);
		}
		initPoints();
		vpageRegiset();
		adapter = new MyPagerAdapter();
		vPage.setAdapter(adapter);
	}

	/**
	 * 初始化指示点
	 */
	private void initPoints() {
		pointList = new ArrayList<View>();
		for (int i = 0; i < iamgeList.size(); i++) {
			View point = new View(this);
			// LayoutParams takes raw pixels, so the dots are 25 by 25 pixels. The selector
			// background shows the enabled or disabled state.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25,25);
			params.leftMargin = 4;
			params.rightMargin=2;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.selector_point);
			if(i==0){
				point.setEnabled(true);
			}else {
				point.setEnabled(false);
			}
			pointList.add(point);
			llPoints.addView(point);
		}
	}
	/**
	 * page交换监听
	 */
	private void vpageRegiset() {
		vPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Disables the old dot before enabling the new one. For example, moving from page
				// 0 to page 1 turns dot 0 off and dot 1 on.
				pointList.get(lastpos).setEnabled(false);
				pointList.get(position).setEnabled(true);
				lastpos=position;
				// With three images, only position 2 shows the button. onPageSelected does not
				// fire for the first page on start, so the layout sets the button's initial
				// visibility.
				if (position==iamgeList.size()-1) {
					btnNext.setVisibility(View.VISIBLE);
				}else {
					btnNext.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * page适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return iamgeList == null ? 0 : iamgeList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount equals the list size, so position is already below it and the modulo leaves
			// it unchanged (2 % 3 = 2). vPage is the container passed in.
			int pos = position = position % iamgeList.size();
			vPage.addView(iamgeList.get(pos));
			return iamgeList.get(pos);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int pos = position % iamgeList.size();
			// Removes the reused view without discarding it; it stays in iamgeList and is added
			// back when the page returns.
			vPage.removeView(iamgeList.get(pos));

		}

	}
}
