/*
 * pay() checks the pay client and the signing data, builds the order string, signs it and hands it
 * to MspPayer. The answer comes back as a message to the main-thread handler, which parses its
 * status and shows a toast.
 */
package csd.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import csd.dao.BaseDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AlipaySigner;
import unnamed.MspHelper;
import unnamed.MspPayer;

/**
 * Alipay payment through the secure-pay client (unnamed.MspPayer). type 1 pays the order orderID,
 * type 2 recharges the prepaid account of phone. The listener is called only after a paid answer
 * (resultStatus 9000).
 */
public class PayUtils {
	/**
	 * The message code MspPayer sends the answer with; the handler ignores any other code.
	 */
	private static final int PAY_RESULT = 1;
	private Activity activity;
	private int type;
	private String orderID;
	private String money;
	private String phone;
	private String inviteCode;
	private PayListener payListener;

	public PayUtils(Activity activity, int type, String orderID, String money) {
		this.activity = activity;
		this.type = type;
		this.orderID = orderID;
		this.money = money;
	}

	public PayUtils(Activity activity, int type, String money, String phone,
			String inviteCode) {
		this.activity = activity;
		this.type = type;
		this.money = money;
		this.phone = phone;
		this.inviteCode = inviteCode;
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	public void pay() {
		// Each early return below ends pay() before MspPayer is called; only the signer check
		// shows a toast.
		if (!new MspHelper(activity).detectMobile_sp()) {
			return;
		}
		if (!AlipaySigner.checkInfo()) {
			ShowToask.show(activity, "缺少partner或者seller");
			return;
		}
		String info = buildOrderInfo();
		String sign;
		try {
			sign = URLEncoder.encode(AlipaySigner.sign(info), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// The signature covers info as built before this line; the sign and sign-type fields are
		// appended after signing.
		info += "&sign=\"" + sign + "\"&" + AlipaySigner.getSignType();
		new MspPayer().pay(info, handler, PAY_RESULT, activity);
	}

	private String buildOrderInfo() {
		String tradeNo, subject, body, notify;
		if (type == 1) {
			tradeNo = orderID;
			subject = "订单付款";
			body = "订单支付宝付款";
			notify = "AsyOrderPay";
		} else {
			// Recharges get a trade number made of the phone, an underscore and the current time
			// in milliseconds.
			tradeNo = phone + "_" + System.currentTimeMillis();
			subject = "账户充值";
			body = "inviteCode=" + inviteCode;
			notify = "AsyRecharge";
		}
		return "partner=\"YOUR_PARTNER_ID\"&seller=\"finance@merchant.example\""
				+ "&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + money
				+ "\"&notify_url=\"" + BaseDao.WEIXING_URL + BaseDao.PAY_API
				+ notify + "\"";
	}

	/**
	 * The handler is bound to the main looper, so toasts and the listener run on the UI thread
	 * whatever thread delivers the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != PAY_RESULT) {
				return;
			}
			String result = (String) msg.obj;
			int start = result.indexOf("resultStatus={") + "resultStatus={".length();
			int end = result.indexOf("};memo=");
			// Takes the text between resultStatus={ and };memo=: for resultStatus={9000};memo={}
			// this gives 9000.
			String status = result.substring(start, end);
			if ("9000".equals(status)) {
				ShowToask.show(activity, "支付成功");
				if (payListener != null) {
					payListener.Onchangse();
				}
			} else {
				ShowToask.show(activity, "支付失败");
			}
		}
	};

	public interface PayListener {
		void Onchangse();
	}
}
