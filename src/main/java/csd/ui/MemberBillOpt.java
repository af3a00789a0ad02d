/*
 * A form for adding or editing one invoice: recipient, title, address and zip. The "Id" extra
 * picks the mode. With a non-empty Id it loads the invoice (message 2), fills the fields from
 * decrypted values, and submits an update (message 3); otherwise it submits a new invoice (message
 * 1). After a successful save it closes the registered MemberBill screen, starts a fresh one so
 * the list reloads, and finishes itself.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.Crypto;
import csd.common.DialogUtil;
import csd.common.HttpUtil;
import csd.common.MyApplication;
import csd.common.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;

public class MemberBillOpt extends Activity {
	EditText zipInput;
	EditText recipientInput;
	EditText payableInput;
	EditText addressInput;
	ProgressDialog progressDialog;
	JSONObject invoiceJson;
	SharedPreferences prefs;
	ApiResult invoiceResult;
	/**
	 * A null or empty value means add mode; otherwise this is the id of the invoice being edited.
	 */
	String invoiceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_bill_opt);
		if (!NetworkUtil.hasNetWork(this)) {
			DialogUtil.AlertDialog("网络连接错误！", this);
		} else {
			@SuppressWarnings("unused")
			ActivityHelper helper = new ActivityHelper(this);
			prefs = getSharedPreferences("information", Context.MODE_PRIVATE);
			invoiceId = this.getIntent().getStringExtra("Id");
			// 返回
			Button btnBack = (Button) this.findViewById(R.id.m_title_back_btn);
			btnBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
			zipInput = (EditText) this.findViewById(R.id.Zip);
			recipientInput = (EditText) this.findViewById(R.id.Recipient);
			payableInput = (EditText) this.findViewById(R.id.Payable);
			addressInput = (EditText) this.findViewById(R.id.Address);
			Button btnSubmit = (Button) this.findViewById(R.id.btn_submit);
			TextView tv = (TextView) this.findViewById(R.id.m_title_text);
			if (invoiceId != null && invoiceId.length() > 0) {// 修改
				// The load starts before the form is filled; the handler fills the fields when
				// message 2 arrives.
				showProgressDialog(2);
				tv.setText("修改发票");
				btnSubmit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (recipientInput.length() == 0) {
							DialogUtil.AlertDialog("请输入收件人!",
									MemberBillOpt.this);
						} else if (payableInput.length() == 0) {
							DialogUtil.AlertDialog("请输入发票抬头!",
									MemberBillOpt.this);
						} else if (addressInput.length() == 0) {
							DialogUtil
									.AlertDialog("请输入联系地址!",
											MemberBillOpt.this);
						} else if (zipInput.length() == 0) {
							DialogUtil.AlertDialog("请输入邮编!",
									MemberBillOpt.this);
						} else if (zipInput.length() != 6) {
							DialogUtil.AlertDialog("邮编必须为6位数字!",
									MemberBillOpt.this);
						} else {
							showProgressDialog(3);
						}
					}
				});
			} else {// 新增
				tv.setText("添加新发票");
				btnSubmit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (recipientInput.length() == 0) {
							DialogUtil.AlertDialog("收件人不能为空!",
									MemberBillOpt.this);
						} else if (payableInput.length() == 0) {
							DialogUtil.AlertDialog("发票抬头不能为空!",
									MemberBillOpt.this);
						} else if (addressInput.length() == 0) {
							DialogUtil.AlertDialog("邮寄地址不能为空!",
									MemberBillOpt.this);
						} else if (zipInput.length() == 0) {
							DialogUtil.AlertDialog("邮编不能为空!",
									MemberBillOpt.this);
						} else if (zipInput.length() != 6) {
							DialogUtil.AlertDialog("邮编必须为6位数字!",
									MemberBillOpt.this);
						} else {
							showProgressDialog(1);
						}
					}
				});
			}
		}
	}

	// ProgressDialog
	public void showProgressDialog(int id) {
		progressDialog = DialogUtil.fullProgressDialog(this);
		progressDialog.show();
		switch (id) {
		case 1:
			new Thread() {
				public void run() {
					String url = "http://203.0.113.10:8055/api/Member/AddInvoice";
					JSONObject obj = new JSONObject();
					try {
						// Phone and member id come from the "information" prefs, not from the
						// form.
						obj.put("Phone", prefs.getString("RPhone", ""));
						obj.put("MemberId", prefs.getString("MId", ""));
						obj.put("Recipient", recipientInput.getText()
								.toString());
						obj.put("Payable", payableInput.getText().toString());
						obj.put("Address", addressInput.getText().toString());
						obj.put("Zip", zipInput.getText().toString());
					} catch (JSONException e) {
					}

					invoiceResult = ActivityNavigator.postResult(
							obj.toString(), url);
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		case 2:
			new Thread() {
				public void run() {
					// The result is preset to failure, so only a parsed response whose Status is
					// "0" counts as success.
					invoiceResult = new ApiResult();
					invoiceResult.code = 1;
					String url = "http://203.0.113.10:8055/api/Member/GetInvoiceEnity?invoiceid="
							+ invoiceId;
					String result = HttpUtil.HttpGet(url);
					try {
						// The parsed object is kept in a field because the handler reads the
						// invoice fields from it on the UI thread.
						invoiceJson = new JSONObject(result);
						if (invoiceJson.getString("Status").equals("0")) {
							invoiceResult.code = 0;
						} else {
							invoiceResult.code = 1;
							invoiceResult.message = "数据获取失败!";
						}
					} catch (JSONException e) {
						invoiceResult.code = 1;
						invoiceResult.message = "数据获取失败!";
					}
					Message m = new Message();
					m.what = 2;
					handler.sendMessage(m);
				}
			}.start();
			break;
		case 3:
			new Thread() {
				public void run() {
					String url = "http://203.0.113.10:8055/api/Member/UpInvoice";
					JSONObject obj = new JSONObject();
					try {
						// The update carries the invoice id so the server knows which record to
						// change; the other fields match the add request.
						obj.put("InvoiceID", invoiceId);
						obj.put("Phone", prefs.getString("RPhone", ""));
						obj.put("MemberId", prefs.getString("MId", ""));
						obj.put("Recipient", recipientInput.getText()
								.toString());
						obj.put("Payable", payableInput.getText().toString());
						obj.put("Address", addressInput.getText().toString());
						obj.put("Zip", zipInput.getText().toString());
					} catch (JSONException e) {
					}

					invoiceResult = ActivityNavigator.postResult(
							obj.toString(), url);
					Message m = new Message();
					m.what = 3;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				if (invoiceResult.code == 0) {// 服务器返回数据
					// On success the server's message is shown, and closing it returns the user to
					// a reloaded list.
					DialogUtil.AlertDialog(invoiceResult.message,
							MemberBillOpt.this, new DialogUtil.DialogCallback() {
								public void run() {
									// The old list screen is closed before a new one starts, so
									// only one list screen stays open and it shows the saved data.
									MyApplication.getInstance().exitActivity(
											MemberBill.class);
									ActivityNavigator.startActivity(
											MemberBillOpt.this,
											MemberBill.class);
									MemberBillOpt.this.finish();
								}
							});
				} else {
					DialogUtil.AlertDialog(invoiceResult.message,
							MemberBillOpt.this);
				}
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				if (invoiceResult.code == 0) {
					try {
						// Each field value from the server goes through Crypto.Decrypt before it
						// is shown; a missing key shows a load-failed alert.
						recipientInput.setText(Crypto
								.Decrypt(invoiceJson.getString("Recipient")));
						payableInput.setText(Crypto
								.Decrypt(invoiceJson.getString("Payable")));
						addressInput.setText(Crypto
								.Decrypt(invoiceJson.getString("Address")));
						zipInput.setText(Crypto.Decrypt(invoiceJson.getString("Zip")));
					} catch (JSONException e) {
						DialogUtil
								.AlertDialog("数据加载失败", MemberBillOpt.this);
					}
				} else {
					DialogUtil.AlertDialog(invoiceResult.message,
							MemberBillOpt.this);
				}
			} else if (msg.what == 3) {
				progressDialog.dismiss();
				if (invoiceResult.code == 0) {
					DialogUtil.AlertDialog(invoiceResult.message,
							MemberBillOpt.this, new DialogUtil.DialogCallback() {
								public void run() {
									MyApplication.getInstance().exitActivity(
											MemberBill.class);
									ActivityNavigator.startActivity(
											MemberBillOpt.this,
											MemberBill.class);
									MemberBillOpt.this.finish();
								}
							});
				} else {
					DialogUtil.AlertDialog(invoiceResult.message,
							MemberBillOpt.this);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back starts a fresh MemberBill and finishes this screen; in add mode it
		// falls back to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			if (invoiceId != null && invoiceId.length() > 0) {// 修改返回
				ActivityNavigator.startActivity(MemberBillOpt.this,
						MemberBill.class);
				MemberBillOpt.this.finish();
			} else {// 添加
				onBackPressed();
			}
		}
		// Returns false for every key without calling the superclass handler.
		return false;
	}
}
