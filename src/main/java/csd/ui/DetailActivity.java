/*
 * Shows an itemised cost breakdown for a pending car rental order. On creation it reads the
 * booking choices saved in the "Car" preferences and the phone number saved in "savePaw". It
 * builds one GET query from them and sends it through a Volley queue that the activity owns, with
 * a progress dialog shown until the response or error arrives. The returned rows are filtered, and
 * some amounts are moved between rows, before the list goes to DetailAdapter.
 */
package csd.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.DetailAdapter;
import csd.bean.Detail;
import csd.bean.DetailBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends Activity {

	private ImageButton btnBank;
	private RequestQueue queue;
	private ListView lvDetail;
	private DetailAdapter adapter;
	private String detailUrl = "http://203.0.113.10:8090/API/APPOrder/GetInsertInfo?access_token=YOUR_ACCESS_TOKEN";
	private List<DetailBean> listData = new ArrayList<DetailBean>();
	
	private SharedPreferences sPreferences;
	
	private int cityid ;
	private int takeplaceid;
	private int returnplaceid;
	private int carTypeID;
	private String beginTime;
	private String endTime;
	private String phone;
	private String ActivityId;
	private String OrderExtraCharg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Created before initTask, which adds its request to this queue; onDestroy stops it when
		// the activity goes away.
		queue = Volley.newRequestQueue(this);
		findVIews();
		initData();
		initTask();
		registerListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
	private void findVIews() {
		btnBank = (ImageButton)findViewById(R.id.detail_banck);
		lvDetail = (ListView)findViewById(R.id.lv_detail);
	}
	
	/**
	 * Missing int keys default to -1, the two time strings to empty, and ActivityId and
	 * OrderExtraCharg to "0", so the query always carries every parameter. The field is then
	 * reused for the second preferences file, which holds the phone.
	 */
	private void initData() {
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		cityid  = sPreferences.getInt("cityID", -1);
		takeplaceid = sPreferences.getInt("tplaceid", -1);
		returnplaceid = sPreferences.getInt("returnplaceid", -1);
		carTypeID = sPreferences.getInt("cartypeid", -1);
		beginTime = sPreferences.getString("beginTime", "");
		endTime = sPreferences.getString("endTime", "");
		ActivityId = sPreferences.getString("disId", "0");
		OrderExtraCharg = sPreferences.getString("orderExtra", "0");
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
	}

	private void initTask() {
		DialgoPressUtils.show(this);
		// Values are appended without URL encoding, so the stored strings go into the query
		// exactly as saved.
		String url = detailUrl+"&phone="+phone+"&beginTime="+beginTime+"&endTime="+endTime
				+"&cityid="+cityid+"&takeplaceid="+takeplaceid+"&returnplaceid="+returnplaceid
				+"&carTypeID="+carTypeID+"&ActivityId="+ActivityId+"&OrderExtraCharg="+OrderExtraCharg;
		Log.i("oye", url);
		Response.Listener<Detail> listener = new Response.Listener<Detail>() {

			@Override
			public void onResponse(Detail res) {
				if(res.getData() != null){
					listData = res.getData();
					// list is the same object as listData, not a copy, so the removals below
					// change listData too.
					List<DetailBean> list= listData;
					List<DetailBean> indexs= new ArrayList<DetailBean>();
					int index  =  -1 ;
					for(int i = 0;i<listData.size();i++){
						// A row is hidden when its price is null, empty or "0", when it is a
						// flag-1 row, or when its name equals the fixed activity label.
						if(listData.get(i).getPreePrice()==null || "0".equals(listData.get(i).getPreePrice())
								|| "".equals(listData.get(i).getPreePrice())||listData.get(i).getFlag() == 1 || "优惠活动".equals(listData.get(i).getName())){
							Log.i("oye", listData.get(i).toString());
							Log.i("oye", list.toString());
							indexs.add(listData.get(i));
						}
						// A flag-1 row's price is copied onto the first row; if several flag-1
						// rows exist, the last one wins.
						if(listData.get(i).getFlag() == 1){
							listData.get(0).setCont(listData.get(i).getPreePrice());
						}else if(listData.get(i).getFlag() == 2){
							// The flag-2 row with the fixed amount label records its position, and
							// later flag-2 rows write their price into it. For example, with rows
							// A, B (flag 2, that label) and C (flag 2, price 30), index becomes 1
							// and B's cont becomes 30. A further flag-2 row would overwrite that
							// value.
							if((listData.get(i).getName()).equals("优惠金额")){
								index = i;
							}else if(index != -1){
								listData.get(index).setCont(listData.get(i).getPreePrice());
							}
						}
					}
					// Removal waits until the scan ends so the positions used above, including
					// index, stay valid; List.remove(Object) drops the first equal element.
					for(int i = 0;i<indexs.size();i++){
						list.remove(indexs.get(i));
					}
					adapter  = new DetailAdapter(list, DetailActivity.this);
					lvDetail.setAdapter(adapter);
					DialgoPressUtils.dismiss();
				}else{
					DialgoPressUtils.dismiss();
				}
			}
		};
		// On failure the dialog closes and a toast is shown; no adapter is set, so the list stays
		// empty.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(DetailActivity.this, "下载错误");
			}
		};
		MyCustomRequest<Detail> request = new MyCustomRequest<Detail>(url, listener, errorListener, Detail.class);
		queue.add(request);
	}
	private void registerListener(){
		DetailClickListener detailClickListener = new DetailClickListener();
		btnBank.setOnClickListener(detailClickListener);
	}
	
	
	private class DetailClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_banck:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
}
