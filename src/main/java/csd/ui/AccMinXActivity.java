/*
 * Shows the signed-in member's account detail list. onCreate binds views, builds a Volley queue,
 * reads the phone from the "savePaw" preferences, then sends one typed request. Its success
 * callback swaps between the list and the "none" text, depending on whether data arrived. The
 * queue is stopped in onDestroy.
 */
package csd.ui;

import static csd.dao.BaseDao.ACCESS_TOKEN;
import static csd.dao.BaseDao.WEIXING_URL_LOCATION;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.AccMinxAdapter;
import csd.bean.AccMinx;
import csd.bean.AccMinxBaen;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.List;

public class AccMinXActivity extends Activity {
	private ListView lvAccMinx;
	private ImageButton btnMix;
	private TextView tvNor;
	private RequestQueue queue;
	private SharedPreferences sPregerences;
	private String phone;
	private AccMinxAdapter adapter;
	private List<AccMinxBaen> listData;
	/**
	 * Already carries the "?access_token=" part, so intiTask adds the phone with "&".
	 */
	private String userUrl=WEIXING_URL_LOCATION+"GetMemberAccountDetail"+ACCESS_TOKEN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_min_x);
		findViews();
		// Must run before intiTask, which uses queue and phone.
		intiData();
		intiTask();
		register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// queue is created in intiData, so this relies on onCreate having finished.
		queue.stop();
	}

	private void findViews() {
		lvAccMinx = (ListView) findViewById(R.id.lv_accminx);
		btnMix = (ImageButton) findViewById(R.id.accminx_banck);
		tvNor=(TextView) findViewById(R.id.tv_nor);
	}
	private void intiData(){
		queue = Volley.newRequestQueue(this);
		sPregerences=getSharedPreferences("savePaw", MODE_PRIVATE);
		// A missing saved name yields "", and the request is then sent with an empty phone.
		phone=sPregerences.getString("name", "");
		
	}

	private void intiTask() {
		String url=userUrl;
		url+="&phone="+phone;
		Response.Listener<AccMinx> listener =new Response.Listener<AccMinx>() {

			@Override
			public void onResponse(AccMinx res) {
				// A null data list changes no visibility, leaving the layout's initial state.
				if(res.getData()!=null){
					if(res.getData()!=null&&res.getData().size()>0){
						listData=res.getData();
						adapter=new AccMinxAdapter(AccMinXActivity.this, listData);
						lvAccMinx.setAdapter(adapter);
						tvNor.setVisibility(View.GONE);
						lvAccMinx.setVisibility(View.VISIBLE);
					}else{
						tvNor.setVisibility(View.VISIBLE);
						lvAccMinx.setVisibility(View.GONE);
						
					}
				
				
				}

			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failures only show a toast, and the views stay as laid out.
				ShowToask.show(AccMinXActivity.this, "网络访问失败");

			}
		};
		// MyCustomRequest is given AccMinx.class as the type that the response is delivered as.
		MyCustomRequest<AccMinx> request=new MyCustomRequest<AccMinx>(url, listener, errorListener, AccMinx.class);
		queue.add(request);
	}
	private void register(){
		AccMixOnClickListener accMixOnClickListener=new AccMixOnClickListener();
		btnMix.setOnClickListener(accMixOnClickListener);
	}
	private class AccMixOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.accminx_banck:
				finish();
				break;

			default:
				break;
			}
		}
		
	}

}
