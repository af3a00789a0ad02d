/*
 * Runs a two-step password reset for a phone account. In step one the user enters a phone number,
 * a picture code that is drawn locally and kept in mapCode, and an SMS code; the send button
 * requests that SMS code over HTTP and then runs a 60-second countdown through the Handler.
 * Confirming step one checks that the fields are filled and the picture code matches, stores the
 * phone in edphone, and swaps layoutSecy for layoutReset. In step two the passwords are checked,
 * and a reset request carries the phone, the new password and the SMS code to the server. On
 * success the app opens LogoActivity.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.dao.LogoSourceDao;
import csd.utils.HostIP;
import csd.utils.JuguePhone;
import csd.utils.ShowToask;
import csd.utils.codeUtls;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends Activity {
	/**
	 * Message id and delay in milliseconds for one countdown tick of the send button.
	 */
	private static final int WHAT_NEWS_AUTO_RUN=1;
	private static final int DELAY_TIME=1000;
	private EditText edPhone,edMapCode,edCoede,edPwd,edConfPwd;//电话号码，验证码，密码
	private ImageButton btnBank;    //返回按钮
	private Button btnVerCode,btnConfig,btnSub;     //获取验证码、确认、提交按钮
	private LinearLayout layoutSecy,layoutReset;    //验证界面、重置界面
	private ImageView imgCode;          //图片验证码
	private RequestQueue queue;        //请求队列
	private TextView tvVidil,tvReset;
	/**
	 * Text of the picture code currently shown; each call to initCode replaces it, so an answer
	 * typed for an older image no longer matches.
	 */
	private String mapCode;
	private String codeUrl="http://203.0.113.10:8090/API/APPOrder/SendCode?access_token=YOUR_ACCESS_TOKEN";
	private String resetUrl="http://203.0.113.10:8090/API/APPOrder/ResetUserPwd?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Sent unchanged as the flag parameter of every SMS code request.
	 */
	private String flag="3";
	/**
	 * Phone number captured when step one is confirmed; resetPwdTask uses this value, not whatever
	 * edPhone holds later.
	 */
	private String edphone;   //验证通过后的电话号码
	/**
	 * Seconds left on the send button; the Handler counts it down and puts it back to 60 when it
	 * reaches zero.
	 */
	private int time=60;    //发送完成后的倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		findView();
		riegsterListener();
		initData();
		// Shared by sendCode and resetPwdTask; both add their GET requests here.
		queue= Volley.newRequestQueue(this);
	}

	//初始化页面
	private void initData() {
		initCode();
	}

	//初始化验证码
	private void initCode(){
		// createBitmap runs before getCode, and the text read afterwards is what validMapCode
		// compares the user's entry against.
		imgCode.setImageBitmap(codeUtls.getInstande().createBitmap());
		mapCode = codeUtls.getInstande().getCode();
	}

	private void findView() {
		imgCode= (ImageView) findViewById(R.id.img_code);
		edPhone= (EditText) findViewById(R.id.ed_forg_phone);
		btnBank= (ImageButton) findViewById(R.id.forgt_banck);
		btnVerCode= (Button) findViewById(R.id.btn_forgt_obtver);
		btnConfig= (Button) findViewById(R.id.btn_config);
		layoutSecy= (LinearLayout) findViewById(R.id.ll_gort_secy);
		layoutReset= (LinearLayout) findViewById(R.id.ll_fogt_reset);
		edMapCode= (EditText) findViewById(R.id.ed_map_code);
		edCoede= (EditText) findViewById(R.id.ed_forgt_code);
		edPwd= (EditText) findViewById(R.id.ed_reset_pwd);
		// Both password fields share one filter that drops typed spaces and caps the length (see
		// filter below).
		edPwd.setFilters(new InputFilter[]{filter});
		edConfPwd= (EditText) findViewById(R.id.ed_reset_confpwd);
		edConfPwd.setFilters(new InputFilter[]{filter});
		btnSub= (Button) findViewById(R.id.btn_sub);
		tvVidil= (TextView) findViewById(R.id.tv_vlied);
		tvReset= (TextView) findViewById(R.id.tv_reset);
	}

	private void riegsterListener() {
		MyOnClickListener listener=new MyOnClickListener();
		imgCode.setOnClickListener(listener);
		edPhone.setOnClickListener(listener);
		btnBank.setOnClickListener(listener);
		btnVerCode.setOnClickListener(listener);
		btnConfig.setOnClickListener(listener);
		edPwd.setOnClickListener(listener);
		btnSub.setOnClickListener(listener);
	}

	/**
	 * A single listener serves every clickable view and dispatches on the view id.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.forgt_banck:  //返回按钮
					finish();
					break;
				case R.id.ed_forg_phone:    //电话号码输入
					edPhone.setCursorVisible(true);
					break;
				case R.id.img_code:     //点击刷新图片验证码
					initCode();
					break;
				// The SMS code is requested only after judge accepts the number; judge shows its
				// own toast on failure.
				case R.id.btn_forgt_obtver:
					String pone=edPhone.getText().toString();
					boolean bo=judge(pone);
					if (bo){
						sendCode(pone);
					}
					break;
				// Step one only passes if every field is non-empty and the picture code matches.
				// The SMS code is not checked here; the server checks it with the reset request.
				// On success the step labels change colour and the reset layout replaces the
				// verification layout.
				case R.id.btn_config:
					if(validNull()){
						if (configCode()){
							tvVidil.setTextColor(Color.parseColor("#f2a346"));
							tvReset.setTextColor(getResources().getColor(R.color.red));
							edphone=edPhone.getText().toString();
							layoutSecy.setVisibility(View.GONE);
							layoutReset.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.id.ed_reset_pwd: //新密码
					edPwd.setCursorVisible(true);
					break;
				case R.id.btn_sub: //提交按钮
					boolean bool=vidlidPwd();
					if (bool){
						resetPwdTask();
					}
					break;
			}
		}
	}
	//判断手机号
	private boolean judge(String p){
		// An empty number gets one message and a malformed one another; only a number that
		// JuguePhone.isMobile accepts returns true.
		if (p==null||"".equals(p)){
			ShowToask.show(this,"请输入手机号");
			return false;
		}
		if (!JuguePhone.isMobile(p)){
			ShowToask.show(this,"手机格式不正确");
			return false;
		}
		return true;
	}

	//重置密码网络请求
	private void resetPwdTask(){
		// The password and SMS code are passed through Uri.encode, so characters such as & or #
		// stay inside their own query values. The phone is appended as entered.
		String url=resetUrl+"&phone="+edphone+"&pwd="+Uri.encode(edPwd.getText().toString())+"&code="+Uri.encode(edCoede.getText().toString());
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if (res!=null){
					// If the JSON lacks status, status stays -1 and the failure toast shows. For
					// example, {"status":0,"msg":"ok"} shows "ok" and opens LogoActivity with the
					// SELFLOGE source.
					int status=-1;
					String msg="";
					try {
						status=res.getInt("status");
						msg=res.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status==0){
						ShowToask.show(ForgetActivity.this,msg,Toast.LENGTH_LONG);
						Intent intent=new Intent(ForgetActivity.this,LogoActivity.class);
						intent.putExtra("LogoSourece",LogoSourceDao.SELFLOGE);
						startActivity(intent);
					}else {
						ShowToask.show(ForgetActivity.this,"重置失败:"+msg,Toast.LENGTH_LONG);
					}
				}

			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(ForgetActivity.this,"网络异常!");
			}
		};
		JsonObjectRequest request=new JsonObjectRequest(
				Request.Method.GET,
				url,
				listener,
				errorListener
		);
		queue.add(request);
	}

	//输入非空判断
	private boolean validNull(){
		// Fields are checked in screen order, and only the first empty one is reported.
		if (edPhone.getText().toString()==null||"".equals(edPhone.getText().toString())){
			ShowToask.show(this,"请输入手机号");
			return false;
		}
		if (edMapCode.getText().toString()==null||"".equals(edMapCode.getText().toString())){
			ShowToask.show(this,"请输入图片验证码");
			return false;
		}
		if (edCoede.getText().toString()==null||"".equals(edCoede.getText().toString())){
			ShowToask.show(this,"请输入动态验证码");
			return false;
		}
		return true;
	}
	//验证两次密码是否一致
	//密码输入判断
	private boolean vidlidPwd(){
		// The checks run in this order: new password empty, confirmation empty, format per
		// JuguePhone.isPwd, then equality. Only a mismatch clears both fields, so the user retypes
		// the pair.
		if (edPwd.getText().toString()==null||"".equals(edPwd.getText().toString())){
			ShowToask.show(this,"新密码不能为空!");
			return false;
		}
		if (edConfPwd.getText().toString()==null||"".equals(edConfPwd.getText().toString())){
			ShowToask.show(this,"确认密码密码不能为空!");
			return false;
		}
		if (!JuguePhone.isPwd(edPwd.getText().toString())){
			ShowToask.show(this,"请输入6-18位的账户、字符，数字或者符号!");
			return false;
		}
		if (!edPwd.getText().toString().equals(edConfPwd.getText().toString())){
			ShowToask.show(this,"两次密码不一致!");
			edPwd.setText("");
			edConfPwd.setText("");
			return false;
		}
		return true;
	}
	//密码输入框过滤空格并限制长度
	private InputFilter filter=new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			if (source.equals(" ")){
				return "";
			}
			if (dstart>17){
				return "";
			}
			return null;
		}
	};
	//验证图片验证码（动态验证码随重置请求由服务器验证）
	private boolean configCode(){
		if (!validMapCode()){
			ShowToask.show(this,"图片验证码出错");
			return false;
		}
		return true;
	}
	//判断填写的图片验证码是否正确
	private boolean validMapCode(){
		// Case is ignored, so an entry of "ab3d" matches a code of "AB3D".
		if (mapCode.equalsIgnoreCase(edMapCode.getText().toString())){
			return true;
		}
		return false;
	}
	//拼装请求的地址
	private void sendCode(String phone){
		// The query is built as phone, then ip, then flag. If HostIP.getIP gives null or an empty
		// string, nothing is sent and no message appears.
		String url=codeUrl+"&phone="+phone;
		String ip=HostIP.getIP(this);
		if (ip==null||"".equals(ip)){
			return;
		}
		url=url+"&ip="+ip;
		url=url+"&flag="+flag;
		codeTask(url);
	}

	//get请求
	private void codeTask(String url){
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				// The defaults cover a null or unparsable response: status -1 with an empty msg
				// shows nothing and starts no countdown.
				int status=-1;
				String msg="";
				if (res!=null){
					try {
						status=res.getInt("status");
						msg=res.getString("msg");
						Log.i("oye", "status=" + status);
						if (status==0){
							// The SMS code field is enabled only after the server reports status
							// 0.
							edCoede.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A non-zero status shows the server's message when there is one. Status 0 starts
				// the countdown instead.
				if (status != 0 && !"".equals(msg) && msg != null) {
					ShowToask.show(ForgetActivity.this, msg);
				}else
				if (status==0){
					// The button shows "已发送(60s)" and is disabled; the first tick comes one second
					// later.
					btnVerCode.setText("已发送("+time+"s)");
					btnVerCode.setEnabled(false);
					handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN,DELAY_TIME);
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(ForgetActivity.this,"网络异常!");
			}
		};
		JsonObjectRequest request=new JsonObjectRequest(
				Request.Method.GET,
				url,
				listener,
				errorListener
		);
		queue.add(request);
	}

	//消息机制
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case WHAT_NEWS_AUTO_RUN:
					time=time-1;
					btnVerCode.setText("已发送("+time+"s)");
					if (time==0){
						time=60;
						btnVerCode.setText("获取验证码");
						btnVerCode.setEnabled(true);
					}else {
						handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN,DELAY_TIME);
					}
					break;
			}
		}
	};
}
