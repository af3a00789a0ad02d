/*
 * Lets a member bind a new phone number: it checks the entered number, asks the server to send an
 * SMS code, then submits the number with that code. Each request runs on a background thread that
 * stores its result in the shared response field and then posts a message. The message's what
 * value (1 for sending the code, 2 for the update) tells the handler which outcome to show. After
 * a successful update the number is saved locally and the screen returns to MemberUser. If no
 * network is found at startup, only an error dialog is shown and no button listeners are set up.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import unnamed.ApiResult;

public class MemberUserPhone extends Activity {

    EditText phoneEdit;
	EditText codeEdit;
	/**
	 * Written by the worker thread before it posts its message, then read by the handler, so it
	 * holds the result of whichever request finished last.
	 */
	ApiResult response;
	/**
	 * Created anew by showProgressDialog for every request; the handler dismisses it first on
	 * every message.
	 */
	ProgressDialog progressDialog;
	/**
	 * Supplies the member id MId sent with both requests; it is assigned only when the network
	 * check passes.
	 */
	SharedPreferences prefs;

    /* 这个handler会在子线程运行完毕之后被调用 */
    Handler handler = new Handler() {
        // msg.what echoes the id given to showProgressDialog: 1 just shows the server message from
        // sending the code, and 2 handles the phone update.
        public void handleMessage(Message msg) {
        	progressDialog.dismiss();
        	if (msg.what == 1) {
        		//发送短信验证码
        		DialogUtil.AlertDialog(response.message, MemberUserPhone.this);
        	} else if (msg.what == 2) {
        		//更新手机号
        		if (response.code == 0) {
            		// A response code of 0 counts as success; the navigation and local save run
            		// only after the user closes this dialog.
            		DialogUtil.AlertDialog(response.message, MemberUserPhone.this, new DialogUtil.DialogCallback() {
            			public void run() {
            				//提交后退
            				ActivityNavigator.startActivity(MemberUserPhone.this, MemberUser.class);
            				
        					//修改成功，插入本地
        					SharedPreferences mPreferences = getSharedPreferences(
        							"information", MODE_PRIVATE);
        					SharedPreferences.Editor edit = mPreferences.edit();
        					// Saves the number from the edit field under RPhone in the same
        					// information file that supplies MId.
        					edit.putString("RPhone", phoneEdit.getText().toString());
            				// commit writes synchronously, so the value is stored before the
            				// activity finishes.
            				edit.commit();
            				MemberUserPhone.this.finish();
            			}
            		});        			
        		} else {
            		DialogUtil.AlertDialog(response.message, MemberUserPhone.this);        			
        		}
        	}
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_phone);
		
        // Without network the layout is still shown, but no listeners are attached, so only the
        // alert responds.
        if(!NetworkUtil.hasNetWork(this))
        {
        	DialogUtil.AlertDialog("网络连接错误！", this);
        } else {
        	new ActivityHelper(this);
        	
        	prefs = this.getSharedPreferences("information", MODE_PRIVATE);

	        //返回按钮事件
	        Button m_title_back_btn = (Button)findViewById(R.id.m_title_back_btn);
	        m_title_back_btn.setOnClickListener(new Button.OnClickListener() {
	        	public void onClick(View v) {
	        		ActivityNavigator.startActivity(MemberUserPhone.this, MemberUser.class);
	        		MemberUserPhone.this.finish();
	        	}
	        });
	        Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
	        btn_cancel.setOnClickListener(new Button.OnClickListener() {
	        	public void onClick(View v) {
	        		ActivityNavigator.startActivity(MemberUserPhone.this, MemberUser.class);
	        		MemberUserPhone.this.finish();
	        	}
	        });
	        
	        TextView pageTitle = (TextView) findViewById(R.id.m_title_text);
	        pageTitle.setText("手机验证");
	        TextView memberTitle = (TextView) findViewById(R.id.memberTitle);
	        memberTitle.setText("手机验证");
	        ImageView memberTitleImg = (ImageView) findViewById(R.id.memberTitleImg);
	        memberTitleImg.setBackgroundResource(R.drawable.phone_check);
	
	        phoneEdit = (EditText) findViewById(R.id.phone);
	        codeEdit = (EditText) findViewById(R.id.active_code);
	       
	        //发送验证码按钮
	        Button sendPass = (Button) findViewById(R.id.send_code);
	        sendPass.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v){

			        // The length check runs first: a 10-digit entry stops here with the 11-digit
			        // message and never reaches the format check.
			        if(phoneEdit.getText().toString().length() != 11) {
			        	DialogUtil.AlertDialog("手机号码必须为11位!", MemberUserPhone.this);
			        	return;
			        }
			        
			        if (!PhoneValidator.isPhone(phoneEdit.getText().toString())) {
			        	DialogUtil.AlertDialog("手机号码格式不正确!", MemberUserPhone.this);
			        	return; 
			        }

			    	showProgressDialog(1);
				}
			});

	       
	        //更改按钮
	        Button changePass = (Button) findViewById(R.id.btn_submit);
	        changePass.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
			        if(phoneEdit.getText().toString().length() != 11) {
			        	DialogUtil.AlertDialog("手机号码必须为11位!", MemberUserPhone.this);
			        	return;
			        }

			        if (!PhoneValidator.isPhone(phoneEdit.getText().toString())) {
			        	DialogUtil.AlertDialog("手机号码格式不正确!", MemberUserPhone.this);
			        	return; 
			        }
					
			        // Only emptiness of the code is checked here; whether it is correct is left to
			        // the server.
			        if(codeEdit.getText().toString().length() == 0) {
			        	DialogUtil.AlertDialog("激活码不能为空!", MemberUserPhone.this);
			        	return;
			        }

	            	showProgressDialog(2);
	            	return;					
				}
			});        
        }
	}


    /**
     * id selects the request: 1 sends a verification code and 2 submits the phone with the code;
     * any other value only shows the dialog and starts no request.
     */
    public void showProgressDialog(final int id) {
    	progressDialog = DialogUtil.fullProgressDialog(this);
    	
    	progressDialog.show();
    	
    	switch(id) {
    		case 1:
    			//发送验证码
    			new Thread() {
    				public void run() {
    					
    					String url = "http://203.0.113.1:8055/api/Member/SendCode?memberid="
    							+ prefs.getString("MId", "")
    							+ "&phone=" + phoneEdit.getText().toString();
    					response = ActivityNavigator.getResult(url);

    					//向handler发一个消息，
    					Message message = new Message();
    					// id is final so the anonymous thread can capture it and pass it back to
    					// the handler as the message type.
    					message.what = id;
    					handler.sendMessage(message);
    			}}.start();
    			break;
    		case 2:
    			//更新手机号
    			new Thread() {
    				public void run() {
    					
    					String code;
    					try {
    						// Encodes the code for the query string; UTF-8 is always supported by
    						// Java, so the raw-text fallback is not expected to run.
    						code = URLEncoder.encode(codeEdit.getText().toString(), "UTF-8");
    					} catch (UnsupportedEncodingException ex) {
    						code = codeEdit.getText().toString();
    					}
    					String url = "http://203.0.113.1:8055/api/Member/UpPhone?memberid="
    							+ prefs.getString("MId", "")
    							+ "&phone=" + phoneEdit.getText().toString()
    							+ "&randomno=" + code;
    					response = ActivityNavigator.getResult(url);
    					
    					//向handler发一个消息，
    					Message message = new Message();
    					message.what = id;
    					handler.sendMessage(message);
    			}}.start();
    			break;
    		default:
    			break;
    	}
    }	
}
