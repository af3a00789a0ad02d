/*
 * Shows one order's details passed in through the launching Intent, loads the server's list of
 * cancellation reasons into a list view, and submits the chosen reason with an optional typed
 * note. The reason request fills listData and adapter. A tap on the cancel button then reads them
 * through getCancelId to find CancelId. cancelTask sends the phone number, order id, reason id and
 * note. On status 0 it shows a dialog whose confirm button returns RESULT_OK with a true "flag"
 * extra to the caller.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import csd.adapter.CancelAdapter;
import csd.bean.CancelOrder;
import csd.bean.CancelOrderBean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyImageCache;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**正在审核取消订单页
 */
public class CancelOrderActivity extends Activity {

	private ListView lvCancel;
	private ImageView btnBank;
	private TextView tvName;
	private TextView tvQuyu;
	private TextView tvOrederID;
	private TextView tvChuTime;
	private TextView tvHuTime;
	private TextView tvChuend;
	private TextView tvQumend;
	private Button btnQuxiao;
	private Button btnBaoniu;
	private EditText edReason;
	private NetworkImageView netImge;
	
	
	private String carName;
	private String CityName;
	private String OrderID;
	private String CheTime;
	private String HuanTime;
	private String QuAdrees;
	private String HuanAdrees;
	
	private CancelAdapter adapter; 
	private List<CancelOrderBean> listData;
	
	private RequestQueue queue;													//消息队列
	
	private String cancelUrl = "http://203.0.113.10:8090/API/APPOrder/GetCancelReasonList?access_token=YOUR_ACCESS_TOKEN";
	
	//提交取消订单信息
	private String cnacelSubUrl = "http://203.0.113.10:8090/API/APPOrder/CancelOrder?access_token=YOUR_ACCESS_TOKEN";
	private SharedPreferences sPreferences;
	
	private String CancelId;														//取消方式ID
	private String CancelReason;													//取消理由
	private String phone;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		findViews();
		// initData must run before initTask and showInit because it creates the request queue both
		// of them use.
		initData();
		initTask();
		showInit();
		riegster();
	}
	
	private void showInit() {
		tvName.setText(carName);
		tvQuyu.setText(CityName);
		tvOrederID.setText(OrderID);
		tvChuTime.setText(CheTime);
		tvHuTime.setText(HuanTime);
		tvChuend.setText(QuAdrees);
		tvQumend.setText(HuanAdrees);
		String img ="http://www.rental-images.example/images/carTypeimage/ScarTypeimage/";
		// The car name is URI-encoded so that characters such as spaces form a valid file name in
		// the URL, e.g. "A B" becomes "A%20B.png".
		String carnaem=Uri.encode(carName);
		String imgUrl=img+carnaem+".png";
		
		Log.i("carapp", imgUrl);
	
		// The image loader shares this activity's queue and the app-wide cache, and the view
		// fetches the picture asynchronously, so the image may appear after the text fields.
		ImageLoader loader = new ImageLoader(queue, MyImageCache.getInstance());
		netImge.setImageUrl(imgUrl,loader);
		netImge.setScaleType(ImageView.ScaleType.FIT_XY);
		
	}

	private void findViews() {
		tvName = (TextView) findViewById(R.id.tv_detail_namecont);
		tvQuyu = (TextView) findViewById(R.id.tv_detail_quyucont);
		tvOrederID = (TextView) findViewById(R.id.tv_detail_orderidcont);
		tvChuTime = (TextView) findViewById(R.id.tv_detail_chutime);
		tvHuTime = (TextView) findViewById(R.id.tv_detail_hutime);
		tvChuend = (TextView) findViewById(R.id.tv_detail_chumend);
		tvQumend = (TextView) findViewById(R.id.tv_detail_humend);
		btnQuxiao = (Button) findViewById(R.id.btn_detail_quxiao);
		btnBaoniu = (Button) findViewById(R.id.btn_detail_fukuan);
		
		lvCancel = (ListView) findViewById(R.id.lv_cancel_quxiao);
		edReason = (EditText) findViewById(R.id.ed_cancel_quxiao);
		netImge = (NetworkImageView) findViewById(R.id.img_cancal_car);
		btnBank = (ImageView) findViewById(R.id.imbtn_cancel_arrwo);
		
		
	}

	private void riegster() {
		CancelOnClickListener listener = new CancelOnClickListener();
		btnQuxiao.setOnClickListener(listener);						//取消订单
		btnBaoniu.setOnClickListener(listener);						//我的订单
		btnBank.setOnClickListener(listener);						//返回
	}

	//获取intent发送过来的参数
	private void initData() {
		Intent intent = getIntent();
		CheTime = intent.getStringExtra("CheTime");
		HuanTime = intent.getStringExtra("HuanTime");
		carName = intent.getStringExtra("carName");
		CityName = intent.getStringExtra("CityName");
		OrderID = intent.getStringExtra("OrderID");
		QuAdrees = intent.getStringExtra("QuAdrees");
		HuanAdrees = intent.getStringExtra("HuanAdrees");
		
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		// The phone number is read from the "name" key of the "savePaw" preferences and is the
		// empty string when nothing was saved.
		phone = sPreferences.getString("name", "");
		
		queue = Volley.newRequestQueue(this);
	}
	
	private void initTask() {
		DialgoPressUtils.show(this);
		String url = cancelUrl;
		
		Response.Listener<CancelOrder> listener = new Response.Listener<CancelOrder>() {

			@Override
			public void onResponse(CancelOrder res) {
				// The progress dialog is dismissed in both branches; when data is null, adapter
				// and listData stay unset and the list stays empty.
				if (res.getData() != null) {
					listData = res.getData();
					adapter = new CancelAdapter(CancelOrderActivity.this, listData);
					lvCancel.setAdapter(adapter);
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
				ShowToask.show(CancelOrderActivity.this, "网络访问失败");
			}
		};

		
		// The custom request parses the response into a CancelOrder object, whose getData() list
		// backs the adapter.
		MyCustomRequest<CancelOrder> request = new MyCustomRequest<CancelOrder>(
				url, listener, errorListener, CancelOrder.class);
		queue.add(request);
	}
	
	
	//提交取消订单
	public void cancelTask()
	{
		// Only the typed reason is encoded; phone, OrderID and CancelId are appended to the query
		// string as they are.
		String url = cnacelSubUrl;
		// 取消理由为用户输入，需编码后放入查询串
		url += "&phone=" + phone + "&orderID=" + OrderID + "&CancelId=" + CancelId
				+ "&CancelReason=" + Uri.encode(CancelReason);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {


			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					try {
						// Status 0 is treated as success; any other status only shows the server's
						// message, and the activity stays open.
						final int status = res.getInt("status");
						String msg = res.getString("msg");
						if (status == 0) {
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {
								
								@Override
								public void onClick() {
									// The result reuses the Intent that started this activity, so
									// the caller gets back its own extras plus flag=true.
									Intent intent = CancelOrderActivity.this.getIntent();
									intent.putExtra("flag", true);
									setResult(RESULT_OK, intent);
									CancelOrderActivity.this.finish();
								}
							});
							myShowDialgo.show(CancelOrderActivity.this, msg, "提示信息");
						}else{
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.show(CancelOrderActivity.this, msg, "提示信息");
						}
					} catch (JSONException e) {
						// A response missing "status" or "msg" ends here with no dialog shown.
						e.printStackTrace();
					}

				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		JsonObjectRequest request = new JsonObjectRequest(url, listener,
				errorListener);
		
		queue.add(request);
	}
	
	
    private class CancelOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_detail_quxiao:						//提交取消订单
				// A reason must be selected before submitting; the typed note is optional and may
				// be empty.
				if (getCancelId()) {
					CancelReason = edReason.getText().toString();
					cancelTask();
				}else {
					MyShowDialgo myShowDialgo = new MyShowDialgo();
					myShowDialgo.show(CancelOrderActivity.this, "请选择取消原因", "提示信息");
				}
				break;
			// Opens the order list without finishing this activity, so Back returns here.
			case R.id.btn_detail_fukuan:						//跳转到我的订单
				Intent intent = new Intent(CancelOrderActivity.this, UserOrderActivity.class);
				startActivity(intent);
				break;
				
			case R.id.imbtn_cancel_arrwo:						//返回
				finish();
				break;
				
			default:
				break;
			}
			
		}
    	
    }
	
	/**获取选中取消理由Id
	 * @return 是否选中了取消理由
	 */
	public boolean getCancelId()	{
		// Walks the list positions until one equals the adapter's checked index and takes that
		// row's id. For example, index 2 with five rows sets CancelId to listData.get(2).getId()
		// and returns true; any index outside 0 to getCount()-1 returns false. This relies on
		// adapter and listData, which are set only when the reason list has loaded.
		for (int i = 0; i < lvCancel.getCount(); i++) {
			if (i == adapter.getCheckedIndex()) {
				CancelId = listData.get(i).getId();
				return true;
			}
		}
		return false;
	}

}
