/*
 * Shows a user's orders as two swipeable pages, FragmentUserOrder03 and FragmentUserOrder04, with
 * a two-button RadioGroup acting as tabs. The phone and order URL come in through the
 * three-argument constructor and are restored from the arguments in onCreate. When onViewCreated
 * builds the pager, they are passed on to both child fragments. Views must be looked up before the
 * pager is filled and the listeners registered, because both use the fields findViews sets. The
 * pager and the radio group each drive the other through the listeners in register.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import csd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserOrder02 extends Fragment {
	private RadioGroup rgUserOrder;
	private RadioButton rbtn01;
	private RadioButton rbtn02;
	
	private MycsdDisPagerAdapter vAdapter;
	private ViewPager vPager;
	/**
	 * Pages in order: index 0 is the FragmentUserOrder03 list and index 1 the FragmentUserOrder04
	 * list; the adapter reads positions straight from here.
	 */
	private List<Fragment> listV = new ArrayList<Fragment>();
	private FragmentManager fm;
 	private FragmentUserOrder04 frag04;
	private FragmentUserOrder03 frag03;
	
	private String phone;
	private String userOrderUrl;
	private Context context;
	private int flag=1;
	
	
	public FragmentUserOrder02() {
	}

	public FragmentUserOrder02(Context context) {
		this.context=context;
	}
	
	public FragmentUserOrder02(String phone, String userOrder,  Context context) {
		this.phone=phone;
		this.userOrderUrl=userOrder;
		this.context=context;
		// Also kept as arguments, which the system hands back to the fragment it re-creates
		// through the constructor without arguments.
		Bundle args=new Bundle();
		args.putString("phone", phone);
		args.putString("userOrderUrl", userOrder);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are present when the three-argument constructor was used or the system
		// re-created the fragment; otherwise phone and userOrderUrl stay as the constructor left
		// them.
		if(getArguments()!=null){
			phone=getArguments().getString("phone");
			userOrderUrl=getArguments().getString("userOrderUrl");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_order02, null);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		initData(view);
		// Runs after findViews because it fills vPager; the pages come once the outer pager has
		// finished adding this fragment.
		intiVpage();
		register();
		
	}
	
	
	/**
	 * 注册点击事件与监听
	 */
	private void register() {
		// Swiping to a page checks the matching radio button, which fires the group listener
		// below; that listener then asks for the page already showing.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rbtn01.setChecked(true);
					rbtn02.setChecked(false);

				} else if (position == 1) {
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

		// A tap on a radio button moves the pager: the first button selects page 0 and the second
		// page 1; any other id is ignored.
		rgUserOrder
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.btn_oderfrg_rg01:
							vPager.setCurrentItem(0);
							break;
						case R.id.btn_oderfrg_rg02:
							vPager.setCurrentItem(1);
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void initData(View view) {
		
	}

	private void findViews(View view) {
		vPager=(ViewPager) view.findViewById(R.id.user_frag_vpager);
		rgUserOrder=(RadioGroup) view.findViewById(R.id.rg_uordfrgr);
		rbtn01=(RadioButton) view.findViewById(R.id.btn_oderfrg_rg01);
		rbtn02=(RadioButton) view.findViewById(R.id.btn_oderfrg_rg02);
	}
	
	/**
	 * 初始化viewpage
	 */
	private void intiVpage() {
		frag03=new FragmentUserOrder03(phone, userOrderUrl, getActivity());
		frag04=new FragmentUserOrder04(phone, userOrderUrl, getActivity());
		// listV is emptied first, so a view created again still has two pages.
		listV.clear();
		listV.add(frag03);
		listV.add(frag04);
		// The adapter works through the activity's fragment manager. FragmentPagerAdapter calls
		// getItem only when that manager holds no fragment already tagged for a position, so on a
		// later view the pages shown may be the ones added earlier.
		fm=getActivity().getSupportFragmentManager();
		vAdapter=new MycsdDisPagerAdapter(fm);
		vPager.post(new Runnable() {
			@Override
			public void run() {
				vPager.setAdapter(vAdapter);
			}
		});
	}
	
	private class MycsdDisPagerAdapter extends FragmentPagerAdapter {

		public MycsdDisPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			return listV.get(position);
		}

		@Override
		public int getCount() {
			return listV == null ? 0 : listV.size();
		}

	}
}
