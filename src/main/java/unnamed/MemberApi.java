/*
 * Member data is fetched from the server through ServerApi.get, which turns an answer that isn't
 * JSON into Status 1 with the network-failure message. Each method then copies the answer's keys
 * into its own result object, so a failed call still returns that object, with empty strings and
 * zeros and a nonzero status. getMemberUpLevInfo is the one exception: it returns null on failure.
 * isLogin makes no network call and only reads the locally saved member id.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A member's info, addresses, invoices and the levels to rise to, from the 8055 server. */
public class MemberApi {

	/** Logged in: the prefs hold a member id. */
	public static boolean isLogin(Context context) {
		// A missing "MId" reads as "", so not logged in; any non-empty id counts, with no check
		// against the server.
		return context.getSharedPreferences("information", Context.MODE_PRIVATE).getString("MId", "").length() > 0;
	}

	/**
	 * No status check here: on failure each string field is "" and status is nonzero, so callers
	 * must test status before using the rest.
	 */
	public static MemberBean getMemberUser(String memberId) {
		JSONObject json = ServerApi.get("Member/GetMemberInfo?memberid=" + memberId);
		MemberBean bean = new MemberBean();
		// Status defaults to 1, so an answer without the key counts as a failure, like a network
		// error.
		bean.status = json.optInt("Status", 1);
		bean.message = json.optString("Msg");
		bean.phone = json.optString("Phone");
		bean.idCard = json.optString("IdCard");
		bean.realName = json.optString("RealName");
		bean.isEdit = json.optString("IsEdit");
		bean.cardName = json.optString("CardName");
		bean.balance = json.optString("Balance");
		bean.beans = json.optString("Beans");
		bean.cardImagePath = json.optString("CardImagePath");
		return bean;
	}

	/** The given page (6 a page) of the member's addresses. */
	public static AddressListResult getAddressList(String memberId, int page) {
		JSONObject json = ServerApi.get("Member/GetAddressList?memberid=" + memberId + "&page=" + page);
		AddressListResult result = new AddressListResult();
		result.code = json.optInt("Status", 1);
		result.message = json.optString("Msg");
		// ServerApi.list gives an empty list when "Addresses" is absent, so addresses is never
		// null.
		result.addresses = ServerApi.list(json.optJSONArray("Addresses"), AddressItem.class);
		// optInt yields 0 when TotalCount is missing, as on a failed call.
		result.totalCount = json.optInt("TotalCount");
		return result;
	}

	/**
	 * The same shape as getAddressList, without a total count.
	 */
	public static BillListResult getMemberBillList(String memberId) {
		JSONObject json = ServerApi.get("Member/GetInvoiceList?memberid=" + memberId);
		BillListResult result = new BillListResult();
		result.code = json.optInt("Status", 1);
		result.message = json.optString("Msg");
		result.items = ServerApi.list(json.optJSONArray("Invoices"), BillItem.class);
		return result;
	}

	/** The levels above the member's with the ways to pay for each; null when they can't be had. */
	public static ArrayList<UpgradeLevel> getMemberUpLevInfo(int memberId) {
		JSONObject json = ServerApi.get("Member/GetUpLevInfo?memberid=" + memberId);
		// Unlike the other methods, failure gives null rather than an object with a code, so
		// callers must null-check.
		if (json.optInt("Status", 1) != 0) {
			return null;
		}
		ArrayList<UpgradeLevel> levels = new ArrayList<UpgradeLevel>();
		JSONArray array = json.optJSONArray("Levels");
		// The null test in the loop condition makes a missing "Levels" give an empty list, not
		// null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			UpgradeLevel level = new UpgradeLevel();
			level.levelId = item.optInt("LevelId");
			level.levelName = item.optString("LevelName");
			level.icon = item.optString("Icon");
			level.options = new ArrayList<UpgradeOption>();
			JSONArray options = item.optJSONArray("Options");
			// A level without "Options" keeps an empty options list, never null.
			for (int k = 0; options != null && k < options.length(); k++) {
				UpgradeOption option = new UpgradeOption();
				option.payType = options.optJSONObject(k).optInt("PayType");
				option.money = options.optJSONObject(k).optString("Money");
				option.title = options.optJSONObject(k).optString("Title");
				level.options.add(option);
			}
			levels.add(level);
		}
		return levels;
	}
}
