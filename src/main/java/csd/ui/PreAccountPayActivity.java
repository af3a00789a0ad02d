/*
 * Shows the recharge amounts passed in by the previous screen and starts the payment for them.
 * initData reads amt, account and the invite code from the Intent, and reads the phone and flag
 * from "savePaw". The submit button hands the amount, phone and code to PayUtils in mode 2.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import csd.utils.PayUtils;

/**
 * 支付充值
 * */
public class PreAccountPayActivity extends Activity {
	
	private TextView tvAmt,tvAccount;
	private ImageButton btnPreAccPay;
	private Button btnSub;
	private int flag=3;
	private SharedPreferences sPregerences;
	private int amt,account;
	private String inviteCode,phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_account_pay);
		findViews();
		initData();
		register();
	}
	private void findViews(){
		tvAmt = (TextView) findViewById(R.id.tv_pre_amt_cont);
		tvAccount = (TextView) findViewById(R.id.tv_pre_account_cont);
		btnPreAccPay = (ImageButton) findViewById(R.id.preaccpay_banck);
		btnSub = (Button) findViewById(R.id.btn_pay_sub);
	}
	private void initData(){
		Intent intent = getIntent();
		// Missing extras fall back to -1, which is then displayed as "-1元". An amt of 100 shows
		// "100元".
		amt=intent.getIntExtra("amt",-1);
		account=intent.getIntExtra("account",-1);
		inviteCode=intent.getStringExtra("InviteCode");
		Log.i("oye", inviteCode+"dddddddd");
		tvAmt.setText(amt+"元");
		tvAccount.setText(account+"元");
		sPregerences = getSharedPreferences("car", MODE_PRIVATE);
		sPregerences = getSharedPreferences("savePaw", MODE_PRIVATE);
		phone=sPregerences.getString("name", "");
		// Defaults to 3 unless the order payment screen stored 2 under "flag".
		flag=sPregerences.getInt("flag",3);
	}
	private void register(){
		PreAccountOnClickListener listener=new PreAccountOnClickListener();
		btnPreAccPay.setOnClickListener(listener);
		btnSub.setOnClickListener(listener);
	}
	
	public void subPay() {				
		Log.i("oyw",inviteCode+"inviteCodepay");
		// The amount goes to PayUtils as text, so 100 becomes "100". inviteCode is an empty string
		// when the user skipped the code.
		PayUtils pay=new PayUtils(PreAccountPayActivity.this, 2, amt+"",phone,inviteCode);
		pay.pay();		
	}
	
	
	private class PreAccountOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pay_sub:
				subPay();
				break;
			case R.id.preaccpay_banck:
				finish();
				break;

			default:
				break;
			}
		}
		
	}

}
