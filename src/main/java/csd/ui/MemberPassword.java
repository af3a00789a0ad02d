/*
 * Lets a logged-in member change a numeric password. The submit button checks the fields locally,
 * then showProgressDialog starts a worker thread that sends the member id and the encrypted,
 * encoded old and new passwords as a query. The worker stores the reply in result and posts
 * message 1 to handler, which closes the progress dialog and shows the reply text.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.Crypto;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import unnamed.ApiResult;

public class MemberPassword extends Activity {
	
	EditText oldPassword, newPassword, confirmPassword;
	SharedPreferences preferences;
	ProgressDialog progressDialog;
	/**
	 * Written by the worker thread before it posts message 1, and read only by handler after that
	 * message arrives.
	 */
	ApiResult result;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, which here is the
	 * thread constructing the activity, so handleMessage runs there and may touch dialogs.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				progressDialog.dismiss();
				
				// Status 0 counts as success and leaves the screen once the alert is dismissed;
				// any other status keeps the form open for another try.
				if(result.status == 0){
					
					DialogUtil.AlertDialog(result.message, MemberPassword.this, new DialogUtil.DialogCallback() {
						
						@Override
						public void run() {
							MemberPassword.this.onBackPressed();
						}
					});
					
				}else{
					DialogUtil.AlertDialog(result.message, MemberPassword.this);
				}
			}
		}
		
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_password);
		
		// With no network only the alert appears: no listeners are attached, so the back and
		// submit buttons do nothing.
		if(!NetworkUtil.hasNetWork(this)){
			DialogUtil.AlertDialog("网络连接错误！", this);	
		}else
		{
		
		new ActivityHelper(this);
		
		preferences = getSharedPreferences("information", Context.MODE_PRIVATE);
	
		
		Button back = (Button) findViewById(R.id.m_title_back_btn);
		back.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v) {
				MemberPassword.this.onBackPressed();
			}
			
		});
		
		oldPassword = (EditText) findViewById(R.id.o_password);
		newPassword = (EditText) findViewById(R.id.n_password);
		confirmPassword = (EditText) findViewById(R.id.n_password2);

		((TextView) findViewById(R.id.m_title_text)).setText("修改密码");
		((TextView) findViewById(R.id.memberTitle)).setText("修改密码");
		((ImageView) findViewById(R.id.memberTitleImg)).setBackgroundResource(R.drawable.info4);
		
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, e.g. "12345" fails the length rule while
				// "12a456" passes length but fails the numeric rule.
				if (oldPassword.getText().toString().length() == 0) {
					DialogUtil.AlertDialog("原始密码不能为空！", MemberPassword.this);
				} else if (newPassword.getText().toString().length() != 6) {
					DialogUtil.AlertDialog("新密码必须为6位！", MemberPassword.this);
				} else if (!PhoneValidator.isNumeric(newPassword.getText().toString())) {
					DialogUtil.AlertDialog("新密码必须为数字！", MemberPassword.this);
				} else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
					DialogUtil.AlertDialog("两次输入的新密码不一致！", MemberPassword.this);
				} else {
					showProgressDialog(1);
				}
			}	
		});
		}
	}
	
	public void showProgressDialog(int id) {
	
		progressDialog = DialogUtil.fullProgressDialog(this);
		progressDialog.show();

		switch(id)
		{
			case 1:
				
				new Thread() {
					
					public void run() {
						
							// MId defaults to an empty string when absent from preferences; both
							// passwords are encrypted, then encoded so they can sit in the query
							// string.
							String url = "http://203.0.113.10:8055/api/Member/EditPassword?"
									+"memberid=" + preferences.getString("MId", "")
									+"&opassword=" + PhoneValidator.encode(Crypto.encrypt(oldPassword.getText().toString()))
									+"&npassword=" + PhoneValidator.encode(Crypto.encrypt(newPassword.getText().toString()));
					
							result = ActivityNavigator.getResult(url);
	
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
					}
					
				}.start();
				break;
			default:break;
		}
	}
}
