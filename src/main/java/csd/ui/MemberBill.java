/*
 * Shows the member's saved invoice details, one inflated row per invoice inside a LinearLayout. On
 * create, the list is fetched on a background thread and passed to a UI-thread handler, which
 * calls hasData to build the rows. Each row's button opens MemberBillOpt with the invoice Id for
 * editing, while the title's add button opens it with no Id. An empty list sends the user straight
 * to the add form and closes this screen.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.MyApplication;
import csd.common.NetworkUtil;

import unnamed.BillItem;
import unnamed.BillListResult;
import unnamed.MemberApi;

public class MemberBill extends Activity {
	ProgressDialog progressDialog;
	SharedPreferences prefs;
	BillListResult billResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_bill);
		// 添加Activity
		MyApplication.getInstance().addActivity(this);
		if (!NetworkUtil.hasNetWork(this)) {
			DialogUtil.AlertDialog("网络连接错误！", this);
		} else {
			@SuppressWarnings("unused")
			ActivityHelper helper = new ActivityHelper(this);
			prefs = getSharedPreferences("information", Context.MODE_PRIVATE);
			// 标题
			Button btnBack = (Button) this.findViewById(R.id.m_title_back_btn);
			btnBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
			TextView titleText = (TextView) this
					.findViewById(R.id.m_title_text);
			titleText.setText("常用发票");
			showProgressDialog(1);
			Button btnAdd = (Button) this.findViewById(R.id.m_title_add);
			btnAdd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ActivityNavigator.startActivity(MemberBill.this,
							MemberBillOpt.class);
				}
			});
		}
	}

	// ProgressDialog
	public void showProgressDialog(int id) {
		progressDialog = DialogUtil.fullProgressDialog(this);
		progressDialog.show();
		// Only id 1, the list load, is handled; the handler dismisses the dialog when message 1
		// arrives.
		switch (id) {
		case 1:
			new Thread() {
				public void run() {
					billResult = MemberApi.getMemberBillList(prefs.getString(
							"MId", ""));
					Message m = new Message();
					m.what = 1;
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
				// A code of 0 means the server returned the list; otherwise its message is shown
				// and no rows are built.
				if (billResult.code == 0) {// 服务器返回数据
					hasData();
				} else {
					DialogUtil.AlertDialog(billResult.message,
							MemberBill.this);
				}
			}
		}
	};

	public void hasData() {
		LayoutInflater n_inflater = LayoutInflater.from(this);
		LinearLayout sv = (LinearLayout) this
				.findViewById(R.id.linearLayout2);
		// One builder is shared by all rows and cleared before each row is filled.
		final StringBuilder result = new StringBuilder();

		if (billResult.items.size() > 0) {
			// The item is final so that each row's click listener opens its own invoice.
			for (final BillItem item : billResult.items) {
				View v = n_inflater
						.inflate(R.layout.part_member_bill, null);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				final Button btn = (Button) v.findViewById(R.id.button1);
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent in = new Intent();
						in.setClass(MemberBill.this,
								MemberBillOpt.class);
						Bundle bl = new Bundle();
						// MemberBillOpt reads "Id" through getStringExtra; a non-empty value
						// switches it into edit mode.
						bl.putString("Id", item.id);
						in.putExtras(bl);
						startActivity(in);
					}
				});
				result.delete(0, result.length());
				result.append("收件人：" + item.recipient + "<br/>");
				result.append("发票抬头：" + item.invoiceTitle + "<br/>");
				result.append("邮编：" + item.zipCode + "<br/>");
				result.append("邮寄地址：" + item.address);
				tv.setText(Html.fromHtml(result.toString()));
				sv.addView(v);
			}
		} else {
			// With no invoices, closing the alert opens the add form and finishes this screen.
			DialogUtil.AlertDialog("暂时没有发票信息，请先添加！",
					this, new DialogUtil.DialogCallback() {
						public void run() {
							ActivityNavigator.startActivity(MemberBill.this,
									MemberBillOpt.class);
							MemberBill.this.finish();
						}
					});
		}
	}
}
