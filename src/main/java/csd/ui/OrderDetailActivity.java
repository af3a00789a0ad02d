/*
 * Shows one rental order. onCreate binds the views, reads the order id and three time strings from
 * the launching intent and the phone from preferences, then sends one Volley request whose
 * response fills every field through shouData. shouData also stores order values in fields that
 * the click listener forwards to the cancel, payment and evaluation screens, so those buttons
 * carry null data until the response arrives. A progress dialog opened before the request is
 * dismissed on error, on an empty response and at the end of shouData. Results from the cancel and
 * evaluation screens come back through onActivityResult.
 */
package csd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import csd.bean.OrderDetail;
import csd.bean.OrderDetailBean;
import csd.utils.DialgoPressUtils;
import csd.utils.JuguePhone;
import csd.utils.MyCustomRequest;
import csd.utils.MyImageCache;
import csd.utils.ShowToask;

public class OrderDetailActivity extends Activity{
	private TextView tvName,tvQuyu,tvOrederID,tvZuqi,tvChuend,tvChuTime,tvHuTime,tvAmt,tvYUTime;
	private TextView tvJiben,tvShouxu,tvYouhui,tvQumend,tvQuadrs,tvMojin,tvHuaadas,tvOrdetext,tvYouhuiName;
	private TextView tvWuyou,tvReName,tvLianxi,tvTaitou,tvAdress,tvZip;
	private TextView tvYajin,tvWeiZhang,tvOrderamt,tvShifuamt,tvYinfuamt;
	private LinearLayout llDetail,llMojin,llWuyou,llExt,LLDetailBtn,llYouhui,llYouhuiName;
	private Button btnQuxiao,btnFukuan,btnPinj,btnPinjCha;
	private NetworkImageView netImge;
	private ImageView btnBank;
	private RequestQueue queue;
	/**
	 * Base request address; initTask appends the phone and order id to it as further query
	 * parameters.
	 */
	private String userOrderUrl = "http://203.0.113.10:8090/API/APPOrder/OrderDetail?access_token=YOUR_ACCESS_TOKEN";
	private SharedPreferences sPreferences;
	/**
	 * orderID, phone and the three time strings come from the intent and preferences; the other
	 * capitalized fields are filled only by shouData and stay null before it runs.
	 */
	private String orderID,phone,CheTime,HuanTime,YuDTime,carName,CityName,OrderID,QuAdrees,HuanAdrees;
	/**
	 * Request codes that let onActivityResult tell a return from the cancel screen apart from a
	 * return from either evaluation screen.
	 */
	private static final int STARTCANCELCODE = 70;
	private static final int STAR_PINGJ_CODE = 71;
	private String tplaceid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Views must be bound before the request is sent, and initData must run before initTask
		// because it creates the queue and reads the phone and order id the URL needs.
		findViews();
		initData();
		initTask();
		register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue's dispatch threads when the screen is destroyed.
		queue.stop();
	}

	private void register() {
		OrderDetailOnClickListener listener = new OrderDetailOnClickListener();
		btnQuxiao.setOnClickListener(listener);
		btnPinj.setOnClickListener(listener);
		btnPinjCha.setOnClickListener(listener);
		btnBank.setOnClickListener(listener);
		btnFukuan.setOnClickListener(listener);
	}

	/**
	 * One listener serves all five clickable views and picks the action from the view id.
	 */
	private class OrderDetailOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_detail_quxiao:
				Intent intent = new Intent(OrderDetailActivity.this,CancelOrderActivity.class);
				intent.putExtra("carName", carName);
				intent.putExtra("CityName", CityName);
				intent.putExtra("OrderID", OrderID);
				intent.putExtra("QuAdrees", QuAdrees);
				intent.putExtra("HuanAdrees", HuanAdrees);
				intent.putExtra("CheTime", CheTime);
				intent.putExtra("HuanTime", HuanTime);
				// Started for a result so that a completed cancellation can close this screen too,
				// see onActivityResult.
				startActivityForResult(intent,STARTCANCELCODE);
				break;
			case R.id.btn_detail_fukuan:
				Intent intentfuk = new Intent(OrderDetailActivity.this,PaymentActivity.class);
	            // The payment screen gets the order id only through the Car preferences, not as an
	            // intent extra; commit writes synchronously, so the value is stored before the
	            // activity starts.
	            sPreferences = getSharedPreferences("Car", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = sPreferences.edit();
		        editor.putString("orderId", OrderID);
	            editor.commit();
				startActivity(intentfuk);
				break;
			case R.id.imbtn_datail_arrwo:
				OrderDetailActivity.this.finish();
				break;
			case R.id.btn_detail_pinj:
				Intent intentpinj = new Intent(OrderDetailActivity.this,EvaluationActivity.class);
				intentpinj.putExtra("OrderID", OrderID);
				intentpinj.putExtra("tplaceid", tplaceid);
				// Both evaluation screens share one request code, so a result from either one
				// switches the buttons to the view-result state.
				startActivityForResult(intentpinj,STAR_PINGJ_CODE);
				break;
			case R.id.btn_detail_pinjCha:
				Intent intentres = new Intent(OrderDetailActivity.this,EvaluaResActivity.class);
				intentres.putExtra("OrderID", OrderID);
				intentres.putExtra("tplaceid", tplaceid);
				startActivityForResult(intentres,STAR_PINGJ_CODE);
				break;
			default:
				break;
			}
		}
		
	}
	private void findViews() {
		tvName = (TextView) findViewById(R.id.tv_detail_namecont);
		tvQuyu = (TextView) findViewById(R.id.tv_detail_quyucont);
		tvOrederID = (TextView) findViewById(R.id.tv_detail_orderidcont);
		tvZuqi = (TextView) findViewById(R.id.tv_detail_zuqi);
		tvChuTime = (TextView) findViewById(R.id.tv_detail_chutime);
		tvHuTime = (TextView) findViewById(R.id.tv_detail_hutime);
		tvYUTime = (TextView) findViewById(R.id.tv_detail_yutime);
		tvChuend = (TextView) findViewById(R.id.tv_detail_chumend);
		tvQumend = (TextView) findViewById(R.id.tv_detail_humend);
		tvQuadrs = (TextView) findViewById(R.id.tv_detail_qucadrs);
		tvHuaadas = (TextView) findViewById(R.id.tv_detail_huadrees);
		tvAmt = (TextView) findViewById(R.id.tv_detail_amt);
		tvJiben = (TextView) findViewById(R.id.tv_detail_jiben);
		tvShouxu = (TextView) findViewById(R.id.tv_detail_shouxu);
		tvYouhui = (TextView) findViewById(R.id.tv_detail_youhui);
		tvYouhuiName = (TextView) findViewById(R.id.tv_detail_youhui_name);
		tvWuyou = (TextView) findViewById(R.id.tv_detail_wuyou);
		tvMojin = (TextView) findViewById(R.id.tv_detail_mojin);
		tvReName = (TextView) findViewById(R.id.tv_detail_rename);
		tvLianxi = (TextView) findViewById(R.id.tv_detail_lianxi);
		tvTaitou = (TextView) findViewById(R.id.tv_detail_taitou);
		tvAdress = (TextView) findViewById(R.id.tv_detail_adress);
		tvZip = (TextView) findViewById(R.id.tv_detail_zip);
		tvYajin = (TextView) findViewById(R.id.tv_detail_yajin);
		tvWeiZhang = (TextView) findViewById(R.id.tv_detail_weizhang);
		tvOrderamt = (TextView) findViewById(R.id.tv_detail_orderamt);
		tvShifuamt = (TextView) findViewById(R.id.tv_detail_shifuamt);
		tvYinfuamt = (TextView) findViewById(R.id.tv_detail_yinfuamt);
		tvOrdetext = (TextView) findViewById(R.id.tv_detail_ordetext);
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		llMojin = (LinearLayout) findViewById(R.id.ll_detail_mojin);
		llWuyou = (LinearLayout) findViewById(R.id.ll_detail_wuyou);
		llExt = (LinearLayout) findViewById(R.id.ll_detail_ext);
		LLDetailBtn = (LinearLayout) findViewById(R.id.ll_detail_btn);
		llYouhui = (LinearLayout) findViewById(R.id.ll_detail_youhui);
		llYouhuiName = (LinearLayout) findViewById(R.id.ll_detail_youhui_name);
		btnQuxiao = (Button) findViewById(R.id.btn_detail_quxiao);
		btnFukuan = (Button) findViewById(R.id.btn_detail_fukuan);
		btnPinj = (Button) findViewById(R.id.btn_detail_pinj);
		btnPinjCha = (Button) findViewById(R.id.btn_detail_pinjCha);
		netImge = (NetworkImageView) findViewById(R.id.img_detail_car);
		btnBank = (ImageView) findViewById(R.id.imbtn_datail_arrwo);
		
	}

	private void initData() {
		queue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		orderID = intent.getStringExtra("orderID");
		CheTime = intent.getStringExtra("CheTime");
		HuanTime = intent.getStringExtra("HuanTime");
		YuDTime = intent.getStringExtra("YuDTime");
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		// Phone is read from the key name in the savePaw preferences and is empty when absent.
		phone =sPreferences.getString("name", "");
	}

	private void initTask() {
		// The dialog opened here is closed in each of the three callback paths: empty data,
		// network error and the end of shouData.
		DialgoPressUtils.show(this);
		String url = userOrderUrl;
		// Phone and order id are appended without URL encoding.
		url += "&phone=" + phone 
				+ "&orderID="+orderID;
		Response.Listener<OrderDetail> listener = new Response.Listener<OrderDetail>() {

			@Override
			public void onResponse(OrderDetail res) {
				// A response without data leaves all views at their layout defaults and only
				// closes the dialog.
				if (res.getData() != null) {
					shouData(res.getData());
				}else{
					DialgoPressUtils.dismiss();
				}
			}
			
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(OrderDetailActivity.this, "网络访问失败");
			}
		};
		MyCustomRequest<OrderDetail> request = new MyCustomRequest<OrderDetail>(url, listener, errorListener, OrderDetail.class);
		queue.add(request);
	}
	/**
	 * Normalizes an amount string for display: a fraction of 0 or 00 is dropped and a one-digit
	 * fraction gets a trailing zero, so 12.0 becomes 12, 12.5 becomes 12.50, and 12.55 or 12 stay
	 * as they are.
	 */
	private String chuli(String str){
		String s = str;
		String[] split = s.split("\\.");
		System.out.println(split.length);
		if(split.length>1){
			if("0".equals(split[1]) || "00".equals(split[1])){
				s = split[0];
			}else if(split[1].length()==1){
				s += "0";
			}
		}
		return s;
	}
	//展示界面
	protected void shouData(OrderDetailBean orderDetail) {
		// Fills the views from the response, hides empty rows and sections, sets the action
		// buttons from the order state and amounts, stores the values the buttons forward, loads
		// the car image and closes the dialog.
		tvName.setText(orderDetail.getCartypeName());
		tvQuyu.setText(orderDetail.getAreaname());
		tvOrederID.setText(orderDetail.getOrderID());
		tvZuqi.setText(String.valueOf(orderDetail.getLeass())+"天");
		tvChuTime.setText(CheTime);
		tvHuTime.setText(HuanTime);
		tvYUTime.setText(YuDTime);
		tvChuend.setText(orderDetail.getTakeAddress());
		tvQumend.setText(orderDetail.getReturnAddress());
		tvQuadrs.setText("取车地址 : "+orderDetail.getTakeInfo());
		tvHuaadas.setText("还车地址 : "+orderDetail.getReturnInfo());
		tvAmt.setText(String.valueOf(chuli(orderDetail.getRent()))+"元");
		tvJiben.setText(String.valueOf(chuli(orderDetail.getBasicInsurance()))+"元");
		tvShouxu.setText(String.valueOf(chuli(orderDetail.getHandCharge()))+"元");
		tvYouhui.setText(String.valueOf(chuli(orderDetail.getOffersCost()))+"元");
		// Rows are hidden only when the raw string is exactly 0 or 0.0, so a value such as 0.00
		// stays visible.
		if("0".equals(orderDetail.getOffersCost())||"0.0".equals(orderDetail.getOffersCost()))
			llYouhui.setVisibility(View.GONE);
		tvYouhuiName.setText(orderDetail.getDisCountaID());
		if(orderDetail.getDisCountaID()==null ||"".equals(orderDetail.getDisCountaID()))
			llYouhuiName.setVisibility(View.GONE);
		// Unlike the other amounts, this one is shown without chuli formatting.
		tvWuyou.setText(String.valueOf(orderDetail.getAddedAmt())+"元");
		if("0".equals(orderDetail.getAddedAmt())||"0.0".equals(orderDetail.getAddedAmt()))
			llWuyou.setVisibility(View.GONE);
		tvMojin.setText(String.valueOf(chuli(orderDetail.getVehicleAmt()))+"元");
		if("0".equals(orderDetail.getVehicleAmt())||"0.0".equals(orderDetail.getVehicleAmt()))
			llMojin.setVisibility(View.GONE);
		if(orderDetail.getRecipient()==null || "".equals(orderDetail.getRecipient()))
			llDetail.setVisibility(View.GONE);
		// The extra section disappears only when both its deposit row and the recipient block are
		// hidden.
		if(llMojin.getVisibility()==View.GONE && llDetail.getVisibility()==View.GONE)
			llExt.setVisibility(View.GONE);
		tvOrdetext.setText(orderDetail.getOrderStateName());
		tvReName.setText(orderDetail.getRecipient());
		tvLianxi.setText(orderDetail.getInPhone());
		tvTaitou.setText(orderDetail.getPayable());
		tvAdress.setText(orderDetail.getAddress());
		tvZip.setText(orderDetail.getZip());
		tvYajin.setText(String.valueOf(chuli(orderDetail.getPayorderDeposit()))+"元");
		tvWeiZhang.setText(String.valueOf(chuli(orderDetail.getOrderFinedePosit()))+"元");
		tvOrderamt.setText(String.valueOf(chuli(orderDetail.getPayorderAmount()))+"元");
		double amt = Double.valueOf(orderDetail.getPayorderAmount());
		tvYinfuamt.setText(String.valueOf(chuli(orderDetail.getPayMoney()))+"元");
		double money = Double.valueOf(orderDetail.getPayMoney());
		// Paid amount is the order total minus PayMoney, e.g. a total of 300 with 100 in PayMoney
		// shows 200.
		double yifu = amt - money;
		tvShifuamt.setText(String.valueOf(chuli(String.valueOf(JuguePhone.convert(yifu)))+"")+"元");
		// Cancel stays visible only when the total equals PayMoney and the state id is neither 10
		// nor 14.
		if(orderDetail.getOrderStateID()==10 || orderDetail.getOrderStateID()==14 || amt != money)
			btnQuxiao.setVisibility(View.GONE);
		// Pay stays visible only while PayMoney is nonzero and the state id is neither 10 nor 14;
		// the button row is hidden once both buttons are gone.
		if(orderDetail.getOrderStateID() == 10 || orderDetail.getOrderStateID() == 14 || money==0)
			btnFukuan.setVisibility(View.GONE);
		if(btnFukuan.getVisibility() == View.GONE && btnQuxiao.getVisibility() == View.GONE)
			LLDetailBtn.setVisibility(View.GONE);
		carName = orderDetail.getCartypeName();
		CityName = orderDetail.getAreaname();
		OrderID = orderDetail.getOrderID();
		QuAdrees = orderDetail.getTakeAddress();
		HuanAdrees = orderDetail.getReturnAddress();
		// Kept for the evaluation screens, which receive it as the tplaceid extra.
		tplaceid = orderDetail.getTaketraDingPlace();
		// Flag 1 shows the evaluate button, any flag other than 1 or 2 shows the result button
		// instead, and flag 2 leaves both buttons as the layout defines them.
		if(orderDetail.getEvaluationFlag() == 1){
			btnPinjCha.setVisibility(View.GONE);
			btnPinj.setVisibility(View.VISIBLE);
		}else if(!(orderDetail.getEvaluationFlag() == 1||orderDetail.getEvaluationFlag() == 2)){
			btnPinj.setVisibility(View.GONE);
			btnPinjCha.setVisibility(View.VISIBLE);
		}
		String img = "http://www.carrental.example/images/carTypeimage/ScarTypeimage/";
		// The car type name is encoded so that spaces and non-ASCII characters are valid in the
		// image path.
		String carnaem = Uri.encode(orderDetail.getCartypeName());
		img = img + carnaem + ".png";
		Log.i("oye", img);
		// A new ImageLoader is built for each response, but it shares the request queue and the
		// cache singleton.
		ImageLoader imageLoader = new ImageLoader(queue, MyImageCache.getInstance());
		netImge.setImageUrl(img, imageLoader);
		netImge.setScaleType(ImageView.ScaleType.FIT_XY);
		DialgoPressUtils.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == STARTCANCELCODE && resultCode == RESULT_OK) {
			// Only a true flag from the cancel screen closes this screen, and the flag is passed
			// back to this screen's caller inside the original intent.
			boolean flag = data.getBooleanExtra("flag", false);
			if (flag) {
				Intent intent = getIntent();
				intent.putExtra("flag", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// Any successful evaluation result hides the evaluate button and shows the result button.
		if (requestCode == STAR_PINGJ_CODE && resultCode == RESULT_OK) {
			btnPinj.setVisibility(View.GONE);
			btnPinjCha.setVisibility(View.VISIBLE);
		}
	}
}
