/*
 * Implements a login screen with two modes: account and password, or phone plus SMS code. A radio
 * group switches between them by showing one input panel and hiding the other. Clicks go through
 * one shared listener, which validates input and queues GET requests on a Volley queue. Both modes
 * end in logintask and differ only in whether a pwd or a code parameter is appended. Remembered
 * name, password and phone live in the "savePaw" preferences; they are read at start and when
 * switching modes, and written when login is tapped. After a successful response the login flag is
 * stored, and GotoActy picks the next screen from the source code passed in the launching intent;
 * the back button and back key also use that code.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login interface
 *
 */
public class LogoActivity extends Activity {
	private RadioGroup ridGrp;
	private RadioButton radioLin01;
	private RadioButton radioLin02;
	private ImageButton IamBak;
	private Button btnLogin;
	private EditText edName;
	private EditText edPwd;
	private EditText edPhone;
	private EditText edCode;
	private Button btnVerCode;
	private SharedPreferences sPreferences;
	private CheckBox checkBox;
	private LinearLayout logName;
	private LinearLayout logPhone;
	private RequestQueue queue;
	private Button btnRester;
	private Button btnForgpwd;
	private Button btnPhoneLogin;// Mobile phone login button
	private Button btnPhoneRist;// Mobile phone registered button
	private CheckBox chePhone;// Mobile phone remember phone number
	private Button btnPhforgt;// Mobile phone forget password

	/**
	 * Tick of the code-button countdown in milliseconds, passed to sendEmptyMessageDelayed.
	 */
	private static final int DELAY_TIME = 1000;// Delay time
	private static final int WHAT_NEWS_AUTO_RUN = 1; 
	/**
	 * Seconds left on the code-button countdown. codeTask shows its starting value, and the
	 * handler decrements it and resets it to 60 when it reaches 0.
	 */
	private int time = 60;
	/**
	 * Where the login was opened from, read from the "LogoSourece" intent extra, with -1 when the
	 * extra is absent. It is compared against LogoSourceDao constants in GotoActy, onKeyDown and
	 * the back button.
	 */
	private int logoSource = 0;
	/**
	 * Base login endpoint; it already carries a query string, so every parameter logintask adds
	 * starts with "&".
	 */
	private String url = "http://203.0.113.10:8090/API/APPOrder/Login?access_token=YOUR_ACCESS_TOKEN";

	private String codeUrl = "http://203.0.113.10:8090/API/APPOrder/SendCode?access_token=YOUR_ACCESS_TOKEN";

	/**
	 * Sent as the flag parameter of the code request; no shown code changes it from "0".
	 */
	private String flag = "0";

	/**
	 * Drives the countdown: each message lowers time by one and relabels the button, then re-posts
	 * itself one second later until time hits 0. At 0 it restores the label, re-enables the button
	 * and resets time. Example: starting at 60, the first tick shows 59, and the sixtieth tick
	 * re-enables the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_NEWS_AUTO_RUN:
				time--;
				btnVerCode.setText("\u5df2\u53d1\u9001(" + time + "s)");
				if (time == 0) {
					time = 60;
					btnVerCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
					btnVerCode.setEnabled(true);
				} else {
					handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		ridGrp = (RadioGroup) findViewById(R.id.rid_grp);
		logoSource = getIntent().getIntExtra("LogoSourece", -1);
		// findView must run before registerListener and initChe because both use the view fields;
		// initChe also sets sPreferences, which savePwd writes through.
		findView();
		registerListener();
		radioLin01.setChecked(true);// By default, select the password
									// login
		initChe();// Restore remembered credentials
		// The queue is created last; requests are only queued from click handlers, which run after
		// onCreate returns.
		queue = Volley.newRequestQueue(this);
	}

	/*
	 * Restore the remembered password
	 */
	private void initChe() {
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		// "ckeble" is set by savePwd; when it is false, the name and password fields keep whatever
		// the layout defines.
		boolean cheble = sPreferences.getBoolean("ckeble", false);
		if (cheble) {
			checkBox.setChecked(true);
			edName.setText(sPreferences.getString("savename", ""));
			edPwd.setText(sPreferences.getString("pwd", ""));

		}

	}

	/*
	 * binding layout controls
	 */
	private void findView() {
		radioLin01 = (RadioButton) findViewById(R.id.rid_line01);
		radioLin02 = (RadioButton) findViewById(R.id.rid_line02);
		IamBak = (ImageButton) findViewById(R.id.log_banck);
		btnLogin = (Button) findViewById(R.id.btn_login);
		edName = (EditText) findViewById(R.id.ed_name);
		edPwd = (EditText) findViewById(R.id.ed_pwd);
		edPwd.setFilters(new InputFilter[] { filter });
		edPhone = (EditText) findViewById(R.id.ed_phone);
		edCode = (EditText) findViewById(R.id.ed_code);
		// edCode stays disabled until codeTask receives a success status.
		edCode.setEnabled(false);// By default,
									// can not be operated
		checkBox = (CheckBox) findViewById(R.id.che_log);
		chePhone = (CheckBox) findViewById(R.id.che_logphe);// Cell
															// phone remember
															// phone number
		btnVerCode = (Button) findViewById(R.id.btn_logphone_obtver);
		logName = (LinearLayout) findViewById(R.id.ll_lonname);
		logPhone = (LinearLayout) findViewById(R.id.ll_logphone);
		btnRester = (Button) findViewById(R.id.btn_rester);
		btnForgpwd = (Button) findViewById(R.id.btn_log_forgpwd);
		btnPhoneLogin = (Button) findViewById(R.id.btn_logphone_login);
		btnPhoneRist = (Button) findViewById(R.id.btn_phonlog_ries);

	}

	/*
	 * Register Listener
	 */
	private void registerListener() {
		MyOnClicelistener myOnClicelistener = new MyOnClicelistener();
		IamBak.setOnClickListener(myOnClicelistener);
		btnLogin.setOnClickListener(myOnClicelistener);
		edName.setOnClickListener(myOnClicelistener);
		edPwd.setOnClickListener(myOnClicelistener);
		btnVerCode.setOnClickListener(myOnClicelistener);
		edPhone.setOnClickListener(myOnClicelistener);
		edCode.setOnClickListener(myOnClicelistener);
		btnRester.setOnClickListener(myOnClicelistener);
		btnForgpwd.setOnClickListener(myOnClicelistener);
		btnPhoneLogin.setOnClickListener(myOnClicelistener);
		btnPhoneRist.setOnClickListener(myOnClicelistener);
		ridGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// id is the newly checked button; it is highlighted here, and the other button is
				// set back to grey at the end.
				RadioButton radioBt01 = (RadioButton) findViewById(id);
				radioBt01.setTextColor(Color.parseColor("#C10100"));
				RadioButton radioBt02;
				// rid_log01 shows the name and password panel; any other id shows the phone panel.
				if (id == R.id.rid_log01) {
					radioBt02 = (RadioButton) findViewById(R.id.rid_log02);
					radioLin01.setChecked(true);
					logName.setVisibility(View.VISIBLE);
					logPhone.setVisibility(View.GONE);

				} else {
					radioBt02 = (RadioButton) findViewById(R.id.rid_log01);
					radioLin02.setChecked(true);
					logName.setVisibility(View.GONE);
					// Reloads the saved phone each time the phone panel is shown, so the number
					// written by savePhone appears. The remember box is only ticked when a
					// non-empty number was saved, and is never unticked here.
					sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
					String phone = sPreferences.getString("savePhone", "");
					logPhone.setVisibility(View.VISIBLE);
					edPhone.setText(phone);
					if (!"".equals(phone)) {
						chePhone.setChecked(true);
					}
				}
				radioBt02.setTextColor(Color.parseColor("#6b6b6b"));
			}
		});

	}

	/*
	 * Remember password
	 */
	private void savePwd(String name, String pwd) {
		// When checked, stores name and password and sets "ckeble" so initChe refills them next
		// time; when unchecked, overwrites all of them with empty strings and false. commit writes
		// synchronously, before logintask queues the request.
		if (checkBox.isChecked()) {
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("name", name);
			editor.putString("savename", name);
			editor.putString("pwd", pwd);
			editor.putBoolean("ckeble", true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("name", "");
			editor.putString("savename", "");
			editor.putString("pwd", "");
			editor.putBoolean("ckeble", false);
			editor.commit();
		}
	}

	/*
	 * Password input filter: drops spaces and limits the length
	 */
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Drops an insertion that is exactly one space by returning an empty result; returning
			// null accepts other text unchanged.
			if (source.equals(" ")) {
				return "";
			}
			// dstart is the insertion offset in the existing text, and offsets 0 to 17 are
			// accepted, so typing at the end stops after 18 characters. Example: with 18
			// characters present, the next key has dstart 18 and is dropped.
			if (dstart > 17) {
				return "";
			}
			return null;

		}
	};

	/*
	 * Click event response
	 */
	private class MyOnClicelistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.log_banck:// Return
				// From MYLOGO the back button opens MainActivity without finishing this screen;
				// from any other source it just closes.
				if (logoSource == LogoSourceDao.MYLOGO) {
					Intent intent = new Intent(LogoActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}

				break;
			case R.id.ed_name:// User name
				edName.setCursorVisible(true);
				break;
			case R.id.ed_pwd:// User password
				edPwd.setCursorVisible(true);
				break;

			case R.id.btn_log_forgpwd:// Forget password
				Intent intent = new Intent(LogoActivity.this, ForgetActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_login:/*
								 * Click on the logon button
								 */
				String neme = edName.getText().toString();
				String pwd = edPwd.getText().toString();
				// The third argument is the toast text shown when the password is empty.
				if (judge(neme, pwd, "\u8bf7\u8f93\u5165\u5bc6\u7801")) {
					savePwd(neme, pwd);// remember password
					// Uri.encode escapes characters such as & and = in the password so they stay
					// inside the pwd value. The name goes in as typed after passing the
					// JuguePhone.isMobile check in judge.
					logintask(neme, "&pwd=" + Uri.encode(pwd));// Execute submit login

				}
				break;
			case R.id.btn_rester:// registered account
			// Both register buttons open the same screen.
			case R.id.btn_phonlog_ries:// Mobile phone login to register
				Intent rIntent = new Intent(LogoActivity.this, RiegsterActivity.class);
				startActivity(rIntent);
				break;
			case R.id.ed_phone:// phone number
				edPhone.setCursorVisible(true);
				break;
			case R.id.ed_code:// Verification code
				edCode.setCursorVisible(true);
				break;
			case R.id.btn_logphone_obtver:
				// Execution of acquisition verification code code
				String phone = edPhone.getText().toString();
				// judge shows its own toast on failure, so nothing else happens here.
				if (judge(phone)) {
					sendCode(phone);
				}
				break;
			case R.id.btn_logphone_login:// phone number login
				vLoginPhone();
				break;
			}
		}

	}

	/*
	 * Execute the request: the password (&pwd=) or the code sent to the phone (&code=)
	 */
	private void logintask(final String name, String query) {
		// name is sent as the phone parameter, and query supplies either "&pwd=" or "&code=" with
		// an encoded value.
		String urllog = url + "&phone=" + name;
		urllog += query;
		Log.i("oye", url + "&phone=" + name);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// stat starts at -1 and msg at empty, so a response missing either field falls
				// through. A non-zero status with an empty msg shows nothing.
				int stat = -1;
				String msg = "";
				try {
					stat = response.getInt("status");
					msg = response.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Status 0 means success; any other status shows the server message when it is
				// non-empty.
				if (stat != 0 && !"".equals(msg) && msg != null) {
					ShowToask.show(LogoActivity.this, msg);
				} else if (stat == 0) {
					// Stores isLogin and the name under "savePaw", then navigates away.
					sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putBoolean("isLogin", true);
					editor.putString("name", name);
					editor.commit();
					GotoActy();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley failure, including timeouts and HTTP errors, shows the same fixed
				// toast.
				ShowToask.show(LogoActivity.this, "\u7f51\u7edc\u5f02\u5e38!");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urllog, listener, errorListener);
		queue.add(request);
	}

	/*
	 * verification
	 */
	private boolean judge(String phone) {
		boolean flag = false;
		// Emptiness is checked before format, so an empty field gets its own prompt rather than
		// the format message.
		if (phone == null || "".equals(phone)) {
			ShowToask.show(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (!JuguePhone.isMobile(phone)) {
			ShowToask.show(this, "\u624b\u673a\u683c\u5f0f\u4e0d\u6b63\u786e");
		} else {
			flag = true;
		}
		return flag;

	}

	private boolean judge(String neme, String pwd, String text) {
		boolean flag = false;
		// Checks run in this order: name empty, secret empty, name format. The first failing check
		// shows its toast and returns false.
		if (neme == null || "".equals(neme)) {
			ShowToask.show(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (pwd == null || "".equals(pwd)) {
			ShowToask.show(this, text);
		} else if (!JuguePhone.isMobile(neme)) {
			ShowToask.show(this, "\u624b\u673a\u683c\u5f0f\u4e0d\u6b63\u786e");
		} else {
			flag = true;
		}
		return flag;

	}

	/*
	 * Determine whether the validation code is empty
	 */
	private boolean viledCodenull(String code) {
		boolean flag = false;
		if (code == null || "".equals(code)) {
			ShowToask.show(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else {
			flag = true;
		}
		return flag;

	}

	/*
	 * Send verification code
	 */
	private void sendCode(String phone) {
		// The phone is appended as typed; it has already passed judge(phone).
		String url = codeUrl + "&phone=" + phone;
		String ip = HostIP.getIP(this);// Get the host IP address
		// If HostIP.getIP yields null or empty, no request is sent and the user sees no message.
		if (ip != null && !"".equals(ip)) {
			url += "&ip=" + ip;
			url += "&flag=" + flag;
			codeTask(url);
		}

	}

	/*
	 * Implement requests
	 */
	private void codeTask(String url) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int stat = -1;
				String msg = "";
				// A null response leaves stat at -1 and msg empty, so neither branch below acts.
				if (response != null) {
					try {
						stat = response.getInt("status");
						msg = response.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (stat != 0 && !"".equals(msg) && msg != null) {
					ShowToask.show(LogoActivity.this, msg);
				} else if (stat == 0) {
					// Success starts the countdown: the label shows the current time, the button
					// is disabled so it takes no further clicks, and the code field is enabled.
					// The first tick arrives one second later.
					btnVerCode.setText("\u5df2\u53d1\u9001(" + time + "s)");
					btnVerCode.setEnabled(false);
					edCode.setEnabled(true);
					handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(LogoActivity.this, "\u7f51\u7edc\u5f02\u5e38!");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, listener, errorListener);
		queue.add(request);

	}

	/*
	 * Mobile phone number to login: the server checks the code sent to this phone
	 */
	private void vLoginPhone() {
		// The phone preference is saved before validation, so the remember choice is stored even
		// when no login request is sent.
		savePhone();
		String edcode = edCode.getText().toString();
		String name = edPhone.getText().toString();
		if (judge(name, edcode, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801")) {
			if (viledCodenull(edcode)) {
				logintask(name, "&code=" + Uri.encode(edcode));
			}
		}
	}

	/*
	 * Save the mobile phone number
	 */
	private void savePhone() {
		if (chePhone.isChecked()) {
			sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("savePhone", edPhone.getText().toString());
			editor.commit();
		} else {
			sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("savePhone", "");
			editor.commit();

		}

	}

	/*
	 * Determine the source to switch pages
	 */
	private void GotoActy() {
		// finish is called before startActivity so this screen leaves the back stack. If
		// logoSource matches none of the four constants, the user stays on this screen after a
		// successful login.
		if (logoSource == LogoSourceDao.CARMODEL) {
			Intent intent = new Intent(LogoActivity.this, BasicActivity.class);
			finish();
			startActivity(intent);
		} else if (logoSource == LogoSourceDao.PREACCOUNT) {
			Intent intent = new Intent(LogoActivity.this, PreAccountAcitity.class);
			finish();
			startActivity(intent);
		} else if (logoSource == LogoSourceDao.MYLOGO) {
			Intent intent = new Intent(LogoActivity.this, RechargeActivity.class);
			finish();
			startActivity(intent);
		} else if (logoSource == LogoSourceDao.SELFLOGE) {
			Intent intent = new Intent(LogoActivity.this, MainActivity.class);
			finish();
			startActivity(intent);
		}
	}

	/*
	 * Fallback key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the back button's logic.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // Back key
			if (logoSource == LogoSourceDao.MYLOGO) {
				Intent intent = new Intent(LogoActivity.this, MainActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		// Returns true for every key code, so the event counts as handled whether or not the
		// switch matched.
		return true;
	}

}
