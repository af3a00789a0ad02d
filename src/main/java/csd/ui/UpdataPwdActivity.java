/*
 * Lets a logged-in user change their password. Three fields share one input filter, and isJugue
 * checks them in a fixed order. subTask then sends the phone number saved in the "savePaw"
 * preferences, the old password and the new password to the server as query parameters. When the
 * server returns status 0, the saved login is wiped and a dialog leads to LogoActivity; any other
 * status only shows the server's message.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.dao.LogoSourceDao;
import csd.utils.JuguePhone;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdataPwdActivity extends Activity {

	private EditText edLatPwd;
	private EditText edNwePwd;
	private EditText edNwePwdYet;
	private ImageButton btnBank;
	private Button btnSub;
	/**
	 * Base address that subTask extends. It already holds a query string, so the phone and
	 * passwords are joined with &.
	 */
	private String userUrl = "http://203.0.113.10:8090/API/APPOrder/ModifyMemberPwd?access_token=ACCESS_TOKEN";
	private RequestQueue queue;
	/**
	 * Read once in intiData from the saved login name; if no name is saved it is an empty string
	 * and is sent as an empty parameter.
	 */
	private String phone;
	private SharedPreferences sPreferences;
	private String pwd;
	private String newpwd;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_pwd);
		findViews();
		// findViews must run before register, which attaches listeners to the buttons it looks up.
		intiData();
		register();
	}

	private void findViews() {
		btnBank= (ImageButton) findViewById(R.id.updatepwd_banck);
		btnSub=(Button) findViewById(R.id.btn_updat_sub);
		edNwePwd=(EditText) findViewById(R.id.ed_updata_newpwd);
		// The filter keeps no state of its own, so one instance serves all three fields.
		edNwePwd.setFilters(new InputFilter[]{filter});
		edLatPwd=(EditText) findViewById(R.id.ed_update_pwdyu);
		edLatPwd.setFilters(new InputFilter[]{filter});
		edNwePwdYet=(EditText) findViewById(R.id.ed_updata_newpwdYet);
		edNwePwdYet.setFilters(new InputFilter[]{filter});
	}
	private void intiData() {
		queue=Volley.newRequestQueue(this);
		sPreferences=getSharedPreferences("savePaw", Activity.MODE_PRIVATE);
		phone=sPreferences.getString("name", "");
	}

	private void register() {
		UpdataOnClickListener listener=new UpdataOnClickListener();
		btnBank.setOnClickListener(listener);
		btnSub.setOnClickListener(listener);

	}

	private class UpdataOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.updatepwd_banck:
				finish();
				break;
			case R.id.btn_updat_sub:
				// Nothing is sent unless every check in isJugue passes.
				if(isJugue()){
					subTask();
				}
				break;

			default:
				break;
			}

		}

	} 

	/**
	 * 判断是否填写
	 */
	public boolean isJugue() {
		// Stays false unless the final branch is reached; each earlier branch shows a toast for
		// the first failed check only.
		boolean flag=false;  
		
		if(edLatPwd.getText().toString()==null||"".equals(edLatPwd.getText().toString())){
			ShowToask.show(this, "请输入原始密码");
		}else if(edNwePwd.getText().toString()==null||"".equals(edNwePwd.getText().toString())){
			ShowToask.show(this, "请输入新密码");
		}else if (edNwePwdYet.getText().toString()==null||"".equals(edNwePwdYet.getText().toString())){
			ShowToask.show(this, "请输入确认新密码");
		}else if(!JuguePhone.isPwd(edNwePwd.getText().toString())){
			ShowToask.show(this, "请输入6-18位的字母、符号、或者数字");
		}else if(!edNwePwdYet.getText().toString().equals(edNwePwd.getText().toString())){
			// On a mismatch both new-password fields are cleared so the user retypes both, while
			// the old password is kept.
			edNwePwd.setText("");
			edNwePwdYet.setText("");
			ShowToask.show(this, "两次密码不一样");
		}else {
			flag=true;
		}

		return flag;
	}

	private InputFilter filter =new InputFilter(){
		

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// A typed single space is rejected. Returning "" drops the insertion, and returning
			// null accepts it unchanged.
			if(source.equals(" "))
				return  "";
				// Insertions that start at index 18 or later are dropped. With 18 characters
				// present, a 19th keypress has dstart 18 and is rejected, so key-by-key entry
				// stops at 18.
				if(dstart>17)
					return "";
			return null;
		}

	};

	/**
	 * Every Java platform must support UTF-8, so the fallback to the raw value is not reached in
	 * practice.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 提交
	 */
	public void subTask(){
		String url = userUrl;

		pwd = edLatPwd.getText().toString();
		newpwd  = edNwePwd.getText().toString();
		// Encoding keeps characters such as & or + in a password from splitting or altering the
		// query; for example, a+b becomes a%2Bb.
		url += "&phone=" + encode(phone) + "&pwd=" + encode(pwd)+"&newpwd="+encode(newpwd);


		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						int status=response.getInt("status");
						String msg=response.getString("msg");
						// Status 0 counts as success. The server's msg is shown in the dialog in
						// both branches.
						if (status == 0) {
							// Clears the stored login so the user has to sign in again with the
							// new password. commit writes synchronously, before the dialog
							// appears.
							sPreferences=getSharedPreferences("savePaw", MODE_PRIVATE);
							SharedPreferences.Editor editor=sPreferences.edit();
							editor.putBoolean("isLogin", false);
							editor.putString("name", "");
							editor.putString("pwd","");
							editor.commit();
							
							MyShowDialgo myShowDialgo=new MyShowDialgo();
							myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {
								@Override
								public void onClick() {
									Intent intent=new Intent(UpdataPwdActivity.this,LogoActivity.class);
									// Passes LogoSourceDao.MYLOGO to LogoActivity under the key
									// LogoSourece.
									intent.putExtra("LogoSourece", LogoSourceDao.MYLOGO);
									startActivity(intent);
								}
							});
							myShowDialgo.show(UpdataPwdActivity.this, msg, "提示信息");
						}else {
							MyShowDialgo myShowDialgo=new MyShowDialgo();
							myShowDialgo.show(UpdataPwdActivity.this, msg, "提示信息");
						}
					} catch (JSONException e) {
						// A reply missing status or msg ends here with only a stack trace and no
						// dialog.
						e.printStackTrace();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		// This three-argument constructor makes Volley send a GET with no body, so all the data
		// travels in the URL. Volley delivers the response to the main thread.
		JsonObjectRequest request = new JsonObjectRequest(url, listener,
				errorListener);
		queue.add(request);
	}

}
