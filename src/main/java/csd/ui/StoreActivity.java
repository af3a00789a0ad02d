/*
 * Store picker opened for a result with the request address in the "url" extra. It loads the store
 * list while a progress dialog shows, then fills the ListView through StoreAdapter. Tapping a
 * store returns RESULT_OK with tname, tid and flag true. The back key and the top-left button also
 * return RESULT_OK, but with flag false, so callers tell the cases apart by flag and not by result
 * code.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.StoreAdapter;
import csd.bean.Store;
import csd.bean.StoreBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选择
 */
public class StoreActivity extends Activity {
	private ImageButton iBtnBank;// 左侧返回键
	private ListView storeList;
	private List<StoreBean> listStore = new ArrayList<StoreBean>();
	private StoreAdapter adapter;
	/**
	 * Set from the launching intent in initData; initTast uses it as the request address.
	 */
	private String url = "";// 请求地址
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		findView();
		// initData must run before initTast, because it creates the queue and reads the URL the
		// request uses.
		initData();
		initTast();
		registerLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen goes away.
		queue.stop();
	}

	private void initTast() {
		DialgoPressUtils.show(StoreActivity.this);
		Listener<Store> listener = new Listener<Store>() {

			@Override
			public void onResponse(Store res) {
				DialgoPressUtils.dismiss();
				// The list and its adapter are replaced only when data is non-empty, so item
				// positions always refer to the list the adapter shows.
				if ((res.getData() != null) && (res.getData().size() > 0)) {
					listStore = res.getData();
					adapter = new StoreAdapter(StoreActivity.this, listStore);
					storeList.setAdapter(adapter);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialgoPressUtils.dismiss();
				ShowToask.show(StoreActivity.this, "网络异常!");
			}
		};

		Log.i("oye", url);
		MyCustomRequest<Store> request = new MyCustomRequest<Store>(url,
				listener, errorListener, Store.class);
		queue.add(request);
	}

	private void findView() {
		iBtnBank = (ImageButton) findViewById(R.id.imbtn_store_left);
		storeList = (ListView) findViewById(R.id.stroe_list);
	}

	private void initData() {
		queue = Volley.newRequestQueue(this);
		url = getIntent().getStringExtra("url");
	}

	private void registerLisener() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		iBtnBank.setOnClickListener(myOnClickListener);
		storeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Name and trade area ID are read from the loaded list at the tapped position.
				String name = listStore.get(position).getName();
				String id = listStore.get(position).getTradareaID();
				// The launching intent is reused as the result, so the caller also gets back its
				// own extras, such as url.
				Intent intent = getIntent();
				intent.putExtra("tname", name);
				intent.putExtra("tid", id);
				intent.putExtra("flag", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbtn_store_left:
				// The on-screen back button returns the same cancel-style result as the back key.
				Intent intent = getIntent();
				intent.putExtra("flag", false);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Overridden so the back key also returns RESULT_OK with flag false instead of the default
		// cancel.
		Intent intent = getIntent();
		intent.putExtra("flag", false);
		setResult(RESULT_OK, intent);
		finish();
	}
}
