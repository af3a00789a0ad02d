/*
 * Shows the order confirmation screen of a booking flow by copying booking values from the
 * "information" preferences into the views, then starting a worker thread that builds an
 * OrderRequest from the same preferences, fetches prices through OrderService and posts message 1
 * to the handler, which fills the price and add-on service rows. Tapping the next button starts a
 * second worker thread that creates the order and posts message 3; the handler then either reports
 * the error or stores the order id and opens the success screen. Worker threads hand results to
 * the UI thread through the requestBean, queryResult and orderResult fields, which are read only
 * after the matching message arrives. Five collapsible sections are toggled by their arrows or
 * labels, and each has its own boolean flag.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.DialogUtil;
import csd.common.MyApplication;
import csd.common.NetworkUtil;

import java.util.ArrayList;

import unnamed.AppendService;
import unnamed.CreateOrderResult;
import unnamed.OrderConfirmData;
import unnamed.OrderRequest;
import unnamed.OrderService;

/**
 * 订单确认信息界面
 */
public class OrderConfirmActivity extends Activity {

	/**
	 * Price views that stay empty until showOrderResult fills them after a successful load.
	 */
	TextView levelView, depositView, rentView, avgPriceView, leaseView,
			appendPriceView, acPriceView, sumPriceView, violationDepositView;
	TextView backButton, nextButton, // 上一步、下一步
			takeTimeView, carTypeView, takePlaceView,returnPlaceView, reservedViewK,
			favorContentView, receiverView, invoiceTitleView,
			addressView, zipCodeView,reservedViewF,reservedViewG,reservedViewJ,returnTimeView,reservedViewM;
	/**
	 * Written by the submit worker thread and read by the handler only when message 3 arrives.
	 */
	CreateOrderResult orderResult;// 订单信息
	/**
	 * One expanded flag per section, all starting true; arrowClickListener flips the matching flag
	 * on every tap, so two taps bring a section back to expanded.
	 */
	boolean firstExpanded = true, secondExpanded = true, thirdExpanded = true,
			fourthExpanded = true, fifthExpanded = true;
	LinearLayout firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout;
	ImageView firstArrow, secondArrow, thirdArrow, fourthArrow, fifthArrow;
	ProgressDialog progressDialog = null;
	TextView firstLabel,secondLabel,thirdLabel,fourthLabel,fifthLabel;
	/**
	 * Built on the load worker thread and reused by submitOrder, so a submit depends on the load
	 * having run first.
	 */
	OrderRequest requestBean = null;
	OrderConfirmData queryResult = null;
	SharedPreferences prefs;
	/**
	 * Set true only by showOrderResult after a result code of 0; submitOrder sends nothing while
	 * it is false.
	 */
	boolean dataLoaded = false;// 数据是否加载成功
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = MyApplication.getInstance();
		app.addActivity(this);
		setContentView(R.layout.order_confirm);
		// Private preferences file that initViews, showOrderResult and buildRequestBean all read
		// the booking values from.
		prefs = getSharedPreferences("information",
				Context.MODE_PRIVATE);
		// initViews reads prefs, so prefs must be assigned before this call.
		initViews();
	}

	/**
	 * 页面跳转
	 * 
	 * @param what
	 *            类型： 0：上一步 其它：返回城市时间页面
	 */
	private void navigateAway(int what) {
		// A value of 0 goes back to Favorable with maxIndex 2; any other value calls exitCityTime
		// on the application object and opens CityTimeActivity.
		Intent in = new Intent();
		if (what == 0) // 上一步
		{
			in.setClass(this, Favorable.class);
			// This screen reads the same maxIndex extra when it builds its own NavigationBar.
			in.putExtra("maxIndex", 2);
		} else { // 关闭页面
			MyApplication.getInstance().exitCityTime();
			in.setClass(this, CityTimeActivity.class);
		}
		startActivity(in);
		overridePendingTransition(R.anim.list_anim3,R.anim.list_anim4);
		// Finishing removes this screen from the back stack, so Back from the target screen does
		// not return here.
		finish();
	}

	private void openOrderSuccess() {
		Intent in = new Intent();
		in.setClass(this, OrderSuccess.class);
		Bundle dle = new Bundle();
		// orderResult must already hold the created order; this runs only from the handler on
		// message 3 when errorFlag is not 1.
		dle.putString("orderid", orderResult.orderId);
		in.putExtras(dle);
		startActivity(in);
		overridePendingTransition(R.anim.list_anim1,R.anim.list_anim2);
		finish(); // 下一步
	}

	/**
	 * 
	 * 显示进度条
	 */
	private void showProgress() {
		// The dialog is created once and reused, so later calls only reconfigure it and show it
		// again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(OrderConfirmActivity.this,
					R.style.dialog);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays up until the handler calls dismissProgress or
		// submitOrder dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请等待...");
		progressDialog.setIcon(android.R.drawable.ic_dialog_map);
		progressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 生成订单
	 */
	private void submitOrder() {

		// Both a successful load and a live network are required; otherwise the spinner shown by
		// the click listener is hidden and the button made clickable again here.
		if (dataLoaded && NetworkUtil.hasNetWork(getApplication())) {
			Thread th = new Thread() {
				@Override
				public void run() {
					// Runs on the worker thread; the result reaches the UI thread only through the
					// orderResult field and message 3, because views must not be touched from this
					// thread.
					orderResult = OrderService.CreateOrder(requestBean
							.GetJsonString());
					handler.sendEmptyMessage(3);
				}
			};
			th.start();

		} else {
			progressDialog.dismiss();
			nextButton.setClickable(true);
			DialogUtil.AlertDialog("您的网络好像不太好!", OrderConfirmActivity.this);
		}
	}

	/**
	 * 初始化界面
	 */
	void initViews() {
		// 加载标题
		TextView title = (TextView) findViewById(R.id.all_title_text);
		title.setText("订单确认");

		// 设置底部
		RelativeLayout foot = (RelativeLayout) findViewById(R.id.foot_layout);
		// The back and next buttons sit inside the shared foot layout, so they are looked up from
		// it.
		backButton = ((TextView) foot.findViewById(R.id.foot_back));
		nextButton = ((TextView) foot.findViewById(R.id.foot_next));

		nextButton.setText("生成订单");
		backButton.setText("服务优惠");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateAway(0);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// Disabled before submitting so a second tap cannot create a duplicate order; it
				// is clickable again when message 3 is handled or when nothing was submitted.
				v.setClickable(false);
				submitOrder();
			}
		});
		// 添加进度条
		try {
			// The navigation bar marks step 2 as current and takes maxIndex from the intent,
			// defaulting to 1; any exception while building it is ignored, so the screen still
			// loads.
			Intent _intent = getIntent();
			NavigationBar nav = new NavigationBar(2,
					_intent.getIntExtra("maxIndex", 1), this);
			nav.set();
		} catch (Exception ex) {
		}
		firstLabel=(TextView)findViewById(R.id.ocf_txtfirst);
		secondLabel=(TextView)findViewById(R.id.ocf_txtsecound);
		thirdLabel=(TextView)findViewById(R.id.ocf_txtthread);
		fourthLabel=(TextView)findViewById(R.id.ocf_txtfour);
		fifthLabel=(TextView)findViewById(R.id.ocf_txtfive);		 
		
		levelView = findTextViewById(R.id.ocf_mlevname);
		depositView = findTextViewById(R.id.ocf_orderDeposit);
		rentView = findTextViewById(R.id.ocf_rent);
		avgPriceView = findTextViewById(R.id.ocf_avgPrice);
		leaseView = findTextViewById(R.id.ocf_lease);
		appendPriceView = findTextViewById(R.id.ocf_appendPrice);
		acPriceView = findTextViewById(R.id.ocf_acprice);
		sumPriceView = findTextViewById(R.id.ocf_sumprice);
		violationDepositView = findTextViewById(R.id.ocf_wzDeposit);
		// 折叠区域
		firstLayout=(LinearLayout)findViewById(R.id.ocf_thefirstlayout);
		secondLayout=(LinearLayout)findViewById(R.id.ocf_thesecoundlayout);
		thirdLayout=(LinearLayout)findViewById(R.id.ocf_thethreadlayout);
		fourthLayout=(LinearLayout)findViewById(R.id.ocf_thefourlayout);
		fifthLayout=(LinearLayout)findViewById(R.id.ocf_thefivelayout);
		// 箭头
		firstArrow=(ImageView)findViewById(R.id.ocf_thefirst);
		secondArrow=(ImageView)findViewById(R.id.ocf_thesecound);
		thirdArrow=(ImageView)findViewById(R.id.ocf_thethread);
		fourthArrow=(ImageView)findViewById(R.id.ocf_thefour);
		fifthArrow=(ImageView)findViewById(R.id.ocf_thefive);
		firstArrow.setOnClickListener(arrowClickListener);
		secondArrow.setOnClickListener(arrowClickListener);
		thirdArrow.setOnClickListener(arrowClickListener);
		fourthArrow.setOnClickListener(arrowClickListener);
		fifthArrow.setOnClickListener(arrowClickListener);
		firstLabel.setOnClickListener(labelClickListener);
		secondLabel.setOnClickListener(labelClickListener);
		thirdLabel.setOnClickListener(labelClickListener);
		fourthLabel.setOnClickListener(labelClickListener);
		fifthLabel.setOnClickListener(labelClickListener);
		// Every key defaults to an empty string, so any missing date, time or place name stops the
		// screen here before any network call.
		if (prefs.getString("TakeDate", "").equals("")
				|| prefs.getString("ReturnDate", "").equals("")
				|| prefs.getString("TakeTime", "").equals("")
				|| prefs.getString("ReturnTime", "").equals("")
				|| prefs.getString("TakePlcaeName", "").equals("")
				|| prefs.getString("ReturnPlaceName", "").equals("")) {
			Toast.makeText(OrderConfirmActivity.this, "信息不完整,请完善信息!",
					Toast.LENGTH_LONG).show();
			// Required booking fields are missing, so the user is sent back to the city and time
			// screen.
			navigateAway(2);
			return;
		}

		String CityName = prefs.getString("CityName", "");
		(findTextViewById(R.id.ocf_cityname)).setText(CityName);
		(findTextViewById(R.id.ocf_baseinfo)).setText(prefs.getString(
				"CarDescription", ""));
		Log.e("车辆基础信息", prefs.getString("CarDescription", ""));
		takeTimeView = findTextViewById(R.id.ocf_cartaketime);
		takeTimeView.setText(prefs.getString("TakeDate", "") + " "
				+ prefs.getString("TakeTime", ""));
		
		returnTimeView = findTextViewById(R.id.ocf_carreturntime);
		returnTimeView.setText(prefs.getString("ReturnDate", "") + " "
				+ prefs.getString("ReturnTime", ""));
		carTypeView = findTextViewById(R.id.ocf_cartypename);
		carTypeView.setText(prefs.getString("CarTypeName", ""));
		takePlaceView=findTextViewById(R.id.ocf_takeplace);
		takePlaceView.setText(prefs.getString("TakePlcaeName", ""));
		if(takePlaceView.getText().toString().equals("")){
			takePlaceView.setText("");
		}
		returnPlaceView=findTextViewById(R.id.ocf_returnplace);
		returnPlaceView.setText(prefs.getString("ReturnPlaceName", ""));
		levelView.setText(prefs.getString("MLevName", ""));

		favorContentView = findTextViewById(R.id.ocf_yhcontent);
		// An IsFavor of 0, or no value at all, shows the no-discount text; otherwise the favor
		// title and amount are rendered as HTML with the amount in orange, after newlines are
		// removed.
		if (prefs.getInt("IsFavor", 0) == 0) {
			favorContentView.setText("未参加优惠活动");
		} else {
			Spanned t = Html
					.fromHtml(("<font>"
							+ prefs.getString("FavorTitle", "")
							+ "</font>"
							+ "<font color='#FC9948'>(优惠"
							+ prefs.getString("FavorMoney", "") + "元)</font>")
									.replace("\n", ""));
			favorContentView.setText(t);
		}

		// 发票
		receiverView = findTextViewById(R.id.ocf_freceiver);
		receiverView.setText(prefs.getString("ReceivePersion", ""));

		invoiceTitleView = findTextViewById(R.id.ocf_ftitle);
		invoiceTitleView.setText(prefs.getString("InvoiceTitle", ""));

		addressView = findTextViewById(R.id.ocf_faddress);
		addressView.setText(prefs.getString("RefAddress", ""));
		zipCodeView = findTextViewById(R.id.ocf_fzipcode);
		zipCodeView.setText(prefs.getString("ZipCode", ""));

		// Without a network no load starts, so dataLoaded stays false and the next button cannot
		// submit.
		if (NetworkUtil.hasNetWork(this)) {
			showProgress();
			new Thread() {
				@Override
				public void run() {
					// Runs on a worker thread; buildRequestBean posts the collapse of the invoice
					// section to the UI thread when no invoice is wanted.
					requestBean = buildRequestBean();
					queryResult = OrderService
							.GetOrderConfrimData(requestBean.GetJsonString());
					// levelName in the result is replaced with the MLevName preference, which
					// showOrderResult then displays.
					queryResult.levelName = prefs.getString("MLevName", "");
					handler.sendEmptyMessage(1);
				}
			}.start();

		} else {
			DialogUtil.AlertDialog("找不到网络...", this);
		}
	}

	/**
	 * Maps each section label to its arrow, so tapping a label toggles the section exactly as
	 * tapping the arrow does.
	 */
	View.OnClickListener labelClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ocf_txtfirst:arrowClickListener.onClick(firstArrow); break;
			case R.id.ocf_txtsecound:arrowClickListener.onClick(secondArrow); break;
			case R.id.ocf_txtfive:arrowClickListener.onClick(fifthArrow); break;
			case R.id.ocf_txtthread:arrowClickListener.onClick(thirdArrow); break;
			case R.id.ocf_txtfour:arrowClickListener.onClick(fourthArrow); break;
			}
		}
	};
	/**
	 * Toggles one section. An expanded section (flag true) is hidden, gets the up arrow and the
	 * m_common_shape_change_all header background; a collapsed one is shown with the down arrow
	 * and m_common_shape_change_top. For example, the first tap on the fifth arrow hides that
	 * section and sets fifthExpanded to false.
	 */
	View.OnClickListener arrowClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 ImageView curObj=(ImageView)v;
			 LinearLayout linCur=null;
			LinearLayout lh=null;
			 boolean state=false;
			 switch(v.getId())
			 {
			 case R.id.ocf_thefirst:
				 linCur=firstLayout;
				 state=firstExpanded;
				 lh=(LinearLayout)findViewById(R.id.lh_first);
				 break;
			 case R.id.ocf_thesecound:
				 linCur=secondLayout;
				 state=secondExpanded;
				 lh=(LinearLayout)findViewById(R.id.lh_secound);
				 break;
			 case R.id.ocf_thefive:
				 linCur=fifthLayout;
				 state=fifthExpanded;
				 lh=(LinearLayout)findViewById(R.id.lh_five);
				 break;
			 case R.id.ocf_thethread:
				 linCur=thirdLayout;
				 state=thirdExpanded;
				 lh=(LinearLayout)findViewById(R.id.lh_thread);
				 break;
			 case R.id.ocf_thefour:
				 linCur=fourthLayout;
				 state=fourthExpanded;
				 lh=(LinearLayout)findViewById(R.id.lh_four);
				 break;
			 }
			 // A view id outside the five arrows leaves linCur null, so nothing changes and no
			 // flag flips.
			 if(linCur!=null)
			 {
				 if(state)
				 {
					 curObj.setImageResource(R.drawable.up);
					 linCur.setVisibility(View.GONE);
					 lh.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_common_shape_change_all));
				 }
				 else
				 {
						 curObj.setImageResource(R.drawable.down);
						 linCur.setVisibility(View.VISIBLE);
						 lh.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_common_shape_change_top));
				 }
			 }
			 // The flag is flipped only after the view update, which used the old value held in
			 // state.
			 switch(v.getId())
			 {
				case R.id.ocf_thefirst: firstExpanded =!firstExpanded; break;
			 case R.id.ocf_thesecound: secondExpanded =!secondExpanded; break;
			 case R.id.ocf_thefive:fifthExpanded =!fifthExpanded; break;
			 case R.id.ocf_thethread:thirdExpanded =!thirdExpanded; break;
			 case R.id.ocf_thefour:fourthExpanded =!fourthExpanded; break;
			 }
			
		}
	}; 
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there;
	 * every message first hides the spinner.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			String errorMessage = "";
			switch (msg.what) {
			case 1:
				// A failed load shows an error, and confirming it returns to Favorable because
				// this screen cannot go on without prices.
				if (queryResult.resultCode == 0) {
					showOrderResult();
				} else {
					// The server message is used while the network is up; otherwise a fixed
					// network error text is shown.
					if (NetworkUtil.hasNetWork(OrderConfirmActivity.this)) {
						errorMessage = queryResult.message;
					} else {
						errorMessage = "您的网络好像不太好,加载订单确认信息信息失败!";
					}

					DialogUtil.AlertDialog(errorMessage,
							OrderConfirmActivity.this,
							new DialogUtil.DialogCallback() {
								@Override
								public void run() {
									navigateAway(0);
								}
							});

				}
				break;
			case 3:
				// errorFlag 1 marks a failed order; if exitFlag is also 1, exit is called on the
				// application object, the message is toasted and the screen goes back, otherwise
				// only the message is shown.
				if (orderResult.errorFlag == 1) {
					if (orderResult.exitFlag == 1) {
						MyApplication.getInstance().exit();
						Toast.makeText(OrderConfirmActivity.this, orderResult.message,
								Toast.LENGTH_LONG).show();
						onBackPressed();
					} else {
						DialogUtil.AlertDialog(orderResult.message,
								OrderConfirmActivity.this);
					}

				} else {
					// 保存订单号
					prefs.edit().putString("OrderId", orderResult.orderId).commit();
					openOrderSuccess();
				}
				// Makes the button clickable again after any result, matching the disable in the
				// next button's click listener.
				nextButton.setClickable(true);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back key event, ignoring key repeats, and does the same as
		// navigateAway(0).
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent in = new Intent();			
			in.setClass(this, Favorable.class);
			in.putExtra("maxIndex", 2);					
			startActivity(in);
			overridePendingTransition(R.anim.list_anim3,R.anim.list_anim4);
			finish();
		}

		return false;

	}

	/**
	 * Reads this package's versionName; buildRequestBean parses it as a double, so a name such as
	 * 2.1 becomes 2.1.
	 */
	private String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Copies the booking from prefs into a new OrderRequest; called only on the load worker
	 * thread.
	 */
	private OrderRequest buildRequestBean() {
		OrderRequest bean = new OrderRequest();

		bean.memberId = prefs.getString("MId", "0");
		bean.takeDate = prefs.getString("TakeDate", "");
		bean.takeTime = prefs.getString("TakeTime", "");
		bean.returnDate = prefs.getString("ReturnDate", "");
		bean.returnTime = prefs.getString("ReturnTime", "");
		bean.carTypeId = prefs.getInt("CarTypeId", 0);
		bean.cityId = prefs.getInt("CityId", 0);
		bean.takePlaceName = prefs.getString("TakePlcaeName", "");
		bean.returnPlaceName =prefs.getString("ReturnPlaceName", ""); 
		// FavorId is stored as a string and parsed here; a missing value gives 0.
		bean.favorId =Integer.parseInt(prefs.getString("FavorId", "0"));
		bean.isTakeSend = prefs.getInt("IsTakeSend", 0);
		bean.isReturnSend = prefs.getInt("IsReturnSend", 0);
		bean.isGps = prefs.getInt("isGps", 0);
		bean.takePlaceId = prefs.getInt("TakePalceId", 0);
		bean.returnPlaceId = prefs.getInt("ReturnPlaceId", 0);
		bean.serviceIds =prefs.getString("ServiceIDs", "");
		try {
			// Any failure, including a version name with two dots such as 1.2.3, which
			// Double.parseDouble rejects, sets version to 0.
			bean.version = Double.parseDouble(getVersionName(getApplicationContext()));
		} catch (Exception e) {
			bean.version = 0;
		}

		bean.tempStockId = prefs.getString("TempStrockId", "");		

		
		// Invoice fields are filled only when IsInvoice is "1"; otherwise they keep whatever a new
		// OrderRequest holds.
		if (prefs.getString("IsInvoice", "0").equals("1")) // 需要发票
		{
			bean.receivePerson = prefs.getString("ReceivePersion", "");
			bean.invoiceTitle =prefs.getString("InvoiceTitle", "");
			bean.refAddress =prefs.getString("RefAddress", ""); 
			bean.zipCode =prefs.getString("ZipCode", "");

		}
		else
		{
			// Collapses the invoice section by simulating an arrow tap on the UI thread, which also
			// flips fifthExpanded.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					arrowClickListener.onClick(fifthArrow);
				}
			});
		}
		return bean;
	}

	/**
	 * Runs on the UI thread from message 1; fills the price views with a ¥ prefix and the lease
	 * days with a 天 suffix, adds the service rows and sets dataLoaded, which allows submission.
	 */
	private void showOrderResult() {	
		StringBuffer appendService =new StringBuffer();
				
		if (queryResult.resultCode == 0) {
			levelView.setText(queryResult.levelName);
			depositView.setText("¥" + queryResult.orderDeposit);
			rentView.setText("¥" + queryResult.rent);
			avgPriceView.setText("¥" + queryResult.avgPrice);
			leaseView.setText((queryResult.leaseDays) + "天");
			appendPriceView.setText("¥" + queryResult.appendPrice);
			acPriceView.setText("¥" + queryResult.acPrice);
			sumPriceView.setText("¥" + queryResult.sumPrice);
			violationDepositView.setText("¥" + queryResult.violationDeposit);
			if(prefs.getInt("isGps", 1)==1)
			{appendService.append("GPS导航,");}
			if(prefs.getInt("IsTakeSend", 1)==1)
			{appendService.append("送车上门,");} 
			if(prefs.getInt("IsReturnSend", 1)==1)
			{appendService.append("上门取车");}
			// 显示附加
			addServiceViews(queryResult.appendServices);
			// 显示附加详情
			addServicePrices(queryResult.appendServices);
			dataLoaded = true;
		} else {
			// The server message is shown while the network is up; otherwise a fixed retry text is
			// shown, and dataLoaded stays false.
			if (NetworkUtil.hasNetWork(this)) {
				DialogUtil.AlertDialog(queryResult.message, this);
			} else {
				DialogUtil.AlertDialog("您的网络不太好,请重新操作...", this);
			}
			dataLoaded = false;
		}
	}

	/**
	 * 获取TextView
	 * 
	 * @param id
	 * @return
	 */
	private TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * 添加附加服务
	 * 
	 * @param listBean
	 *            数据集合
	 */
	private void addServiceViews(ArrayList<AppendService> listBean) {
		// Adds one row per checked service; a checked service priced 30 per day gives the row
		// "name:" with "30元/天". An empty or null list, or one with nothing checked, adds a single
		// placeholder row instead.
		LinearLayout fjContent = (LinearLayout) findViewById(R.id.fjfw);
		if (listBean == null || listBean.size() == 0) {
			fjContent.addView(createRowView("无附加服务", "", false));
		} else {
			int mycount = 0;
			for (AppendService temp : listBean) {
				if (temp.checked) // 判断是否被选中
				{
					mycount++;
					fjContent.addView(createRowView(temp.name + ":", temp.dayPrice + "元/天",
							false));
				}
			}
			if (mycount == 0) {
				fjContent.addView(createRowView("无附加服务", "", false));
			}
		}
	}

	/**
	 * 附加服务价格
	 * 
	 * @param listBean
	 *            数据集合
	 */
	private void addServicePrices(ArrayList<AppendService> listBean) {
		// Unlike addServiceViews, lists every service with its total price, checked or not, and
		// adds nothing for an empty or null list.
		if (listBean == null || listBean.size() == 0) {
			return;
		}
		LinearLayout fjContent = (LinearLayout) findViewById(R.id.fjfw_items_price);
		for (AppendService temp : listBean) {
			fjContent.addView(createRowView(temp.name, "¥" + temp.totalPrice, true));
		}
	}

	/**
	 * 创建行信息表
	 * 
	 * @param lab
	 *            文本信息
	 * @param text
	 *            内容信息
	 * @param isItem
	 *            是否为子项
	 * @return
	 */
	private View createRowView(String lab, String text, boolean isItem) {
		// isItem picks the orderconfimitem layout for price rows and orderconfirmeveryday
		// otherwise; both layouts must contain lab_title and lab_text.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ct;
		if (isItem) {
			ct = layoutInflater.inflate(R.layout.orderconfimitem, null);
		} else {
			ct = layoutInflater.inflate(R.layout.orderconfirmeveryday, null);
		}
		TextView labView = (TextView) ct.findViewById(R.id.lab_title);
		TextView labText = (TextView) ct.findViewById(R.id.lab_text);
		labView.setText(lab);
		labText.setText(text);
		return ct;
	}

 
}
