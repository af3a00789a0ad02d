package unnamed;

import org.json.JSONObject;

import csd.common.Crypto;
import csd.common.HttpUtil;
import csd.common.PhoneValidator;

/** Log in, register and first log in (the phone check of a member who has not verified one). */
public class LoginDao {

	/** The password travels encrypted, as in every call that carries one. */
	public LoginBean Login(String user, String pwd) {
		// The login name is URL-encoded. The password is encrypted first and then encoded, because
		// the cipher text must also survive the query.
		return member(ServerApi.get("Member/Login?loginname=" + PhoneValidator.encode(user) + "&password="
				+ PhoneValidator.encode(Crypto.encrypt(pwd))));
	}

	/** url is the whole register address with the phone and its activation code. */
	public LoginBean Regist(String url) {
		// The URL is fetched exactly as given, so the caller must encode its parts. An unreadable
		// answer becomes Status 1.
		return member(ServerApi.answer(HttpUtil.HttpGet(url)));
	}

	/** Verifies phone with its SMS code for the member who logged in as name. */
	public LoginBean FirstLogin(String phone, String name, String code) {
		// Only the login name is encoded; the phone and code go into the query as given.
		return member(ServerApi.get("Register/FirstLogin?phoneNumber=" + phone + "&loginname=" + PhoneValidator.encode(name)
				+ "&activateCode=" + code));
	}

	private static LoginBean member(JSONObject json) {
		LoginBean bean = new LoginBean();
		// A missing Status counts as 1, so an answer without one never reads as success.
		bean.status = json.optInt("Status", 1);
		bean.msg = bean.message = json.optString("Msg");
		bean.memberId = json.optString("MemberId");
		bean.phone = json.optString("Phone");
		bean.memberLevel = json.optString("MemberLevel");
		bean.memberLevelName = json.optString("MemberLevelName");
		bean.idCard = json.optString("IdCard");
		bean.realName = json.optString("RealName");
		bean.isBlackList = json.optString("IsBlackList");
		bean.flag = json.optString("Flag");
		return bean;
	}
}
