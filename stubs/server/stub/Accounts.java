package stub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the server replacement: members: log in, register, SMS codes, passwords, personal info, balances and the member centre (main version, 8090). */
public class Accounts {
	private final StubServer s;
	private final JsonArray members;
	/** The SMS outbox: the last code sent, by flag and phone ("1:13800138000"), kept in the state as "sms". */
	private final JsonObject codes = new JsonObject();
	private final Random random = new Random();

	Accounts(StubServer s) {
		this.s = s;
		members = s.seed.getAsJsonArray("members");
		s.seed.add("sms", codes);
		s.order("SendCode", this::sendCode);
		s.order("GetCardType", p -> StubServer.list(s.seed.getAsJsonArray("cardTypes")));
		s.order("Login", p -> {
			JsonObject m = member(s, p.get("phone"));
			if (m == null) {
				return answer(1, "该手机号未注册");
			}
			if (p.containsKey("code")) {
				String wrong = wrongCode(codes, "0:" + p.get("phone"), p.get("code"));
				return wrong == null ? answer(0, "登录成功") : answer(1, wrong);
			}
			return m.get("password").getAsString().equals(p.get("pwd")) ? answer(0, "登录成功") : answer(1, "密码错误");
		});
		s.order("Register", this::register);
		s.order("ResetUserPwd", p -> {
			JsonObject m = member(s, p.get("phone"));
			if (m == null) {
				return answer(1, "该手机号未注册");
			}
			String wrong = wrongCode(codes, "3:" + p.get("phone"), p.get("code"));
			if (wrong != null) {
				return answer(1, wrong);
			}
			m.addProperty("password", p.get("pwd"));
			return answer(0, "密码重置成功");
		});
		s.order("ModifyMemberPwd", p -> {
			JsonObject m = member(s, p.get("phone"));
			if (m == null || !m.get("password").getAsString().equals(p.get("pwd"))) {
				return answer(1, "原密码错误");
			}
			m.addProperty("password", p.get("newpwd"));
			return answer(0, "密码修改成功，请重新登录");
		});
		s.order("GetMemberAccount", p -> {
			JsonObject m = member(s, p.get("phone"));
			if (m == null) {
				return answer(2, "登录已失效，请重新登录");
			}
			JsonObject o = answer(0, "");
			o.add("data", pick(m, "PreAccount", "MemberBalance", "Beenz"));
			return o;
		});
		s.order("GetSelfMemberInfo", p -> {
			JsonObject m = member(s, p.get("phone"));
			JsonObject o = new JsonObject();
			o.add("data", m == null ? null : pick(m, "MemberId", "RealName", "IdCardType", "IdCard", "IsOld"));
			return o;
		});
		s.order("ModifySelfMemberInfo", this::modifySelf);
		s.order("GetMemberAccountDetail", p -> {
			JsonObject m = member(s, p.get("phone"));
			return StubServer.list(m == null || !m.has("details") ? new JsonArray() : m.getAsJsonArray("details"));
		});
		s.order("GetPreAccountConfig", p -> StubServer.list(s.seed.getAsJsonArray("rechargeOptions")));
		s.order("CheckInviteCode", p -> {
			for (JsonElement e : members) {
				JsonObject m = e.getAsJsonObject();
				if (m.has("InviteCode") && m.get("InviteCode").getAsString().equalsIgnoreCase(p.get("InviteCode"))) {
					return m.get("phone").getAsString().equals(p.get("phone")) ? answer(1, "不能使用自己的邀请码") : answer(0, "邀请码有效");
				}
			}
			return answer(1, "邀请码不存在");
		});
		s.order("GetMemberDiscount", this::coupons);
		s.order("GetSelfInviteCode", p -> {
			JsonObject m = member(s, p.get("phone"));
			JsonObject o = answer(0, "");
			o.addProperty("data", m == null || !m.has("InviteCode") ? "" : m.get("InviteCode").getAsString());
			return o;
		});
	}

	/** The member with this phone (the login name), or null. */
	public static JsonObject member(StubServer s, String phone) {
		for (JsonElement e : s.seed.getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The usual answer: a status (0 = done) and a message for the user. */
	static JsonObject answer(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			o.add(key, from.get(key));
		}
		return o;
	}

	/** Texts a code (kept in the outbox, not answered). Flag 0 log in and 3 forgotten password need a member's phone; 1 register and 2 a new phone need a free one. */
	private Object sendCode(Map<String, String> p) {
		String phone = p.get("phone"), flag = p.getOrDefault("flag", "");
		boolean known = member(s, phone) != null;
		if (!flag.matches("[0-3]")) {
			return answer(1, "参数错误");
		}
		if (known != (flag.equals("0") || flag.equals("3"))) {
			return answer(1, known ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.addProperty(flag + ":" + phone, code);
		return answer(0, "验证码已发送");
	}

	/** Null when the typed code is the one last sent under this key of an outbox (it is then used up), else what is wrong. */
	static String wrongCode(JsonObject outbox, String key, String code) {
		JsonElement sent = outbox.get(key);
		if (sent == null) {
			return "请先获取验证码";
		}
		if (!sent.getAsString().equals(code)) {
			return "验证码错误";
		}
		outbox.remove(key);
		return null;
	}

	private Object register(Map<String, String> p) {
		String phone = p.get("phone");
		if (member(s, phone) != null) {
			return answer(1, "该手机号已注册");
		}
		String wrong = wrongCode(codes, "1:" + phone, p.get("code"));
		if (wrong != null) {
			return answer(1, wrong);
		}
		addMember(s, phone, p.get("pwd"), p.get("name"), p.get("idCardType"), p.get("cardID"));
		return answer(0, "注册成功");
	}

	/** Adds a new member (of either version) with empty balances and an invite code of its own. */
	static JsonObject addMember(StubServer s, String phone, String pwd, String name, String idCardType, String idCard) {
		JsonArray members = s.seed.getAsJsonArray("members");
		JsonObject m = new JsonObject();
		int id = members.size() + 1;
		m.addProperty("phone", phone);
		m.addProperty("password", pwd);
		m.addProperty("MemberId", "" + id);
		m.addProperty("RealName", name);
		m.addProperty("IdCardType", idCardType);
		m.addProperty("IdCard", idCard);
		m.addProperty("IsOld", "0");
		m.addProperty("PreAccount", "");
		m.addProperty("MemberBalance", "0.00");
		m.addProperty("Beenz", "0.00");
		m.addProperty("InviteCode", "CSD" + (1000 + id));
		members.add(m);
		return m;
	}

	/** Checks the login password, then changes what the request fills: the name, the ID type and number, or the phone (with the code sent to it for flag 2). */
	private Object modifySelf(Map<String, String> p) {
		JsonObject m = member(s, p.get("phone"));
		if (m == null || !m.get("password").getAsString().equals(p.get("Pwd"))) {
			return answer(1, "登录密码错误");
		}
		String newPhone = p.getOrDefault("NewPhone", "");
		if (!newPhone.isEmpty()) {
			if (member(s, newPhone) != null) {
				return answer(1, "该手机号已注册");
			}
			String wrong = wrongCode(codes, "2:" + newPhone, p.get("code"));
			if (wrong != null) {
				return answer(1, wrong);
			}
			follow(s, p.get("phone"), newPhone);
		}
		if (!p.getOrDefault("RealName", "").isEmpty()) {
			m.addProperty("RealName", p.get("RealName"));
		}
		if (!p.getOrDefault("IdCard", "").isEmpty()) {
			m.addProperty("IdCardType", p.get("IdCardType"));
			m.addProperty("IdCard", p.get("IdCard"));
		}
		return answer(0, "修改成功");
	}

	/** A new phone: the member and its rows in every area (coupons, orders, invoices...) go under it. */
	static void follow(StubServer s, String phone, String newPhone) {
		for (Map.Entry<String, JsonElement> area : s.seed.entrySet()) {
			for (JsonElement e : area.getValue().isJsonArray() ? area.getValue().getAsJsonArray() : new JsonArray()) {
				if (e.isJsonObject() && e.getAsJsonObject().has("phone") && e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
					e.getAsJsonObject().addProperty("phone", newPhone);
				}
			}
		}
	}

	/** The member's coupons (Booking's state) of one tab: flag 1 unused, 2 used, 3 expired unused. */
	private Object coupons(Map<String, String> p) {
		JsonArray rows = new JsonArray();
		LocalDate today = LocalDate.now();
		for (JsonElement e : Booking.mine(s.seed.getAsJsonArray("coupons"), p.get("phone"))) {
			JsonObject c = e.getAsJsonObject();
			LocalDate end = LocalDate.parse(c.get("EndDt").getAsString());
			long days = ChronoUnit.DAYS.between(today, end);
			boolean used = "used".equals(c.get("state").getAsString());
			if ((used ? "2" : days < 0 ? "3" : "1").equals(p.get("flag"))) {
				JsonObject row = new JsonObject();
				row.add("Title", c.get("Title"));
				row.addProperty("EndDt", "有效期至" + end);
				row.addProperty("DiffDate", used ? "已使用" : days < 0 ? "已过期" + -days + "天" : "剩余" + days + "天");
				rows.add(row);
			}
		}
		return StubServer.list(rows);
	}
}
