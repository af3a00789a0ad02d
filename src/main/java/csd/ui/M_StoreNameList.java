/*
 * Lists the stores passed in by the caller and lets the user pick one through a detail screen. The
 * "storebean" list is copied into parallel lists indexed by row position, and a row whose IsNoSend
 * flag is 0 only shows its remarks. Otherwise the detail screen opens with request code 1, or 2
 * when the btn_kind extra is "return". When that screen answers 12, the choice is written to the
 * "information" preferences and this screen finishes with result 10 or 11.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.StoreBean;
import unnamed.StoreNameAdapter;

public class M_StoreNameList extends Activity {

	private Button backButton;
	private TextView titleText;
	
	private ListView storeListView;
	private StoreNameAdapter storeAdapter;
	/**
	 * Set from the "storebean" extra; every parallel list below is filled from it in the same
	 * order, so one position indexes all of them.
	 */
	private ArrayList<StoreBean> stores;
	// 门店名称
	private ArrayList<String> storeNames;
	private ArrayList<Integer> storeIds;
	// 门店是否开放标识
	private ArrayList<Integer> noSendFlags;
	// 门店开放说明
	private ArrayList<String> storeRemarks;
	private ArrayList<Integer> storeIdList;
	private StoreBean currentStore;
	// 服务点类型
	private ArrayList<Integer> placeTypes;

	private CharSequence[] titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citytime_list1);
		
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.m_title_text);
		backButton = (Button) findViewById(R.id.m_title_back_btn);
		backButton.setVisibility(View.GONE);

		storeListView = (ListView) findViewById(R.id.listview_store);
		titleText.setText("选择门店");
		stores = (ArrayList<StoreBean>) getIntent().getSerializableExtra("storebean");

		storeNames = new ArrayList<String>();
		storeRemarks = new ArrayList<String>();
		storeIds = new ArrayList<Integer>();
		noSendFlags = new ArrayList<Integer>();
		placeTypes = new ArrayList<Integer>();

		for (int i = 0; i < stores.size(); i++) {
			currentStore = stores.get(i);
			storeNames.add(currentStore.TPName);
			storeIds.add(currentStore.TPid);
			noSendFlags.add(currentStore.IsNoSend);
			storeRemarks.add(currentStore.Remarks);
			placeTypes.add(currentStore.PlaceType);
		}

		storeIdList = getIntent().getExtras().getIntegerArrayList("storeid");

		storeAdapter = new StoreNameAdapter(this, storeNames);
		storeListView.setAdapter(storeAdapter);

		storeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent in = new Intent();
						Bundle bundle = new Bundle();
						Log.i("IsNoSend:", "IsNoSend:" + noSendFlags.get(position));
						// 如果该0门店休息，不能点击改行，提示用户
						if (noSendFlags.get(position) == 0) {
							Toast.makeText(M_StoreNameList.this,
									storeRemarks.get(position), 2000).show();
						} else {

							// Both branches send the same extras; only the request code differs,
							// and onActivityResult uses it to decide which places to save.
							if (!getIntent().getStringExtra("btn_kind").equals(
									"return")) {
								bundle.putSerializable("singlestorebean",
										stores.get(position));
								bundle.putString("storename", storeNames
										.get(position));
								bundle.putInt("storeid", storeIds.get(position));
								in.putExtras(bundle);
								in.setClass(M_StoreNameList.this,
										M_StoreNameListDetail.class);
								startActivityForResult(in, 1);
							} else {
								bundle.putSerializable("singlestorebean",
										stores.get(position));
								bundle.putString("storename", storeNames
										.get(position));
								bundle.putInt("storeid", storeIds.get(position));
								in.putExtras(bundle);
								in.setClass(M_StoreNameList.this,
										M_StoreNameListDetail.class);
								startActivityForResult(in, 2);
							}
						}
					}
				});
	}

	// 接收门店详情页返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		SharedPreferences share = getSharedPreferences("information",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		// 取车
		if (12 == resultCode
				&& 1 == requestCode) {
			String storenameback = data.getExtras().getString("storename");
			int storeid = data.getExtras().getInt("storeid");
			edit.putString("TakePlcaeName", storenameback);
			edit.putInt("TakePalceId", storeid);
			edit.putString("ReturnPlaceName", storenameback);
			edit.putInt("ReturnPlaceId", storeid);
			edit.commit();
			// 设置返回的参数
			setResult(10, new Intent().putExtra("storename",
					storenameback));
			// 关闭当前Activity
			finish();
		}

		if (12 == resultCode
				&& 2 == requestCode) {
			// Return choice: only the return place is overwritten, then the caller receives result
			// 11.
			String storenameback = data.getExtras().getString("storename");
			int storeid = data.getExtras().getInt("storeid");
			edit.putString("ReturnPlaceName", storenameback);
			edit.putInt("ReturnPlaceId", storeid);
			edit.commit();
			setResult(11, new Intent().putExtra(
					"storename", storenameback));
			finish();
		}
	}
}
