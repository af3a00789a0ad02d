package stub;

import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import csd.common.Crypto;

/**
 * Part of the server replacement: the other version's server (http://203.0.113.10:8055/api/...): its members,
 * booking and orders. Answers are {"Status":0 ok,"Msg":…} with the data under capitalised keys; SMS codes are
 * printed and kept under "otherSms" (phone → code); a registered member's first password is the SMS code.
 */
class OtherSite {
	private final StubServer s;
	private final JsonArray members, levels, coupons, places;
	private final JsonObject sms;
	private final Random random = new Random();

	OtherSite(StubServer s) {
		this.s = s;
		members = s.seed.getAsJsonArray("otherMembers");
		levels = s.seed.getAsJsonArray("otherLevels");
		coupons = s.seed.getAsJsonArray("otherCoupons");
		places = s.seed.getAsJsonArray("otherPlaces");
		sms = s.seed.getAsJsonObject("otherSms");

		s.api("Member/Login", p -> {
			JsonObject m = byLogin(p.get("loginname"));
			if (m == null || !str(m, "Password").equals(Crypto.Decrypt(p.getOrDefault("password", "")))) {
				return answer(1, "用户名或密码错误");
			}
			if (!m.get("PhoneChecked").getAsBoolean()) {
				return answer(10, "您还未进行手机认证");
			}
			return memberAnswer(m, "登录成功");
		});
		s.api("Register/SendActiveSMS", p -> sendCode(p.get("PhoneNumber"), null));
		s.api("Register/SendRegister", p -> {
			String phone = p.get("phoneNumber");
			if (byPhone(phone) != null) {
				return answer(1, "该手机号码已注册");
			}
			if (!checkCode(phone, p.get("activateCode"))) {
				return answer(1, "激活码错误");
			}
			JsonObject m = new JsonObject();
			m.addProperty("MemberId", String.valueOf(1001 + members.size()));
			m.addProperty("LoginName", phone);
			m.addProperty("Phone", phone);
			m.addProperty("PhoneChecked", true);
			m.addProperty("Password", p.get("activateCode"));
			m.addProperty("MemberLevel", 1);
			for (String key : new String[] { "RealName", "IdCard" }) {
				m.addProperty(key, "");
			}
			m.addProperty("IsBlackList", "0");
			m.addProperty("Flag", "10");
			m.addProperty("Balance", 0);
			m.addProperty("Beans", 0);
			m.add("Addresses", new JsonArray());
			m.add("Invoices", new JsonArray());
			members.add(m);
			return memberAnswer(m, "注册成功！您的登录密码是短信激活码，请尽快修改。");
		});
		s.api("Register/FirstLogin", p -> {
			JsonObject m = byLogin(p.get("loginname"));
			String phone = p.get("phoneNumber");
			if (m == null) {
				return answer(1, "会员不存在");
			}
			if (byPhone(phone) != null) {
				return answer(1, "该手机号码已被使用");
			}
			if (!checkCode(phone, p.get("activateCode"))) {
				return answer(1, "激活码错误");
			}
			m.addProperty("Phone", phone);
			m.addProperty("PhoneChecked", true);
			return memberAnswer(m, "手机验证成功");
		});
		s.api("Member/GetMemberInfo", p -> member(p, m -> {
			JsonObject level = level(m);
			JsonObject o = answer(0, "");
			for (String key : new String[] { "Phone", "IdCard", "RealName", "Balance", "Beans" }) {
				o.add(key, m.get(key));
			}
			o.addProperty("IsEdit", str(m, "IdCard").isEmpty() ? "1" : "0");
			o.add("CardName", level.get("CardName"));
			o.add("CardImagePath", level.get("Icon"));
			return o;
		}));
		s.api("Member/EditMemberInfo", p -> member(p, m -> {
			if (!str(m, "IdCard").isEmpty()) {
				return answer(1, "身份信息已确认，不能修改");
			}
			m.addProperty("RealName", p.get("realname"));
			m.addProperty("IdCard", p.get("idcard"));
			return answer(0, "个人信息保存成功");
		}));
		s.api("Member/SendCode", p -> member(p, m -> sendCode(p.get("phone"), m)));
		s.api("Member/UpPhone", p -> member(p, m -> {
			if (!checkCode(p.get("phone"), p.get("randomno"))) {
				return answer(1, "验证码错误");
			}
			if (str(m, "LoginName").equals(str(m, "Phone"))) {
				m.addProperty("LoginName", p.get("phone"));
			}
			m.addProperty("Phone", p.get("phone"));
			return answer(0, "手机号码修改成功");
		}));
		s.api("Member/EditPassword", p -> member(p, m -> {
			if (!str(m, "Password").equals(Crypto.Decrypt(p.get("opassword")))) {
				return answer(1, "原密码错误");
			}
			m.addProperty("Password", Crypto.Decrypt(p.get("npassword")));
			return answer(0, "密码修改成功");
		}));
		s.api("Member/GetAddressList", p -> member(p, m -> {
			JsonArray all = m.getAsJsonArray("Addresses"), page = new JsonArray();
			int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 6;
			for (int i = Math.max(from, 0); i < Math.min(from + 6, all.size()); i++) {
				page.add(all.get(i));
			}
			JsonObject o = answer(0, "");
			o.addProperty("TotalCount", all.size());
			o.add("Addresses", page);
			return o;
		}));
		s.api("Member/DeleteAdd", p -> {
			for (JsonElement m : members) {
				JsonArray addresses = m.getAsJsonObject().getAsJsonArray("Addresses");
				for (int i = 0; i < addresses.size(); i++) {
					if (str(addresses.get(i).getAsJsonObject(), "AddressId").equals(p.get("addid"))) {
						addresses.remove(i);
						return answer(0, "删除成功");
					}
				}
			}
			return answer(1, "地址不存在");
		});
		s.api("Member/GetInvoiceList", p -> member(p, m -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : m.getAsJsonArray("Invoices")) {
				JsonObject invoice = e.getAsJsonObject(), item = new JsonObject();
				item.add("Id", invoice.get("Id"));
				item.add("Recipient", invoice.get("Recipient"));
				item.add("InvoiceTitle", invoice.get("Payable"));
				item.add("ZipCode", invoice.get("Zip"));
				item.add("Address", invoice.get("Address"));
				list.add(item);
			}
			JsonObject o = answer(0, "");
			o.add("Invoices", list);
			return o;
		}));
		s.api("Member/GetInvoiceEnity", p -> {
			JsonObject invoice = invoice(p.get("invoiceid"));
			if (invoice == null) {
				return answer(1, "发票信息不存在");
			}
			JsonObject o = answer(0, "");
			for (String key : new String[] { "Recipient", "Payable", "Address", "Zip" }) {
				o.addProperty(key, Crypto.encrypt(str(invoice, key)));
			}
			return o;
		});
		s.api("Member/AddInvoice", p -> member(p.get("MemberId"), m -> {
			JsonObject invoice = new JsonObject();
			int id = 1;
			while (invoice(String.valueOf(id)) != null) {
				id++;
			}
			invoice.addProperty("Id", String.valueOf(id));
			m.getAsJsonArray("Invoices").add(invoice);
			return saveInvoice(invoice, p, "发票信息添加成功");
		}));
		s.api("Member/UpInvoice", p -> {
			JsonObject invoice = invoice(p.get("InvoiceID"));
			return invoice == null ? answer(1, "发票信息不存在") : saveInvoice(invoice, p, "发票信息修改成功");
		});
		s.api("Member/GetUpLevInfo", p -> member(p, m -> {
			JsonArray higher = new JsonArray();
			for (JsonElement level : levels) {
				if (level.getAsJsonObject().get("LevelId").getAsInt() > m.get("MemberLevel").getAsInt()) {
					higher.add(level);
				}
			}
			JsonObject o = answer(0, "");
			o.add("Levels", higher);
			return o;
		}));
		s.api("Member/ActivityActivation", p -> member(p, m -> {
			for (JsonElement e : coupons) {
				JsonObject coupon = e.getAsJsonObject();
				if (str(coupon, "Number").equalsIgnoreCase(p.getOrDefault("couponnumber", ""))) {
					if (!str(coupon, "MemberId").isEmpty()) {
						return answer(1, "该激活码已被使用");
					}
					coupon.addProperty("MemberId", str(m, "MemberId"));
					return answer(0, "激活成功，获得" + str(coupon, "Title") + str(coupon, "Money") + "元");
				}
			}
			return answer(1, "激活码无效");
		}));
		s.api("Place/GetPlaceList", p -> {
			JsonObject o = answer(0, "");
			o.add("Places", places);
			return o;
		});
	}

	private static JsonObject answer(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Status", status);
		o.addProperty("Msg", msg);
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private JsonObject byLogin(String name) {
		for (JsonElement e : members) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "LoginName").equals(name) || !str(m, "Phone").isEmpty() && str(m, "Phone").equals(name)) {
				return m;
			}
		}
		return null;
	}

	private JsonObject byPhone(String phone) {
		for (JsonElement e : phone.isEmpty() ? new JsonArray() : members) {
			if (str(e.getAsJsonObject(), "Phone").equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Runs the call for the member named by the memberid parameter. */
	private Object member(Map<String, String> p, Function<JsonObject, Object> call) {
		return member(p.get("memberid"), call);
	}

	private Object member(String id, Function<JsonObject, Object> call) {
		for (JsonElement e : members) {
			if (str(e.getAsJsonObject(), "MemberId").equals(id)) {
				return call.apply(e.getAsJsonObject());
			}
		}
		return answer(1, "会员不存在");
	}

	private JsonObject level(JsonObject m) {
		for (JsonElement level : levels) {
			if (level.getAsJsonObject().get("LevelId").getAsInt() == m.get("MemberLevel").getAsInt()) {
				return level.getAsJsonObject();
			}
		}
		return levels.get(0).getAsJsonObject();
	}

	/** The member as log in, register and first log in answer it. */
	private JsonObject memberAnswer(JsonObject m, String msg) {
		JsonObject o = answer(0, msg);
		for (String key : new String[] { "MemberId", "Phone", "IdCard", "RealName", "IsBlackList", "Flag" }) {
			o.add(key, m.get(key));
		}
		o.addProperty("MemberLevel", str(m, "MemberLevel"));
		o.add("MemberLevelName", level(m).get("LevelName"));
		return o;
	}

	/** Texts a new 6-digit code to a phone that no other member has. */
	private JsonObject sendCode(String phone, JsonObject self) {
		JsonObject owner = byPhone(phone);
		if (owner != null && owner != self) {
			return answer(1, "该手机号码已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.addProperty(phone, code);
		System.out.println("[stub] SMS to " + phone + ": " + code);
		return answer(0, "验证码已发送到" + phone + "，请注意查收");
	}

	private boolean checkCode(String phone, String code) {
		if (phone == null || !sms.has(phone) || !str(sms, phone).equals(code)) {
			return false;
		}
		sms.remove(phone);
		return true;
	}

	private JsonObject invoice(String id) {
		for (JsonElement m : members) {
			for (JsonElement e : m.getAsJsonObject().getAsJsonArray("Invoices")) {
				if (str(e.getAsJsonObject(), "Id").equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject saveInvoice(JsonObject invoice, Map<String, String> p, String msg) {
		for (String key : new String[] { "Recipient", "Payable", "Address", "Zip" }) {
			invoice.addProperty(key, p.get(key));
		}
		return answer(0, msg);
	}
}
