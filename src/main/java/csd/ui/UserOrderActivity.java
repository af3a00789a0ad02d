/*
 * Shows the user's orders on two swipeable pages, each a fragment built from the saved phone
 * number and the shared order-list URL. A RadioGroup and the ViewPager mirror each other: swiping
 * checks the matching button, and checking a button moves the pager, recolors the labels and swaps
 * the underline views. Order details are opened from the first page with startActivityForResult. A
 * result carrying flag true makes fragment01 run intiDast. Both the back key and the back button
 * open RechargeActivity.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import fragment.FragmentUserOrder01;
import fragment.FragmentUserOrder02;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单列表界面 
 *
 */
public class UserOrderActivity extends FragmentActivity {
	
	private ViewPager vPager;
	private RadioGroup rgUserOrder;
	private RadioButton rbtn01;
	private RadioButton rbtn02;
	private View Line01;
	private View Line02;
	/**
	 * The tab whose text was last colored red. It turns black when another tab is checked, and
	 * that tab then takes its place here.
	 */
	private RadioButton lastRbtn;
	private FragmentManager fm;
	private  MycsdDisPagerAdapter vAdapter;
	private ImageButton userBank;
	private String userOrderUrl = "http://203.0.113.10:8090/API/APPOrder/GetUserOrderList?access_token=ACCESS_TOKEN";
	private List<Fragment> listV=new ArrayList<Fragment>();
	private FragmentUserOrder01 fragment01;
	private FragmentUserOrder02 fragment02;
	private SharedPreferences sPreferences;
	private String phone;
	/**
	 * Request code that ties results from the detail screen back to onActivityResult.
	 */
	public static final int START_DETAIL_CODE=80;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order);
		// findViews must run before the later steps, which use the pager and buttons it looks up.
		// initData must run before intiVpage so the fragments receive the loaded phone number.
		findViews();
		initData();
		intiVpage();
		register();
	}

	private void initData() {
		// Starts as the first tab, matching page 0, which is shown on open.
		lastRbtn=(RadioButton)findViewById(R.id.btn_uorder_rg01);
		sPreferences=getSharedPreferences("savePaw", MODE_PRIVATE);
		phone=sPreferences.getString("name", "");
	}
	private void findViews() {
		vPager=(ViewPager)findViewById(R.id.user_vpager);
		rgUserOrder=(RadioGroup)findViewById(R.id.rg_uorder);
		Line01=findViewById(R.id.v_uorder_lin01);
		Line02=findViewById(R.id.v_uorder_lin02);
		rbtn01=(RadioButton)findViewById(R.id.btn_uorder_rg01);
		rbtn02=(RadioButton)findViewById(R.id.btn_uorder_rg02);
		userBank=(ImageButton)findViewById(R.id.userorder_banck);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// The order list that the system re-creates with the screen is not fragment01: it opens the detail the same way.
		if (fragment instanceof FragmentUserOrder01 && fragment != fragment01) {
			((FragmentUserOrder01) fragment).setIntseten(new FragmentUserOrder01.Fragment01Listener() {

				@Override
				public void onChang(Intent intent) {
					startActivityForResult(intent, START_DETAIL_CODE);
				}
			});
		}
	}

	private void intiVpage() {
		// Both fragments are created on every onCreate. Only the first gets the listener that
		// opens details.
		fragment01=new FragmentUserOrder01(phone, userOrderUrl,this);
		fragment01.setIntseten(new FragmentUserOrder01.Fragment01Listener() {
			
			@Override
			public void onChang(Intent intent) {
				startActivityForResult(intent, START_DETAIL_CODE);
			}
		});
		fragment02=new FragmentUserOrder02(phone, userOrderUrl,this);
		listV.add(fragment01);
		listV.add(fragment02);
		fm=getSupportFragmentManager();
		vAdapter=new MycsdDisPagerAdapter(fm);
		vPager.setAdapter(vAdapter);
	}

	private void register() {
		UserOrderOnClickListener listener =new UserOrderOnClickListener();
		userBank.setOnClickListener(listener);
		
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Checking a button fires the group listener below, whose setCurrentItem targets
				// the page already shown.
				if(position==0){
					rbtn01.setChecked(true);
					rbtn02.setChecked(false);
				}else if(position==1){
					rbtn01.setChecked(false);
					rbtn02.setChecked(true);
				}

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {	
			}
		});
		
		rgUserOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Finds the checked button by its id. For example, checking the second tab turns
				// it red, turns the first black and shows only Line02.
				RadioButton inttBtn = (RadioButton) UserOrderActivity.this.findViewById(checkedId);
				inttBtn.setTextColor(Color.parseColor("#C10100"));
				lastRbtn.setTextColor(Color.parseColor("#000000"));
				switch (checkedId) {
				case R.id.btn_uorder_rg01:
					vPager.setCurrentItem(0);
					Line01.setVisibility(View.VISIBLE);
					Line02.setVisibility(View.INVISIBLE);
					break;
				case R.id.btn_uorder_rg02:
					vPager.setCurrentItem(1);
					Line02.setVisibility(View.VISIBLE);
					Line01.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				lastRbtn = inttBtn;
			}
		});
	}
	private class UserOrderOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userorder_banck:
				// Opens RechargeActivity on top instead of finishing, so this activity stays in
				// the back stack.
				Intent intent = new Intent(UserOrderActivity.this,RechargeActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}

	}
	private class MycsdDisPagerAdapter extends FragmentPagerAdapter{

		public MycsdDisPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragments from listV. FragmentPagerAdapter asks for an item
			// only when the manager holds no fragment for that position.
			return listV.get(position);
		}

		@Override
		public int getCount() {
			return listV== null ? 0:listV.size();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==START_DETAIL_CODE&&resultCode==RESULT_OK){
			// A missing flag extra counts as false, so the list is reloaded only when the detail
			// screen explicitly returns true.
			boolean flag=data.getBooleanExtra("flag", false);
			if(flag){
				fragment01.intiDast();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key press is intercepted; other keys and auto-repeats get the
		// default handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK||event.getRepeatCount()>0){
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent(UserOrderActivity.this,RechargeActivity.class);
		startActivity(intent);
		return true;
	}
}
