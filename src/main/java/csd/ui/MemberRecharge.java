/*
 * Shows a recharge screen where the member picks a payment channel and pays through an external
 * payment client. initViews reads the amount and title from the intent, hides two of the three
 * channel buttons and preselects the first. selectPayType swaps button images so the chosen one
 * carries a check mark. pay builds and signs an order string and hands it to MspPayer with
 * payHandler, which later receives message 1 with the raw result, closes the progress dialog and
 * reports the parsed status.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.DialogUtil;

import java.net.URLEncoder;

import unnamed.AlipaySigner;
import unnamed.MspHelper;
import unnamed.MspPayer;
import unnamed.PayResultChecker;
import unnamed.ProgressDialogs;

public class MemberRecharge extends Activity {

	int payType = 0;
	
	Button backButton, payButton;
	
	ImageButton alipayButton, hftxButton, hftxsButton;
	
	TextView platformText, balanceText;
	
	Bitmap checkBitmap, payIconBitmap;
	
	/**
	 * 1-based index into buttonIds and buttonIcons; 0 means nothing is selected yet.
	 */
	int selectedIndex = 0;
	int[] buttonIds = new int[]{ R.id.btn_zfb, R.id.btn_hftx,R.id.btn_hftxs};
	int[] buttonIcons = new int[]{ R.drawable.zfb, R.drawable.hftx, R.drawable.hftxs};		
	
	private View.OnClickListener payTypeClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int viewId = 0;
			switch(v.getId())
			{
				case R.id.btn_zfb: viewId = 1; break;
				case R.id.btn_hftx: viewId = 2; break;
				case R.id.btn_hftxs: viewId = 3; break;
				default:break;
			}
			if(viewId > 0)
			{
				selectPayType(viewId);
			}
		}
		
	};
	
	ProgressDialog progressDialog = null;
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
			
				case 1:
				{
					MemberRecharge.this.dismissProgress();

					try {
						
						// The status is cut from between "resultStatus={" and "};memo=", e.g.
						// "resultStatus={9000};memo={}" yields "9000". If either marker is
						// missing, substring throws and the catch below shows the raw result
						// string instead.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						PayResultChecker resultChecker = new PayResultChecker(strRet);
						int retVal = resultChecker.checkSign();
					
						// 1 means the signature check failed
						if (retVal == 1) {
							
							DialogUtil.AlertDialog(MemberRecharge.this.getResources().getString(R.string.check_sign_failed), MemberRecharge.this);
						
						} else {
							
							// Reached only once the signature check passes; "9000" is reported as
							// success, and any other code is reported as a failure showing that
							// code.
							if (tradeStatus.equals("9000")) {
								DialogUtil.AlertDialog("支付成功。交易状态码：" + tradeStatus, MemberRecharge.this);
							} else {
								DialogUtil.AlertDialog("支付失败。交易状态码:" + tradeStatus, MemberRecharge.this);
							}
						}

					} catch (Exception e) {
						
						e.printStackTrace();
						DialogUtil.AlertDialog(strRet, MemberRecharge.this);
					}

					break;
				}
			
				default:
				break;
				}

				super.handleMessage(msg);
			
			} 
			
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_recharge);
		initViews();
	}
	
	void initViews() {
		new ActivityHelper(this);
		
		// The launching intent must carry extras; money and title are read from the same bundle
		// below.
		payType = getIntent().getExtras().getInt("paytype");
		
		balanceText = (TextView) findViewById(R.id.retxt_blance);
		backButton = (Button) findViewById(R.id.m_title_back_btn);
		payButton = (Button) findViewById(R.id.btn_pay);
		platformText = (TextView) findViewById(R.id.green_card_text);
		
		
		platformText.setText("支付平台" );

		
		balanceText.setText(""+getIntent().getExtras().getString("money"));

		((TextView) findViewById(R.id.m_title_text)).setText(getIntent().getExtras().getString("title"));
			
		alipayButton = (ImageButton) findViewById(R.id.btn_zfb);
		hftxButton = (ImageButton) findViewById(R.id.btn_hftx);
		// With only the first channel visible, index 1 is the only selection a user can make.
		hftxButton.setVisibility(View.GONE);
		
		hftxsButton = (ImageButton) findViewById(R.id.btn_hftxs);
		hftxsButton.setVisibility(View.GONE);
		

		checkBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.yes);


		selectPayType(1);
		
		alipayButton.setOnClickListener(payTypeClickListener);
		hftxButton.setOnClickListener(payTypeClickListener);
		hftxsButton.setOnClickListener(payTypeClickListener);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberRecharge.this.onBackPressed();
			}

		});

		payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pay();
					}
				});
	}
	
	void selectPayType(int index) {
		// Choosing the index that is already selected does nothing, so repeated taps do not decode
		// the bitmaps again.
		if (selectedIndex != index) {

			// Restores the previous button: recycles the overlaid bitmap it showed, then sets a
			// freshly decoded plain icon and the unselected background.
			if (selectedIndex > 0) {
				ImageButton tp = (ImageButton) findViewById(buttonIds[selectedIndex - 1]);
				Bitmap tpimg = BitmapFactory.decodeResource(this.getResources(),
						buttonIcons[selectedIndex - 1]);
				BitmapDrawable tmp = (BitmapDrawable) tp.getDrawable();
				if (!tmp.getBitmap().isRecycled()) {
					tmp.getBitmap().recycle();
				}
				
				
					tp.setBackgroundResource(R.drawable.zf_sec);
					

				tp.setImageBitmap(tpimg);
			}

			ImageButton cg = (ImageButton) findViewById(buttonIds[index - 1]);
			payIconBitmap = BitmapFactory.decodeResource(this.getResources(),
					buttonIcons[index - 1]);
			cg.setImageBitmap(overlay(payIconBitmap, checkBitmap));
			cg.setBackgroundResource(R.drawable.zf_secred);
			selectedIndex = index;
		}
	}
	
	
	
	/**
	 * Returns a new bitmap with bmp1's size and config, with bmp1 at the origin and bmp2 in the
	 * bottom-left corner. E.g. a 100x80 icon and a 20x20 mark put the mark at x 0, y 60.
	 */
	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		int h1 = bmp1.getHeight();
		int w1 = bmp1.getWidth();

		int h2 = bmp2.getHeight();
		int w2 = bmp2.getWidth();

		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());

		Canvas canvas = new Canvas(bmOverlay);

		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, h1 - h2, null);
		return bmOverlay;
	}
	
	@SuppressWarnings("deprecation")
	String buildOrderInfo() {

		String strOrderInfo = "partner=\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=\"" + "payments@shop.example" +"\"" ;
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=\"" + "订单号" + "\""; 
		strOrderInfo += "&";
		strOrderInfo += "subject=\"" + "订单付款" +"\"";
		strOrderInfo += "&";
		strOrderInfo += "body=\"" + "订单支付宝付款"+ "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=\"" +"0.01"+ "\"";  //价格
		strOrderInfo += "&";
		strOrderInfo += "notify_url=\""+ "http://www.baidu.com" + "\"" ; //通知地址

		return strOrderInfo;
	}

	public void pay() {

		MspHelper mspHelper = new MspHelper(this);
		// Without the payment client the method returns without telling the user.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		if (!isMobile_spExist) {
			return;
		}

		boolean isPrepared = AlipaySigner.checkInfo();

		if (!isPrepared) {
			DialogUtil.AlertDialog("缺少partner或者seller，请在PartnerConfig.java中增加。", this);
			return;
		}

		try {
	
			String orderInfo = buildOrderInfo();
			String strsign = AlipaySigner.sign(orderInfo);
			Log.v("sign:", strsign);
			// The signature is URL-encoded before it is quoted and appended so its characters
			// cannot break the key="value" format.
			strsign = URLEncoder.encode(strsign);
			
			String info = orderInfo+ "&sign=" + "\"" +strsign+"\"" + "&" + AlipaySigner.getSignType();
			
			MspPayer msp = new MspPayer();
			
			// The 1 is the message code that payHandler handles; a true return shows a progress
			// dialog that case 1 later dismisses.
			boolean bRet = msp.pay(info, payHandler, 1, this);
		
			if (bRet) {
				dismissProgress();
				progressDialog = ProgressDialogs.showProgress(this, null, "正在支付", false, true);
			}
		} 
		
		catch (Exception ex) {
			
		}
	}

	void dismissProgress() {
		try
		{
			// Nulling the field after dismissal makes repeated calls do nothing, so pay and
			// payHandler can both call this.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
