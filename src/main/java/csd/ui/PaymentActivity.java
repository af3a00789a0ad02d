/*
 * Shows the payment screen for an order and submits the payment. On creation it reads the order id
 * and the user's phone from shared preferences, fetches the user's account balances for that order
 * and fills in the amounts. The radio buttons set flag to pick a payment mode: 1 is a balance
 * payment through the server, 2 goes through PayUtils, and 3 means paying in the store. For
 * balance payments they also set accounttype. The submit button then dispatches on flag. The
 * detail button stores flag 2 under "savePaw" before opening the recharge screen.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrovel.apptrack.AppTrack_1996;

import csd.bean.Pay;
import csd.bean.Paybean;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.PayUtils;
import csd.utils.ShowToask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 * */
public class PaymentActivity extends Activity {

	
	/**
	 * lastRBtn is the currently checked payment button. The change listener unchecks it by hand
	 * whenever another button is checked, so only one choice stays selected. It starts as rBtnYuf
	 * to match the defaults below.
	 */
	private RadioButton rBtnXianj,rBtnYuf,rBtnJinb,rBtnZhifb,rBtnDaod,lastRBtn,inttRBtn;
	private SharedPreferences sPreferences;
	/**
	 * menoy holds the order amount string from the balance response and is passed to PayUtils. It
	 * stays null until that response arrives.
	 */
	private String orderID,phone,menoy;
	private ImageButton btnBank;
	private TextView tvOrdId,tvOrdAmt,tvYfyue,tvXjyue,tvJbyue;
	private RelativeLayout rlXinaj,rlJinb;
	private Button btnPaySub,btnPiangq;
	private RequestQueue queue;
	/**
	 * flag picks the submit path (1, 2 or 3, see PayOnClickListener), and type is sent as-is with
	 * balance payments. Both start on the balance route, matching the preselected prepaid button.
	 */
	private int type=2,flag=1;
	private String accounttype="yf";
	//余额支付类型: xj-现金余额、yf-预付余额、jb-金币（对应：XJAccount、YFAccount、JBAccount）
	private String  userUrl="http://203.0.113.10:8090/API/APPOrder/GetUserAccountByOrderId?access_token=YOUR_ACCESS_TOKEN",
				   payOrderUrl="http://203.0.113.10:8090/API/APPOrder/AccountPayOrder?access_token=YOUR_ACCESS_TOKEN";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// Views must be bound before initData and registerListener, which use them. initData must
		// run before initTack because the request is built from orderID and phone.
		findViews();		
		initData();//加载数据
		AppTrack_1996.countView("订单支付", "订单成功后的支付页面", orderID);
		initTack();//下载数据
		registerListener();//注册监听
	}
	
	private void findViews(){
		rBtnXianj = (RadioButton) findViewById(R.id.rbtn_pay_xianj);
		rBtnYuf = (RadioButton) findViewById(R.id.rbtn_pay_yuf);
		rBtnJinb = (RadioButton) findViewById(R.id.rbtn_pay_jinb);
		rBtnZhifb = (RadioButton) findViewById(R.id.rbtn_pay_zhifb);
		rBtnDaod = (RadioButton) findViewById(R.id.rbtn_pay_daod);
		btnBank = (ImageButton) findViewById(R.id.pay_banck);
		tvOrdId = (TextView) findViewById(R.id.tv_pay_ordId_cont);
		tvOrdAmt = (TextView) findViewById(R.id.tv_pay_ordAmt_cont);
		tvYfyue = (TextView) findViewById(R.id.tv_pay_yue);
		tvXjyue = (TextView) findViewById(R.id.tv_pay_xjyue);
		tvJbyue = (TextView) findViewById(R.id.tv_pay_jbyue);
		rlXinaj = (RelativeLayout) findViewById(R.id.rl_pay_xianj);
		rlJinb = (RelativeLayout) findViewById(R.id.rl_pay_jinb);
		btnPaySub = (Button) findViewById(R.id.btn_pay_sub);
		btnPiangq = (Button) findViewById(R.id.btn_pay_xiangq);
		
	}
	 //加载数据
	private void initData(){
		queue=Volley.newRequestQueue(this);
		lastRBtn = rBtnYuf;
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		// The order id and phone default to empty strings when missing and are then sent as empty
		// query values.
		orderID = sPreferences.getString("orderId", "");
		// The same field is reused for a second preferences file, and from here on it points at
		// "savePaw".
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
		String pageOzprm="orderID="+orderID+"placeName=Android";
		AppTrack_1996.countView("订单成功","订单成功",pageOzprm);
	}
	//获取数据
	private void initTack(){
		// The progress dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		DialgoPressUtils.show(this);
		String url=userUrl;
		url+="&phone="+phone+"&orderID="+orderID;
		Response.Listener<Pay> listener=new Response.Listener<Pay>() {
			@Override
			public void onResponse(Pay res) {
				DialgoPressUtils.dismiss();
				// A response without data leaves the labels unchanged, although the dialog is
				// still closed.
				if(res.getData()!=null){
					showInit(res.getData());
				}
				
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError res) {
				DialgoPressUtils.dismiss();
				ShowToask.show(PaymentActivity.this, "下载错误");
				
			}
		};
		MyCustomRequest<Pay> request=new MyCustomRequest<Pay>(url, listener, errorListener, Pay.class);
		queue.add(request);
	}
	//显示数据
	private void showInit(Paybean paybean){
		tvOrdId.setText(paybean.getOrderId());
		menoy=paybean.getOrderPayAmt();
		tvOrdAmt.setText(paybean.getOrderPayAmt()+"元");
		// An empty prepaid balance is still shown, as 0, because that row is the default choice.
		// The cash and gold rows below are hidden instead when their balance is null, empty, "0"
		// or "0.0".
		if(paybean.getYFAccount()==null||"".equals(paybean.getYFAccount())){
			tvYfyue.setText("可用余额 : 0元");
		}else{
			tvYfyue.setText("预付余额 : "+paybean.getYFAccount()+"元");
		}
		if(paybean.getXJAccount()==null||"".equals(paybean.getXJAccount())||"0".equals(paybean.getXJAccount())||"0.0".equals(paybean.getXJAccount())){
			rlXinaj.setVisibility(View.GONE);
		}else{
			tvXjyue.setText("可用余额 : "+paybean.getXJAccount()+"元");
		}
		if(paybean.getJBAccount()==null||"".equals(paybean.getJBAccount())||"0".equals(paybean.getJBAccount())||"0.0".equals(paybean.getJBAccount())){
			rlJinb.setVisibility(View.GONE);
		}else{
			tvJbyue.setText("可用余额 : "+paybean.getJBAccount()+"元");
		}		
	}
	//注册监听事件
	private void registerListener(){
		PayOnCheckedChangeListener payOnCheckedChangeListener=new PayOnCheckedChangeListener();
		PayOnClickListener payOnClickListener=new PayOnClickListener();
		btnPaySub.setOnClickListener(payOnClickListener);
		rBtnXianj.setOnCheckedChangeListener(payOnCheckedChangeListener);
		rBtnYuf.setOnCheckedChangeListener(payOnCheckedChangeListener);
		rBtnJinb.setOnCheckedChangeListener(payOnCheckedChangeListener);
		rBtnZhifb.setOnCheckedChangeListener(payOnCheckedChangeListener);
		rBtnDaod.setOnCheckedChangeListener(payOnCheckedChangeListener);
		btnBank.setOnClickListener(payOnClickListener);
		btnPiangq.setOnClickListener(payOnClickListener);
	}
	/**
	 * Sends the balance payment as a GET request carrying phone, order id, type and accounttype.
	 * With the defaults this is type=2 and accounttype=yf. Status 0 opens PaySuccessActivity, and
	 * any other status shows the server's msg in a dialog.
	 */
	public void subTaskpay() {
		String url=payOrderUrl;
		url+="&phone="+phone+"&orderID="+orderID+"&type="+type+"&accounttype="+accounttype;
		Log.i("oye",url);
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if(res!=null){
					try {
						// getInt and getString throw JSONException when a key is missing, which
						// lands in the catch and shows nothing to the user.
						int status = res.getInt("status");
						String msg=res.getString("msg");
						if(status ==0){
							Intent intent=new Intent(PaymentActivity.this,PaySuccessActivity.class);
							startActivity(intent);
							
						}else{
							MyShowDialgo myShowDialgo=new MyShowDialgo();
							myShowDialgo.show(PaymentActivity.this, msg, "提示信息");
						}						
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				ShowToask.show(PaymentActivity.this, "请求失败");
				
			}
		};
		
		
		JsonObjectRequest request=new JsonObjectRequest(url, listener, errorListener);
		queue.add(request);		
	}
	/**
	 * Only the checked transition is handled. Unchecking lastRBtn below fires this listener again
	 * with isChecked false, and that call is ignored.
	 */
	private class PayOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				inttRBtn =  (RadioButton) findViewById(buttonView.getId());
				// The three balance buttons set accounttype and flag 1, and only the prepaid one
				// also sets type to 2. The other two buttons change flag alone and leave
				// accounttype at its last value.
				switch (buttonView.getId()) {
				case R.id.rbtn_pay_xianj:
					accounttype="xj";
					flag=1;
					break;
				case R.id.rbtn_pay_yuf:
					accounttype="yf";
					flag=1;
					type=2;
					break;
				case R.id.rbtn_pay_jinb:
					accounttype="jb";
					flag=1;
					break;
				case R.id.rbtn_pay_zhifb:
					flag=2;
					break;
				case R.id.rbtn_pay_daod:
					flag=3;
					break;
				default:
					break;
				}
				// Unchecks the previous choice, then records the new one. For example, tapping
				// gold after prepaid unchecks prepaid and makes gold the button to clear next
				// time.
				lastRBtn.setChecked(false);
				lastRBtn = inttRBtn;
			}
		}		
	}
	
	private class PayOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_banck:
				finish();
				break;
			case R.id.btn_pay_sub:
				switch (flag) {
				case 1:					
					subTaskpay();
					
					break;
				case 2:
					// Mode 1 of PayUtils gets the order id and the amount stored by showInit. When
					// PayUtils reports back through the listener, this screen is closed.
					PayUtils pay=new PayUtils(PaymentActivity.this,1,orderID,menoy);
					pay.setPayListener(new PayUtils.PayListener() {
						@Override
						public void Onchangse() {
							finish();
						}
					});
					pay.pay();
					break;
				case 3:
					MyShowDialgo myShowDialgo=new MyShowDialgo();
					myShowDialgo.show(PaymentActivity.this, "请尽快到门店完成支付 ", "温馨提示");
					break;
					
				default:
					break;
				}
				break;
			case R.id.btn_pay_xiangq:
				// Stores flag 2 under "savePaw", where the recharge payment screen reads it into
				// its own flag.
				sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
				sPreferences.edit().putInt("flag", 2).apply();
				Intent intent=new Intent(PaymentActivity.this,PreAccountAcitity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
}
