// Stand-in for the Alipay secure-pay client (payer): it never pays; it answers 6001 (cancelled) unless a test called setAnswerPaid(true).
package unnamed;

import android.app.Activity;
import android.os.Handler;

public class MspPayer {
	private static boolean answerPaid = false;

	/** Only tests call this: true makes the next pay() calls answer 9000 (paid). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Sends Message{what, obj="resultStatus={code};memo={...};result={...}"} to the handler and
	 * returns true (started).
	 */
	public boolean pay(String info, Handler handler, int what, Activity activity) {
		String result;
		if (answerPaid) {
			result = "resultStatus={9000};memo={};result={" + info + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户中途取消};result={}";
		}
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}
}
