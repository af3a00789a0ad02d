/*
 * Shows a member's discounts on three swipeable pages (all, usable, expired), with a RadioGroup
 * tab bar and three underline views kept in step with a ViewPager. onCreate finds the views, reads
 * the saved phone number, builds the three fragments and then registers listeners; the fragments
 * receive the phone and base URL when they are constructed. Swiping a page checks the matching
 * radio button, and checking a button moves the pager, recolours the tab text and shows only that
 * tab's underline. The back button closes the screen and the activation row opens
 * JihuoDisActivity.
 */
package csd.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.MycsdDisAdapter;
import csd.bean.MycsdDis;
import csd.bean.MycsdDisBean;
import csd.utils.HTTPUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import fragment.FragmentMycsdDis01;
import fragment.FragmentMycsdDis02;
import fragment.FragmentMycsdDis03;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的CSD优惠
 */
public class MycsdDisActivity extends FragmentActivity {
	/**
	 * Base discount endpoint with its token already in the query; the fragments get it unchanged,
	 * and taskData appends "&phone=" and "&flag=" to it.
	 */
	private String userUrl = "http://203.0.113.10:8090/API/APPOrder/GetMemberDiscount?access_token=YOUR_ACCESS_TOKEN";

	// 控件
	private RadioGroup rgMydis;// RadioGroup
	private View Line01, Line02, Line03;// 下划线
	private RadioButton rbtn01, rbtn02, rbtn03;//
	/**
	 * Button whose text is turned back to black on the next check change; it must be non-null
	 * before the first change, so intiData sets it.
	 */
	private RadioButton lastRbtn;// 记录上一个选中的RadioButton
	private ViewPager vPager;// ViewPager
	private ImageButton tbnBank;

	/**
	 * List order is page order: index 0 is all, 1 usable, 2 expired, which onPageSelected and the
	 * RadioGroup switch both rely on.
	 */
	private List<Fragment> listV = new ArrayList<>();
	private FragmentManager fm;//
	private FragmentTransaction ft;
	private FragmentMycsdDis01 fragment;// 全部
	private FragmentMycsdDis02 fragment1;// 可用
	private FragmentMycsdDis03 fragment2;// 过期

	private List<MycsdDisBean> listData = new ArrayList<MycsdDisBean>();// 全部
	private List<MycsdDisBean> listData1 = new ArrayList<MycsdDisBean>();// 可用
	private List<MycsdDisBean> listData2 = new ArrayList<MycsdDisBean>();//过期
	
	private ListView lvDis, lvDis1, lvDis2;
	private MycsdDisAdapter adapter,adapter1,adapter2;
	private RelativeLayout rlJihuo;
	/**
	 * Tab number 1 to 3, always the selected page index plus one.
	 */
	private int flag = 1;

	// 网络请求参数
	private String phone;
	private RequestQueue queue;

	// SharedPreferences对象
	private SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycsd_dis);
		// Order matters: intiData needs no views, but intiVpage passes the phone that intiData
		// reads, and register needs the views from findViews.
		findViews();// 实例化对像
		intiData();// 初始化数据
		intiVpage();
		register();//注册监听事件
	}

	private void intiVpage() {
		// Each fragment gets the phone as it is at this moment, so it must already have been read
		// from preferences.
		fragment = new FragmentMycsdDis01(phone, userUrl, MycsdDisActivity.this);
		fragment1 = new FragmentMycsdDis02(phone, userUrl, MycsdDisActivity.this);
		fragment2 = new FragmentMycsdDis03(phone, userUrl, MycsdDisActivity.this);

		listV.add(fragment);
		listV.add(fragment1);
		listV.add(fragment2);

		// 实例化FragmentManager
		fm = getSupportFragmentManager();
		vAdapter = new MycsdDisPagerAdapter(fm);
		// 设置适配器
		vPager.setAdapter(vAdapter);
	}

	// 获得控件实例
	private void findViews() {
		rgMydis = (RadioGroup) findViewById(R.id.rg_mydis);
		Line01 = findViewById(R.id.v_mydis_01);
		Line02 = findViewById(R.id.v_mydis_02);
		Line03 = findViewById(R.id.v_mydis_03);
		rbtn01 = (RadioButton) findViewById(R.id.btn_rg_01);
		rbtn02 = (RadioButton) findViewById(R.id.btn_rg_02);
		rbtn03 = (RadioButton) findViewById(R.id.btn_rg_03);
		vPager = (ViewPager) findViewById(R.id.mycsd_vpager);
		tbnBank = (ImageButton) findViewById(R.id.discout_bank);
		rlJihuo = (RelativeLayout) findViewById(R.id.rl_mydis_jihuo);

	}

	// 初始化数据
	private void intiData() {
		queue = Volley.newRequestQueue(this);
		// Starts as the first tab, matching page 0 being shown first, so the first check change
		// has a button to reset.
		lastRbtn = (RadioButton) findViewById(R.id.btn_rg_01);// 初始化上一个点击事件的RadioBtn

		// 保存的手机号
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		// An absent "name" key gives "", and every request then carries an empty phone parameter.
		phone = sPreferences.getString("name", "");
	}

	private void intiTask() {
		taskData(1);
	}

	private void taskData(final int flags) {
		// For flags 2 the URL is userUrl followed by "&phone=<saved phone>&flag=2".
		String url = userUrl + "&phone=" + phone + "&flag=" + flags;
		Log.i("oye", url);
		Response.Listener<MycsdDis> listener = new Response.Listener<MycsdDis>() {

			@Override
			public void onResponse(MycsdDis response) {
				// A response with null data leaves the list for that flag as it was.
				if (response.getData() != null) {
					if (flags == 1) {
						listData = response.getData();
					} else if (flags == 2) {
						listData1 = response.getData();
					} else if (flags == 3) {
						listData2 = response.getData();
					}
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(MycsdDisActivity.this, "网络请求失败dd");
			}
		};

		MyCustomRequest<MycsdDis> mycustomRequest = new MyCustomRequest<MycsdDis>(url, listener, errorlistener,
				MycsdDis.class);
		byte[] data = HTTPUtils.doGet(url);
		if (data == null) {
			if (flags == 1) {
				listData = null;
			} else if (flags == 2) {
				listData1 = null;
			} else if (flags == 3) {
				listData2 = null;
			}
		}
		String str = new String(data);
	}

	// 注册监听事件
	private void register() {
		MycsdDisOnClickListener mListener = new MycsdDisOnClickListener();
		tbnBank.setOnClickListener(mListener);
		rlJihuo.setOnClickListener(mListener);
		// ViewPager监听事件
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Checking a button here fires the RadioGroup listener below, which recolours the
				// text, moves the underline and calls setCurrentItem with the page already shown.
				if (position == 0) {
					rbtn01.setChecked(true);
					rbtn02.setChecked(false);
					rbtn03.setChecked(false);
				} else if (position == 1) {
					rbtn01.setChecked(false);
					rbtn02.setChecked(true);
					rbtn03.setChecked(false);
				} else if (position == 2) {
					rbtn01.setChecked(false);
					rbtn02.setChecked(false);
					rbtn03.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// RadioGroup监听事件
		rgMydis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is looked up again to get the button whose text turns red.
				RadioButton inttBtn = (RadioButton) findViewById(checkedId);
				// 设置选种和非选中的字体颜色
				inttBtn.setTextColor(Color.parseColor("#C10100"));
				lastRbtn.setTextColor(Color.parseColor("#000000"));
				switch (checkedId) {

				case R.id.btn_rg_01:
					flag = 1;
					vPager.setCurrentItem(0);
					Line01.setVisibility(View.VISIBLE);
					Line02.setVisibility(View.INVISIBLE);
					Line03.setVisibility(View.INVISIBLE);
					break;
				case R.id.btn_rg_02:
					flag = 2;
					vPager.setCurrentItem(1);
					Line02.setVisibility(View.VISIBLE);
					Line01.setVisibility(View.INVISIBLE);
					Line03.setVisibility(View.INVISIBLE);
					break;
				case R.id.btn_rg_03:
					flag = 3;
					vPager.setCurrentItem(2);
					Line03.setVisibility(View.VISIBLE);
					Line01.setVisibility(View.INVISIBLE);
					Line02.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				// Stored last, so the next change turns this button's text black.
				lastRbtn = inttBtn;
			}
		});
	}

	// 控件点击事件
	private class MycsdDisOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.discout_bank:
				MycsdDisActivity.this.finish();
				break;
			case R.id.rl_mydis_jihuo:
				Intent intent = new Intent(MycsdDisActivity.this, JihuoDisActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	// Fragment适配器
	private class MycsdDisPagerAdapter extends FragmentPagerAdapter {

		public MycsdDisPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in intiVpage instead of creating new ones.
			return listV.get(position);
		}

		@Override
		public int getCount() {
			// A null list gives zero pages rather than an exception.
			return listV == null ? 0 : listV.size();
		}
	}

	// 适配器
	private MycsdDisPagerAdapter vAdapter;
}
