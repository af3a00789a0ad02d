/*
 * Registers a member by phone number and a six-digit activation code, and can first ask the server
 * to send that code by SMS. Each button handler checks the network, validates input with the two
 * regex methods, shows a progress dialog and starts a worker thread that calls the server. The
 * worker copies the reply into the activity's fields (registration also saves them to the
 * "information" shared preferences) and posts a message whose what value is 0 for a successful
 * registration, 1 for any failure and 2 for an SMS sent. The handler closes the dialog and shows a
 * toast, or for success an alert whose button opens the next screen.
 */
package csd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.JsonFetcher;
import csd.common.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginBean;
import unnamed.LoginDao;

public class M_RegistActivity extends Activity {
	private TextView titleText;

	private String[] strings;

	// 手机号码输入框
	private EditText mobileInput;
	// 手机号码输入框
	private EditText phoneInput;
	// 验证码输入框
	private EditText codeInput;
	// 获取短信验证码按钮
	private Button sendCodeButton;
	// 注册按钮
	private Button registButton;

	// 手机号码
	private String phoneNumber;
	// 激活码
	private String activateCode;

	// 服务端返回json解析
	// 服务端返回提示信息
	private String serverMessage;
	// 服务端返回的会员卡号
	private String memberId;
	// 注册的电话号码
	private String registeredPhone;
	// 会员级别
	private String memberLevel;
	// 会员级别名称
	private String memberLevelName;
	// 真实姓名
	private String realName;
	// 是否黑名单
	private String blackListFlag;
	// 激活结果
	private String flag;

	/**
	 * Read from the launching intent; when non-null, RegisterThread saves it to preferences as an
	 * int and the success dialog opens MemberUser instead of the member centre.
	 */
	private String carTypeId;

	private String carTypeName;

	// 转圈对话框
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_regist);
		initViews();
		setListeners();
	}

	/***
	 * 初始化控件
	 */
	private void initViews() {
		new ActivityHelper(this);
		Button moreButton = (Button) findViewById(R.id.m_title_menu_btn);
		moreButton.setVisibility(View.GONE);
		Button backButton = (Button) findViewById(R.id.m_title_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		titleText = (TextView) findViewById(R.id.m_title_text);

		phoneInput = (EditText) findViewById(R.id.mynumber);
		codeInput = (EditText) findViewById(R.id.yanzhengma);
		sendCodeButton = (Button) findViewById(R.id.get_act_no);
		registButton = (Button) findViewById(R.id.regist_btn);

		titleText.setText("注册");
		// Either extra may be absent, leaving its field null; the null check in RegisterThread and
		// the null-or-empty check in the success dialog both depend on this.
		Intent intent = getIntent();
		carTypeId = intent.getStringExtra("CarTypeId");
		carTypeName = intent.getStringExtra("CarTypeName");
	}

	/***
	 * 初始化监听器
	 */
	private void setListeners() {
		registButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				phoneNumber = phoneInput.getText().toString();
				// 激活码
				activateCode = codeInput.getText().toString();
				// Checks run in order network, phone, then code, and only the first failure is
				// toasted; no request is made unless all of them pass.
				if (!NetworkUtil.hasNetWork(M_RegistActivity.this)) {
					Toast.makeText(M_RegistActivity.this, "网络异常！请检查网络！",
							Toast.LENGTH_LONG).show();
				} else {
					if (phoneNumber.equals("")) {
						Toast.makeText(M_RegistActivity.this, "手机号码不能为空！",
								Toast.LENGTH_SHORT).show();
					} else if (!isValidMobile(phoneNumber)) {
						Toast.makeText(M_RegistActivity.this, "手机号码格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else {
						if (activateCode.equals("")) {
							Toast.makeText(M_RegistActivity.this, "激活码不能为空！",
									Toast.LENGTH_SHORT).show();
						} else if (!isValidCode(activateCode)) {
							Toast.makeText(M_RegistActivity.this, "激活码格式不正确!",
									Toast.LENGTH_SHORT).show();
						} else {
							// Both values are appended without URL encoding; the regex checks
							// above have already limited them to digits.
							String URL = "http://203.0.113.10:8055/api/Register/SendRegister?phoneNumber="
									+ phoneNumber + "&activateCode=" + activateCode;

							// The dialog is indeterminate and cancelable, and is kept in the field
							// so the handler can dismiss it when the thread reports back.
							progressDialog = ProgressDialog
									.show(M_RegistActivity.this, null, "正在注册...",
											true, true);
							RegisterThread my = new RegisterThread(URL);
							my.start();
						}
					}
				}
			}
		});

		// Requests the SMS code; only the phone number is validated here, since the code field is
		// not yet filled in.
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				phoneNumber = phoneInput.getText().toString();
				if (!NetworkUtil.hasNetWork(M_RegistActivity.this)) {
					Toast.makeText(M_RegistActivity.this, "网络异常！请检查网络！",
							Toast.LENGTH_LONG).show();
				} else {
					if (phoneNumber.equals("")) {
						Toast.makeText(M_RegistActivity.this, "手机号码不能为空！",
								Toast.LENGTH_SHORT).show();
					} else if (!isValidMobile(phoneNumber)) {
						Toast.makeText(M_RegistActivity.this, "手机号码格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else {

						String URL = "http://203.0.113.10:8055/api/Register/SendActiveSMS?PhoneNumber="
								+ phoneNumber;

						progressDialog = ProgressDialog.show(
								M_RegistActivity.this, null, "正在获取验证码...",
								true, true);
						SmsCodeThread my = new SmsCodeThread(URL);
						my.start();
					}
				}
			}
		});
	}

	/***
	 * 验证手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	private boolean isValidMobile(String mobiles) {
		// Accepts 11 digits starting with 13, 14, 15 or 18: "13812345678" is "13" plus nine digits
		// and passes, while "12812345678" (bad prefix) and "1381234567" (ten digits) fail. The ^
		// and $ anchors make find() test the whole string.
		String regExp = "^((13)|(15)|(18)|(14))\\d{9}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		Boolean valid;
		if (m.find()) {
			valid = true;
		} else {
			valid = false;
		}
		return valid;
	}

	/***
	 * 验证激活码
	 * 
	 * @param code
	 * @return
	 */
	private boolean isValidCode(String code) {
		// Exactly six digits: "123456" passes, "12345" and "12345a" fail.
		String regExp = "^\\d{6}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(code);
		Boolean valid;
		if (m.find()) {
			valid = true;
		} else {
			valid = false;
		}
		return valid;
	}

	// 注册线程
	class RegisterThread extends Thread {
		private String url;

		// 构造函数，传递路径参数
		public RegisterThread(String URL) {
			this.url = URL;
		}

		@Override
		public void run() {

			// LoginDao.Regist performs the request on this worker thread and returns a LoginBean
			// whose fields are copied into the activity.
			LoginDao loginDao = new LoginDao();
			LoginBean loginBean = new LoginBean();
			loginBean = loginDao.Regist(url);
			serverMessage = loginBean.msg;
			memberId = loginBean.memberId;
			registeredPhone = loginBean.phone;
			memberLevel = loginBean.memberLevel;
			memberLevelName = loginBean.memberLevelName;
			realName = loginBean.realName;
			blackListFlag = loginBean.isBlackList;
			flag = loginBean.flag;
			// The same "information" preferences file is written by M_StoreNameList when a store
			// is chosen.
			SharedPreferences share = getSharedPreferences("information", MODE_PRIVATE);

			// Status 0 means success; any other status sends message 1 carrying the server message
			// for a toast.
			if (loginBean.status == 0) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();

				// 信息存入共享参数
				SharedPreferences.Editor edit = share.edit();
				edit.putString("MId", memberId);
				edit.putString("RPhone", registeredPhone);
				edit.putString("MLev", memberLevel);
				edit.putString("MLevName", memberLevelName);
				edit.putString("RealName", realName);
				edit.putString("IsBlackList", blackListFlag);
				edit.putString("Flag", flag);
				// When a car type was passed in, the server message is replaced by a fixed notice
				// asking the member to fill in ID card details, and the car type is stored for the
				// next screen.
				if (carTypeId != null) {
					edit.putInt("CarTypeId", Integer.parseInt(carTypeId));
					edit.putString("CarTypeName", carTypeName);
					bundle.putString("Msg",
							"为了保护您的会员权益，现场取车需要会员本人携带第二代身份证，请您填写身份证信息！");
				} else {
					bundle.putString("Msg", serverMessage);
				}
				// commit() writes synchronously on this worker thread, so the values are saved
				// before the message below lets the handler open the next screen.
				edit.commit();
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("Msg", serverMessage);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	// 获取短信验证码线程
	class SmsCodeThread extends Thread {
		private String url;

		// 构造函数，传递路径参数
		public SmsCodeThread(String URL) {
			this.url = URL;
		}

		@Override
		public void run() {

			JsonFetcher jsonReturn = new JsonFetcher();
			// The reply should carry an int Status and a string Msg; Status 0 posts message 2,
			// anything else posts message 1, and both toast Msg.
			JSONObject jsonObject = jsonReturn.validateLocalLogin(url);

			if (jsonObject != null) {
				try {
					int Status = jsonObject.getInt("Status");
					String Msg = jsonObject.getString("Msg");
					if (Status == 0) {
						Message msg = new Message();
						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("Msg", Msg);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("Msg", Msg);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; every case dismisses the progress dialog first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// 创建警告
				AlertDialog.Builder builder = new AlertDialog.Builder(
						M_RegistActivity.this);
				builder.setMessage(bundle.get("Msg").toString())
				// 不能按返回键取消
						.setCancelable(false)
						// 设置按钮
						.setPositiveButton("确定",
								// 添加按钮内容
								new DialogInterface.OnClickListener() {
									// 添加事件
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();

										// A non-empty car type leads to MemberUser with isCarType
										// set to 1; null or empty leads to the member centre grid.
										// finish() removes this screen in both paths.
										if (carTypeId != null && !carTypeId.equals("")) {
											Intent in = new Intent();
											in.putExtra("isCarType", 1);
											in.setClass(M_RegistActivity.this,MemberUser.class);
											startActivity(in);
											finish();
										} else {// 跳入主界面
											Intent in = new Intent();
											in.setClass(M_RegistActivity.this,
													M_MemberCenterGridActivity.class);
											startActivity(in);
											finish();
										}
									}
								}
								);
				// 创建窗口
				builder.show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(M_RegistActivity.this,
						bundle.get("Msg").toString(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(M_RegistActivity.this,
						bundle.get("Msg").toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
