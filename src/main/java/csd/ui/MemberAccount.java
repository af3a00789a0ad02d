/*
 * Account screen that loads the current member's card name, phone, balance and beans and lets the
 * member start a recharge. initViews reads MId from the "information" preferences, shows a spinner
 * and fetches a MemberBean through MemberApi on a worker thread. resultHandler receives what 1
 * with the bean, or 0 when the result is null or the call fails. The recharge button stays hidden
 * until showMemberInfo runs for a bean with status 0. Two checkboxes are kept mutually exclusive
 * through onCheckedChanged, and the recharge click validates the choice and amount before starting
 * MemberRecharge.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import csd.common.ActivityHelper;
import csd.common.AsyncImageLoader;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;

import unnamed.MemberApi;
import unnamed.MemberBean;

public class MemberAccount extends Activity implements CompoundButton.OnCheckedChangeListener {

	TextView cardTitleText;
	TextView sumText;
	RadioGroup payTypeGroup;
	RadioButton payRadioFirst;
	RadioButton payRadioSecond;

	ViewFlipper viewFlipper;
	Button backButton;
	Button rechargeButton;
	ProgressDialog loadingDialog;
	ImageView greenCardImage;
	CheckBox addAccountCheck;
	CheckBox secondAccountCheck;
	/**
	 * Member id parsed from preferences in initViews and passed as a string to MemberApi.
	 */
	int memberId = 0;
	AsyncImageLoader imageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m_myaccount);

		initViews();

	}

	void initViews() {
		new ActivityHelper(this);
		SharedPreferences sharedata = this.getSharedPreferences("information",
				MODE_PRIVATE);
		// A missing MId becomes 0 and is still queried as "0"; the server reply then decides what
		// is shown.
		memberId = Integer
				.parseInt(sharedata.getString("MId", "0"));
		backButton = (Button) findViewById(R.id.m_title_back_btn);
		rechargeButton = (Button) findViewById(R.id.btn_justpaymoney);
		// Hidden until the account has loaded (showMemberInfo), and again on every failure path.
		rechargeButton.setVisibility(View.GONE);
		cardTitleText = (TextView) findViewById(R.id.green_card_text);
		sumText = (TextView) findViewById(R.id.atxt_sum);
		cardTitleText.setText("我的账户");
		addAccountCheck = (CheckBox) this.findViewById(R.id.chd_add);
		secondAccountCheck = (CheckBox) this.findViewById(R.id.chd_add1);
		addAccountCheck.setOnCheckedChangeListener(this);
		secondAccountCheck.setOnCheckedChangeListener(this);
		TextView tit = (TextView) findViewById(R.id.m_title_text);
		tit.setText("我的账户");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// money stays "0" only if reading the text throws; otherwise it holds the trimmed
				// input.
				String money = "0";
				try {
					money = sumText.getText().toString().trim();
				} catch (Exception ex) {
				}
				// Checks run in order: an account is chosen, the amount is non-empty, the amount
				// is at least 1. The empty check comes before parseInt, so parseInt never sees "";
				// for example "0" reaches the third check and alerts, while "50" passes.
				if (addAccountCheck.isChecked() == false
						&& secondAccountCheck.isChecked() == false) {
					DialogUtil.AlertDialog("请选择要充值的账户!",
							MemberAccount.this);
				} else if (sumText.getText().toString().trim().equals("")) {
					DialogUtil.AlertDialog("请输入要充值的金额!",
							MemberAccount.this);
				} else if (Integer.parseInt(money) <= 0) {
					DialogUtil.AlertDialog("要充值不能小于 1元!",
							MemberAccount.this);
				} else {
					Intent intent = new Intent(MemberAccount.this,
							MemberRecharge.class);

					Bundle bl = new Bundle();
					// The amount is passed on as the original string, not the parsed int.
					bl.putInt("flag", 2);
					bl.putInt("paytype", 0);
					bl.putString("money", money);
					bl.putString("title", "账户充值");
					intent.putExtras(bl);
					MemberAccount.this.startActivity(intent);
				}
			}
		});

		// Shown before the thread starts so resultHandler always has a dialog to dismiss.
		showLoadingDialog();

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// what stays 0 when the API returns null or throws, so resultHandler takes the
				// failure branch without reading obj.
				int what = 0;
				Message msg = new Message();
				try {
					MemberBean bean = MemberApi
							.getMemberUser(memberId+"");
					if (bean != null) {
						what = 1;
						msg.obj = bean;
					}
				} catch (Exception ex) {
					what = 0;
				}
				msg.what = what;
				resultHandler.sendMessage(msg);
			}
		});
		th.start();
	}

	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			switch (msg.what) {
			case 0:// 加载失败
				// The network state is re-read here only to choose the wording of the alert.
				if (NetworkUtil.hasNetWork(MemberAccount.this
						.getApplicationContext())) {
					DialogUtil.AlertDialog("获取信息失败", MemberAccount.this);
				} else {
					DialogUtil.AlertDialog("获取信息失败,请检查网络!", MemberAccount.this);
				}
				rechargeButton.setVisibility(View.GONE);
				break;
			case 1:// 加载成功
				if (NetworkUtil.hasNetWork(MemberAccount.this
						.getApplicationContext())) {
					try {
						MemberBean bean = (MemberBean) msg.obj;
						// Only status 0 fills the fields and reveals the recharge button; any
						// other status shows the server's message, and the button stays hidden
						// from initViews.
						if (bean.status == 0) {
							showMemberInfo(bean);
						}else{
							DialogUtil.AlertDialog(bean.message, MemberAccount.this);
						}
					} catch (Exception ex) {
						DialogUtil
								.AlertDialog("获取信息失败", MemberAccount.this);
						rechargeButton.setVisibility(View.GONE);
					}
				} else {
					DialogUtil
							.AlertDialog("获取信息失败,请检查网络!", MemberAccount.this);
					rechargeButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this, R.style.dialog);
		}

		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("请等待...");
		loadingDialog.setIcon(android.R.drawable.ic_dialog_map);
		loadingDialog.show();
	}

	/**
	 * 显示用户信息
	 */
	private void showMemberInfo(MemberBean bean) {
		TextView atxt_phone = (TextView) findViewById(R.id.atxt_phone);
		TextView atxt_mblace = (TextView) findViewById(R.id.atxt_mblace);
		greenCardImage = (ImageView) findViewById(R.id.img_green_card1);
		TextView atxt_cardname = (TextView) findViewById(R.id.atxt_cardname);
		TextView atxt_been = (TextView) findViewById(R.id.atxt_been);
		atxt_cardname.setText(bean.cardName);
		atxt_phone.setText(bean.phone);
		atxt_mblace.setText(bean.balance);
		atxt_been.setText(bean.beans);
		rechargeButton.setVisibility(View.VISIBLE);
		// 异步加载图片
		Drawable dr = imageLoader.loadDrawable(
				"http://203.0.113.10:8055" + bean.cardImagePath, "",
				new AsyncImageLoader.ImageLoadListener() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, String Status) {
						if (imageDrawable != null) {
							greenCardImage.setImageDrawable(imageDrawable);
						}
					}
				});
		if (dr != null) {
			greenCardImage.setImageDrawable(dr);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking acts: the other box is cleared, and the resulting unchecked callback does
		// nothing, so the two boxes never stay checked together and no loop occurs. Unchecking the
		// only checked box leaves both clear, which the recharge click then rejects.
		if (isChecked) {
			if (buttonView.getId() == R.id.chd_add) {
				secondAccountCheck.setChecked(false);
			} else {
				addAccountCheck.setChecked(false);
			}
		}
	}

}
