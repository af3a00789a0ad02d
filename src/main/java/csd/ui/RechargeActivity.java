/*
 * Account page for a logged-in member. It reads the stored phone from the "savePaw" preferences
 * and requests the account balances, then the member's name, filling balance texts and a greeting.
 * It routes taps on menu rows to other screens, and logging out clears the stored login. The
 * requests are chained: the account request's listener, on any response or error, starts the
 * member info request, and that request's callbacks dismiss the progress dialog. A third raw JSON
 * request to the account URL is only logged. Pressing back opens MainActivity instead of leaving
 * through the normal back path.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.bean.MemberAccount;
import csd.bean.MemberAccountBean;
import csd.bean.Self;
import csd.dao.LogoSourceDao;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import org.json.JSONObject;

public class RechargeActivity extends Activity {
	private TextView tvYuf, tvXianj, tvJinb, tvXianjCont, tvJinbCont, tvName;
	private LinearLayout llXinx, llDis, llUppwd, llFap, llMyorder, llYaoCode,
			llZhangh;
	private Button btnExtil;
	private SharedPreferences sPreferences;
	private RequestQueue queue;
	private ImageButton recharBank;
	/**
	 * The query string already carries access_token, so the phone is appended later with
	 * "&phone=".
	 */
	private String userUrl = "http://203.0.113.10:8090/API/APPOrder/GetMemberAccount?access_token=YOUR_ACCESS_TOKEN";
	private String userNameUrl = "http://203.0.113.10:8090/API/APPOrder/GetSelfMemberInfo?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Taken from the "name" key in "savePaw"; an empty string when nothing is stored.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		findViews();
		// Must run before intiTaxk, which uses the queue and phone set here.
		intiData();
		intiTaxk();
		register();

	}

	private void findViews() {
		tvYuf = (TextView) findViewById(R.id.tv_mycsd_yufcont);
		tvXianj = (TextView) findViewById(R.id.tv_mycsd_xianj);
		tvJinb = (TextView) findViewById(R.id.tv_mycsd_jinb);
		tvXianjCont = (TextView) findViewById(R.id.tv_mycsd_xianjcont);
		tvJinbCont = (TextView) findViewById(R.id.tv_mycsd_jinbcont);
		llXinx = (LinearLayout) findViewById(R.id.ll_mycsd_xinx);
		llDis = (LinearLayout) findViewById(R.id.ll_mycsd_dis);
		llUppwd = (LinearLayout) findViewById(R.id.ll_mycsd_uppwd);
		llFap = (LinearLayout) findViewById(R.id.ll_mycsd_fap);
		llMyorder = (LinearLayout) findViewById(R.id.ll_mycsd_order);
		llYaoCode = (LinearLayout) findViewById(R.id.ll_mycsd_yaoCode);
		btnExtil = (Button) findViewById(R.id.btn_extil_logo);
		llZhangh = (LinearLayout) findViewById(R.id.ll_mycsd_zhangh);
		recharBank = (ImageButton) findViewById(R.id.rechar_banck);
		tvName = (TextView) findViewById(R.id.tv_rech_name);

	}

	private void intiData() {
		queue = Volley.newRequestQueue(this);
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
	}

	private void intiTaxk() {
		// Shown here and dismissed only in taskSelft's callbacks, so every path below must reach
		// taskSelft.
		DialgoPressUtils.show(this);
		String url = userUrl;
		// The phone is appended without encoding; for phone "123" the URL ends with "&phone=123".
		url += "&phone=" + phone;
		// Fires a second request to the same URL whose JSON body is only written to the log.
		taxtjson(url);
		Response.Listener<MemberAccount> listener = new Response.Listener<MemberAccount>() {

			@Override
			public void onResponse(MemberAccount res) {
				if (res != null) {
					// Status 0 fills the balances. Status 2 adds a confirm action that opens the
					// login screen and clears the login state. Any other nonzero status only shows
					// the message dialog.
					if (res.getStatus() == 0) {
						intiShow(res.getData());
					} else {
						MyShowDialgo myShowDialgo = new MyShowDialgo();
						if (res.getStatus() == 2) {
							myShowDialgo
									.setPositiveListener(new MyShowDialgo.PositiviClickListener() {

										@Override
										public void onClick() {
											Intent intent = new Intent(
													RechargeActivity.this,
													LogoActivity.class);
											intent.putExtra("LogoSourece", LogoSourceDao.MYLOGO);
											startActivity(intent);
											// Mode 0 is the same as MODE_PRIVATE.
											sPreferences = getSharedPreferences(
													"savePaw", 0);
											SharedPreferences.Editor edit = sPreferences
													.edit();
											edit.putBoolean("isLogin", false);
											edit.putString("name", "");
											edit.commit();
										}
									});
						}
						myShowDialgo.show(RechargeActivity.this, res.getMsg(),
								"温馨提示");
					}

				}
				// Runs after every response, including a null one, which starts the name request
				// and ends the dialog there.
				taskSelft();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Still chains to taskSelft, so the dialog is closed even when the account request
				// fails.
				taskSelft();
				ShowToask.show(RechargeActivity.this, "下载错误");
			}
		};
		MyCustomRequest<MemberAccount> request = new MyCustomRequest<MemberAccount>(
				url, listener, errorListener, MemberAccount.class);
		queue.add(request);
	}

	private void taxtjson(String url) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				Log.i("oye", res.toString());

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(RechargeActivity.this, "下载错误");
			}
		};
		JsonObjectRequest JsonRequest = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(JsonRequest);
	}

	private void taskSelft() {

		String url = userNameUrl;
		url += "&phone=" + phone;
		Response.Listener<Self> listener = new Response.Listener<Self>() {

			@Override
			public void onResponse(Self res) {
				// When data is absent the greeting keeps its layout text.
				if (res.getData() != null) {
					String name = res.getData().getRealName();
					// A null or empty name gives the anonymous greeting; otherwise the name is
					// rendered bold through Html.fromHtml, for example "Li" becomes
					// "尊敬的<b>Li</b>用户".
					if (name == null || "".equals(name)) {
						tvName.setText("尊敬的匿名用户");
					} else {
						tvName.setText(Html
								.fromHtml("尊敬的<b>" + name + "</b>用户"));
					}
				}
				DialgoPressUtils.dismiss();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(RechargeActivity.this, "下载错误");
			}
		};
		MyCustomRequest<Self> request = new MyCustomRequest<Self>(url,
				listener, errorListener, Self.class);
		queue.add(request);
	}

	private void intiShow(MemberAccountBean m) {
		// Only the prepaid amount falls back to "0.00元"; the other two values are printed exactly
		// as returned, each followed by "元".
		if (m.getPreAccount() == null || "".equals(m.getPreAccount())) {
			tvYuf.setText("0.00元");
		} else {
			tvYuf.setText(m.getPreAccount() + "元");
		}
		tvXianjCont.setText(m.getMemberBalance() + "元");
		tvJinbCont.setText(m.getBeenz() + "元");

	}

	private void register() {
		// One listener instance serves every row and dispatches on the clicked view's id.
		RechargeOnClickListener l = new RechargeOnClickListener();
		llXinx.setOnClickListener(l);
		btnExtil.setOnClickListener(l);
		llDis.setOnClickListener(l);
		llUppwd.setOnClickListener(l);
		llFap.setOnClickListener(l);
		llZhangh.setOnClickListener(l);
		llMyorder.setOnClickListener(l);
		recharBank.setOnClickListener(l);
		llYaoCode.setOnClickListener(l);
	}

	private class RechargeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The header back button starts MainActivity rather than finishing this screen.
			case R.id.rechar_banck:
				Intent intent2 = new Intent(RechargeActivity.this,
						MainActivity.class);
				startActivity(intent2);
				break;
			case R.id.ll_mycsd_order:
				Intent intentorder = new Intent(RechargeActivity.this,
						UserOrderActivity.class);
				startActivity(intentorder);
				break;
			case R.id.ll_mycsd_dis:
				Intent intentDis = new Intent(RechargeActivity.this,
						MycsdDisActivity.class);

				startActivity(intentDis);
				break;
			case R.id.ll_mycsd_zhangh:
				Intent intentzh = new Intent(RechargeActivity.this,
						AccountActivity.class);

				startActivity(intentzh);
				break;
			case R.id.ll_mycsd_xinx:
				Intent intent = new Intent(RechargeActivity.this,
						SelfMemberActivity.class);

				startActivity(intent);
				break;

			// Logout clears the login flag and stored phone, then closes this screen without
			// opening another.
			case R.id.btn_extil_logo:
				sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
				SharedPreferences.Editor edit = sPreferences.edit();
				edit.putBoolean("isLogin", false);
				edit.putString("name", "");
				edit.commit();
				RechargeActivity.this.finish();

				break;
			case R.id.ll_mycsd_uppwd:
				Intent intentPwd = new Intent(RechargeActivity.this,
						UpdataPwdActivity.class);

				startActivity(intentPwd);
				break;
			case R.id.ll_mycsd_fap:
				Intent intentFap = new Intent(RechargeActivity.this,
						InvoActivity.class);
				startActivity(intentFap);

				break;
			case R.id.ll_mycsd_yaoCode:
				sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
				Intent intent3 = new Intent(RechargeActivity.this,
						FenxiangActivity.class);
				startActivity(intent3);

				break;

			default:
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not held repeats, is intercepted; every other key goes to the
		// default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() > 0) {
			return super.onKeyDown(keyCode, event);
		}
		// Opens MainActivity and consumes the event; this activity is not finished here.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		return true;
	}
}
