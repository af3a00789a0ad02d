/*
 * Account screen that loads the member's balances and the recharge options, then starts a payment.
 * onCreate shows a progress dialog and sends two requests: the account summary fills the balance
 * rows, and the preset options fill the grid. Tapping a grid item records the amount and a flag.
 * "Next" needs that flag. With no invite code it opens the payment screen directly. Otherwise it
 * saves the code, checks it with the server, and only opens payment when the returned status is 0.
 */
package csd.ui;

import static csd.dao.BaseDao.ACCESS_TOKEN;
import static csd.dao.BaseDao.WEIXING_URL_LOCATION;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.adapter.PreAccountAdapter;
import csd.bean.MemberAccount;
import csd.bean.MemberAccountBean;
import csd.bean.PreAccount;
import csd.bean.PreAccountBaen;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity {
	private TextView tvZhangf;
	private TextView tvYcont;
	private TextView tvXianj;
	private TextView tvJinb;
	private Button btnMinx;
	private GridView gView;
	private ImageButton btnBank;
	private Button btnNext, btnSart;
	private RequestQueue queue;
	private SharedPreferences sPreferences;
	private String phone;
	private LinearLayout llXinaj, llJinb;
	private EditText edCode;
	private String code;
	/**
	 * Set by the grid's onChang callback, then passed to the payment screen as "amt".
	 */
	private int amt;
	/**
	 * Set with amt and passed as "account".
	 */
	private int account;
	private PreAccountAdapter adapter;
	private String userUrl = WEIXING_URL_LOCATION + "GetMemberAccount"
			+ ACCESS_TOKEN;
	private String preAccountUrl = WEIXING_URL_LOCATION
			+ "GetPreAccountConfig" + ACCESS_TOKEN;
	private String InviUrl = WEIXING_URL_LOCATION
			+ "CheckInviteCode" + ACCESS_TOKEN;
	private List<PreAccountBaen> listData = new ArrayList<PreAccountBaen>();
	/**
	 * Becomes true after the first grid selection, and nothing resets it.
	 */
	private boolean isXuan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);

		findViewS();
		initData();
		initTask();
		register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	private void findViewS() {

		tvZhangf = (TextView) findViewById(R.id.tv_acc_zhangf);
		tvYcont = (TextView) findViewById(R.id.tv_acc_yufcont);
		tvXianj = (TextView) findViewById(R.id.tv_acc_xianj);
		tvJinb = (TextView) findViewById(R.id.tv_acc_jinb);
		btnMinx = (Button) findViewById(R.id.btn_acc_minx);
		gView = (GridView) findViewById(R.id.gv_acc_cout);
		btnBank = (ImageButton) findViewById(R.id.myacc_banck);
		btnNext = (Button) findViewById(R.id.btn_acc_next);
		btnSart = (Button) findViewById(R.id.btn_acc_codeGui);
		llXinaj = (LinearLayout) findViewById(R.id.ll_acc_xianJ);
		edCode = (EditText) findViewById(R.id.ed_acc_code);
		llJinb = (LinearLayout) findViewById(R.id.ll_acc_jinb);
	}

	private void initData() {
		queue = Volley.newRequestQueue(this);
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
		tvZhangf.setText(phone);
	}

	private void initTask() {
		// Only the preset-options callbacks in givdTack dismiss this dialog, and the account
		// request's callbacks do not touch it.
		DialgoPressUtils.show(this);
		userTaxk();
		givdTack();
	}

	private void register() {
		AccountOnClickListener onClickListener = new AccountOnClickListener();
		btnBank.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);
		btnMinx.setOnClickListener(onClickListener);
		btnSart.setOnClickListener(onClickListener);
	}

	private void givdTack() {
		String url = preAccountUrl;
		Response.Listener<PreAccount> listener = new Response.Listener<PreAccount>() {

			@Override
			public void onResponse(PreAccount res) {
				// Both branches dismiss the dialog. A null data list leaves the grid without an
				// adapter, so nothing can be selected and isXuan stays false.
				if (res.getData() != null) {

					listData = res.getData();
					adapter = new PreAccountAdapter(AccountActivity.this,
							listData);
					adapter.setListener(new PreAccountAdapter.PreAccountListener() {

						@Override
						public void onChang(int ramt, int raccount) {
							// Each tap overwrites amt and account, so the last selection is what
							// gets paid.
							isXuan = true;
							amt = ramt;
							account = raccount;

						}
					});
					gView.setAdapter(adapter);
					DialgoPressUtils.dismiss();
				} else {
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener el = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialgoPressUtils.dismiss();
				ShowToask.show(AccountActivity.this, "下载失败");

			}
		};
		MyCustomRequest<PreAccount> request = new MyCustomRequest<PreAccount>(
				url, listener, el, PreAccount.class);
		queue.add(request);

	}

	/*
	 * 账户信息查询
	 */
	private void userTaxk() {
		String url = userUrl;
		// userUrl ends in the access-token query, hence "&phone=".
		url += "&phone=" + phone;
		Response.Listener<MemberAccount> listener = new Response.Listener<MemberAccount>() {

			@Override
			public void onResponse(MemberAccount res) {
				// A null data payload shows nothing, and the balance views keep their layout text.
				if (res.getData() != null)
					intiShow(res.getData());

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(AccountActivity.this, "下载错误");

			}
		};
		MyCustomRequest<MemberAccount> request = new MyCustomRequest<MemberAccount>(
				url, listener, errorListener, MemberAccount.class);
		queue.add(request);
	}

	private void intiShow(MemberAccountBean m) {
		// An empty or null pre-account value shows "0.00元" rather than hiding the row.
		if (m.getPreAccount() != null && !"".equals(m.getPreAccount())) {
			tvYcont.setText(m.getPreAccount() + "元");
		} else {

			tvYcont.setText("0.00元");
		}
		// "0", "0.0", "0.00", "" and null hide the whole cash row. For example, "12.50" shows
		// "12.50元", while "0.00" sets llXinaj to GONE.
		if (m.getMemberBalance() != null && !"".equals(m.getMemberBalance())
				&& !"0.00".equals(m.getMemberBalance())
				&& !"0.0".equals(m.getMemberBalance())
				&& !"0".equals(m.getMemberBalance())) {
			tvXianj.setText(m.getMemberBalance() + "元");
		} else {

			llXinaj.setVisibility(View.GONE);
		}
		// Same rule for the coin balance: a value such as "0.0" hides llJinb.
		if (m.getBeenz() != null && !"".equals(m.getBeenz())
				&& !"0.00".equals(m.getBeenz()) && !"0.0".equals(m.getBeenz())
				&& !"0".equals(m.getBeenz())) {
			tvJinb.setText(m.getBeenz() + "元");
		} else {
			llJinb.setVisibility(View.GONE);
		}
	}

	/*
	 * 跳转支付
	 */
	private void preacccPay() {
		Intent intent = new Intent(this, PreAccountPayActivity.class);
		intent.putExtra("amt", amt);
		intent.putExtra("account", account);
		// code holds whatever the field held at the last "Next" tap, which can be "".
		intent.putExtra("InviteCode", code);
		startActivity(intent);
	}

	private void codeTask(final String code) {
		String url = InviUrl;
		// The code is appended as typed, with no encoding.
		url += "&phone=" + phone + "&InviteCode=" + code;
		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					try {
						// status 0 means the code was accepted. Any other status shows the
						// server's msg in a dialog and does not open payment.
						int status = res.getInt("status");
						String msg = res.getString("msg");
						if (status == 0) {
							preacccPay();
						} else {
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo
									.show(AccountActivity.this, msg, "提示信息");
						}
					} catch (JSONException e) {
						// A reply missing "status" or "msg" only logs the stack trace, with no
						// message to the user.
						e.printStackTrace();
					}
				}
			}
		};
		// A network failure shows a toast, and payment is not started.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(AccountActivity.this, "网络错误");

			}
		};
		JsonObjectRequest jObjectRequest = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(jObjectRequest);
	}

	private class AccountOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myacc_banck:
				finish();
				break;
			case R.id.btn_acc_minx:
				Intent intent = new Intent(AccountActivity.this,
						AccMinXActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_acc_codeGui:
				Intent intent1 = new Intent(AccountActivity.this,
						FenxiangActivity.class);
				startActivity(intent1);
				break;
			case R.id.btn_acc_next:
				// Read before the selection check, so code is updated even when no amount is
				// chosen.
				code = edCode.getText().toString();
				if (isXuan) {
					// An empty code skips server validation and goes straight to payment.
					if (edCode.getText() == null
							|| "".equals(edCode.getText().toString())) {

						preacccPay();
					} else {
						// The code is stored under "inviteCode" in the "car" preferences before
						// validation, so it is kept even if the server rejects it.
						SharedPreferences sPreferences = getSharedPreferences(
								"car", MODE_PRIVATE);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putString("inviteCode", code);
						editor.commit();
						codeTask(code);
					}
				} else {
					ShowToask.show(AccountActivity.this, "请选择充值金额");
				}
				break;

			default:
				break;
			}

		}

	}

}
