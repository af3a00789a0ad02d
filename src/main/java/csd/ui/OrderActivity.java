/*
 * Shows a car rental order for confirmation and submits it. initData reads the order fields from
 * the "Car" preferences and the phone from "savePaw", then fills the text views and loads the car
 * image through a Volley ImageLoader. The invoice checkbox and InvoActivity, whose result returns
 * through onActivityResult, set invoiceid and the invoice fields that showInvo displays. inster
 * sends every field as query parameters in one GET request. A status of 0 saves the returned order
 * id and opens PaymentActivity; statuses 9 and 12 show a dialog whose positive button opens
 * another screen; any other status only shows the server message.
 */
package csd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.renrovel.apptrack.AppTrack_1996;

import csd.utils.DialgoPressUtils;
import csd.utils.MyImageCache;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面
 *
 */
public class OrderActivity extends Activity {

	/**
	 * Insert endpoint with its token already in the query; inster appends the order parameters to
	 * it.
	 */
	private String insterUrl = "http://203.0.113.10:8090/API/APPOrder/insert?access_token=YOUR_ACCESS_TOKEN";

	private ImageButton imBtnbanck;// 返回按钮
	private RelativeLayout rlOrder;// 发票的布局
	private Button btnInvo;// 选择发票按钮
	private Button btnQuche;// 取车须知按钮
	private Button btnDetail;// 费用明细按钮
	private Button btnOrderSub;// 确认订单按钮

	// 订单中的TextView
	private TextView tvCarName;// 车型
	private TextView tvCity;// 城市
	private TextView tvTakep;// 取车点
	private TextView tvBegin;// 开始时间
	private TextView tvAmt;// 应支付金额
	private TextView tvReturn;// 还车点
	private TextView tvEndCont;// 结束时间
	private CheckBox cheFapiao;// 发票的checkBox

	// 发票中的TextView
	private TextView tvPay;//
	private TextView tvAdd;//
	private TextView tvRec;//
	private TextView tvInp;//
	private TextView TvZip;//

	// 图片控件
	private NetworkImageView carImag;

	// SharedPreferences对象
	private SharedPreferences sPreferences;

	// 网络请求参数
	private int cityid;// 城市
	private int takeplaceid;// 取车点
	private int returnplaceid;// 还车点
	private int carTypeID;// 车型
	private String ActivityId;// 活动ID
	private String beginTime;
	private String endTime;
	private String OrderExtraCharg;// 附加服务费用
	private double totalAmt;
	private String phone;
	private String carName;// 车型名字
	private String cName;// 城市名字
	private String placeName;
	private String returnpName;
	private String carImgUrl;// 车辆URL

	// 发票中的参数
	private String invoiceid = "0";
	private String payable;
	private String address;
	private String recipient;
	private String inPhone;
	private String zip;

	// RequestQeue对象
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		queue = Volley.newRequestQueue(this);

		findViews();// 实例化控件
		riegster();// 注册事件，设置监听事件
		// Runs after findViews and riegster, since showData and showImg write into the views.
		initData();// 初始化数据
	}

	// 实例化控件
	private void findViews() {
		imBtnbanck = (ImageButton) findViewById(R.id.order_banck);
		cheFapiao = (CheckBox) findViewById(R.id.che_order_fapiao);
		rlOrder = (RelativeLayout) findViewById(R.id.rl_order);
		// 订单控件
		tvCarName = (TextView) findViewById(R.id.tv_order_carName);
		tvCity = (TextView) findViewById(R.id.tv_order_cityCont);
		tvTakep = (TextView) findViewById(R.id.tv_order_takepCont);
		tvReturn = (TextView) findViewById(R.id.tv_order_returnCont);
		tvBegin = (TextView) findViewById(R.id.tv_order_beginCont);
		tvEndCont = (TextView) findViewById(R.id.tv_order_endCont);
		tvAmt = (TextView) findViewById(R.id.tv_order_amtCont);
		// 图片
		carImag = (NetworkImageView) findViewById(R.id.iv_order_car);
		// 按钮
		btnInvo = (Button) findViewById(R.id.btn_order_invo);
		btnQuche = (Button) findViewById(R.id.btn_order_quche);
		// 发票TextView
		tvPay = (TextView) findViewById(R.id.tv_oreder_invopay_conte);// 所属租赁企业名称
		tvAdd = (TextView) findViewById(R.id.tv_oreder_invoads_conte);// 地址
		tvRec = (TextView) findViewById(R.id.tv_oreder_invorey_conte);// 收件人
		tvInp = (TextView) findViewById(R.id.tv_oreder_invorinp_conte);// 电话
		TvZip = (TextView) findViewById(R.id.tv_oreder_invozip_conte);// 邮编
		// 整个发票界面
		reInvo = (RelativeLayout) findViewById(R.id.rl_order_invo);
		btnDetail = (Button) findViewById(R.id.btn_order_detail);
		btnOrderSub = (Button) findViewById(R.id.btn_order_sub);
	}

	// 注册事件，设置监听事件
	private void riegster() {
		OrderOnClickListener click = new OrderOnClickListener();
		imBtnbanck.setOnClickListener(click);
		btnInvo.setOnClickListener(click);
		btnQuche.setOnClickListener(click);
		btnDetail.setOnClickListener(click);
		btnOrderSub.setOnClickListener(click);
		cheFapiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking hides both the invoice row and the invoice details, then clears every
				// invoice field and calls showInvo so the emptied values replace any text still
				// shown.
				if (isChecked) {
					rlOrder.setVisibility(View.VISIBLE);
				} else {
					rlOrder.setVisibility(View.GONE);
					reInvo.setVisibility(View.GONE);
					invoiceid = "";
					payable = "";
					address = "";
					recipient = "";
					inPhone = "";
					zip = "";
					showInvo();
				}
			}
		});
	}

	// 初始化数据
	private void initData() {
		// The progress dialog opened here is dismissed at the end of showImg, which initData calls
		// last.
		DialgoPressUtils.show(this);
		// 拿到保存的订单信息
		sPreferences = getSharedPreferences("Car", Context.MODE_PRIVATE);
		// -1 is the value for any missing id and is sent to the server as it is.
		cityid = sPreferences.getInt("cityID", -1);//城市
		takeplaceid = sPreferences.getInt("tplaceid", -1);//取车点
		returnplaceid = sPreferences.getInt("returnplaceid", -1);//还车点
		carTypeID = sPreferences.getInt("cartypeid", -1);//车型
		ActivityId = sPreferences.getString("disId", "0");//活动ID
		beginTime = sPreferences.getString("beginTime", "");//开始时间
		endTime = sPreferences.getString("endTime", "");//结束时间
		// Precondition: "totalAmt" must be stored as a numeric string, since the "" default cannot
		// be parsed by Double.valueOf and throws NumberFormatException.
		totalAmt = Double.valueOf(sPreferences.getString("totalAmt", ""));//金额
		carName = sPreferences.getString("cartypeName", "");//车型名字
		cName = sPreferences.getString("cityName", "");//城市名字
		OrderExtraCharg = sPreferences.getString("orderExtra", "0");//附加服务费用
		placeName = sPreferences.getString("placeName", "");//取车点名字
		returnpName = sPreferences.getString("returnpName", "");//还车点名字
		carImgUrl = sPreferences.getString("carImgUrl", "");//车辆URL

		// sPreferences now points at the "savePaw" file; onResponse later points it back at "Car"
		// before writing.
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		phone = sPreferences.getString("name", "");//取出手机号

		showData();//显示订单数据
		showImg();//显示图片
	}

	// 显示订单数据
	private void showData() {
		// 订单中显示
		tvCarName.setText(carName);//显示车型
		tvCity.setText(cName);//显示城市
		tvTakep.setText(placeName);//显示取车点名字
		// 将%20还原为空格
		String beginTi = beginTime.replaceAll("%20", " ");
		String endTi = endTime.replaceAll("%20", " ");

		tvReturn.setText(returnpName);//显示还车点名字
		tvBegin.setText(beginTi);//显示开始时间
		tvEndCont.setText(endTi);//显示结束时间
		// The double is concatenated as is, so 300 shows as "300.0元".
		tvAmt.setText(totalAmt + "元");//显示金额
	}

	// 显示图片
	private void showImg() {
		// 缓存图片
		ImageLoader imageLoader = new ImageLoader(queue, MyImageCache.getInstance());
		// 防止出现中文乱码
		String[] urlParts = carImgUrl.split("/");// 得到图片后面的名字
		String carnaem = Uri.encode(urlParts[urlParts.length - 1]);
		String imgUrl = "";
		for (int i = 0; i <= urlParts.length - 2; i++) {
			imgUrl += urlParts[i] + "/";
		}
		imgUrl += carnaem;
		// 设置图片及加载失败时显示的图片
		carImag.setImageUrl(imgUrl, imageLoader);
		carImag.setErrorImageResId(R.drawable.avder_defaul);
		carImag.setScaleType(ImageView.ScaleType.FIT_XY);
		DialgoPressUtils.dismiss();
	}

	private class OrderOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_banck:
				OrderActivity.this.finish();
				break;
			case R.id.btn_order_detail:
				// 费用界面按钮
				Intent detailIntent = new Intent(OrderActivity.this, DetailActivity.class);
				startActivity(detailIntent);
				break;
			case R.id.btn_order_invo:
				// 发票按钮
				Intent intentInvo = new Intent(OrderActivity.this, InvoActivity.class);
				// REQUT_INVO_CODE (40) is the code onActivityResult checks before reading the
				// invoice extras.
				startActivityForResult(intentInvo, REQUT_INVO_CODE);
				break;
			case R.id.btn_order_quche:
				// 取车须知
				Intent intent = new Intent(OrderActivity.this, QucheActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_order_sub:
				// 提交订单
				inster();
				break;

			default:
				break;
			}
		}
	}

	// 跳转请求码
	private static final int REQUT_INVO_CODE = 40;

	// 获得InvoActivity传递来的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results leave the invoice state unchanged.
		if (requestCode == REQUT_INVO_CODE && resultCode == RESULT_OK) {
			String deletaId = data.getStringExtra("dalataID");
			Log.i("oye", deletaId + "+++");
			// A non-null id other than "0" in "dalataID" only matters when it equals the current
			// invoiceid; the extras then refresh that invoice, and an empty payable hides the
			// details.
			if (deletaId != null && !"0".equals(deletaId)) {
				if (deletaId.equals(invoiceid)) {
					payable = data.getStringExtra("payable");
					address = data.getStringExtra("address");
					recipient = data.getStringExtra("recipient");
					inPhone = data.getStringExtra("inPhone");
					zip = data.getStringExtra("zip");
					if (payable != null && !"".equals(payable)) {
						showInvo();
					} else {
						reInvo.setVisibility(View.GONE);
					}
				}
			} else {
				// With a null or "0" id, only a true "isXuan" extra makes the returned invoice
				// current, and its id replaces invoiceid.
				boolean isXuan = data.getBooleanExtra("isXuan", false);
				if (isXuan) {
					reInvo.setVisibility(View.VISIBLE);
					invoiceid = data.getStringExtra("invoId");
					payable = data.getStringExtra("payable");// 所属租赁企业名称
					address = data.getStringExtra("address");// 地址
					recipient = data.getStringExtra("recipient");// 收件人
					inPhone = data.getStringExtra("inPhone");// 联系电话
					zip = data.getStringExtra("zip");// 邮编
					showInvo();
				}
			}
		}
	}

	// 整个发票布局
	private RelativeLayout reInvo;

	// 显示发票的数据
	public void showInvo() {
		tvPay.setText(payable);
		tvAdd.setText(address);
		tvRec.setText(recipient);
		tvInp.setText(inPhone);
		TvZip.setText(zip);
	}

	/**
	 * Values go into the URL without encoding, so beginTime and endTime keep the "%20" they were
	 * stored with.
	 */
	public void inster() {
		String url = insterUrl + "&phone=" + phone + "&beginTime=" + beginTime + "&endTime=" + endTime + "&cityid="
				+ cityid + "&takeplaceid=" + takeplaceid + "&returnplaceid=" + returnplaceid + "&carTypeID=" + carTypeID
				+ "&ActivityId=" + ActivityId + "&OrderExtraCharg=" + OrderExtraCharg + "&InvoiceID=" + invoiceid;
		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response != null) {
						int status = response.getInt("status");
						Log.i("oye", status + "00.0.");
						// Status 0 means success with the order id in "data"; for every other
						// status "msg" is shown in a dialog.
						if (status == 0) {
							String orderId = response.getString("data");
							AppTrack_1996.countClick("确认订单", "确认订单", orderId, "确认并付款", "");
							// 保存订单号
							sPreferences = getSharedPreferences("Car", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sPreferences.edit();
							editor.putString("orderId", orderId);
							// commit writes synchronously, so the value is stored before the next
							// activity starts.
							editor.commit();
							Intent paymentIntent = new Intent(OrderActivity.this, PaymentActivity.class);
							startActivity(paymentIntent);
						} else if (status == 9) {
							String msg = response.getString("msg");
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.showNegative(OrderActivity.this, msg, "提示信息");
							myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {

								@Override
								public void onClick() {
									Intent intent = new Intent(OrderActivity.this, SelfMemberActivity.class);
									// Passes flag 1 to SelfMemberActivity.
									intent.putExtra("flag", 1);
									startActivity(intent);
								}
							});
						} else if (status == 12) {
							String msg = response.getString("msg");
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.showNegative(OrderActivity.this, msg, "提示信息");
							myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {

								@Override
								public void onClick() {
									Intent intent = new Intent(OrderActivity.this, UserOrderActivity.class);
									startActivity(intent);
								}
							});
						} else {
							String msg = response.getString("msg");
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.show(OrderActivity.this, msg, "提示信息");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// 设置errListener
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(OrderActivity.this, "访问失败");
			}
		};

		// With no request body this constructor sends a GET; the reply is parsed as a JSON object
		// and passed to the listener above.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, listener, errorListener);
		queue.add(jsonObjectRequest);
	}
}
