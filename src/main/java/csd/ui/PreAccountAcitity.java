/*
 * Lets the user pick a recharge option and an optional invite code before moving to the recharge
 * payment screen. It loads the options from the server into a grid, and the adapter's callback
 * records the chosen pair of values in amt and account and sets isXuan. The next button requires
 * that choice first. With an empty code field it opens PreAccountPayActivity at once. Otherwise it
 * saves the code and checks it with the server, opening that screen only when the check returns
 * status 0.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import csd.adapter.PreAccountAdapter;
import csd.bean.PreAccount;
import csd.bean.PreAccountBaen;
import csd.utils.DialgoPressUtils;
import csd.utils.MyCustomRequest;
import csd.utils.MyShowDialgo;
import csd.utils.ShowToask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 * */
public class PreAccountAcitity extends Activity {
	private GridView gvPreAcc;
	private ImageButton btnBank;

	private PreAccountAdapter adapter;
	
	private RequestQueue queue;
	private SharedPreferences sPreferences;
	/**
	 * code is captured from the input field on each next press and passed along as the InviteCode
	 * extra, so it is an empty string when no code was typed.
	 */
	private String phone,code;
	private String preAccountUrl="http://203.0.113.10:8090/API/APPOrder/GetPreAccountConfig?access_token=YOUR_ACCESS_TOKEN",
				   InviUrl="http://203.0.113.10:8090/API/APPOrder/CheckInviteCode?access_token=YOUR_ACCESS_TOKEN";
	private List<PreAccountBaen> listData=new ArrayList<PreAccountBaen>();
	private Button btnNext,btnCodeGui;
	private EditText edCode;
	/**
	 * These are filled only by the adapter callback. isXuan blocks submitting before a choice is
	 * made, when both would still be 0.
	 */
	private int amt,account;
	private static final int PREACCODE=50;
	private boolean isXuan=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_account);
		// The queue is created before initTask, which adds to it.
		queue=Volley.newRequestQueue(this);
		findViews();
		initData();
		initTask();
		register();
	}
	private void findViews(){
		gvPreAcc = (GridView) findViewById(R.id.gv_pre_acccout);
		btnNext = (Button) findViewById(R.id.btn_pre_next);
		edCode = (EditText) findViewById(R.id.ed_pre_code);
		btnBank = (ImageButton) findViewById(R.id.preacc_banck);
		btnCodeGui = (Button) findViewById(R.id.btn_pre_codeGui);
	}
	
	private void initData(){
		sPreferences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone = sPreferences.getString("name", "");
	}
	
	private void initTask(){
		DialgoPressUtils.show(this);
		String url=preAccountUrl;
		Response.Listener<PreAccount> listener=new Response.Listener<PreAccount>() {
			@Override
			public void onResponse(PreAccount res) {
				if(res.getData()!=null){
					// Each successful load replaces the list and builds a new adapter with the
					// selection callback attached.
					listData=res.getData();
					adapter=new PreAccountAdapter(PreAccountAcitity.this, listData);
					adapter.setListener(new PreAccountAdapter.PreAccountListener() {
						@Override
						public void onChang(int ramt, int raccount) {
							amt=ramt;
							account=raccount;
							isXuan=true;
							
						}
					});
					gvPreAcc.setAdapter(adapter);
					// The dialog is closed on every outcome: here, in the no-data branch and in
					// the error listener.
					DialgoPressUtils.dismiss();
				}else{
					DialgoPressUtils.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialgoPressUtils.dismiss();
				ShowToask.show(PreAccountAcitity.this, "下载失败");
				
			}
		};
		MyCustomRequest<PreAccount> request=new MyCustomRequest<PreAccount>(url, listener, errorListener, PreAccount.class);
		queue.add(request);
	}
	
	private void register(){
		PreAccountOnClickListener listener=new  PreAccountOnClickListener();
		btnBank.setOnClickListener(listener);
		btnNext.setOnClickListener(listener);
		btnCodeGui.setOnClickListener(listener);
	}
	private void codeTask(String code){
		String url=InviUrl;
		String encodedCode;
		// Encoding keeps characters such as & or spaces in the code from breaking the query
		// string. UTF-8 is always supported by the platform, so the raw-code fallback is not
		// expected to run.
		try {
			encodedCode=URLEncoder.encode(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedCode=code;
		}
		url+="&phone="+phone+"&InviteCode="+encodedCode;
		Log.i("oye",url);
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				if(res!=null){
					try {
						int status = res.getInt("status");
						String msg = res.getString("msg");
						// Only status 0 moves on. Any other status shows the server's msg and
						// stays on this screen.
						if(status==0){
							preacccPay();
						}else{
							MyShowDialgo myShowDialgo=new MyShowDialgo();
							myShowDialgo.show(PreAccountAcitity.this, msg, "提示信息");
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError res) {
				ShowToask.show(PreAccountAcitity.this, "网络错误");
				
			}
		};
		JsonObjectRequest request=new JsonObjectRequest(url, listener, errorListener);
		queue.add(request);
	}
	/**
	 * Reads amt, account and code at call time, so it must run after a selection has been made and
	 * after the next button has set code.
	 */
	private void preacccPay(){
		Intent intent=new Intent(this,PreAccountPayActivity.class);
		intent.putExtra("amt", amt);
		intent.putExtra("account", account);
		intent.putExtra("InviteCode", code);
		startActivity(intent);
	}
	
	private class PreAccountOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preacc_banck:
				finish();
				break;
			case R.id.btn_pre_codeGui:
				Intent intent=new Intent(PreAccountAcitity.this,FenxiangActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_pre_next:
				 code=edCode.getText().toString();
				if(isXuan){
					if(edCode.getText()==null||"".equals(edCode.getText().toString())){
						preacccPay();
					}else{
						// The code is written under "car" before the server check, so it is stored
						// even when the check later fails.
						SharedPreferences sPreferences = getSharedPreferences("car", MODE_PRIVATE);
					    SharedPreferences.Editor editor = sPreferences.edit();
					    editor.putString("inviteCode",code);
					    editor.apply();
						codeTask(code);						
					}
				}else{
					ShowToask.show(PreAccountAcitity.this, "请选择充值金额");
				}
				break;

			default:
				break;
			}
		}
		
	}
}
