/*
 * Lets the user pick, skip or activate a discount for the current rental, and returns the choice
 * to the activity that started this one. The list is loaded with a GET built from the booking
 * values in the "Car" preferences and the phone in "savePaw". Both the first load and a successful
 * activation run intiTask, which swaps the adapter's list in place. A pick or a skip puts extras
 * on the launching intent and sets it as a RESULT_OK result before finishing. The back button
 * finishes with no result set, so the caller receives RESULT_CANCELED.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.adapter.DiscoutAdapter;
import csd.bean.Discout;
import csd.bean.DiscoutBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity  extends Activity{

	private RequestQueue queue;
	private ListView listDiscout;
	private Button btnNor;
	private Button btnActive;
	private ImageButton btnBank;
	private EditText edCode;
	private DiscoutAdapter adapter;
	private String discoutUrl = "http://203.0.113.10:8090/API/APPOrder/GetActivityList?access_token=YOUR_ACCESS_TOKEN";
	private String activaUrl = "http://203.0.113.10:8090/API/APPOrder/Activating?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Replaced by each successful load; item clicks index into this field, so it must stay the
	 * same list the adapter shows.
	 */
	private List<DiscoutBean> listData = new ArrayList<DiscoutBean>();
	
	private SharedPreferences sPreferences;
	private int cityid ;
	private int takeplaceid;
	private int returnplaceid;
	private int carTypeID;
	private String beginTime;
	private String endTime;
	private String phone;
	private String disId;
	private String offMoney;
	private String title ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		queue = Volley.newRequestQueue(this);
		findViews();
		riegsterListen();
		// intiData must run before intiTask, because it creates the adapter that the response
		// updates and it fills the query values.
		intiData();
		intiTask();
		
	}

	private void findViews() {
		listDiscout = (ListView)findViewById(R.id.lv_discout);
		// The footer is added before setAdapter, which older ListView versions require. It is
		// marked not selectable, so item clicks never report it. With no header, click positions
		// map directly onto listData.
		View v = View.inflate(this, R.layout.item_extra_button, null);
		listDiscout.addFooterView(v, null, false);
		btnBank = (ImageButton)findViewById(R.id.discout_bank);
		btnNor = (Button)findViewById(R.id.btn_discout_nor);
		btnActive = (Button)findViewById(R.id.btn_discout_active);
		edCode = (EditText)findViewById(R.id.ed_discout_code);
	}
	
	private void riegsterListen() {
		DiscountClickListener discountClickListener= new DiscountClickListener();
		btnBank.setOnClickListener(discountClickListener);
		btnNor.setOnClickListener(discountClickListener);
		btnActive.setOnClickListener(discountClickListener);
		listDiscout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DiscoutBean discoutBean = listData.get(position);
				// A non-empty term error marks a discount this booking cannot use. A dialog
				// explains this and the screen stays open.
				if(discoutBean.getTermErr() != null && !"".equals(discoutBean.getTermErr())){
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					myShowDialgo.show(DiscountActivity.this, "当前优惠不可用，如有疑问请致电客服：4000000000");
				}else{
					disId = discoutBean.getId();
					offMoney = discoutBean.getOffMoney();
					title = discoutBean.getTitle();
					// The chosen discount's id, amount and title go back on the launching intent,
					// with flag true marking that a discount was picked.
					Intent intent = DiscountActivity.this.getIntent();
					intent.putExtra("disId", disId);
					intent.putExtra("offMoney", offMoney);
					intent.putExtra("title", title);
					intent.putExtra("flag", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	private void intiData() {
		adapter  = new DiscoutAdapter(DiscountActivity.this, listData);
		listDiscout.setAdapter(adapter);
		// Missing ints default to -1 and times to empty. Unlike the order detail query, no
		// activity or extra-charge values are read here.
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		cityid  = sPreferences.getInt("cityID", -1);
		takeplaceid = sPreferences.getInt("tplaceid", -1);
		returnplaceid = sPreferences.getInt("returnplaceid", -1);
		carTypeID = sPreferences.getInt("cartypeid", -1);
		beginTime = sPreferences.getString("beginTime", "");
		endTime = sPreferences.getString("endTime", "");
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
	}
	
	private void intiTask() {
		DialgoPressUtils.show(this);
		// These values are appended as stored; only the activation code below is URL-encoded.
		String url= discoutUrl+"&phone="+phone+"&beginTime="+beginTime+"&endTime="+endTime
				+"&cityid="+cityid+"&takeplaceid="+takeplaceid+"&returnplaceid="+returnplaceid
				+"&carTypeID="+carTypeID;
		Response.Listener<Discout> listener = new Response.Listener<Discout>() {

			@Override
			public void onResponse(Discout res) {
				if(res != null){
					listData = res.getData();
					// The adapter gets the same list object as listData, so the rows shown and the
					// positions used by clicks refer to the same data.
					adapter.listData = listData;
					adapter.notifyDataSetChanged();
					DialgoPressUtils.dismiss();
				}else{
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(DiscountActivity.this, "网络请求失败!");
			}
		};
		MyCustomRequest<Discout> request  = new MyCustomRequest<Discout>(url,
				listener, errorListener, Discout.class);
		queue.add(request);
	}
	
	private void activeDiscout(){
		String actCode = edCode.getText().toString();
		// The typed code is encoded because it is free user input; an empty box still sends a
		// request.
		String url = activaUrl+"&actCode="+Uri.encode(actCode)+"&phone="+phone;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				if(res != null){
					// msg is toasted before status is read, so the server's text appears whatever
					// the outcome. A missing field throws JSONException, which only prints a stack
					// trace.
					try {
						String msg = res.getString("msg");
						ShowToask.show(DiscountActivity.this, msg);
						int status = res.getInt("status");
						if(status == 0){
							//激活成功，刷新一下界面
							intiTask();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Activation shows no progress dialog, so its error path only shows a toast.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(DiscountActivity.this, "下载错误!");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, listener, errorListener);
		queue.add(request);
	}
	
	private class DiscountClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.discout_bank:
				finish();
				break;
			// Skipping sends flag false with no discount extras, telling the caller that no
			// discount applies.
			case R.id.btn_discout_nor:
				Intent normal = getIntent();
				normal.putExtra("flag", false);
				setResult(RESULT_OK, normal);
				finish();
				break;
			case R.id.btn_discout_active:
				activeDiscout();
				break;
			default:
				break;
			}
		}
		
	}
}
