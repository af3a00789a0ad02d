/*
 * Redeems a coupon activation code for the logged-in member. onCreate binds the views, creates a
 * Volley queue, reads the stored phone and wires the buttons. Submit sends a GET with the code and
 * phone, then shows the server's msg in a dialog. When status is 0, the dialog's positive button
 * opens MycsdDisActivity.
 */
package csd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import org.json.JSONException;
import org.json.JSONObject;

public class JihuoDisActivity extends Activity{
	//激活使用优惠劵的按钮
	private Button btnSub;
	private ImageButton btnBank;
	//请求网络接口地址
	private String activaUrl="http://203.0.113.10:8090/API/APPOrder/Activating?access_token=YOUR_ACCESS_TOKEN";
	private SharedPreferences sPreferences;
	private String phone;
	private EditText edCode;
	//网络请求队列
	private RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jihuo_dis);
		findViews();
		initData();
		register();
	}
	private void initData() {
		queue=Volley.newRequestQueue(this);
		//获取登录用户保存的用户名
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		//获取手机号
		phone = sPreferences.getString("name", "");
	}
	//激活优惠券的点击事件
	private void register() {
		btnSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activeDiscout();
			}
		});
		//点击返回我的优惠劵
		btnBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void findViews() {
		btnSub=(Button) findViewById(R.id.btn_jihuo_dis);
		edCode=(EditText) findViewById(R.id.ed_jihuo_code);
		btnBank=(ImageButton) findViewById(R.id.discout_bank);
	}
	//激活优惠券方法
	private void activeDiscout() {
		String actCode=edCode.getText().toString();
		// Only the code is URL-encoded, so a code like "a b&c" becomes "a%20b%26c" and cannot
		// split into extra parameters; the phone is appended as stored.
		String url=activaUrl+"&actCode="+Uri.encode(actCode)+"&phone="+phone;
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject res) {
				if(res!=null){
					try {
						String msg=res.getString("msg");
						// Status 0 counts as success; any other value only shows the message.
						int status=res.getInt("status");
						if(status==0){
							MyShowDialgo showDialgo = new MyShowDialgo();
							showDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {
								
								@Override
								public void onClick() {
									// Opens the coupon list on top of this screen without
									// finishing it.
									Intent intent=new Intent(JihuoDisActivity.this,MycsdDisActivity.class);
									startActivity(intent);
								}
							});
							showDialgo.show(JihuoDisActivity.this, msg, "提示信息");
						}else{
							MyShowDialgo showDialgo = new MyShowDialgo();
							showDialgo.show(JihuoDisActivity.this, msg, "提示信息");
						}
					} catch (JSONException e) {
						// A missing msg or status only logs the exception, so the user sees no
						// dialog.
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures show a toast rather than a dialog.
				ShowToask.show(JihuoDisActivity.this, "网络请求失败!");
			}
		});
		queue.add(request);
	}
	
}
