/*
 * Runs a phone verification screen: the user requests an SMS activation code for a mobile number,
 * then submits the number and code for a first login. Each button first checks the network, then
 * the input format, then shows a progress dialog and starts a worker thread. SendSmsTask calls an
 * HTTP endpoint and FirstLoginTask calls LoginDao.FirstLogin. Both threads report back only
 * through resultHandler, with a message code (0 login succeeded, 1 failure, 2 code sent) and a
 * "Msg" text, and the handler dismisses the dialog. On success the member data go to the
 * "information" preferences and the user moves on to MemberUser when a car type came in the
 * launching intent, otherwise to M_MemberCenterGridActivity.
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
import csd.common.MyApplication;
import csd.common.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginBean;
import unnamed.LoginDao;

public class M_First_RegistActivity extends Activity {
	private Button getCodeButton;
	private Button registButton;
	private EditText mobileInput;
	private EditText codeInput;
	private Dialog progressDialog;
	private String phone, activationCode;
	private String loginMessage;
	/**
	 * These are filled by FirstLoginTask on its worker thread from the LoginBean, and are written
	 * to preferences there before the handler is messaged.
	 */
	private String memberId, registeredPhone, memberLevel, memberLevelName,
			realName, blackListFlag, loginFlag;
	/**
	 * Copied from the launching intent in initViews; a non-empty carTypeId decides both what is
	 * stored after login and which screen follows.
	 */
	private String carTypeId, carTypeName, carNum;
	private String[] pieces;
	private String newPlaceName;
	/**
	 * changePlaceFlag is 1 only when the caller passed isChangePlace=1; only then are the new
	 * place fields read and later forwarded to MemberUser.
	 */
	private int changePlaceFlag, newPlaceId;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_first_regist);
		initViews();
		bindListeners();
	}

	private void initViews() {
		new ActivityHelper(this);
		Button menuButton = (Button) findViewById(R.id.m_title_menu_btn);
		menuButton.setVisibility(View.GONE);
		Button backbutton = (Button) findViewById(R.id.m_title_back_btn);
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView = ((TextView) findViewById(R.id.m_title_text));
		mobileInput = (EditText) findViewById(R.id.mynumber);
		codeInput = (EditText) findViewById(R.id.yanzhengma);
		getCodeButton = (Button) findViewById(R.id.get_act_no);
		registButton = (Button) findViewById(R.id.regist_btn);
		titleView.setText("手机验证");
		// The default 0 means no place change, so the place extras are read only for the value 1.
		changePlaceFlag = getIntent().getIntExtra("isChangePlace", 0);
		if (changePlaceFlag == 1) {
			// newPlaceID arrives as text and is parsed for Integer.valueOf, e.g. "12" gives 12;
			// the handler later forwards the original string extra, not this int.
			newPlaceId = Integer.valueOf(getIntent().getStringExtra("newPlaceID"));
			newPlaceName = getIntent().getStringExtra("newPlaceNM");
		}
		carTypeId = getIntent().getStringExtra("CarTypeId");
		carTypeName = getIntent().getStringExtra("CarTypeName");
		carNum = getIntent().getStringExtra("num");
	}

	private void bindListeners() {
		registButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard using the focused view's window token before validating.
				InputMethodManager imm = (InputMethodManager) M_First_RegistActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(M_First_RegistActivity.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The checks run in order and stop at the first failure, so only one toast shows
				// per tap; an empty number reports emptiness, not a bad format.
				phone = mobileInput.getText().toString(); // 手机号码
				activationCode = codeInput.getText().toString(); // 激活码
				// 验证
				if (!NetworkUtil.hasNetWork(M_First_RegistActivity.this)) {
					// 判断网络是否连接
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"网络异常！请检查网络！", Toast.LENGTH_LONG);
					toast.show();

				} else if (phone.equals("")) {
					// 判断手机号码是否为空
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"手机号码不能为空！", Toast.LENGTH_SHORT);
					toast.show();
				} else if (!isValidPhone(phone)) {
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"手机号码格式不正确!", Toast.LENGTH_SHORT);
					toast.show();
				} else if (activationCode.equals("")) {
					// 判断激活码是否为空
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"激活码不能为空！", Toast.LENGTH_SHORT);
					toast.show();
				}else if (!isValidCode(activationCode)) {
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"激活码格式不正确!", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// 校验通过，显示提示框
					progressDialog = ProgressDialog.show(M_First_RegistActivity.this,
							null, "正在验证...", true, true);
					// The constructor takes phone, carNum, code in that order; carNum comes from
					// the intent extra "num" and is null when that extra is absent.
					FirstLoginTask my = new FirstLoginTask(phone, carNum, activationCode);
					my.start();
				}
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) M_First_RegistActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(M_First_RegistActivity.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				phone = mobileInput.getText().toString(); // 手机号码
				// 验证
				if (!NetworkUtil.hasNetWork(M_First_RegistActivity.this)) {
					// 判断网络是否连接
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"网络异常！请检查网络！", Toast.LENGTH_LONG);
					toast.show();
				} else if (phone.equals("")) {
					// 判断手机号码是否为空
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"手机号码不能为空！", Toast.LENGTH_SHORT);
					toast.show();
				} else if (!isValidPhone(phone)) {
					Toast toast = Toast.makeText(M_First_RegistActivity.this,
							"手机号码格式不正确!", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// 校验通过，显示提示框
					String url = "http://203.0.113.10:8055/api/Register/SendActiveSMS?PhoneNumber=" + phone;
					// The number is appended to the query without encoding; isValidPhone has
					// already limited it to 11 digits, so no escaping is needed.
					progressDialog = ProgressDialog.show(M_First_RegistActivity.this,
							null, "正在获取验证码...", true, true);
					SendSmsTask my = new SendSmsTask(url);
					my.start();
				}
			}
		});
	}

	// 线程
	class SendSmsTask extends Thread {
		private String url;

		public SendSmsTask(String url) {
			this.url = url;
		}

		/**
		 * Maps the JSON reply to handler messages: Status 0 sends what=2 with the server's Msg,
		 * and any other Status sends what=1 with it.
		 */
		@Override
		public void run() {
			int Status;
			String Msg;
			JsonFetcher jsonReturn = new JsonFetcher();
			// A null result and a JSON parse error both end in the generic failure message below.
			JSONObject jsonObject = jsonReturn.validateLocalLogin(url);
			if (jsonObject != null) {
				try {
					// Status and Msg are both read before any message is sent, so a missing key
					// throws before anything is posted.
					Status = jsonObject.getInt("Status");
					Msg = jsonObject.getString("Msg");
					if (Status == 0) {
						Message msg = new Message();

						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("Msg", Msg);
						msg.setData(bundle);
						resultHandler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("Msg", Msg);
						msg.setData(bundle);
						resultHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Clearing the object after a parse error routes this case into the failure
					// branch below, so the waiting dialog is still dismissed.
					jsonObject = null;
				}
			}
			if (jsonObject == null) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("Msg", "获取验证码失败!");
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			}
		}
	}

	// 线程
	class FirstLoginTask extends Thread {

		/**
		 * These fields shadow the activity's phone and carNum inside run.
		 */
		private String phone, code, carNum;

		public FirstLoginTask(String phone, String carNum, String code) {
			this.code = code;
			this.carNum = carNum;
			this.phone = phone;
		}

		@Override
		public void run() {
			LoginDao loginDao = new LoginDao();
			LoginBean loginBean = new LoginBean();
			// The new LoginBean above is replaced by the DAO result; its values are then copied
			// into the activity fields from this worker thread.
			loginBean = loginDao.FirstLogin(phone, carNum, code);
			loginMessage = loginBean.message;
			memberId = loginBean.memberId;
			registeredPhone = loginBean.phone;
			memberLevel = loginBean.memberLevel;
			memberLevelName = loginBean.memberLevelName;
			realName = loginBean.realName;
			blackListFlag = loginBean.isBlackList;
			loginFlag = loginBean.flag;
			// The private "information" preferences file holds the logged-in member, and it is
			// written only when status is 0.
			SharedPreferences share = getSharedPreferences("information", MODE_PRIVATE);
			if (loginBean.status == 0) {
				// exitLogin runs before the new member data are stored.
				MyApplication.getInstance().exitLogin();
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				SharedPreferences.Editor edit = share.edit();
				edit.putString("MId", memberId);
				edit.putString("RPhone", registeredPhone);
				edit.putString("MLev", memberLevel);
				edit.putString("MLevName", memberLevelName);
				edit.putString("RealName", realName);
				edit.putString("IsBlackList", blackListFlag);
				edit.putString("Flag", loginFlag);
				// With a car type, CarTypeId is stored as an int parsed from the text, e.g. "3"
				// becomes 3, and the user sees a fixed ID-card notice instead of the server
				// message.
				if (carTypeId != null && !carTypeId.equals("")) {
					edit.putInt("CarTypeId", Integer.parseInt(carTypeId));
					edit.putString("CarTypeName", carTypeName);
					bundle.putString("Msg", "为了保护您的会员权益，现场取车需要会员本人携带第二代身份证，请您填写身份证信息！");
				} else {
					bundle.putString("Msg", loginMessage);
				}
				// commit writes synchronously on this worker thread, so the preferences are saved
				// before the handler can open the next screen.
				edit.commit();
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			} else {
				// Any nonzero status shows the server message as a failure toast.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("Msg", loginMessage);
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch dialogs and views.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// On success a non-cancelable dialog makes the user confirm before leaving; the
			// destination depends on carTypeId from the launching intent.
			case 0:
				progressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						M_First_RegistActivity.this);
				builder.setMessage(bundle.get("Msg").toString())
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										if (carTypeId != null && !carTypeId.equals("")) {
											MyApplication.getInstance().exitLogin();
											Intent in = new Intent();
											in.putExtra("isCarType", 1);
											if(changePlaceFlag == 1){
												in.putExtra("isChangePlace", 1);
												// This forwards the original newPlaceID string extra
												// rather than the parsed newPlaceId.
												in.putExtra("newPlaceID", getIntent().getStringExtra("newPlaceID"));
												in.putExtra("newPlaceNM", newPlaceName);
											}
											in.setClass(
													M_First_RegistActivity.this,
													MemberUser.class);
											startActivity(in);
											// finish removes this screen, so pressing back does
											// not return to verification.
											finish();
										}else{
											Intent in = new Intent();
											in.setClass(M_First_RegistActivity.this, M_MemberCenterGridActivity.class);
											startActivity(in);
											finish();
										}
									}
								});
				builder.show();
				break;
			// Cases 1 and 2 are handled identically here; only the sending thread distinguishes a
			// failure from a code that was sent.
			case 1:
				progressDialog.dismiss();
				Toast toast1 = Toast.makeText(M_First_RegistActivity.this,
						bundle.get("Msg").toString(), Toast.LENGTH_SHORT);
				toast1.show();
				break;
			case 2:
				progressDialog.dismiss();
				Toast toast2 = Toast.makeText(M_First_RegistActivity.this,
						bundle.get("Msg").toString(), Toast.LENGTH_SHORT);
				toast2.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Accepts exactly 11 digits starting with 13, 14, 15 or 18; e.g. "13912345678" passes, while
	 * "17912345678" and "1391234567" fail. The anchors make find() test the whole string.
	 */
	private boolean isValidPhone(String mobiles) {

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
	
	/**
	 * Accepts exactly six digits, e.g. "123456"; "12345" and "12a456" fail.
	 */
	private boolean isValidCode(String code) {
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
}
