/*
 * Shows the screen that follows a placed order. It loads that order's payment details from the
 * server and lets the member pay from a cash account, from a gold-coin account or through Alipay.
 * onCreate reads the order id, phone and member id from the "information" preferences, rewrites
 * that store with only member fields, wires the buttons and starts the first fetch. Worker threads
 * store server JSON in the shared payInfo field and post to infoHandler, which updates the labels
 * on the main thread. The Alipay path signs an order string in pay(), and payHandler receives the
 * result string.
 */
package csd.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;

import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.HttpUtil;
import csd.common.MyApplication;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlipaySigner;
import unnamed.MspHelper;
import unnamed.MspPayer;
import unnamed.PayResultChecker;
import unnamed.ProgressDialogs;

public class OrderSuccess extends StatActivity {
	RadioGroup altGroup;
	Button payButton;
	RadioButton cashRadio;
	RadioButton goldRadio;
	
    TextView totalView;
	RadioGroup payTypeGroup;
	/**
	 * Set in the pay button handler just before a request. showProgressDialog(2) reads it on its
	 * worker thread as the paytype query parameter.
	 */
	String payType;//支付方式
	/**
	 * Starts at "0" and is overwritten from SouldPayMoeny on each press of the pay button.
	 * buildOrderInfo sends it as total_fee.
	 */
	String payAmount;//支付金额
	String orderId;
	String phone;
	String memberId;
	private TextView titleView;
	private TextView backButton;
	private TextView nextButton;
	private SharedPreferences prefs;
	
	/**
	 * Holds the latest server reply and stays null until a fetch parses. Worker threads write it;
	 * infoHandler and the pay button read it.
	 */
	JSONObject payInfo=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_success);
        Intent _intent = getIntent();
        NavigationBar nav = new NavigationBar(3,
                _intent.getIntExtra("maxIndex", 1), this);
        nav.set();  
        
        prefs = getSharedPreferences("information", MODE_PRIVATE);
        
           // These are read before the store is cleared below, so they survive the rewrite.
           orderId = prefs.getString("OrderId", "");
           phone = prefs.getString("RPhone", "");
           memberId= prefs.getString("MId", "");
           payAmount="0";
        payTypeGroup=(RadioGroup)findViewById(R.id.radiogroup1);
        // Hidden until infoHandler gets Status 0 from the pay-info request.
        payTypeGroup.setVisibility(View.INVISIBLE);
        
        //保存会员数据
    	
    	String MLev = prefs.getString("MLev", "");
    	String RealName = prefs.getString("RealName", "");
    	String MLevName = prefs.getString("MLevName", "");
    	String IsBlackList = prefs.getString("IsBlackList", "");
    	
    	// The member fields above are read first because clear() empties the whole "information"
    	// store. After this commit only the seven keys below are written back, so any other values
    	// saved there are dropped.
    	SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	
    	// Same file name and mode, so this edits the store that was just cleared.
    	SharedPreferences writeShare = getSharedPreferences("information", MODE_PRIVATE);
		SharedPreferences.Editor writeEdit = writeShare.edit();
		writeEdit.putString("OrderId", orderId);
		writeEdit.putString("RPhone", phone);
		writeEdit.putString("MId", memberId);
		writeEdit.putString("MLev", MLev);
		writeEdit.putString("RealName", RealName);
		writeEdit.putString("MLevName", MLevName);
		writeEdit.putString("IsBlackList", IsBlackList);
		writeEdit.commit();
        
        TextView tvTitle = (TextView)findViewById(R.id.all_title_text);
        tvTitle.setText("订单生成");
        RelativeLayout foot = (RelativeLayout) findViewById(R.id.foot_layout);
        backButton = (TextView) foot.findViewById(R.id.foot_back);
        nextButton = (TextView) foot.findViewById(R.id.foot_next);
        
        nextButton.setText("返回首页");
        backButton.setText("订单管理");
       
        backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(OrderSuccess.this, M_MyOrderActivity.class);
				startActivity(in);
				finish();
			}
		});
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderSuccess.this.onBackPressed();
				MyApplication.getInstance().exit();
			}
		});
        TextView tvOrderno=(TextView)findViewById(R.id.tv_orderno);
        tvOrderno.setText(Html.fromHtml("本次订单号： <font color=\"#ff0000\">"+orderId+"</font>"));
        cashRadio=(RadioButton)findViewById(R.id.radio1);
        goldRadio=(RadioButton)findViewById(R.id.radio2);
        
        TextView tvOrderText=(TextView)findViewById(R.id.order_txt);
        tvOrderText.setText(Html.fromHtml("请保持您手机 <font color=\"#026bfa\">"+phone+"</font>畅通，我们将尽快致电给您确认订单。<br/><br/>本次租车费用，我们默认在现场取车时支付，您也可以选择以下方式立即支付。"));
        TextView tvNotice=(TextView)findViewById(R.id.tv_notice);
        tvNotice.setText(Html.fromHtml("1.取车时，请携带您本人大陆二代身份证，驾驶证和足额信用卡，信用卡用于支付本次订单押金。<br><br>2.如需提前还车，续租或修改订单，请至少提前3个小时致电通知我们。<br><br>3.还车时，您必须支付违章押金和本次订单发生的所有费用。<br><br>4.如有任何疑问,欢迎致电客服中心<br/>&nbsp;&nbsp;&nbsp;4000-000-000"));
        totalView=(TextView)findViewById(R.id.tv_total);
        
        TextView tvPrev = (TextView) findViewById(R.id.foot_back);
        tvPrev.setText("订单管理");
        
        TextView tvNext = (TextView) findViewById(R.id.foot_next);
        tvNext.setText("返回首页");
        
        Button pay_btn=(Button)findViewById(R.id.payOrder);
        pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no radio button in the group is checked.
				int radioId=payTypeGroup.getCheckedRadioButtonId();
				if(radioId==-1){
					DialogUtil.AlertDialog("请选择支付方式!", OrderSuccess.this);
				}else{
					String cashBalance="0";
					String goldBalance="0";
					String maxPay="0";
					// Keys are read in this order, so a missing key stops the reads. For example,
					// a missing GoldBalance leaves goldBalance and maxPay at "0" and payAmount at
					// its previous value.
					try {
						cashBalance=payInfo.getString("CashBalance");
						goldBalance=payInfo.getString("GoldBalance");
						maxPay=payInfo.getString("MaxPay");
						payAmount=payInfo.getString("SouldPayMoeny");
					} catch (JSONException e) {
					}
			        // Amounts arrive as strings and are parsed here. "120.5" goes on to the
			        // account checks; "0" shows the zero-amount alert.
			        if(Double.parseDouble(payAmount)>0){
			        	//账户支付
			        	if (R.id.radio1== radioId) {//现金支付
			        		if (Double.parseDouble(cashBalance)>0) {
			        			payType = "a";// a代表现金，b代表金币，c代表网银
			        			showProgressDialog(2);
							}else{
								DialogUtil.AlertDialog("现金账户可支付余额为0,不能进行支付!", OrderSuccess.this);	
							}
						}else if (R.id.radio2== radioId) {//金币支付
							// Gold payment needs a non-zero balance and a non-zero cap.
							// GoldBalance "50" with MaxPay "0" stops at the cap alert. A negative
							// balance or cap matches no branch, and nothing is shown.
							if (Double.parseDouble(goldBalance)==0) {
								DialogUtil.AlertDialog("金币账户可支付余额为0,不能进行支付!", OrderSuccess.this);
							}else if(Double.parseDouble(maxPay)==0){
								DialogUtil.AlertDialog("金币账户可支付上限为0,不能进行支付!", OrderSuccess.this);
							}else if(Double.parseDouble(goldBalance)>0){
								if (Double.parseDouble(maxPay)>0) {
									payType = "b";// a代表现金，b代表金币，c代表网银
									showProgressDialog(2);
								}
							}
						}else if (R.id.radio3== radioId) {//网银支付
			        		// Online banking skips the server OrderPay call and goes straight to
			        		// the Alipay client in pay().
			        		payType = "c";// a代表现金，b代表金币，c代表网银
			        		pay();
						}else{
			        		payType = "";// a代表现金，b代表金币，c代表网银
			        	}
			        }else{
			        	DialogUtil.AlertDialog("需要支付金额为0,不能进行支付!", OrderSuccess.this);
			        }
				}
			}
		});
     
        // Fetches balances and the amount due as soon as the screen is built; the payment choices
        // stay hidden until the reply arrives.
        showProgressDialog(1);
    }
  //获取账户数据dialog
    public void showProgressDialog(int id){
    	final ProgressDialog dialog = DialogUtil.fullProgressDialog(OrderSuccess.this);  
    	dialog.show();
    	switch (id) {
		case 1:
			 new Thread()
	         {
	             public void run()
	             {
	             	try {
	             		String url="http://203.0.113.10:8055/api/Order/GetOrderPayInfo"+"?"+
    		        			"memberid="+memberId+"&orderid="+orderId;
    		        	 // If the request or parse fails, payInfo keeps its earlier value, which
    		        	 // is null on the first call, and infoHandler then shows the load-failure
    		        	 // alert.
    		        	 payInfo =new JSONObject(HttpUtil.HttpGet(url));
	                 }
	             	catch (Exception e) {
						e.printStackTrace();
					}
	                 Message msg = new Message();
	                 msg.what = 1;
	                 infoHandler.sendMessage(msg);
	                 dialog.dismiss(); 
	            }
	        }.start();
			break;
		case 2:
			new Thread()
	         {
	             public void run()
	             {
	             	JSONObject payResult = null;
	             	try {
	             		String url = "http://203.0.113.10:8055/api/Order/OrderPay"+"?"+
    		        			"memberid="+memberId+"&orderid="+orderId+"&paytype="+payType;
    		        	 payResult =new JSONObject(HttpUtil.HttpGet(url));
    		        	 // The pay reply replaces payInfo, so the handler reads the new balances
    		        	 // and amount from it. The reply is read with the same keys as the
    		        	 // pay-info reply.
    		        	 payInfo = payResult;
	                 }
	             	catch (Exception e) {
						e.printStackTrace();
					}
	                 Message msg = new Message();
	                 msg.what = 2;
	                 // obj stays null when the request or parse fails, so case 2 of the handler
	                 // tests msg.obj rather than payInfo.
	                 msg.obj = payResult;
	                 infoHandler.sendMessage(msg);
	                 dialog.dismiss();
	            }
	        }.start();
			break;
		}
    }
    /**
     * Created on the main thread, so UI changes from the worker threads are made here.
     */
    Handler infoHandler= new Handler()
    {
        public void handleMessage(Message msg) {
            if (msg.what == 1)
            {
        		if (payInfo==null) {
        			DialogUtil.AlertDialog("数据加截失败!", OrderSuccess.this);				
				}else{
					try {
					     // Status 0 means the data is usable: the choices appear and each label
					     // shows the server figures. Any other status shows the server's Msg text.
					     if (payInfo.getInt("Status")==0) {
					    	 payTypeGroup.setVisibility(View.VISIBLE);
					    	 cashRadio.setText(Html.fromHtml("现金账户支付（余额<font color=\"#ff0000\">"+payInfo.getString("CashBalance")+"</font>元）"));
								goldRadio.setText(Html.fromHtml("金币账户支付（余额<font color=\"#ff0000\">"+payInfo.getString("GoldBalance")+"</font>元，支付上限<font color=\"#ff0000\">"+payInfo.getString("MaxPay")+"</font>元）"));
								totalView.setText(Html.fromHtml("本次租车需要支付金额：<font color=\"red\">"+payInfo.getString("SouldPayMoeny")+"</font> 元"));
						}else{
							DialogUtil.AlertDialog(payInfo.getString("Msg"), OrderSuccess.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();						
					}
				}
            }else if (msg.what == 2)
            {
        		if (msg.obj==null) {
        			DialogUtil.AlertDialog("数据加截失败!", OrderSuccess.this);				
				}else{
					try {
					     // payInfo refers to the same object as msg.obj at this point, since the
					     // worker assigned both from one reply.
					     if (payInfo.getInt("Status")==0) {
					    	 DialogUtil.AlertDialog("支付成功!", OrderSuccess.this);
					    	 cashRadio.setText(Html.fromHtml("现金账户支付（余额<font color=\"#ff0000\">"+payInfo.getString("CashBalance")+"</font>元）"));
					    	 goldRadio.setText(Html.fromHtml("金币账户支付（余额<font color=\"#ff0000\">"+payInfo.getString("GoldBalance")+"</font>元，支付上限<font color=\"#ff0000\">"+payInfo.getString("MaxPay")+"</font>元）"));
					    	 totalView.setText(Html.fromHtml("本次租车需要支付金额：<font color=\"red\">"+payInfo.getString("SouldPayMoeny")+"</font> 元"));
					     }else{
					    	 DialogUtil.AlertDialog(payInfo.getString("Msg"), OrderSuccess.this);
					     }
					} catch (JSONException e) {
						e.printStackTrace();						
					}
				}
            }
        };
    };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method always returns false, so every key, back included, is left to the activity's
		// normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}

	/**
	 * Builds the Alipay order as key="value" pairs joined by "&". pay() signs this exact string,
	 * so field order and quoting are part of what is signed.
	 */
	String buildOrderInfo() {
		String strOrderInfo = "";
		
	    // 商户号： 
		 strOrderInfo = "partner=\"YOUR_PARTNER_ID\"";		    
		 strOrderInfo += "&";
	 	 //卖家支付宝账号(邮箱):
		 strOrderInfo += "seller=\"finance@merchant.example\"";		   
		 strOrderInfo += "&";
	 	 //外部订单号 :
		 strOrderInfo += "out_trade_no=\"" + orderId+ActivityNavigator.getDateTimeForAlipay() +"\"";
		 strOrderInfo += "&";
	 	 // 商品标题
		 strOrderInfo += "subject=\"订单付款\"";
		 strOrderInfo += "&";
	     // 商品内容
		 strOrderInfo += "body=\"订单支付宝付款\"";
		 strOrderInfo += "&";
         // 商品价格
		 strOrderInfo += "total_fee=\"" + payAmount + "\"";
		 strOrderInfo += "&";
    	 // 服务器异步通知页面URL
		 strOrderInfo += "notify_url=\"http://203.0.113.10:8055/Alipay/AsyOrderPay\"";
		 Log.e("notify_url","http://203.0.113.10:8055/Alipay/AsyOrderPay");
		 return strOrderInfo;
}
	/**
	 * Handles what 1, whose obj is the Alipay result string. The progress dialog from pay() is
	 * closed first.
	 */
	private Handler payHandler = new Handler() {
			public void handleMessage(Message msg) {
			try {
			 	String strRet = (String) msg.obj;
			 	switch (msg.what) {
			 		case 1: {
			 			
			 			dismissProgress();
			 			
			 			try {
			 				// Takes the text between "resultStatus={" and "};memo=". For example,
			 				// "resultStatus={9000};memo={}" yields "9000". If the markers are
			 				// absent, substring can throw, and the catch below shows the raw
			 				// result string.
			 				String tradeStatus = "resultStatus={";
			 				int imemoStart = strRet.indexOf("resultStatus=");
			 				imemoStart += tradeStatus.length();
			 				int imemoEnd = strRet.indexOf("};memo=");
			 				tradeStatus = strRet.substring(imemoStart, imemoEnd);
		
			 				PayResultChecker resultChecker = new PayResultChecker(strRet);
			 				
			 				// A return value of 1 is treated as a failed signature check; any
			 				// other value goes on to the status test.
			 				int retVal = resultChecker.checkSign();
			 				// 验签失败
			 				if (retVal == 1) {
			 								DialogUtil.AlertDialog(getResources().getString(R.string.check_sign_failed), OrderSuccess.this);
			 				}
		
			 				else {
			 				// 验签成功，验签成功并不判断订单是否成功
			 					if (tradeStatus.equals("9000")) {
			 						DialogUtil.AlertDialog("支付成功！", OrderSuccess.this, new DialogUtil.DialogCallback() {
									@Override
									public void run() {
										Intent in = new Intent();
								        in.setClass(OrderSuccess.this,M_MyOrderDetailActivity.class);
								        Bundle bl=new Bundle();
								        bl.putString("orderid", orderId);
								        in.putExtras(bl);
								        startActivity(in);
								        OrderSuccess.this.finish();
									}
			 						});
			 					}else {
			 						DialogUtil.AlertDialog("支付失败", OrderSuccess.this);
			 					}
			 			}
			 		}catch (Exception e) {
			 			e.printStackTrace();
			 			DialogUtil.AlertDialog(strRet, OrderSuccess.this);
			 		}
			 			break;
			 		}
			 		default:
			 			break;
			 		}
				// Passed to the base handler after processing; exceptions thrown here are only
				// logged.
				super.handleMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
	};
	//玩网银
	public void pay(){
		// Returns without a message when detectMobile_sp reports false.
		MspHelper mspHelper = new MspHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		if (!isMobile_spExist)
		{
			return;
		}
		if (!AlipaySigner.checkInfo()) {
			DialogUtil.AlertDialog("缺少partner或者seller，请在PartnerConfig.java中增加。", OrderSuccess.this);
		} else {
			String info = "";
			try {
				String orderInfo = buildOrderInfo(); 
				String strsign = AlipaySigner.sign(orderInfo);
				// The signature is URL-encoded before it is wrapped in quotes and appended to the
				// signed order string.
				strsign = URLEncoder.encode(strsign);
				// Result: the order string, then &sign="…", then the sign-type pair from
				// AlipaySigner.
				info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + AlipaySigner.getSignType();

				MspPayer msp = new MspPayer();
				boolean bRet = msp.pay(info, payHandler, 1, this);
				// Only when the launch returns true is any open progress dialog replaced by a
				// "正在支付" one. payHandler dismisses it when the result arrives.
				if (bRet)
				{
					dismissProgress();
					progressDialog = ProgressDialogs.showProgress(this, null, "正在支付", false, true);
				}
			} 			
		  catch (Exception e) {
			}
		}
	}
	
	/**
	 * Tracks only the Alipay progress dialog; the loading dialogs in showProgressDialog are local
	 * and dismissed by their own threads.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Works when no dialog is open. The field is reset to null, so a second call does nothing.
	 */
	void dismissProgress()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
