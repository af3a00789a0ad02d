/*
 * Lists rental car types for the city, pickup place and time range saved earlier in the "Car"
 * preferences, and lets the user sort them, pick one, call the store or go back. onCreate builds
 * the queue first, fills the header from preferences and wires the listeners. It then requests the
 * car list and the lease length in days. Each sort change updates orderby and requests the list
 * again. Tapping an available type saves its id, name and image to "Car" and opens either the
 * login screen tagged CARMODEL or BasicActivity, depending on the "isLogin" flag in "savePaw".
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.adapter.CarMolAdapter;
import csd.bean.CarList;
import csd.bean.CarListBean;
import csd.dao.LogoSourceDao;
import csd.utils.DialgoPressUtils;
import csd.utils.JsonUtils;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**选车页
 */
public class CarModelActivity extends Activity {
	
	private RadioGroup rdgrCarmodl;				//筛选
	private ListView listView;					//数据显示
	private TextView tvCityConmen;				//市
	private TextView tvTimeconten;				//取车时间
	private TextView tvTimeyetconten;			//还车时间
	private TextView tvStoreconten;				//取车门店
	private TextView tvStoreyetconten;			//还车门店
	private TextView tvPhoe;					//电话
	private ImageButton ivbank;					//返回
	private TextView tvLeaseconten;				//租期
	private RelativeLayout rePhone;				//拨打电话
	
	private SharedPreferences sPreferences;
	private String carListUrl = "http://203.0.113.10:8090/API/APPOrder/GetCarList?access_token=YOUR_ACCESS_TOKEN";
	
	
	private String leaseUrl = "http://203.0.113.10:8090/API/APPOrder/GetLease?access_token=YOUR_ACCESS_TOKEN";//租期
	
	private RequestQueue queue;									//消息队列
	private List<CarListBean> carTypeList = new ArrayList<CarListBean>();
	
	private CarMolAdapter adapter;								//列表适配器
	
	private int cityID;
	private int tplaceid;
	private int orderby;
	private String beginTime;
	private String endTime;
	private String cName;				//市名称
	private String placeName;			//取车地点
	private String returnpName;			//还车地点
	private String tel;					//电话
	private String data;				//租期
	
	private String beginTi;
	private String endTi;
	
	private String cartypeName;
	private String carImgUrl;
	private int cartypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_model);
		// The queue must exist before initSterk and taskGetData add requests to it.
		queue = Volley.newRequestQueue(this);
		findViews();
		initData();
		riegsterLsiten();
		initSterk();
		taskGetData();
		
		
		
		
	}

	private void findViews() {
		this.listView = (ListView) findViewById(R.id.lv_carmol);
		this.tvCityConmen = (TextView) findViewById(R.id.tv_carmodl_cityconten);
		this.tvTimeconten = (TextView) findViewById(R.id.tv_carmodl_timeconten);
		this.tvTimeyetconten = (TextView) findViewById(R.id.tv_carmodl_timeyetconten);
		this.tvStoreconten = (TextView) findViewById(R.id.tv_carmodl_storeconten);
		this.tvStoreyetconten = (TextView) findViewById(R.id.tv_carmodl_storeyetconten);
		this.tvPhoe = (TextView) findViewById(R.id.tv_carmodl_phone);
		this.ivbank = (ImageButton) findViewById(R.id.imbtn_arr_left);
		this.tvLeaseconten = (TextView) findViewById(R.id.tv_carmol_leaseconten);
		this.rdgrCarmodl = (RadioGroup) findViewById(R.id.rdgr_carmodl);
		this.listView = (ListView) findViewById(R.id.lv_carmol);
		this.rePhone = (RelativeLayout) findViewById(R.id.re_carmodl_phone);
	}

	private void riegsterLsiten() {
		CarMolListener carMolListener = new CarMolListener();
		ivbank.setOnClickListener(carMolListener);
		rePhone.setOnClickListener(carMolListener);
		
		//列表监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Boolean.parseBoolean is true only for "true" in any letter case; any other
				// value, null included, counts as out of stock and shows the dialog.
				if (Boolean.parseBoolean(carTypeList.get(position).getIscan())) {
					// The id arrives as a string; Integer.valueOf throws NumberFormatException if
					// it is not numeric.
					cartypeid = Integer.valueOf(carTypeList.get(position).getCartypeid());
					cartypeName = carTypeList.get(position).getCartypename();
					carImgUrl = carTypeList.get(position).getImg();
					
					// sPreferences is reassigned by several methods, so each use reopens the file
					// it needs instead of relying on an earlier value.
					sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putInt("cartypeid", cartypeid);
					editor.putString("cartypeName", cartypeName);
					editor.putString("carImgUrl", carImgUrl);
					
					// commit writes synchronously, so the next activity can read the saved car
					// type as soon as it starts.
					editor.commit();
					
					Intent intent;
					if (!isLogo()) {							//判断是否登陆
						intent = new Intent(CarModelActivity.this, LogoActivity.class);
						intent.putExtra("LogoSourece", LogoSourceDao.CARMODEL); 		//从CarModel登陆,再进入BasicActivity
					}else{
						intent = new Intent(CarModelActivity.this, BasicActivity.class);
					}
				
					startActivity(intent);
				}else {
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					// The message uses the display forms of the times, with %20 already turned
					// into spaces.
					myShowDialgo.show(CarModelActivity.this, "该车型在" + beginTi + " 至 " + endTi+ "时间段已无库存, 请选择其他车型或修改取还车时间！");
				}
			}
		});
		
		//筛选点击
		rdgrCarmodl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The three radio buttons map to orderby 0, 1 and 2; any other id leaves orderby
				// unchanged but still triggers a new request.
				switch (checkedId) {
					case R.id.rdbtn_carmol_ordby00:
						orderby = 0;
						break;
					case R.id.rdbtn_carmol_ordby01:
						orderby = 1;
						break;
					case R.id.rdbtn_carmol_ordby02:
						orderby = 2;
						break;

				}
				// Every sort change reloads the list, and the response replaces carTypeList, which
				// the item click handler indexes by position.
				initSterk();
			}
		});
		
	}
	
	private boolean isLogo() {
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		boolean isLogo = sPreferences.getBoolean("isLogin", false);
		Log.i("carapp", isLogo+"");
		return isLogo;
	}

	private void initData() {
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		// -1 marks a missing id and is still sent to the server as is.
		cityID = sPreferences.getInt("cityID", -1);
		tplaceid = sPreferences.getInt("tplaceid", -1);
		
		
		// The list is sorted with orderby 2 until the user changes the radio selection.
		orderby = 2;
		
		beginTime = sPreferences.getString("beginTime", "");
		endTime = sPreferences.getString("endTime", "");
		cName = sPreferences.getString("cityName", "");
		placeName = sPreferences.getString("placeName", "");
		tel = sPreferences.getString("tel", "");
		returnpName = sPreferences.getString("returnpName", "");
		
		
		tvCityConmen.setText(cName);
		// The stored times carry %20 in place of spaces so they can go straight into URLs; for
		// display each %20 becomes a space, e.g. "a%20b" shows as "a b".
		beginTi = beginTime.replaceAll("%20", " ");
		endTi = endTime.replaceAll("%20", " ");
		tvTimeconten.setText(beginTi);
		tvTimeyetconten.setText(endTi);
		tvStoreconten.setText(placeName);
		tvStoreyetconten.setText(returnpName);
		tvPhoe.setText(tel);
		
	} 

	private void initSterk() {
		DialgoPressUtils.show(this);
		String url = carListUrl;
		// beginTime and endTime are appended raw because they are already query-encoded.
		url += "&cityID=" + this.cityID + "&tplaceid=" + this.tplaceid + "&orderby="
				+ orderby + "&beginTime=" + this.beginTime+ "&endTime=" + this.endTime;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				// The dialog is dismissed before parsing, so it closes even if the "data" field is
				// missing.
				DialgoPressUtils.dismiss();
				if (res != null) {
					try {
						// "data" holds JSON text, which JsonUtils parses a second time into a
						// CarList.
						String json = res.getString("data");
						CarList carList = new JsonUtils<CarList>().getlist(json, CarList.class);
						carTypeList = carList.getData();
						
						// The first response creates the adapter; later ones swap its carlist and
						// notify it, keeping the same adapter attached to the list view.
						if (adapter == null) {
							adapter = new CarMolAdapter(CarModelActivity.this,
									carTypeList, queue);
							listView.setAdapter(adapter);
						} else {
							adapter.carlist = CarModelActivity.this.carTypeList;
							adapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialgoPressUtils.dismiss();
				ShowToask.show(CarModelActivity.this, "网络请求失败!");
			}
		};

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				listener, errorListener);

		queue.add(request);
	}
	
	
	//获取租期
	private void taskGetData() {
		String url = leaseUrl;
		url += "&beginTime=" + beginTime + "&endTime=" + endTime;
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					try {
						// The lease length comes back as text and is shown with a "天" (days)
						// suffix.
						data = res.getString("data");
						tvLeaseconten.setText(data+"天");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure only a toast appears, and the lease field keeps its previous text.
				ShowToask.show(CarModelActivity.this, "下载错误!");
			}
		};

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				listener, errorListener);

		queue.add(request);
	}
	
	
	private class CarMolListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbtn_arr_left: // 返回 
				finish();
				break;
			case R.id.re_carmodl_phone: // 拨打电话 
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission; the number comes from the "tel" preference
				// and may be empty.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+tel));
				startActivity(intent);
				break;
			}
		}
	}
}
