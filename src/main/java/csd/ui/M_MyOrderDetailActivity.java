/*
 * Shows one order's details and lets the member pay for it or cancel it. One background task,
 * OrderLoadTask, serves every action. It always refetches the order and pay info, and the shared
 * fields payTypeValue and cancelling decide whether it also submits an account payment or a cancel
 * request. showData then redraws the screen from the results. Payment type "c" goes through pay()
 * instead, which signs an order string and hands it to MspPayer; the outcome arrives in
 * payHandler, whose success dialog reruns the task. Each of the three section headers toggles its
 * own detail panel.
 */
package csd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.DialogUtil;
import csd.common.ActivityNavigator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.OrderDetail;
import unnamed.ProgressDialogs;
import unnamed.MspHelper;
import unnamed.MspPayer;
import unnamed.AlipaySigner;
import unnamed.PayResultChecker;
import unnamed.OrderDao;
import unnamed.PayInfo;

public class M_MyOrderDetailActivity extends Activity {
	private TextView takeAddressView, returnAddressView, carTypeView,
			cityNameView, takeTimeView, returnTimeView, depositView, rentView,
			dayRentView, weekRentView, appendPriceView, festivalRentView,
			favorablePriceView, favorableNameView, soldPayView;
	private LinearLayout detailLayout1, detailLayout2, detailLayout3,
			currentDetailLayout,serviceList;
	private RelativeLayout headerLayout1, headerLayout2, headerLayout3,
			currentHeaderLayout;
	private TextView titleText, payInfo1, payInfo2, payInfo3;
	private ImageView arrowImage1, arrowImage2, arrowImage3;
	private Dialog loadingDialog;
	private RadioButton cashRadio, coinRadio, alipayRadio;
	private ProgressDialog payDialog = null;
	private Button payButton, cancelButton;
	/**
	 * showData copies the balances and the limit from the last PayInfo, and payListener reads
	 * them. loadData writes payResult on the worker thread, and showData reads it afterwards.
	 */
	private String orderId, stateId, memberId, cashBalance, coinBalance,
			coinLimit, payResult;
	/**
	 * True means the matching section is shown now, so the next header click collapses it.
	 */
	private boolean expanded1 = true;
	private boolean expanded2 = true;
	private boolean expanded3 = true;
	View dayRentLayout;
	View weekRentLayout;
	View festivalRentLayout;
	/**
	 * Empty means no payment type is chosen; radioListener sets "a", "b" or "c". The value
	 * persists across task runs, so later reloads keep acting in that payment mode.
	 */
	private String payTypeValue = "";
	private int titleColor;
	/**
	 * The cancel confirmation sets this and payListener clears it; it makes OrderLoadTask send a
	 * cancel request and report its result.
	 */
	private boolean cancelling = false;
	private View payLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_myorder_detail);
		initViews();
		// Plain first load: payTypeValue is still empty and cancelling is false, so only the order
		// and pay info are fetched.
		new OrderLoadTask().execute(new Void[0]);
	}

	private void initViews() {
		new ActivityHelper(this);
		titleColor = getResources().getColor(R.color.darkgray);
		// The activity expects "orderid" and "stateid" as intent extras; getExtras() on an intent
		// without extras gives null here.
		orderId = getIntent().getExtras().getString("orderid");
		Button m_title_menu_btn = (Button) findViewById(R.id.m_title_menu_btn);
		serviceList = (LinearLayout) findViewById(R.id.ServiceList);
		m_title_menu_btn.setVisibility(View.GONE);
		stateId = getIntent().getExtras().getString("stateid");
		// The member id comes from the private "information" preferences; if none is stored, an
		// empty string is sent.
		memberId = getSharedPreferences("information",
				android.content.Context.MODE_PRIVATE).getString("MId", "");
		// showData hides this pay section whenever nothing is due or a request comes back with
		// code 3.
		payLayout = findViewById(R.id.m_order_layout4);
		dayRentLayout = findViewById(R.id.older_detail_dayrent_linear);
		weekRentLayout = findViewById(R.id.older_detail_weekrent_linear);
		festivalRentLayout = findViewById(R.id.older_detail_festivalrent_linear);
		arrowImage1 = (ImageView) findViewById(R.id.orderDetail_imgs_dw1);
		arrowImage2 = (ImageView) findViewById(R.id.orderDetail_imgs_dw2);
		arrowImage3 = (ImageView) findViewById(R.id.orderDetail_imgs_dw3);
		payButton = (Button) findViewById(R.id.orderpay_btn);
		payButton.setOnClickListener(payListener);
		cancelButton = (Button) findViewById(R.id.ordercancel_btn);
		cancelButton.setOnClickListener(cancelListener);
		cashRadio = (RadioButton) findViewById(R.id.order_radiobtn1);
		coinRadio = (RadioButton) findViewById(R.id.order_radiobtn2);
		alipayRadio = (RadioButton) findViewById(R.id.order_radiobtn3);
		cashRadio.setOnClickListener(radioListener);
		coinRadio.setOnClickListener(radioListener);
		alipayRadio.setOnClickListener(radioListener);
		takeAddressView = (TextView) findViewById(R.id.older_detail_TakeAddress);
		returnAddressView = (TextView) findViewById(R.id.older_detail_ReturnAddress);
		carTypeView = (TextView) findViewById(R.id.older_detail_cartypename);
		cityNameView = (TextView) findViewById(R.id.older_detail_cityname);
		takeTimeView = (TextView) findViewById(R.id.older_detail_taketime);
		returnTimeView = (TextView) findViewById(R.id.older_detail_returntime);
		depositView = (TextView) findViewById(R.id.older_detail_deposit);
		rentView = (TextView) findViewById(R.id.older_detail_rent);
		dayRentView = (TextView) findViewById(R.id.older_detail_dayrent);
		weekRentView = (TextView) findViewById(R.id.older_detail_weekrent);
		appendPriceView = (TextView) findViewById(R.id.older_detail_appendprice);
		festivalRentView = (TextView) findViewById(R.id.older_detail_festivalrent);
		favorablePriceView = (TextView) findViewById(R.id.older_detail_favorableprice);
		favorableNameView = (TextView) findViewById(R.id.older_detail_favorablename);
		soldPayView = (TextView) findViewById(R.id.older_detail_souldpay);
		payInfo1 = (TextView) findViewById(R.id.myorder_pay1);
		payInfo2 = (TextView) findViewById(R.id.myorder_pay2);
		payInfo3 = (TextView) findViewById(R.id.myorder_pay3);
		titleText = (TextView) findViewById(R.id.m_title_text);
		titleText.setText("订单详情");
		// detail
		detailLayout1 = (LinearLayout) findViewById(R.id.m_order_layout_y1);
		detailLayout2 = (LinearLayout) findViewById(R.id.m_order_layout_y2);
		detailLayout3 = (LinearLayout) findViewById(R.id.m_order_layout_y3);
		// header
		headerLayout1 = (RelativeLayout) findViewById(R.id.m_order_layout1);
		headerLayout2 = (RelativeLayout) findViewById(R.id.m_order_layout2);
		headerLayout3 = (RelativeLayout) findViewById(R.id.m_order_layout3);
		headerLayout1.setOnClickListener(toggleListener);
		headerLayout2.setOnClickListener(toggleListener);
		headerLayout3.setOnClickListener(toggleListener);
		Button allback = (Button) findViewById(R.id.m_title_back_btn);
		allback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * Builds one service row of two text views: the name followed by a full-width colon, then the
	 * price followed by the yuan sign, both at 15sp in titleColor. Each string goes through
	 * Html.fromHtml with a closing font tag appended, so the inputs may carry an opening font tag.
	 * Both views get a 5dp top margin, and the price also gets a 10dp left margin.
	 */
	private View createPriceRow(String CHName, String Reserved) {
		LinearLayout layoutItem = new LinearLayout(this);
		layoutItem.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0);
		layoutItem.setLayoutParams(parm);
		TextView titleText = new TextView(this);
		LayoutParams parmText = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0);
		parmText.setMargins(0, dip2px(M_MyOrderDetailActivity.this, 5), 0, 0);
		titleText.setText(Html.fromHtml(CHName + "</font>："));
		titleText.setLayoutParams(parmText);
		titleText.setTextSize(15);
		titleText.setTextColor(titleColor);
		layoutItem.addView(titleText);
		TextView titlePrice = new TextView(this);
		LayoutParams parmPrice = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0);
		parmPrice.setMargins(dip2px(M_MyOrderDetailActivity.this, 10), dip2px(
				M_MyOrderDetailActivity.this, 5), 0, 0);
		titlePrice.setText(Html.fromHtml(Reserved + "</font>元"));
		titlePrice.setLayoutParams(parmPrice);
		titlePrice.setTextSize(15);
		titlePrice.setTextColor(titleColor);
		layoutItem.addView(titlePrice);
		return layoutItem;
	}

	OnClickListener cancelListener = new OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			// Asks for confirmation first. Only the positive button sets cancelling and starts a
			// task, which fetches the order and then sends the cancel request; payTypeValue is
			// left as it was.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					M_MyOrderDetailActivity.this);
			builder.setMessage("确定取消订单？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									cancelling = true;
									new OrderLoadTask().execute(new Void[0]);
								}
							});
			builder.show();
		}
	};

	/**
	 * Unchecks the other two buttons by hand and records the choice as "a", "b" or "c"; nothing is
	 * sent until the pay button is pressed.
	 */
	OnClickListener radioListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_radiobtn1:
				cashRadio.setChecked(true);
				coinRadio.setChecked(false);
				alipayRadio.setChecked(false);
				payTypeValue = "a";
				break;
			case R.id.order_radiobtn2:
				cashRadio.setChecked(false);
				coinRadio.setChecked(true);
				alipayRadio.setChecked(false);
				payTypeValue = "b";
				break;
			case R.id.order_radiobtn3:
				cashRadio.setChecked(false);
				coinRadio.setChecked(false);
				alipayRadio.setChecked(true);
				payTypeValue = "c";
				break;
			default:
				break;
			}

		}
	};

	OnClickListener payListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears any earlier cancel mode so the task runs as a payment.
			cancelling = false;
			if (payTypeValue.equals("a")) {
				// Only showData fills cashBalance, coinBalance and coinLimit, so these checks
				// assume a load has finished. For example, a coinLimit of "0" stops a "b" payment
				// even when coinBalance is positive.
				if (Double.parseDouble(cashBalance) > 0) {
					new OrderLoadTask().execute(new Void[0]);
				} else {
					Toast.makeText(M_MyOrderDetailActivity.this,
							"现金账户可支付余额为0,不能进行支付!", 2000).show();
				}
			} else if (payTypeValue.equals("b")) {
				if (Double.parseDouble(coinLimit) == 0) {
					Toast.makeText(M_MyOrderDetailActivity.this,
							"金币账户可支付上限为0,不能进行支付!", 2000).show();
				} else if (Double.parseDouble(coinBalance) > 0) {
					new OrderLoadTask().execute(new Void[0]);
				} else {
					Toast.makeText(M_MyOrderDetailActivity.this,
							"金币账户可支付余额为0,不能进行支付!", 2000).show();
				}
			} else if (payTypeValue.equals("c")) {
				// Type "c" skips OrderLoadTask here; pay() hands off to MspPayer, and the result
				// comes back through payHandler.
				pay();
			} else {
				Toast.makeText(M_MyOrderDetailActivity.this, "请选择支付方式!",
						2000).show();
			}
		}
	};

	/**
	 * An expanded section gets the flat header shape, is hidden and shows the orderdetail arrow. A
	 * collapsed section gets the top-rounded shape, is shown and shows the other arrow. The flag
	 * is flipped only at the end, so during the click it holds the state from before the click.
	 */
	OnClickListener toggleListener = new OnClickListener() {
		public void onClick(View v) {
			boolean state = false;
			switch (v.getId()) {
			case R.id.m_order_layout1:
				currentDetailLayout = detailLayout1;
				currentHeaderLayout = headerLayout1;
				state = expanded1;
				break;
			case R.id.m_order_layout2:
				currentDetailLayout = detailLayout2;
				currentHeaderLayout = headerLayout2;
				state = expanded2;
				break;
			case R.id.m_order_layout3:
				currentDetailLayout = detailLayout3;
				currentHeaderLayout = headerLayout3;
				state = expanded3;
				break;
			}
			// currentDetailLayout keeps its value between clicks; it is null only until the first
			// click on one of the three headers.
			if (currentDetailLayout != null) {
				if (state) {
					currentHeaderLayout
							.setBackgroundResource(R.drawable.m_balance_title_shape);
					currentDetailLayout.setVisibility(View.GONE);
					switch (v.getId()) {
					case R.id.m_order_layout1:
						arrowImage1.setImageResource(R.drawable.orderdetail_imgs_dw);
						break;
					case R.id.m_order_layout2:
						arrowImage2.setImageResource(R.drawable.orderdetail_imgs_dw);
						break;
					case R.id.m_order_layout3:
						arrowImage3.setImageResource(R.drawable.orderdetail_imgs_dw);
						break;
					}
				} else {
					currentHeaderLayout
							.setBackgroundResource(R.drawable.m_common_shape_top);
					currentDetailLayout.setVisibility(View.VISIBLE);
					switch (v.getId()) {
					case R.id.m_order_layout1:
						arrowImage1.setImageResource(R.drawable.imgs_dw);
						break;
					case R.id.m_order_layout2:
						arrowImage2.setImageResource(R.drawable.imgs_dw);
						break;
					case R.id.m_order_layout3:
						arrowImage3.setImageResource(R.drawable.imgs_dw);
						break;
					}
				}
			}
			switch (v.getId()) {
			case R.id.m_order_layout1:
				expanded1 = !expanded1 ? true : false;
				break;
			case R.id.m_order_layout2:
				expanded2 = !expanded2 ? true : false;
				break;
			case R.id.m_order_layout3:
				expanded3 = !expanded3 ? true : false;
				break;
			}
		}
	};

	/**
	 * Raw AsyncTask: doInBackground returns a list of OrderDetail and PayInfo, plus an ApiResult
	 * when cancelling, and onPostExecute passes it to showData on the UI thread. Every run creates
	 * a new instance because an AsyncTask can execute only once.
	 */
	private class OrderLoadTask extends AsyncTask {
		protected void onPreExecute() {
			String msgdialog = "";
			// The payment-type check runs first, so with a cash or coin type selected the paying
			// message shows even during a cancel.
			if (payTypeValue.equals("b") || payTypeValue.equals("a")) {
				msgdialog = "正在支付，请稍等 …";
			} else if (cancelling) {
				msgdialog = "正在取消订单，请稍等 …";
			} else {
				msgdialog = "加载订单详情，请稍等 …";
			}
			// Indeterminate and cancelable; every return path in showData dismisses it.
			loadingDialog = ProgressDialog.show(M_MyOrderDetailActivity.this,
					"", msgdialog, true, true);
		}

		/**
		 * loadData replaces these fields on the worker thread and showData reads them, so showData
		 * already sees the fetched objects before it reads the list.
		 */
		OrderDetail orderDetail = new OrderDetail();
		PayInfo payInfo = new PayInfo();
		ApiResult cancelInfo = new ApiResult();

		@Override
		protected Object doInBackground(Object... params) {
			return loadData((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showData((List) result);
		}

		protected List loadData(Void... params) {
			OrderDao dao = new OrderDao();
			// The order and pay info are refetched on every run, including cancels and payments,
			// so the screen shows current data afterwards.
			orderDetail = dao.MyOrderDetail(orderId);
			payInfo = dao.MyOrderPayInfo(memberId, orderId);
			if (!cancelling) {
				if (payTypeValue.equals("b") || payTypeValue.equals("a")|| payTypeValue.equals("c")) {
					// Submitting the payment replaces the PayInfo just fetched, and its resultCode
					// is kept in payResult for showData. Type "c" reaches this call only when the
					// task reruns from the payHandler success dialog.
					payInfo = dao.MyOrderPay(memberId, orderId, payTypeValue);
					payResult = payInfo.resultCode;
				}
			}
			List beans = new ArrayList();
			beans.add(orderDetail);
			beans.add(payInfo);
			// The cancel request goes out after the order was read, so the details shown are those
			// from before the cancel.
			if(cancelling){
				cancelInfo = dao.MyOrderCancel(orderId);
				beans.add(cancelInfo);
			}
			return beans;
		}

		@SuppressWarnings("deprecation")
		protected void showData(List beans) {
			// The cancel button is hidden when the state is 6 or higher or when either paidAmount
			// is positive, and nothing here shows it again. For example, stateId "7" hides it,
			// while "5" with paidAmount "0" leaves it visible.
			stateId = orderDetail.stateId;
			// 隐藏取消按钮1
			if (stateId != null && !stateId.equals("")) {
				if (Integer.valueOf(stateId) >= 6) {
					cancelButton.setVisibility(View.GONE);
				}
			}

			// 隐藏取消按钮2
			if (orderDetail.paidAmount != null && !orderDetail.paidAmount.equals("")) {
				if (Double.parseDouble(orderDetail.paidAmount) > 0) {
					cancelButton.setVisibility(View.GONE);
				}
			}

			// 隐藏取消按钮3
			if (payInfo.paidAmount != null && !payInfo.paidAmount.equals("")) {
				if (Double.parseDouble(payInfo.paidAmount) > 0) {
					cancelButton.setVisibility(View.GONE);
				}
			}

			// These are the same objects as the task fields set in loadData.
			orderDetail = (OrderDetail) beans.get(0);
			payInfo = (PayInfo) beans.get(1);
			// A cancel answered with code 3 shows the server message, hides the pay section and
			// skips all rendering.
			if (beans.size() == 3 && cancelling) { 
				cancelInfo = ((ApiResult) beans.get(2));
				if (cancelInfo.code == 3) {
					loadingDialog.dismiss();
					DialogUtil.AlertDialog(cancelInfo.message,
							M_MyOrderDetailActivity.this);
					payLayout.setVisibility(View.GONE);
					return;
				}
			}

			// A resultCode of "3" from either fetch shows that call's message, hides the pay
			// section and leaves the old values on screen.
			if (orderDetail.resultCode != null && orderDetail.resultCode.equals("3")) {
				loadingDialog.dismiss();
				DialogUtil.AlertDialog(orderDetail.message,
						M_MyOrderDetailActivity.this);
				payLayout.setVisibility(View.GONE);
			} else if (payInfo.resultCode != null
					&& payInfo.resultCode.equals("3")) {
				loadingDialog.dismiss();
				DialogUtil.AlertDialog(payInfo.message,
						M_MyOrderDetailActivity.this);
				payLayout.setVisibility(View.GONE);
			} else {

				takeAddressView.setText(orderDetail.takeAddress);
				returnAddressView.setText(orderDetail.returnAddress);
				carTypeView.setText(orderDetail.carTypeName);
				cityNameView.setText(orderDetail.cityName);
				takeTimeView.setText(orderDetail.takeTime);
				returnTimeView.setText(orderDetail.returnTime);
				depositView.setText(orderDetail.deposit);
				rentView.setText(orderDetail.rent);
				// Optional rates: a null or empty value hides the whole row instead of showing a
				// blank.
				if (orderDetail.dayRent == null || orderDetail.dayRent.equals("")) {
					dayRentLayout.setVisibility(View.GONE);
				} else {
					dayRentView.setText(orderDetail.dayRent);
				}
				if (orderDetail.weekRent == null || orderDetail.weekRent.equals("")) {
					weekRentLayout.setVisibility(View.GONE);
				} else {
					weekRentView.setText(orderDetail.weekRent);
				}
				if (orderDetail.festivalRent == null || orderDetail.festivalRent.equals("")) {
					festivalRentLayout.setVisibility(View.GONE);
				} else {
					festivalRentView.setText(orderDetail.festivalRent);
				}
				appendPriceView.setText(orderDetail.appendPrice);
				// Service rows are added only on a plain load (not cancelling and no payment
				// type), so reloads after paying or cancelling don't add the same rows again.
				// serviceNames and servicePrices are read by the same index.
				if(orderDetail.serviceNames.size()!=0&&!cancelling&&payTypeValue.equals("")){
					for(int i=0;i<orderDetail.serviceNames.size();i++){
						serviceList.addView(createPriceRow(orderDetail.serviceNames.get(i),orderDetail.servicePrices.get(i)));
					}
				}			
				favorablePriceView.setText(orderDetail.favorablePrice);
				if (!orderDetail.favorableName.equals("")) {
					favorableNameView.setText(orderDetail.favorableName);
				} else {
					favorableNameView.setVisibility(View.GONE);
				}
				soldPayView.setText(orderDetail.shouldPay);
				// A non-positive amount due or state "14" hides the pay section, and so does a
				// non-positive PayInfo payAmount. For example, shouldPay "0.00" hides it.
				if (Double.parseDouble(orderDetail.shouldPay) <= 0 || orderDetail.stateId.equals("14")) {
					payLayout.setVisibility(View.GONE);
				}
				if (Double.parseDouble(payInfo.payAmount) <= 0 || orderDetail.stateId.equals("14")) {
					payLayout.setVisibility(View.GONE);
				}
				cashBalance = payInfo.cashBalance;
				coinBalance = payInfo.coinBalance;
				coinLimit = payInfo.coinLimit;
				// After a cash or coin payment, the amount-due view shows payInfo.payAmount
				// instead of shouldPay; buildOrderInfo later reads this view as the total fee.
				if (payTypeValue.equals("b") || payTypeValue.equals("a")) {
					soldPayView.setText(payInfo.payAmount);
				}
				payInfo1.setText(Html.fromHtml("余额<font color=\"#ff4f01\">"
						+ cashBalance + "</font>元"));
				payInfo2.setText(Html.fromHtml("余额<font color=\"#ff4f01\">"
						+ coinBalance + "</font>元"));
				payInfo3.setText(Html.fromHtml("支付上限<font color=\"#ff4f01\">"
						+ coinLimit + "</font>元"));
				if (!cancelling) {
					if (payTypeValue.equals("b") || payTypeValue.equals("a")) {
						// A null or empty result shows failure and returns after dismissing the
						// dialog. "0" shows success and "1" shows failure; any other number shows
						// no toast.
						if (payResult == null || payResult.equals("")) {
							Toast.makeText(M_MyOrderDetailActivity.this,
									"支付失败", 2000).show();
							loadingDialog.dismiss();
							return;
						}
						switch (Integer.valueOf(payResult)) {
						case 0:
							Toast.makeText(M_MyOrderDetailActivity.this,
									"支付成功", 2000).show();
							break;
						case 1:
							Toast.makeText(M_MyOrderDetailActivity.this,
									"支付失败", 2000).show();
							break;
						}
					}
				}
				// A cancel always shows the server message; code 0 also hides the pay section and
				// the third section with its header.
				if(cancelling){
					Toast.makeText(M_MyOrderDetailActivity.this, cancelInfo.message, 2000).show();
					if(cancelInfo.code==0){
						payLayout.setVisibility(View.GONE);
						headerLayout3.setVisibility(View.GONE);
						detailLayout3.setVisibility(View.GONE);
					}
				}
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Steps in order: check the helper, check the signer setup, build the order string, sign it,
	 * URL-encode the signature and append it with the sign type, then start the payment. If
	 * detectMobile_sp returns false, the method returns with no message. The progress dialog
	 * appears only when MspPayer.pay accepts the request, and payHandler dismisses it later. An
	 * exception in the try block ends the method with no feedback.
	 */
	public void pay() {
		MspHelper mspHelper = new MspHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;
		// 检查PartnerConfig.java中是否正确配置了partner，收款帐户等信息。
		if (AlipaySigner.checkInfo() == false) {
			DialogUtil.AlertDialog(
					"缺少partner或者seller，请在PartnerConfig.java中增加。",
					M_MyOrderDetailActivity.this);
			return;
		}
		try {
			// 构造支付信息
			String info = buildOrderInfo();
			// 对支付信息签名
			String strsign = AlipaySigner.sign(info);
			Log.v("sign:", strsign);
			// 对签名进行URL编码
			strsign = java.net.URLEncoder.encode(strsign);
			// 添加签名
			info = info + "&sign=" + "\"" + strsign + "\"" + "&"
					+ AlipaySigner.getSignType();

			Log.v("info:", info);

			MspPayer msp = new MspPayer();
			// 开始支付，结果由payHandler接收
			boolean bRet = msp.pay(info, payHandler, 1,
					M_MyOrderDetailActivity.this);
			if (bRet) {
				dismissPayDialog();
				// Any earlier dialog is dismissed first, so payDialog tracks only one.
				payDialog = ProgressDialogs.showProgress(this, null, "正在支付",
						false, true);
			}
		} catch (Exception e) {
		}
	}

	// 关闭支付进度对话框
	void dismissPayDialog() {
		// Does nothing when no dialog is tracked, and clears the field so a second call has no
		// effect.
		try {
			if (payDialog != null) {
				payDialog.dismiss();
				payDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the payment client's result string on the main thread.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet, tradeStatus;
				strRet = (String) msg.obj;

				switch (msg.what) {

				case 1: {
					dismissPayDialog();
					try {
						// Takes the text between "resultStatus={" and "};memo=". For example,
						// "resultStatus={9000};memo=..." gives "9000". If a marker is missing,
						// substring throws and the catch shows the raw string.
						tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						PayResultChecker resultChecker = new PayResultChecker(
								strRet);
						// When checkSign returns 1, the sign-failure message shows whatever the
						// status; otherwise only status 9000 leads to the success dialog.
						int retVal = resultChecker.checkSign();
						if (retVal == 1) {
							DialogUtil.AlertDialog(
									getResources().getString(
											R.string.check_sign_failed),
									M_MyOrderDetailActivity.this);
						} else {
							if (tradeStatus.equals("9000")) {
								// Uses this class's AlertDialog, whose button reruns OrderLoadTask
								// with payTypeValue still "c".
								AlertDialog("支付成功！",
										M_MyOrderDetailActivity.this);
							} else {
								DialogUtil.AlertDialog("支付失败",
										M_MyOrderDetailActivity.this);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.AlertDialog(strRet,
								M_MyOrderDetailActivity.this);
					}
				}
				// Case 1 has no break and falls into default, which only breaks.
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Joins key="value" pairs with & in a fixed order. out_trade_no is the order id followed by a
	 * date-time string from ActivityNavigator, so each attempt gets a new trade number. total_fee
	 * is the current text of the amount-due view, so it depends on what showData last wrote there.
	 */
	String buildOrderInfo() {
		String ordID = getIntent().getExtras().getString("orderid");
		String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "finance@merchant.example" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + ordID
				+ ActivityNavigator.getDateTimeForAlipay() + "\"";

		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + "订单付款" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + "订单支付宝付款" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + soldPayView.getText() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url="
				+ "\""
				+ "http://203.0.113.10:8055/Alipay/AsyOrderPay"
				+ "\"";
		Log.e("notify_url",
				"http://203.0.113.10:8055/Alipay/AsyOrderPay");
		return strOrderInfo;
	}

	/**
	 * Message dialog that can't be cancelled; its only button dismisses it and reloads the order
	 * with a new OrderLoadTask.
	 */
	public void AlertDialog(String errMsg, Activity act) {
		final Activity context = act;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(errMsg)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								new OrderLoadTask().execute(new Void[0]);
							}
						});
		builder.show();
	}

	/**
	 * Converts dp to pixels using the screen density, adding 0.5 so the cast rounds to the nearest
	 * pixel. For example, density 1.5 and 10dp give 15.5, cast to 15; density 2 and 5dp give 10.5,
	 * cast to 10.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
