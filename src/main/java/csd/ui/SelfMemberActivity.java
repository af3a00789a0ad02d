/*
 * Shows and edits the logged-in member's own profile: real name, ID type and number, and phone. On
 * create it reads the stored phone from the "savePaw" preferences and fetches the profile. It
 * masks the ID and phone for display, then fetches the list of ID types to label the current type
 * and remember its spinner position. Each edit button opens a dialog that checks the input and
 * sends a modify request, with the login password, through updataTask. A name or ID change reloads
 * the profile; a successful phone change clears the stored login and opens the login screen. All
 * requests share one Volley queue created in initData.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.bean.CarBean;
import csd.bean.CarType;
import csd.bean.Self;
import csd.bean.SelfBean;
import csd.dao.LogoSourceDao;
import csd.utils.DialgoPressUtils;
import csd.utils.HostIP;
import csd.utils.IDCardUtil;
import csd.utils.JuguePhone;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfMemberActivity extends Activity {
	private TextView tvNamecont;// 姓名
	private TextView tvIdtypecont;// 证件类型
	private TextView tvIdcarecont;// 证件号
	private TextView tvPhonecont;// 手机号
	private ImageButton btnName;
	private ImageButton btnIdcar;
	private ImageButton btnIdtype;
	private ImageButton btnBank;
	private ImageButton btnPhone;
	private Button btnVerCode;
	private String name;
	private String IdCard;
	private String phone;
	private String idCardType;
	private RequestQueue queue;
	/**
	 * The endpoints already carry a query string, so every request appends its own parameters
	 * starting with an ampersand.
	 */
	private String CarUrl ="http://203.0.113.10:8090/API/APPOrder/GetCardType?access_token=YOUR_ACCESS_TOKEN";
	private String userUrl = "http://203.0.113.10:8090/API/APPOrder/GetSelfMemberInfo?access_token=YOUR_ACCESS_TOKEN";
	private String updataUrl = "http://203.0.113.10:8090/API/APPOrder/ModifySelfMemberInfo?access_token=YOUR_ACCESS_TOKEN";
	private String codeUrl = "http://203.0.113.10:8090/API/APPOrder/SendCode?access_token=YOUR_ACCESS_TOKEN";
	/**
	 * Sent unchanged as the flag parameter of every verification-code request.
	 */
	private int flag = 2;
	private SharedPreferences sPreferences;
	/**
	 * Seconds left in the code countdown; the Handler lowers it once a second and puts it back to
	 * 60 at zero, so every countdown starts from 60.
	 */
	private int time = 60;
	private static final int WHAT_NEWS_AUTO_RUN = 1;
	private static final int DELAY_TIME = 1000;
	/**
	 * Parallel lists: list holds the names shown in the spinner and listcarbea the matching beans,
	 * so one spinner position indexes both. spinTask and showIdtype fill them together to keep the
	 * lengths equal.
	 */
	private List<String> list = new ArrayList<String>();
	private List<CarBean> listcarbea= new ArrayList<CarBean>();
	private ArrayAdapter<String> adapter;
	/**
	 * Set by spinTask to the index of the member's current type; it stays -1 when no type code
	 * matches, and showIdtype then leaves the spinner at its first item.
	 */
	private int idTypePosition=-1;//证件类型默认选中状态
	/**
	 * Read from the launching Intent's flag extra, 0 when absent; 1 hides name and phone editing
	 * for members who are not old, and makes a successful name or ID change show a dialog that
	 * closes this screen.
	 */
	private int flagLai=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_self_member);
		// findViews must run before register, and initData before initTask, because the request
		// needs the queue and the stored phone.
		findViews();
		initData();
		initTask();
		register();
	}
	
	/**
	 * Fetches the same profile as initTask, but as a raw JSON object that is only written to the
	 * log under the oye tag; nothing on screen changes.
	 */
	private void initTask1(){
		DialgoPressUtils.show(this);
		String url = userUrl;
		url+="&phone="+phone;
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject res) {
					DialgoPressUtils.dismiss();
							if(res!=null){
								Log.i("oye", res.toString());
							}
				}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(SelfMemberActivity.this, "");
			}
		};
		JsonObjectRequest request=new JsonObjectRequest(url, listener, errorListener);
		queue.add(request);
	}
	
	
	private void findViews() {
		tvNamecont = (TextView) findViewById(R.id.tv_selg_namecont);
		tvIdtypecont = (TextView) findViewById(R.id.tv_selg_idtypecont);
		tvIdcarecont = (TextView) findViewById(R.id.tv_selg_idcarecont);
		tvPhonecont = (TextView) findViewById(R.id.tv_selg_phonecont);
		btnName = (ImageButton) findViewById(R.id.btn_self_name);
		btnIdcar = (ImageButton) findViewById(R.id.btn_self_idcare);
		btnIdtype = (ImageButton) findViewById(R.id.btn_self_idtype);
		btnPhone = (ImageButton) findViewById(R.id.btn_self_phone);
		btnBank = (ImageButton) findViewById(R.id.self_banck);
	}

	private void initData() {
		queue = Volley.newRequestQueue(this);
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		// The phone is stored under the key name; a missing key gives an empty string, which is
		// still sent as the phone parameter.
		phone = sPreferences.getString("name", "");
		flagLai=getIntent().getIntExtra("flag", 0);
	}

	/**
	 * Loads the profile for the stored phone into a Self bean through MyCustomRequest, with the
	 * progress dialog shown until either listener dismisses it. It runs again after a successful
	 * name or ID update to refresh the screen.
	 */
	private void initTask() {
		DialgoPressUtils.show(this);
		String url = userUrl;
		url += "&phone=" + phone;
		Response.Listener<Self> listener = new Response.Listener<Self>() {
			@Override
			public void onResponse(Self res) {
				DialgoPressUtils.dismiss();
				if (res.getData() != null) {//将获取的数据显示到控件上
					initShow(res.getData());
					// Volley delivers responses on the main thread after this callback returns, so
					// spinTask's matching loop, started inside initShow, reads the value set here.
					idCardType=res.getData().getIdCardType();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(SelfMemberActivity.this, "");
			}
		};
		MyCustomRequest<Self> request = new MyCustomRequest<Self>(url, listener, errorListener, Self.class);
		queue.add(request);
	}

	private void register() {//注册修改按钮点击事件
		SelfmemberOnClickListener listener = new SelfmemberOnClickListener();
		btnName.setOnClickListener(listener);
		btnIdcar.setOnClickListener(listener);
		btnIdtype.setOnClickListener(listener);
		btnPhone.setOnClickListener(listener);
		btnBank.setOnClickListener(listener);
	}

	/**
	 * Fills the name, masked ID and masked phone fields, starts the ID-type lookup, and then hides
	 * edit buttons according to the member's status and flagLai.
	 */
	private void initShow(SelfBean data) {
		this.name=data.getRealName();
		tvNamecont.setText(name);
		IdCard=data.getIdCard();
		String idCare = jiaXinghao(data.getIdCard(), 0);
		tvIdcarecont.setText(idCare);
		String newPhone = jiaXinghao(phone, 1);
		tvPhonecont.setText(newPhone);
		spinTask();
		//判断是否为老会员
		int isOld=Integer.valueOf(data.getIsOld());
		if(isOld==1){
			btnIdcar.setVisibility(ImageButton.GONE);
			btnIdtype.setVisibility(ImageButton.GONE);
		}else{
			if(flagLai==1){
				btnName.setVisibility(ImageButton.GONE);
				btnPhone.setVisibility(ImageButton.GONE);
			}
		}
	}


	// 加星号
	private String jiaXinghao(String phone, int flag) {
		// Replaces the four characters at indexes s+1 to s+4 with asterisks and copies the rest;
		// flag 0 masks indexes 4 to 7 and flag 1 masks 3 to 6. A string of four or fewer
		// characters comes back unchanged.
		char[] chars = phone.toCharArray();
		String res = "";
		int s = 3;
		if (flag == 1) {
			s = 2;
		}
		for (int i = 0; i < phone.length(); i++) {
			// Example with flag 1 and "12345678901": s is 2, so indexes 3 to 6 become stars,
			// giving "123****8901".
			if (i == s + 1 || i == s + 2 || i == s + 3 || i == s + 4) {
				res += "*";
			} else {
				res += chars[i];
			}
		}
		return res;
	}

	// 修改手机号的方法
	public void showPhone() {
		// Builds the phone-change dialog, prefilled with the stored phone. The entered number,
		// password and code must all be present, and the number must pass JuguePhone, before
		// updataTask runs with flag 1.
		View layout = View.inflate(this, R.layout.selt_updata_phone, null);
		final EditText edPhoen = (EditText) layout.findViewById(R.id.ed_selfphe_phone);
		final EditText edPwd = (EditText) layout.findViewById(R.id.ed_selfphe_lgpaw);
		final EditText edCode = (EditText) layout.findViewById(R.id.ed_selfphe_code);
		edPwd.setFilters(new InputFilter[] { filter });
		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.btn_selridcar_close);
		Button btnCode = (Button) layout.findViewById(R.id.btn_selfphe_code);
		// Stored in a field so the Handler countdown can update this dialog's code button after
		// the click listener has returned.
		btnVerCode = btnCode;
		Button btnSub = (Button) layout.findViewById(R.id.btn_selfdlgo_phone);
		
		final Dialog dialog = new Dialog(this, R.style.dialog);
		edPhoen.setText(phone);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 提交按钮点击事件
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSub()){
					dialog.dismiss();
					// Name, type and ID go out empty; the current phone identifies the member, and
					// NewPhone carries the typed number. Only the password and code are
					// URI-encoded.
					String url = updataUrl;
					//拼接url
					url += "&phone=" + phone + "&Pwd=" + Uri.encode(edPwd.getText().toString()) 
							+ "&RealName="  + "&IdCardType=" + "&IdCard=" + "&NewPhone=" + edPhoen.getText().toString()
							+ "&code=" + Uri.encode(edCode.getText().toString());
					// Flag 1 makes updataTask treat success as a phone change and log the member
					// out.
					updataTask(url, 1);
				}
			}
			
			// Checks run in order (phone present, code present, password present, phone format),
			// and only the first failure is toasted.
			private boolean isSub(){
				boolean ok =false;
				if (edPhoen.getText() != null && !"".equals(edPhoen.getText().toString())) {
					if (edCode.getText() != null && !"".equals(edCode.getText().toString())) {
						if (edPwd.getText() != null && !"".equals(edPwd.getText().toString())) {
							if (!JuguePhone.isMobile(edPhoen.getText().toString())) {
								ShowToask.show(SelfMemberActivity.this, "亲输入合法的手机号");
							}else{
								ok=true;
							}
						} else {
							ShowToask.show(SelfMemberActivity.this, "登录密码不能为空");
						}
					} else {
						ShowToask.show(SelfMemberActivity.this, "验证码不能为空");
					}
				} else {
					ShowToask.show(SelfMemberActivity.this, "手机号不能为空");
				}
				return ok;
			}
		});
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is sent to the number typed in the dialog, not the stored phone, so
				// that number is checked by judge first.
				String phone = edPhoen.getText().toString();
				if (judge(phone)) {
					sendCode(phone);
				}
			}

			private void sendCode(String phone) {
				String url = codeUrl + "&phone=" + phone;
				String ip = HostIP.getIP(SelfMemberActivity.this);
				// When HostIP gives no address, no request is sent and no message is shown.
				if (ip != null && !"".equals(ip)) {
					url += "&ip=" + ip;
					url += "&flag=" + flag;
					codeTask(url);
				}
			}

			private void codeTask(String url) {
				Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject res) {
						if (res != null) {
							int status = -1;
							String msg = "";
							if (res != null) {
								try {
									status = res.getInt("status");
									msg = res.getString("msg");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// A nonzero status with a message shows the server's message; status 0
							// starts the countdown. A nonzero status with an empty message does
							// nothing.
							if (status != 0 && !"".equals(msg) && msg != null) {
								ShowToask.show(SelfMemberActivity.this, msg);
							} else {
								if (status == 0) {
									btnCode.setText("已发送(" + time + "s)");
									btnCode.setEnabled(false);
									// The first tick arrives after DELAY_TIME, so the button shows
									// 60s for one second before the Handler starts counting down.
									handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
								}
							}
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToask.show(SelfMemberActivity.this, "网络异常!");
					}
				};
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, listener,
						errorListener);
				queue.add(request);
			}
		});
		dialog.getWindow().setContentView(layout);
		dialog.show();
	}

	/**
	 * Returns false with a toast when the number is null or empty, or fails JuguePhone.isMobile;
	 * otherwise true.
	 */
	private boolean judge(String name) {
		boolean ok = true;
		if (name != null && !"".equals(name)) {
		} else {
			ShowToask.show(SelfMemberActivity.this, "请输入手机号");
			ok = false;
			return ok;
		}
		if (!JuguePhone.isMobile(name)) {
			ShowToask.show(SelfMemberActivity.this, "请输入合法的手机号");
			ok = false;
		}
		return ok;
	}

	public void showIdtype() {
		View layout = View.inflate(this, R.layout.selt_updata_idcar, null);
		final Spinner spinIDtype = (Spinner) layout.findViewById(R.id.selridcar_spian);
		final EditText edIDcar = (EditText) layout.findViewById(R.id.ed_selfidcar_name);
		final EditText edIDawd = (EditText) layout.findViewById(R.id.ed_selfidcar_lgpaw);
		edIDawd.setFilters(new InputFilter[] { filter });//过滤空格
		Button btnSub = (Button) layout.findViewById(R.id.btn_selfdlgo_idcard);
		ImageButton btnSpen = (ImageButton) layout.findViewById(R.id.btn_selridcar_select);
		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.btn_selridcar_close);
		// Without a loaded type list, a single entry with code "1" keeps the spinner and
		// listcarbea usable; spinTask replaces it once its response arrives with at least one
		// type.
		if (list.size() <= 0) {
			list.add("身份证");
			CarBean car = new CarBean();
			car.setCode("1");
			car.setName("身份证");
			listcarbea.add(car);
		}
		// A new adapter over the shared list is made each time the dialog opens, so the spinner
		// shows whatever spinTask has loaded by then.
		adapter = new ArrayAdapter<String>(this, R.layout.drop_down_item, R.id.drop_down_item, list);
		spinIDtype.setAdapter(adapter);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		edIDcar.setText(IdCard);
		if (idTypePosition != -1) {
			spinIDtype.setSelection(idTypePosition, true);
		}
		btnSpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinIDtype.performClick();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//证件类型选择之后
		spinIDtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing the type clears the number field and records the chosen bean's code in
				// idCardType, which is then used by both the check and the request.
				edIDcar.setText("");
				//记录选中的证件类型
				if (listcarbea.size() >= 0) {
					idCardType=listcarbea.get(position).getCode();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//证件确认按钮点击事件
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sIDcar = edIDcar.getText().toString();
				String sLogPaw = edIDawd.getText().toString();
				// On success the request sends the chosen type code with the URI-encoded number
				// and password; name and new phone go out empty, and flag 0 refreshes the profile
				// afterward.
				if (isIdcar(sIDcar, sLogPaw)) {
					dialog.dismiss();
					String url = updataUrl;
					//拼接url
					url += "&phone=" + phone + "&Pwd=" + Uri.encode(sLogPaw) + "&RealName="
							+ "&IdCardType=" +idCardType + "&IdCard="
							+ Uri.encode(sIDcar) + "&NewPhone=";
					updataTask(url, 0);
				}
				
			}
			

			protected boolean isIdcar(String sIDcar, String sLogPaw) {
				boolean ok =false;
				if (sIDcar != null && !"".equals(sIDcar)) {
				} else {
					ShowToask.show(SelfMemberActivity.this, "证件号码不能为空");
					return ok;
				}
				if (sLogPaw != null && !"".equals(sLogPaw)) {
				} else {
					ShowToask.show(SelfMemberActivity.this, "登录密码不能为空");
					return ok;
				}
				//判断证件类型为1时候是 身份证号码

				if(idCardType.equals("1")&&!IDCardUtil.isIDCard(sIDcar)){
					ShowToask.show(SelfMemberActivity.this, "请输入合法的身份证件信息!");
				}else{
					ok=true;
				}
				return ok;
			}
		});
		dialog.getWindow().setContentView(layout);
		dialog.show();
	}
	/**
	 * Drives the verification-code countdown: each WHAT_NEWS_AUTO_RUN message lowers time by one
	 * and reposts itself every DELAY_TIME milliseconds until time reaches zero.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_NEWS_AUTO_RUN:
				time--;
				btnVerCode.setText("已发送(" + time + "s)");
				// At zero the counter resets to 60 and the button is enabled again, so no further
				// message is posted.
				if (time == 0) {
					time = 60;
					btnVerCode.setText("获取验证码");
					btnVerCode.setEnabled(true);
				} else {
					handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
				}
				break;
			default:
				break;
			}
		}
	};
	// 修改姓名的方法
	public void showName() {
		// Builds the name-change dialog, prefilled with the current name; both the name and
		// password must be non-empty before updataTask runs with flag 0.
		View layout = View.inflate(this, R.layout.self_update_name, null);
		final EditText edName = (EditText) layout.findViewById(R.id.ed_self_name);
		final EditText edLogpaw = (EditText) layout.findViewById(R.id.ed_self_lgpaw);
		edLogpaw.setFilters(new InputFilter[] { filter });
		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.btn_selrname_close);
		edName.setText(name);
		Button btnSub = (Button) layout.findViewById(R.id.btn_selfdlgo_name);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确认按钮点击事件
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNull()){
					dialog.dismiss();
					String url = updataUrl;
					try {//拼接url
						// Password and name are URL-encoded as UTF-8 so that non-ASCII names
						// survive in the query; type, ID and new phone go out empty.
						url += "&phone=" + phone + "&Pwd=" + URLEncoder.encode(edLogpaw.getText().toString(), "utf8") + "&RealName="
								+ URLEncoder.encode(edName.getText().toString(), "utf8") + "&IdCardType=" + "&IdCard=" + "&NewPhone=";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					updataTask(url, 0);
				}
			}
			
			private boolean isNull(){
				boolean ok =false;
				if (edName.getText() != null && !"".equals(edName.getText().toString())) {
				} else {
					ShowToask.show(SelfMemberActivity.this, "真实姓名不能为空");
					return ok;
				}
				if (edLogpaw.getText() != null && !"".equals(edLogpaw.getText().toString())) {
					ok=true;
				} else {
					ShowToask.show(SelfMemberActivity.this, "登录密码不能为空");
					return ok;
				}
				return ok;
			}
		});
		dialog.getWindow().setContentView(layout);
		dialog.show();
	}

	// 提交请求，提交修改好的信息
	private void updataTask(String url, final int flag) {
		// Sends a modify request and always toasts the server's msg. Flag 1 is the phone change
		// and flag 0 a name or ID change; either path acts only on status 0.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if (res != null) {
					try {
						int status = res.getInt("status");
						String msg = res.getString("msg");
						ShowToask.show(SelfMemberActivity.this, msg);
						// After a phone change the stored login no longer matches, so isLogin and
						// the saved phone are cleared before the login screen opens with the
						// SELFLOGE source.
						if (flag == 1) {
							if (status==0) {
								sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sPreferences.edit();
								editor.putBoolean("isLogin", false);
								editor.putString("name", "");
								editor.commit();
								Intent intent = new Intent(SelfMemberActivity.this, LogoActivity.class);
								intent.putExtra("LogoSourece", LogoSourceDao.SELFLOGE);
								startActivity(intent);
							}
						} else {
							if (status==0) {
								initTask();
								// Screens opened with flagLai 1 close once the member confirms the
								// success dialog; otherwise the refreshed profile just stays on
								// screen.
								if(flagLai==1){
									MyShowDialgo myShowDialgo=new MyShowDialgo();
									myShowDialgo.show(SelfMemberActivity.this, "修改成功",  "提示信息");
									myShowDialgo.setPositiveListener(new MyShowDialgo.PositiviClickListener() {
										@Override
										public void onClick() {
											finish();
										}
									});
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(SelfMemberActivity.this, "访问失败");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(url, listener, errorListener);
		queue.add(request);
	}
	// 点击事件的监听方法
	private class SelfmemberOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The ID-type and ID-number buttons both open the same dialog, which edits type and
			// number together; the back button finishes the activity.
			switch (v.getId()) {
			case R.id.self_banck:
				finish();
				break;
			case R.id.btn_self_name:
				showName();
				break;
			case R.id.btn_self_idtype:
				showIdtype();
				break;
			case R.id.btn_self_idcare:
				showIdtype();
				break;
			case R.id.btn_self_phone:
				showPhone();
				break;
			default:
				break;
			}
		}
	}
	//过滤输入框中的空格，并限制输入长度
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, 
				Spanned dest, int dstart, int dend) {
		// Rejects input only when the inserted text is exactly one space; returning null accepts
		// the change as typed.
		if (source.equals(" ")) { 
		return ""; 
		} 
		// Any insertion starting past index 17 is dropped, so typing stops at 18 characters.
		if (dstart > 17) { 
		return "";
		} 
		
		return null;
		} 
	}; 
	/**
	 * Loads the available ID types into list and listcarbea, replacing earlier contents only when
	 * the response holds at least one type.
	 */
	private void spinTask() {
		Response.Listener<CarType> listener = new Response.Listener<CarType>() {
			@Override
			public void onResponse(CarType res) {
				if (res != null) {
					if (res.getData().size() > 0) {
						list.clear();
						listcarbea.clear();
						for (int i = 0; i < res.getData().size(); i++) {
							listcarbea.add(res.getData().get(i));
							list.add(res.getData().get(i).getName());
							Log.i("oye", res.getData().get(i).getCode()+":"+idCardType);
							// The type whose code equals the member's idCardType sets the shown
							// type name and idTypePosition, which showIdtype uses to preselect the
							// spinner.
							if(idCardType.equals(res.getData().get(i).getCode())){
								tvIdtypecont.setText(res.getData().get(i).getName());
								idTypePosition=i;
							}
						}
					}
				}
			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToask.show(SelfMemberActivity.this, "网络异常!");
			}
		};
		MyCustomRequest<CarType> request = new MyCustomRequest<CarType>(CarUrl, listener, errorListener,
				CarType.class);
		queue.add(request);
	}
}
