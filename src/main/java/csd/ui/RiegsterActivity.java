/*
 * Runs a user registration screen. On creation it binds the views, attaches click and spinner
 * listeners, creates one Volley queue and asks the server for ID document types, which replace a
 * single local fallback entry in the spinner. The verification button checks the phone number,
 * requests an SMS code with the phone, the device IP and the flag, and on success starts a
 * 60-second countdown driven by Handler messages. The submit button runs a fixed chain of field
 * checks and then sends every field as a GET query. On status 0 it opens MainActivity.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrovel.apptrack.AppTrack_1996;

import csd.bean.CarBean;
import csd.bean.CarType;
import csd.utils.HostIP;
import csd.utils.IDCardUtil;
import csd.utils.JuguePhone;
import csd.utils.MyCustomRequest;
import csd.utils.ShowToask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiegsterActivity extends Activity {
	private String codeUrl = "http://203.0.113.1:8090/API/APPOrder/SendCode?access_token=YOUR_ACCESS_TOKEN";// 获取手机验证码
	private String CarUrl = "http://203.0.113.1:8090/API/APPOrder/GetCardType?access_token=YOUR_ACCESS_TOKEN";// 获取证件类型
	private String ristgUrl = "http://203.0.113.1:8090/API/APPOrder/Register?access_token=YOUR_ACCESS_TOKEN";// 注册
	/**
	 * Countdown tick in milliseconds; each Handler message is posted this long after the previous
	 * one.
	 */
	private final static int DELAY_TIME = 1000;
	private final static int WHAT_NEWS_AUTO_RUN = 1;

	/**
	 * Sent as the flag parameter of every code request.
	 */
	private String flag = "1";
	/**
	 * Code of the selected document type, -1 until the spinner selection callback sets it.
	 * indilNull runs the ID card format check only when it is "1".
	 */
	private String IDcarType = "-1";

	private Button btnVerCode, btnRiet;

	private EditText edPhone, edName, edPwd, edConfPwd, edIDcard, edCode;

	private ImageButton ImagBanck, imagSelect;

	private TextView tvXiey;

	/**
	 * Seconds left in the code countdown. The Handler resets it to 60 when it reaches zero.
	 */
	private int time = 60;

	private CheckBox checXiey;

	private Spinner spinIDtype;
	/**
	 * Kept parallel to listcarbea, display names here and beans there, so a spinner position
	 * indexes both lists.
	 */
	private List<String> list = new ArrayList<String>();
	private List<CarBean> listcarbea = new ArrayList<CarBean>();
	// 网络用volley
	private RequestQueue queue;

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_riegster);
		findView();
		rgisterListener();
		// The queue must exist before initData, because spinTask enqueues on it.
		queue = Volley.newRequestQueue(this);
		initData();
	}

	/**
	 * spinTask only enqueues, so its response arrives later on the main thread, after the adapter
	 * below has been assigned.
	 */
	private void initData() {
		spinTask();
		// Until the server answers, the spinner holds one ID card entry with code 1, matching the
		// code that enables the ID card check.
		if (list.size() <= 0) {
			list.add("身份证");
			CarBean car = new CarBean();
			car.setCode("1");
			car.setName("身份证");
			listcarbea.add(car);
		}
		adapter = new ArrayAdapter<String>(this, R.layout.drop_down_item,
				R.id.drop_down_item, list);
		this.spinIDtype.setAdapter(adapter);
		spinIDtype.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取证件类型
	 */
	private void spinTask() {
		// Replaces both parallel lists in the same order and refreshes the adapter; an empty or
		// null result keeps the current entries.
		Listener<CarType> listener = new Listener<CarType>() {

			@Override
			public void onResponse(CarType arg0) {
				if ((arg0 != null) && (arg0.getData().size() > 0)) {
					list.clear();
					listcarbea.clear();
					for (int i = 0; i < arg0.getData().size(); i++) {
						listcarbea.add(arg0.getData().get(i));
						list.add(arg0.getData().get(i).getName());
					}
					adapter.notifyDataSetChanged();
				}
			}

		};

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(RiegsterActivity.this, "网络异常!");
			}
		};

		// MyCustomRequest turns the response into a CarType through the given class; a failure
		// only shows a toast.
		MyCustomRequest<CarType> request = new MyCustomRequest<CarType>(CarUrl,
				listener, errorListener, CarType.class);
		queue.add(request);
	}

	private void findView() {
		btnVerCode = (Button) findViewById(R.id.btn_rist_obtver);
		ImagBanck = (ImageButton) findViewById(R.id.rist_banck);
		edPhone = (EditText) findViewById(R.id.ed_rist_phone);
		spinIDtype = (Spinner) findViewById(R.id.rist_spian);
		imagSelect = (ImageButton) findViewById(R.id.btn_rist_select);
		tvXiey = (TextView) findViewById(R.id.tv_xiey);
		btnRiet = (Button) findViewById(R.id.btn_riet_sub);
		edName = (EditText) findViewById(R.id.ed_rist_name);
		edPwd = (EditText) findViewById(R.id.ed_rist_pwd);
		// The same filter instance limits both password fields.
		edPwd.setFilters(new InputFilter[] { filter });
		edConfPwd = (EditText) findViewById(R.id.ed_rist_pwdon);
		edConfPwd.setFilters(new InputFilter[] { filter });
		edIDcard = (EditText) findViewById(R.id.ed_rest_IDcard);
		edCode = (EditText) findViewById(R.id.ed_rist_code);
		checXiey = (CheckBox) findViewById(R.id.che_riet_xiey);
	}

	private void rgisterListener() {
		MyOnClicelistener myOnClicelistener = new MyOnClicelistener();
		btnVerCode.setOnClickListener(myOnClicelistener);
		ImagBanck.setOnClickListener(myOnClicelistener);
		edPhone.setOnClickListener(myOnClicelistener);
		imagSelect.setOnClickListener(myOnClicelistener);
		tvXiey.setOnClickListener(myOnClicelistener);
		btnRiet.setOnClickListener(myOnClicelistener);

		spinIDtype.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The ID text is cleared because the ID card check depends on the type chosen. The
				// type code is read from listcarbea at the same position as the name shown.
				edIDcard.setText("");
				if (listcarbea.size() >= 0) {
					IDcarType = listcarbea.get(position).getCode();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Handles every clickable view through one switch on the view id; ids not listed are ignored.
	 */
	private class MyOnClicelistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rist_banck:
				RiegsterActivity.this.finish();
				break;
			case R.id.ed_rist_phone:
				edPhone.setCursorVisible(true);
				break;
			case R.id.btn_rist_obtver:
				String phone = edPhone.getText().toString();
				if (judge(phone)) {
					sendCode(phone);
				}
				break;
			case R.id.btn_rist_select:
				// The image button opens the spinner's dropdown by clicking it in code.
				spinIDtype.performClick();

				break;
			case R.id.tv_xiey:
				Intent intent = new Intent(RiegsterActivity.this,
						XieyActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_riet_sub:
				rieGster();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 判断手机
	 */
	private boolean judge(String phone) {

		// Returns true only for a non-empty number that JuguePhone.isMobile accepts; otherwise a
		// toast names the problem.
		boolean flag = false;
		if (phone == null || "".equals(phone)) {
			ShowToask.show(this, "请输入手机号");
		} else if (!JuguePhone.isMobile(phone)) {
			ShowToask.show(this, "手机格式不正确");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 注册
	 */
	private void rieGster() {
		// The click is reported through AppTrack_1996 before validation, so failed attempts are
		// counted too.
		AppTrack_1996.countClick("注册页面", "注册页面", "", "点击注册", "");
		if (indilNull()) {
			String name = edName.getText().toString();
			String cardID = edIDcard.getText().toString();
			String phone = edPhone.getText().toString();
			String pwd = edPwd.getText().toString();
			// The type comes from the spinner state, not from a text field.
			String IdCardType = IDcarType;
			regsterSub(name, cardID, phone, pwd, IdCardType);
		}
	}

	/**
	 * 注册提交
	 */
	private void regsterSub(String name, String cardID, String phone,
			String pwd, String idCardType) {

		// Name, ID number, password and code are URL-encoded as UTF-8. Phone and type code are
		// appended as they are; by this point the phone has passed JuguePhone.isMobile.
		String url = ristgUrl;
		try {
			url += "&name=" + URLEncoder.encode(name, "utf8");
			url += "&cardID=" + URLEncoder.encode(cardID, "utf8");
			url += "&phone=" + phone;
			url += "&pwd=" + URLEncoder.encode(pwd, "utf8");
			url += "&idCardType=" + idCardType;
			url += "&code=" + URLEncoder.encode(edCode.getText().toString(), "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Listener<JSONObject> listener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {

				if (arg0 != null) {
					int status = -1;
					String msg = "";
					if (arg0 != null) {
						try {
							// The server's msg is shown whatever the status. A missing key throws
							// JSONException, and nothing is shown.
							status = arg0.getInt("status");
							msg = arg0.getString("msg");
							ShowToask.show(RiegsterActivity.this, msg);
							// On status 0 the success view is reported and MainActivity is
							// started; this screen stays on the back stack.
							if (status == 0) {
								String pageOzprm = "userId="
										+ edPhone.getText().toString()
										+ "placeName=Android";
								AppTrack_1996.countView("注册页面", "注册成功",
										pageOzprm);
								Intent intent = new Intent(
										RiegsterActivity.this, MainActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else {

					ShowToask.show(RiegsterActivity.this, "失败");

				}
			}
		};

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

				ShowToask.show(RiegsterActivity.this, "网络异常!");

			}
		};

		// The whole registration goes through the query string of a GET request.
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				listener, errorListener);
		queue.add(request);

	}

	/**
	 * 判空
	 */
	private boolean indilNull() {
		// Checks run in a fixed order and only the first failure is shown, so the ID card format
		// check comes before the empty-field checks.
		boolean flag = false;
		if (IDcarType.equals("1")
				&& !IDCardUtil.isIDCard(edIDcard.getText().toString())) {
			ShowToask.show(RiegsterActivity.this, "请输入合法的身份证件信息!");
		} else if ((edPhone.getText().toString() == null)
				|| ("".equals(edPhone.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输入手机号!");
		} else if ((edName.getText().toString() == null)
				|| ("".equals(edName.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输入姓名!");
		} else if ((edCode.getText().toString() == null)
				|| ("".equals(edCode.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输入验证码!");
		} else if ((edIDcard.getText().toString() == null)
				|| ("".equals(edIDcard.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输入身份证!");
		} else if ((edPwd.getText().toString() == null)
				|| ("".equals(edPwd.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输入密码!");
		} else if ((edConfPwd.getText().toString() == null)
				|| ("".equals(edConfPwd.getText().toString()))) {
			ShowToask.show(RiegsterActivity.this, "请输确认密码!");
		} else if (edPwd.getText().toString().length() < 6) {
			ShowToask.show(RiegsterActivity.this, "请输入6位以上的密码!");
		} else if (!edPwd.getText().toString()
				.equals(edConfPwd.getText().toString())) {
			ShowToask.show(RiegsterActivity.this, "两次密码不一致!请重新输入");
			// On a mismatch both password fields are cleared, so the user types them again.
			edConfPwd.setText("");
			edPwd.setText("");
		} else if (!checXiey.isChecked()) {
			ShowToask.show(RiegsterActivity.this, "请确认注册协议!");
		} else if (!JuguePhone.isMobile(edPhone.getText().toString())) {
			ShowToask.show(RiegsterActivity.this, "亲输入合法的手机号");
		} else if (!JuguePhone.isPwd(edPwd.getText().toString())) {
			ShowToask.show(RiegsterActivity.this, "密码存在非法字符");
		} else {
			flag = true;
		}
		return flag;

	}

	/**
	 * 密码限制规则
	 */
	private InputFilter filter = new InputFilter() {
		// Returning "" drops the inserted text and returning null keeps it. An insertion equal to
		// one space is dropped.
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dst, int dstart, int dend) {
			if (src.equals(" ")) {
				return "";
			}
			// Text inserted at any index above 17 is rejected. With 18 characters already typed,
			// the next keystroke has dstart 18 and is dropped, so typing stops at 18 characters.
			if (dstart > 17) {
				return "";
			}
			return null;
		}
	};

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 */
	private void sendCode(String phone) {
		// Phone and flag are appended to the token URL; the IP comes from HostIP.
		String url = codeUrl;

		url += "&phone=" + phone;
		String ip = HostIP.getIP(RiegsterActivity.this);
		// When no IP is found, no request is sent and the user sees nothing.
		if (ip != null && !"".equals(ip)) {
			url += "&ip=" + ip;
			url += "&flag=" + flag;
			codeTask(url);
		}
	}

	/**
	 * 验证码网络请求
	 */
	private void codeTask(String url) {
		// On status 0 the code field is enabled and the countdown starts. Another status with a
		// non-empty msg shows that msg. A JSON failure leaves status -1 and msg empty, so nothing
		// is shown.
		Listener<JSONObject> listener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {

				if (arg0 != null) {
					int status = -1;
					String msg = "";
					if (arg0 != null) {
						try {
							status = arg0.getInt("status");
							msg = arg0.getString("msg");
							if (status == 0) {
								edCode.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (status != 0 && !"".equals(msg) && msg != null) {
						ShowToask.show(RiegsterActivity.this, msg);
					} else if (status == 0) {
						// The button first shows the full time and is disabled; the first tick
						// follows one second later.
						btnVerCode.setText("已发送(" + time + "s)");
						btnVerCode.setEnabled(false);
						handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN,
								DELAY_TIME);

					}

				}
			}
		};

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

				ShowToask.show(RiegsterActivity.this, "网络异常!");

			}
		};

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				listener, errorListener);
		queue.add(request);
	}

	/**
	 * Each tick lowers time by one and rewrites the label. Starting from 60, the label reads 59
	 * after one second, and after 60 ticks the button is enabled again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case WHAT_NEWS_AUTO_RUN:
				time--;
				btnVerCode.setText("已发送(" + time + "s)");
				// At zero no further message is posted, which ends the loop, and time is reset for
				// the next request.
				if (time == 0) {
					time = 60;
					btnVerCode.setText("获取验证码");
					btnVerCode.setEnabled(true);
				} else {
					handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN,
							DELAY_TIME);
				}
				break;
			default:
				break;
			}

		};
	};

}
