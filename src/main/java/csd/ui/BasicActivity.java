/*
 * Shows the price breakdown for a car rental order and lets the user pick extras and a discount
 * before moving on. Trip parameters from two preference files are appended to three request URLs.
 * The basic-charge reply fills the fee rows and sets totalAmt, then sends the extras and discount
 * requests. totalAmt is shared with ExtraAdapter: each base or discount change is written into the
 * adapter's totalAmt field, and the adapter's onChange callback reports its own changes back here.
 * A discount is applied automatically from the discount list or chosen in DiscountActivity, and
 * "next" saves the chosen extras, total and discount id before OrderActivity starts.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import csd.adapter.ExtraAdapter;
import csd.bean.Basic;
import csd.bean.BasicBean;
import csd.bean.Discout;
import csd.bean.DiscoutBean;
import csd.bean.Extra;
import csd.bean.ExtraBean;
import csd.utils.DensityUtil;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

public class BasicActivity extends Activity {

	private SharedPreferences sPreferences;
	private int cityid;
	private int takeplaceid;
	private int returnplaceid;
	private int carTypeID;
	private String beginTime;
	private String endTime;
	private String phone;
	/**
	 * Running order total in yuan: the base total, then changed by the adapter's onChange and by
	 * the active discount.
	 */
	private double totalAmt;
	/**
	 * Lease length parsed from the basic-charge reply and handed to the adapter once the extras
	 * arrive.
	 */
	private double days;
	private TextView tvTotalAmt;
	private TextView tvLease;
	private TextView tvTotalRent;
	private TextView tvBasicInsurance;
	private TextView tvBasicInsuranceTotal;
	private TextView tvHandCharge;
	private TextView tvHandChargeTotal;
	private TextView tvLuqiao;
	private TextView tvLuqiaoAmt;
	private RelativeLayout rlLuqiao;
	private TextView tvTakeCar;
	private TextView tvTakeCarAmt;
	private RelativeLayout rlTakeCarAmt;
	private TextView tvSendCar;
	private TextView tvSendCarAmt;
	private RelativeLayout rlSendCarAmt;
	private ListView llBasic;
	private TextView tvExtraName;
	private RequestQueue queue;

	private String basicUrl = "http://203.0.113.10:8090/API/APPOrder/GetBasicCharge?access_token=YOUR_ACCESS_TOKEN";
	private String extraUrl = "http://203.0.113.10:8090/API/APPOrder/GetExtraCharg?access_token=YOUR_ACCESS_TOKEN";
	private String disUrl = "http://203.0.113.10:8090/API/APPOrder/GetActivityList?access_token=YOUR_ACCESS_TOKEN";
	private List<ExtraBean> listExtra = new ArrayList<ExtraBean>();

	private ExtraAdapter adapter;
	private ImageButton imgBtnBank;
	private Button btnNext;
	private RelativeLayout reLoutExtra;

	/**
	 * One shared listener serves the back button, the next button and the discount row, which it
	 * tells apart by view id.
	 */
	private BasicClickListener basicClickListener;
	private static final int REQUEST_DIS_CODE = 10;
	/**
	 * Id of the applied discount, or "0" when none is applied; savaOrder stores it as it stands.
	 */
	private String disId = "0";
	/**
	 * Deduction of the current discount as text, kept so it can be added back before another
	 * discount replaces it or it is removed.
	 */
	private String offMoney;
	private String disTitle = "请选择优惠...."; // 优惠券名称
	/**
	 * True while offMoney is subtracted from totalAmt, so the add-back runs only when a discount
	 * is in effect.
	 */
	private boolean isDis = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic);
		queue = Volley.newRequestQueue(this);
		// Views must be found before the adapter is built, because it receives tvTotalAmt, and the
		// adapter must exist before riegsterListen sets its callback.
		findViews();
		adapter = new ExtraAdapter(this, listExtra, tvTotalAmt);
		riegsterListen();
		// initData fills the trip fields that initStack's request URL is built from, so it has to
		// run first.
		initData();
		initStack();
	}

	private void findViews() {
		tvTotalAmt = (TextView) findViewById(R.id.tv_basic_totalAmt);
		tvLease = (TextView) findViewById(R.id.tv_basic_lease);
		tvTotalRent = (TextView) findViewById(R.id.tv_basic_totalRent);
		tvBasicInsurance = (TextView) findViewById(R.id.tv_basic_basicInsurance);
		tvBasicInsuranceTotal = (TextView) findViewById(R.id.tv_basic_basicInsuranceTotal);
		tvHandCharge = (TextView) findViewById(R.id.tv_basic_handCharge);
		tvHandChargeTotal = (TextView) findViewById(R.id.tv_basic_handChargeTotal);
		tvLuqiao = (TextView) findViewById(R.id.tv_basic_Luqiao);
		tvLuqiaoAmt = (TextView) findViewById(R.id.tv_basic_LuqiaoAmt);
		rlLuqiao = (RelativeLayout) findViewById(R.id.rl_basic_Luqiao);
		tvTakeCar = (TextView) findViewById(R.id.tv_basic_takeCar);
		tvTakeCarAmt = (TextView) findViewById(R.id.tv_basic_takeCarAmt);
		rlTakeCarAmt = (RelativeLayout) findViewById(R.id.rl_basic_takeCarAmt);
		tvSendCar = (TextView) findViewById(R.id.tv_basic_sendCar);
		tvSendCarAmt = (TextView) findViewById(R.id.tv_basic_sendCarAmt);
		rlSendCarAmt = (RelativeLayout) findViewById(R.id.rl_basic_sendCarAmt);
		llBasic = (ListView) findViewById(R.id.ll_basic);
		imgBtnBank = (ImageButton) findViewById(R.id.basic_banck);
		reLoutExtra = (RelativeLayout) findViewById(R.id.relout_basic_extra);
		tvExtraName = (TextView) findViewById(R.id.tv_extra_name);
		btnNext = (Button) findViewById(R.id.btn_basic_next);
	}

	private void riegsterListen() {
		basicClickListener = new BasicClickListener();
		imgBtnBank.setOnClickListener(basicClickListener);
		btnNext.setOnClickListener(basicClickListener);
		// Keeps this activity's total in step whenever the adapter reports a new amount.
		adapter.setExtraInterface(new ExtraAdapter.ExtraInterface() {
			@Override
			public void onChange(double amount) {
				totalAmt = amount;
				tvTotalAmt.setText(totalAmt + "元");
			}
		});
	}

	private void initData() {
		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		// Missing ids default to -1 and missing times to an empty string, and these values go into
		// the query strings unchanged.
		cityid = sPreferences.getInt("cityID", -1);
		takeplaceid = sPreferences.getInt("tplaceid", -1);
		returnplaceid = sPreferences.getInt("returnplaceid", -1);
		carTypeID = sPreferences.getInt("cartypeid", -1);
		beginTime = sPreferences.getString("beginTime", "");
		endTime = sPreferences.getString("endTime", "");
		// The same field is reused for a second preference file, so savaOrder reopens "Car" before
		// writing.
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
	}

	private void showBasic(Basic basic) {
		BasicBean basicBean = basic.getData();
		totalAmt = Double.valueOf(basicBean.getTotalAmt());
		// The base total seeds both this activity and the adapter, and later discount arithmetic
		// starts from it.
		adapter.totalAmt = totalAmt;
		tvTotalAmt.setText(basicBean.getTotalAmt() + "元");
		// days is stored before the extras request is sent, because that reply copies it into the
		// adapter.
		days = Double.valueOf(basicBean.getLease());
		GetExtraCharg();
		GetActivityList();
		tvLease.setText(basicBean.getLease() + "天");
		tvTotalRent.setText(basicBean.getTotalRent() + "元");
		tvBasicInsurance.setText("基本险("+basicBean.getBasicInsurance()+"元/天)");
		tvBasicInsuranceTotal.setText(basicBean.getBasicInsuranceTotal() + "元");
		tvHandCharge.setText("手续费("+basicBean.getHandCharge()+"元/单)");
		tvHandChargeTotal.setText(basicBean.getHandCharge() + "元");
		// A fee row is shown only when its total is a non-empty, non-zero string: "12.5" shows the
		// row, while null, "", "0" or "0.0" leave it as laid out. The same test is repeated for
		// the pickup and delivery fees below.
		if (!(basicBean.getLuqiaoFeeTotal() == null)
				&& !basicBean.getLuqiaoFeeTotal().equals("")
				&& !basicBean.getLuqiaoFeeTotal().equals("0.0")
				&& !basicBean.getLuqiaoFeeTotal().equals("0")) {
			rlLuqiao.setVisibility(View.VISIBLE);
			tvLuqiao.setText("路桥费("+basicBean.getLuqiaoFee()+"元/天)");
			tvLuqiaoAmt.setText(basicBean.getLuqiaoFeeTotal() + "元");
		}

		if (!(basicBean.getTakeCarAmt() == null)
				&& !basicBean.getTakeCarAmt().equals("")
				&& !basicBean.getTakeCarAmt().equals("0")
				&& !basicBean.getTakeCarAmt().equals("0.0")) {
			rlTakeCarAmt.setVisibility(View.VISIBLE);
			tvTakeCar.setText("取车费("+basicBean.getTakeCarAmt()+"元/单)");
			tvTakeCarAmt.setText(basicBean.getTakeCarAmt() + "元");
		}

		if (!(basicBean.getSendCarAmt() == null)
				&& !basicBean.getSendCarAmt().equals("")
				&& !basicBean.getSendCarAmt().equals("0")
				&& !basicBean.getSendCarAmt().equals("0.0")) {
			rlSendCarAmt.setVisibility(View.VISIBLE);
			tvSendCar.setText("送车费("+basicBean.getSendCarAmt()+"元/单)");
			tvSendCarAmt.setText(basicBean.getSendCarAmt() + "元");
		}

	}

	private void initStack() {
		// The dialog opened here is closed by the extras reply or by the basic or extras error
		// handler, so it stays up across the basic-then-extras chain.
		DialgoPressUtils.show(this);
		GetBasicCharge();
	}

	// 获取优惠信息
	private void GetActivityList() {

		String url = disUrl;
		url += "&phone=" + phone + "&beginTime="
				+ beginTime + "&endTime=" + endTime + "&cityid=" + cityid
				+ "&takeplaceid=" + takeplaceid + "&returnplaceid="
				+ returnplaceid + "&carTypeID=" + carTypeID;

		Response.Listener<Discout> listener = new Response.Listener<Discout>() {

			@Override
			public void onResponse(Discout res) {
				// The discount row becomes clickable only after this request finishes, with
				// success or error, so the picker can't open before an automatic discount is
				// applied.
				reLoutExtra.setOnClickListener(basicClickListener);
				if (res.getData() != null){
					List<DiscoutBean> listData = res.getData();
					// Every entry flagged by isZDYH goes through showDis; if several are flagged,
					// each replaces the previous one and the last wins.
					for (int i = 0; i < listData.size(); i++){
						if (listData.get(i).isZDYH())
							showDis(listData.get(i));
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				reLoutExtra.setOnClickListener(basicClickListener);
			}
		};

		MyCustomRequest<Discout> request = new MyCustomRequest<Discout>(url,
				listener, errorListener, Discout.class);
		queue.add(request);
	}

	protected void showDis(DiscoutBean discoutBean) {
		disId = discoutBean.getId();
		disTitle = discoutBean.getTitle();// 优惠券名称

		// Swapping discounts first restores the old deduction: with a total of 500 and a discount
		// of "50" applied (450), a new "30" gives 450 + 50 − 30 = 470.
		if (isDis) {

			totalAmt += Double.valueOf(offMoney);
		}
		offMoney = discoutBean.getOffMoney();// 抵扣金额
		totalAmt -= Double.valueOf(offMoney);
		adapter.totalAmt = totalAmt;
		isDis = true;
		tvTotalAmt.setText(totalAmt + "元");
		tvExtraName.setText(disTitle);
	}

	// 获取基本费用
	private void GetBasicCharge() {

		String url = basicUrl;

		url += "&beginTime=" + beginTime + "&endTime=" + endTime + "&cityid="
				+ cityid + "&takeplaceid=" + takeplaceid + "&returnplaceid="
				+ returnplaceid + "&carTypeID=" + carTypeID;

		Response.Listener<Basic> listener = new Response.Listener<Basic>() {

			@Override
			public void onResponse(Basic res) {
				if (res != null) {
					showBasic(res);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(BasicActivity.this, "下载错误!");
			}
		};

		MyCustomRequest<Basic> request = new MyCustomRequest<Basic>(url,
				listener, errorListener, Basic.class);
		queue.add(request);
	}

	// 获取增值服务费用
	private void GetExtraCharg() {

		String url = extraUrl;

		url += "&phone=" + phone + "&beginTime=" + beginTime + "&endTime="
				+ endTime + "&cityid=" + cityid + "&takeplaceid=" + takeplaceid
				+ "&returnplaceid=" + returnplaceid + "&carTypeID=" + carTypeID;

		Response.Listener<Extra> listener = new Response.Listener<Extra>() {

			@Override
			public void onResponse(Extra res) {
				if (res != null) {
					listExtra = res.getData();

					// The adapter gets the new list and the lease days through its fields before
					// it is attached to the ListView.
					adapter.listExtra = listExtra;
					adapter.days = days;
					ViewGroup.LayoutParams params = llBasic
							.getLayoutParams();
					// The height is set to 45 dip per extra, converted to pixels, so 3 extras give
					// 135 dip and the list is as tall as all its rows.
					params.height = DensityUtil.dip2px(BasicActivity.this,
							listExtra.size() * 45);
					llBasic.setLayoutParams(params);
					llBasic.setAdapter(adapter);
					// Closing the dialog here ends the chain started in initStack.
					DialgoPressUtils.dismiss();
				} else {
					DialgoPressUtils.dismiss();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(BasicActivity.this, "下载错误!");
			}
		};

		MyCustomRequest<Extra> request = new MyCustomRequest<Extra>(url,
				listener, errorListener, Extra.class);
		queue.add(request);
	}

	private class BasicClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views are matched by id; ids not listed fall through to default and do nothing.
			switch (v.getId()) {
			case R.id.basic_banck:
				finish();
				break;
			// 选择优惠
			case R.id.relout_basic_extra:
				Intent intent = new Intent(BasicActivity.this,
						DiscountActivity.class);
				// The picker's answer comes back through onActivityResult with REQUEST_DIS_CODE.
				startActivityForResult(intent, REQUEST_DIS_CODE);
				break;
			case R.id.btn_basic_next:
				// 下一步
				Intent intentNext = new Intent(BasicActivity.this,
						OrderActivity.class);
				// The selections are written before OrderActivity is started.
				savaOrder();
				startActivity(intentNext);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the discount picker is handled; flag true means a discount was
		// chosen and false means none was.
		if (requestCode == REQUEST_DIS_CODE && resultCode == RESULT_OK) {

			boolean flag = data.getBooleanExtra("flag", false);

			if (flag) {
				disId = data.getStringExtra("disId");
				disTitle = data.getStringExtra("title");

				// Same swap as in showDis: the previous deduction is added back before the new
				// offMoney is subtracted.
				if (isDis) {
					totalAmt += Double.valueOf(offMoney);
				}
				offMoney = data.getStringExtra("offMoney");
				totalAmt -= Double.valueOf(offMoney);
				adapter.totalAmt = totalAmt;
				isDis = true;
			}  else if (isDis){
				totalAmt += Double.valueOf(offMoney);
				adapter.totalAmt = totalAmt;
				offMoney = null;
				disTitle = "请选择优惠....";
				disId = "0";
				isDis = false;
			}
			tvTotalAmt.setText(totalAmt + "元");
			tvExtraName.setText(disTitle);
		}
	}

	private void savaOrder() {
		boolean isfiset = true;
		String orderExtra = "";
		// Walks the list's child views and pairs child i with listExtra entry i, joining the
		// checked codes with commas: checked rows 0 and 2 give "code0,code2", and nothing checked
		// gives "".
		for (int i = 0; i < llBasic.getChildCount(); i++) {
			View v = llBasic.getChildAt(i);
			CheckBox cb = (CheckBox) v.findViewById(R.id.che_extra);
			if (cb.isChecked()) {
				if (isfiset) {
					orderExtra = listExtra.get(i).getCode();
					isfiset = false;
				} else {
					orderExtra += "," + listExtra.get(i).getCode();
				}
			}
		}

		sPreferences = getSharedPreferences("Car", MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// Total and discount id are stored as strings next to the trip data in the "Car" file.
		editor.putString("totalAmt", String.valueOf(totalAmt));
		editor.putString("orderExtra", orderExtra);
		editor.putString("disId", String.valueOf(disId));
		// commit writes synchronously, so the values are stored before startActivity runs in
		// onClick.
		editor.commit();
	}
}
