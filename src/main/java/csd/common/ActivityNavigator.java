package csd.common;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import unnamed.ApiResult;

/** Opens screens, and makes the calls whose answer is the 8055 server's {"Status":…,"Msg":…}. */
public class ActivityNavigator {

	public static void startActivity(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	/** GETs the url and reads its Status and Msg. */
	public static ApiResult getResult(String url) {
		return result(HttpUtil.HttpGet(url));
	}

	/** POSTs the JSON text to the url and reads its Status and Msg. */
	public static ApiResult postResult(String json, String url) {
		return result(HttpUtil.HttpPost(url, json));
	}

	/** The time suffix that makes an Alipay trade number unique. */
	public static String getDateTimeForAlipay() {
		// The format has one-second resolution, so two calls within the same second give the same
		// suffix.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static ApiResult result(String answer) {
		ApiResult result = new ApiResult();
		try {
			JSONObject json = new JSONObject(answer);
			// code and status always hold the same value. A missing Status throws and ends in the
			// catch.
			result.code = result.status = json.getInt("Status");
			result.message = json.optString("Msg");
		} catch (Exception e) {
			// Any failure, whether no answer, bad JSON or no Status, reads as status 1 with a
			// network message.
			result.code = result.status = 1;
			result.message = "加载网络信息失败，请检查网络是否可用!";
		}
		return result;
	}
}
