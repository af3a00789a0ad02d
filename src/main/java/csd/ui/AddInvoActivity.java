/*
 * Provides a form screen for an invoice title record: it validates five text fields, sends them as
 * URL query parameters to a save endpoint, and on a status of 0 returns the values to the caller
 * through setResult and finishes. When the int extra flag is 1, the fields are prefilled from
 * string extras, the title changes and a delete button appears; deleting asks for confirmation and
 * then calls a delete endpoint. All requests go through one Volley queue created in onCreate, and
 * both success paths end in invoDialog, whose button builds the result intent.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.utils.JuguePhone;
import csd.utils.MyCustomRequest;
import csd.utils.MyJsonRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增发票抬头
 * 
 */
public class AddInvoActivity extends Activity {
	/**
	 * Created in onCreate and stopped in onDestroy; every request the screen sends is added to
	 * this queue.
	 */
	private RequestQueue queue;
	private EditText edName, edPhone, edPaya, edAdress, edCode;
	private Button btnSub;
	private ImageButton btnBank, imgDelete;
	private String invoUrl = "http://203.0.113.10:8090/API"
			+ "/APPOrder/OprateInvoiceInfo?access_token=YOUR_ACCESS_TOKEN";
	// 查询更改
	private String updataUrl = "http://203.0.113.10:8090/API"
			+ "/APPOrder/GetInvoiceInfo?access_token=YOUR_ACCESS_TOKEN";
	// 删除的地址
	private String deleteUrl = "http://203.0.113.10:8090/API"
			+ "/APPOrder/DeleteInvoiceInfo?access_token=YOUR_ACCESS_TOKEN";
	// 传递过来的参数
	private String payable, address, recipient, inPhone, zip, invoId;
	/**
	 * User identifier read from the savePaw preferences under key name, or an empty string if
	 * absent; sent as the phone parameter with both save and delete.
	 */
	private String phone;
	private SharedPreferences sPreferences;
	/**
	 * Sent as the invoiceid parameter; stays 0 unless initData copies the invoId extra, so a
	 * screen opened without flag 1 always sends 0.
	 */
	private String invoiceid = "0";
	// 1 表示修改已有发票
	private int flag = 0;
	//标题
	private TextView  tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_invo);
		queue = Volley.newRequestQueue(this);
		findViews();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, which keeps the screen in add mode with the
		// delete button hidden.
		flag = intent.getIntExtra("flag", 0);
		// 从缓存中获取信息
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
		// 如果是1的话
		if (flag == 1) {
			// Must run after findViews, since it writes into the views that findViews looks up.
			initData(intent);
		}
		riegsterListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests are processed after the screen is
		// gone.
		queue.stop();
	}

	private void findViews() {
		btnSub = (Button) findViewById(R.id.btn_addInvo_sub);
		edName = (EditText) findViewById(R.id.ed_addInvo_name);
		edPhone = (EditText) findViewById(R.id.ed_addInvo_phone);
		edPaya = (EditText) findViewById(R.id.ed_addInvo_paya);
		edAdress = (EditText) findViewById(R.id.ed_addInvo_adress);
		edCode = (EditText) findViewById(R.id.ed_addInvo_code);
		btnBank = (ImageButton) findViewById(R.id.addInvo_banck);
		imgDelete = (ImageButton) findViewById(R.id.addInvo_delete);
		tvTitle = (TextView) findViewById(R.id.addInco_title);
	}

	private void initData(Intent intent) {
		tvTitle.setText("修改发票");
		imgDelete.setVisibility(View.VISIBLE);
		invoId = intent.getStringExtra("invoId");
		// String concatenation turns a missing invoId extra into the text null rather than keeping
		// 0.
		invoiceid = invoId+"";
		payable = intent.getStringExtra("payable");
		address = intent.getStringExtra("address");
		recipient = intent.getStringExtra("recipient");
		inPhone = intent.getStringExtra("inPhone");
		zip = intent.getStringExtra("zip");
		edName.setText(recipient);
		edPaya.setText(payable);
		edPhone.setText(inPhone);
		edAdress.setText(address);
		edCode.setText(zip);
	}

	// 如果是有数据的话
	private void initTack() {
		Log.i("oye", "00000066666...." + invoId);
		String url = updataUrl;
		url = url + "&phone=" + phone + "&invoiceid=" +18747;
		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					Log.i("oye", res.toString());
				}else {
					edName.setText("即使对方即可当减肥开始");
				}
				
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("oye", "000000997");
				MyShowDialgo myShowDialgo = new MyShowDialgo();
				myShowDialgo.show(AddInvoActivity.this, "下载失败", "提示信息");

			}
		};
		MyCustomRequest<JSONObject> request = new MyCustomRequest<JSONObject>(
				url, listener, errorListener, JSONObject.class);
		queue.add(request);
	}

	private void riegsterListener() {
		AddinvoOnClickListener listener = new AddinvoOnClickListener();
		btnSub.setOnClickListener(listener);
		btnBank.setOnClickListener(listener);
		imgDelete.setOnClickListener(listener);
	}

	// 删除功能
	private void deleteInvo() {
		MyShowDialgo myShowDialgo = new MyShowDialgo();
		// The delete request is sent only from the dialog's positive button; declining leaves the
		// record untouched.
		myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {

			@Override
			public void onClick() {
				deleteTacsk();
			}
		});
		myShowDialgo.showNegative(this, "确认删除?", "提示信息");
	}

	private void deleteTacsk() {
		String url = deleteUrl;
		url = url + "&phone=" + phone + "&invoiceid=" + invoiceid;
		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				// A null response is ignored without any message; status 0 means success, and any
				// other status shows the server's msg field.
				if (res != null) {
					try {
						int status = res.getInt("status");
						if (status == 0) {
							// Passing 1 makes invoDialog return blanked text fields and a flag
							// extra of 1 to the caller.
							invoDialog(AddInvoActivity.this, "删除成功", "提示信息",
									1);
						} else {
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.show(AddInvoActivity.this,
									res.getString("msg"), "提示信息");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network or parse failures show a toast instead of a dialog.
				ShowToask.show(AddInvoActivity.this, "下载失败");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(request);
	}

	// 提交数据
	private void subInvo() {
		// Validation must pass before valuation copies the views into fields, because tacekValue
		// builds the URL from those fields rather than from the views.
		if (isJudge()) {
			valuation();
			tacekValue();
		}
	}

	// 提交数据
	private void tacekValue() {
		String url = invoUrl;
		try {
			// Only the three free-text values are URL-encoded as UTF-8, so spaces or Chinese text
			// survive in the query; the phone, zip and id values are appended as they are.
			url = url + "&Payable=" + URLEncoder.encode(payable, "utf8")
					+ "&Address=" + URLEncoder.encode(address, "utf8")
					+ "&Recipient=" + URLEncoder.encode(recipient, "utf8")
					+ "&InPhone=" + inPhone + "&phone=" + phone + "&Zip="
					+ zip + "&invoiceid=" + invoiceid;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Log.i("oye", url);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					try {
						int status = res.getInt("status");
						if (status == 0) {
							// Passing 0 makes invoDialog return the entered values together with a
							// flag extra of 0.
							invoDialog(AddInvoActivity.this, "保存成功", "提示信息",
									0);
						} else {
							MyShowDialgo myShowDialgo = new MyShowDialgo();
							myShowDialgo.show(AddInvoActivity.this,
									res.getString("msg"), "提示信息");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(AddInvoActivity.this, "下载失败");
			}
		};
		MyJsonRequest request = new MyJsonRequest(url, listener, errorListener);
		queue.add(request);
	}

	// 赋值
	private void valuation() {
		payable = edPaya.getText().toString();
		address = edAdress.getText().toString();
		recipient = edName.getText().toString();
		inPhone = edPhone.getText().toString();
		zip = edCode.getText().toString();
	}

	// 判断
	private boolean isJudge() {
		// Fields are checked in the order name, phone, payable, address, zip, and only the first
		// empty one is reported. With all filled, the phone must match either isPhone or isMobile
		// and then the zip must match isZip; for example, a valid phone with a bad zip shows only
		// the zip message and returns false.
		boolean result = false;
		MyShowDialgo myShowDialgo = new MyShowDialgo();
		if (edName.getText().toString() == null
				|| "".equals(edName.getText().toString())) {
			myShowDialgo.show(this, "请输入收件人", "提示信息");
		} else if (edPhone.getText().toString() == null
				|| "".equals(edPhone.getText().toString())) {
			myShowDialgo.show(this, "请输入联系方式", "提示信息");
		} else if (edPaya.getText().toString() == null
				|| "".equals(edPaya.getText().toString())) {
			myShowDialgo.show(this, "请输入发票抬头", "提示信息");
		} else if (edAdress.getText().toString() == null
				|| "".equals(edAdress.getText().toString())) {
			myShowDialgo.show(this, "请输入邮寄地址", "提示信息");
		} else if (edCode.getText().toString() == null
				|| "".equals(edCode.getText().toString())) {
			myShowDialgo.show(this, "请输入邮编", "提示信息");
		} else {
			if (JuguePhone.isPhone(edPhone.getText().toString())
					|| JuguePhone.isMobile(edPhone.getText().toString())) {
				if (JuguePhone.isZip(edCode.getText().toString())) {
					result = true;
				} else {
					myShowDialgo.show(this, "邮编格式不正确", "提示信息");
				}
			} else {
				myShowDialgo.show(this, "联系方式格式不正确", "提示信息");
			}
		}
		return result;
	}

	/* 弹出自定义dialog */
	public void invoDialog(final Context context, String message,
			String title, final int flag) {
		// The layout is inflated with the given context, but setResult and finish in the button
		// handler act on this activity.
		View layout = View.inflate(context, R.layout.dialog_basic_extra, null);
		Button btnDialog = (Button) layout.findViewById(R.id.btn_basic_dialog);
		TextView tvDialog = (TextView) layout
				.findViewById(R.id.tv_basic_dialog);
		TextView tvTitle = (TextView) layout
				.findViewById(R.id.tv_basic_dialog_title);
		tvTitle.setText(title);
		tvDialog.setText(message);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		// Outside touches do not dismiss the dialog, so the user normally leaves through the
		// button that sends the result.
		dialog.setCanceledOnTouchOutside(false);
		btnDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reuses the launching intent as the result intent, overwriting its extras; flag
				// here is the method parameter, which shadows the field of the same name.
				Intent intent = getIntent();
				intent.putExtra("invoiceid", invoiceid);
				intent.putExtra("flag", flag);
				if (flag == 1) {
					// After a delete, the text values are replaced with empty strings while zip
					// keeps its current value.
					intent.putExtra("payable", "");
					intent.putExtra("address", "");
					intent.putExtra("recipient", "");
					intent.putExtra("inPhone", "");
					intent.putExtra("zip", zip);
				} else if (flag == 0) {
					intent.putExtra("payable", payable);
					intent.putExtra("address", address);
					intent.putExtra("recipient", recipient);
					intent.putExtra("inPhone", inPhone);
					intent.putExtra("zip", zip);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dialog.getWindow().setContentView(layout);
		dialog.show();
	}

	/**
	 * One listener shared by the submit, back and delete buttons, dispatching on the clicked
	 * view's id.
	 */
	private class AddinvoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_addInvo_sub:
				subInvo();
				break;
			case R.id.addInvo_banck:
				// Finishes without calling setResult, so the caller receives the default cancelled
				// result.
				finish();
				break;
			case R.id.addInvo_delete:
				deleteInvo();
				break;
			default:
				break;
			}
		}

	}

}
