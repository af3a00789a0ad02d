/*
 * Imitates a car rental server's member and booking calls by registering handlers with StubServer
 * that read and change JSON arrays taken from its seed data, so the state stays in memory and is
 * shared with Accounts and Booking. Stock at a store is Booking's count less this class's holds,
 * and Booking in turn counts this class's open orders through the static booked method.
 */
package stub;

import static stub.Booking.TIME;
import static stub.Booking.days;
import static stub.Booking.find;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import csd.common.Crypto;

/**
 * Part of the server replacement: the other version's server (http://203.0.113.10:8055/api/...). It serves the
 * same members (Accounts), stores, car types, prices and stock (Booking) as the main version, under this version's
 * names; its levels, offers, holds and orders are its own, keyed by the member id. Answers are {"Status":0 ok,"Msg":…}
 * with the data under capitalised keys; SMS codes are printed and kept under "otherSms" (phone → code); a member
 * registered here has the SMS code as first password.
 */
class OtherSite {
	private final StubServer s;
	private final Booking booking;
	private final JsonArray members, levels, coupons, places, carTypes, invoices, services, promotions, holds, orders;
	private final JsonObject sms;
	private final Random random = new Random();
	private int holdCount;

	OtherSite(StubServer s, Booking booking) {
		this.s = s;
		this.booking = booking;
		members = s.seed.getAsJsonArray("members");
		levels = s.seed.getAsJsonArray("otherLevels");
		coupons = s.seed.getAsJsonArray("otherCoupons");
		places = s.seed.getAsJsonArray("stores");
		sms = s.seed.getAsJsonObject("otherSms");
		carTypes = s.seed.getAsJsonArray("carTypes");
		invoices = s.seed.getAsJsonArray("invoices");
		services = s.seed.getAsJsonArray("otherServices");
		promotions = s.seed.getAsJsonArray("otherPromotions");
		holds = s.seed.getAsJsonArray("otherHolds");
		orders = s.seed.getAsJsonArray("otherOrders");

		s.api("Member/Login", p -> {
			JsonObject m = byLogin(p.get("loginname"));
			if (m == null || !str(m, "password").equals(Crypto.Decrypt(p.getOrDefault("password", "")))) {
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
			if (taken(phone, null)) {
				return answer(1, "该手机号码已注册");
			}
			if (!checkCode(phone, p.get("activateCode"))) {
				return answer(1, "激活码错误");
			}
			JsonObject m = ours(Accounts.addMember(s, phone, p.get("activateCode"), "", "1", ""));
			return memberAnswer(m, "注册成功！您的登录密码是短信激活码，请尽快修改。");
		});
		s.api("Register/FirstLogin", p -> {
			JsonObject m = byLogin(p.get("loginname"));
			String phone = p.get("phoneNumber");
			if (m == null) {
				return answer(1, "会员不存在");
			}
			if (taken(phone, m)) {
				return answer(1, "该手机号码已被使用");
			}
			if (!checkCode(phone, p.get("activateCode"))) {
				return answer(1, "激活码错误");
			}
			Accounts.follow(s, str(m, "phone"), phone);
			m.addProperty("PhoneChecked", true);
			return memberAnswer(m, "手机验证成功");
		});
		s.api("Member/GetMemberInfo", p -> member(p, m -> {
			JsonObject level = level(m);
			JsonObject o = answer(0, "");
			for (String key : new String[] { "IdCard", "RealName" }) {
				o.add(key, m.get(key));
			}
			o.add("Phone", m.get("phone"));
			o.add("Balance", m.get("MemberBalance"));
			o.add("Beans", m.get("Beenz"));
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
			if (taken(p.get("phone"), m) || !checkCode(p.get("phone"), p.get("randomno"))) {
				return answer(1, "验证码错误");
			}
			Accounts.follow(s, str(m, "phone"), p.get("phone"));
			return answer(0, "手机号码修改成功");
		}));
		s.api("Member/EditPassword", p -> member(p, m -> {
			if (!str(m, "password").equals(Crypto.Decrypt(p.get("opassword")))) {
				return answer(1, "原密码错误");
			}
			m.addProperty("password", Crypto.Decrypt(p.get("npassword")));
			return answer(0, "密码修改成功");
		}));
		s.api("Member/GetAddressList", p -> member(p, m -> paged(m.getAsJsonArray("Addresses"), "Addresses",
				p.getOrDefault("page", "1"), "6")));
		s.api("Member/DeleteAdd", p -> {
			for (JsonElement m : members) {
				JsonArray addresses = ours(m.getAsJsonObject()).getAsJsonArray("Addresses");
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
			for (JsonElement e : Booking.mine(invoices, str(m, "phone"))) {
				JsonObject invoice = e.getAsJsonObject(), item = new JsonObject();
				item.add("Id", invoice.get("InvoiceID"));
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
			invoice.addProperty("InvoiceID", String.valueOf(Booking.maxId(invoices, "InvoiceID") + 1));
			invoice.add("phone", m.get("phone"));
			invoice.add("InPhone", m.get("phone"));
			invoices.add(invoice);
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
			JsonArray list = new JsonArray();
			for (JsonElement e : places) {
				JsonObject place = e.getAsJsonObject(), row = new JsonObject();
				for (String key : new String[] { "Tracffic", "STime", "ETime", "IsNoSend", "PlaceType", "Remarks" }) {
					row.add(key, place.get(key));
				}
				row.add("TPid", place.get("TradareaID"));
				row.add("TPName", place.get("name"));
				row.add("CityId", place.get("cityID"));
				row.add("Address", place.get("address"));
				row.add("StoreTelephone", place.get("tel"));
				list.add(row);
			}
			JsonObject o = answer(0, "");
			o.add("Places", list);
			return o;
		});
		booking();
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

	/** A member of Accounts with what this version keeps of a member, as it is for one who has not used it yet. */
	private static JsonObject ours(JsonObject m) {
		JsonObject start = JsonParser.parseString("{MemberLevel:1,PhoneChecked:true,IsBlackList:'0',Flag:'10',Addresses:[]}").getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : start.entrySet()) {
			if (!m.has(e.getKey())) {
				m.add(e.getKey(), e.getValue());
			}
		}
		return m;
	}

	/** The member who logs in with this name: a login name of this version, or the phone. */
	private JsonObject byLogin(String name) {
		for (JsonElement e : members) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("LoginName") && str(m, "LoginName").equals(name) || str(m, "phone").equals(name)) {
				return ours(m);
			}
		}
		return null;
	}

	/** Another member than m has the phone. */
	private boolean taken(String phone, JsonObject m) {
		JsonObject owner = Accounts.member(s, phone);
		return owner != null && owner != m;
	}

	/** The member whose phone this version has verified. */
	private JsonObject byPhone(String phone) {
		JsonObject m = Accounts.member(s, phone);
		return m == null || !ours(m).get("PhoneChecked").getAsBoolean() ? null : m;
	}

	/** Runs the call for the member named by the memberid parameter. */
	private Object member(Map<String, String> p, Function<JsonObject, Object> call) {
		return member(p.get("memberid"), call);
	}

	private Object member(String id, Function<JsonObject, Object> call) {
		JsonObject m = find(members, "MemberId", id);
		return m == null ? answer(1, "会员不存在") : call.apply(ours(m));
	}

	private JsonObject level(JsonObject m) {
		JsonObject level = find(levels, "LevelId", str(m, "MemberLevel"));
		return level == null ? levels.get(0).getAsJsonObject() : level;
	}

	/** The member as log in, register and first log in answer it. */
	private JsonObject memberAnswer(JsonObject m, String msg) {
		JsonObject o = answer(0, msg);
		for (String key : new String[] { "MemberId", "IdCard", "RealName", "IsBlackList", "Flag" }) {
			o.add(key, m.get(key));
		}
		o.addProperty("Phone", m.get("PhoneChecked").getAsBoolean() ? str(m, "phone") : "");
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
		// Unlike a real SMS service, the code is only printed to standard output and stored under
		// the phone in the otherSms seed object, so nothing reaches the phone.
		String code = String.format("%06d", random.nextInt(1000000));
		sms.addProperty(phone, code);
		System.out.println("[stub] SMS to " + phone + ": " + code);
		return answer(0, "验证码已发送到" + phone + "，请注意查收");
	}

	private boolean checkCode(String phone, String code) {
		return Accounts.wrongCode(sms, phone, code) == null;
	}

	private JsonObject invoice(String id) {
		return find(invoices, "InvoiceID", id);
	}

	private static JsonObject saveInvoice(JsonObject invoice, Map<String, String> p, String msg) {
		for (String key : new String[] { "Recipient", "Payable", "Address", "Zip" }) {
			invoice.addProperty(key, p.get(key));
		}
		return answer(0, msg);
	}

	/** The booking side: car types with their prices and stock per store, holds, charges, orders and paying. */
	private void booking() {
		s.api("CarList/GetCarList", p -> {
			LocalDateTime take = time(p.get("begintime")), ret = time(p.get("endtime"));
			JsonArray list = new JsonArray();
			for (JsonElement e : take == null || ret == null ? new JsonArray() : carTypes) {
				JsonObject car = e.getAsJsonObject();
				boolean elsewhere = false;
				for (JsonElement place : places) {
					elsewhere |= str(place.getAsJsonObject(), "cityID").equals(p.get("cityid"))
							&& !str(place.getAsJsonObject(), "TradareaID").equals(p.get("tplaceid"))
							&& free(car, str(place.getAsJsonObject(), "TradareaID"), take, ret, p.get("tempstrockid")) > 0;
				}
				list.add(secret("CarTypeId", str(car, "cartypeid"), "CarTypeName", str(car, "cartypename"), "Contain",
						"不限里程", "Img", image(car), "IsShow", elsewhere ? "1" : "0", "Price",
						str(car, "price"), "Status", free(car, p.get("tplaceid"), take, ret, p.get("tempstrockid")) > 0 ? "1" : "0",
						"Discount", str(car, "discount"), "LicenseFee", str(car, "deposit"), "Description", description(car)));
			}
			return list;
		});
		s.api("CarList/GetOneCar", p -> {
			LocalDateTime take = time(p.get("begintime")), ret = time(p.get("endtime"));
			JsonObject car = carType(p.get("cartypid"));
			JsonArray list = new JsonArray();
			for (int i = 0; car != null && take != null && ret != null && i < days(take, ret); i++) {
				LocalDateTime day = take.plusDays(i);
				list.add(secret("Week", String.valueOf(day.getDayOfWeek().getValue() % 7), "Price", str(car, "price"),
						"Today", day.toLocalDate().toString()));
			}
			return list;
		});
		s.api("Order/AllPlace", p -> {
			JsonObject car = carType(p.get("cartypeid")), order = new JsonObject();
			LocalDateTime take = time(p.get("begintime")), ret = time(p.get("endtime"));
			if (car == null || take == null || ret == null || !ret.isAfter(take)) {
				return answer(1, "车型或取还车时间有误");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : places) {
				JsonObject place = e.getAsJsonObject();
				if (str(place, "cityID").equals(p.get("takecity")) && !str(place, "TradareaID").equals(p.get("tplace"))
						&& place.get("IsNoSend").getAsInt() == 1 && free(car, str(place, "TradareaID"), take, ret, p.get("tempid")) > 0) {
					JsonObject row = new JsonObject();
					row.add("PlaceID", place.get("TradareaID"));
					row.add("PlaceNM", place.get("name"));
					list.add(row);
				}
			}
			order.add("CarTypeId", car.get("cartypeid"));
			order.addProperty("TakeTime", TIME.format(take));
			order.addProperty("ReturnTime", TIME.format(ret));
			order.addProperty("ServiceIds", "");
			JsonObject c = charges(order), info = new JsonObject(), o = answer(0, "");
			info.addProperty("Img", image(car));
			info.add("LicenseFee", car.get("deposit"));
			for (String key : new String[] { "CarTypeName", "GearsName", "WingnumName", "SeatName" }) {
				info.add(key, car.get(key.toLowerCase()));
			}
			o.add("CarInfo", info);
			o.add("SumSoundPay", c.get("Rent"));
			o.addProperty("AvgPrice", c.get("Rent").getAsInt() / c.get("Days").getAsInt());
			o.add("PlaceList", list);
			return o;
		});
		s.api("Order/IsExistOrder", p -> {
			JsonObject order = activeOrder(p.get("memberid"), time(p.get("taketime")), time(p.get("returntime")));
			return order == null ? answer(0, "")
					: answer(1, "您在" + str(order, "TakeTime") + "至" + str(order, "ReturnTime") + "已有订单" + str(order, "OrderId") + "，不能重复预订");
		});
		s.api("Order/SaveTempStock", p -> member(p, m -> {
			LocalDateTime take = time(p.get("taketime")), ret = time(p.get("returntime"));
			JsonObject car = carType(p.get("cartypeid"));
			if (take == null || ret == null || !ret.isAfter(take) || car == null) {
				return answer(2, "取还车时间有误，请重新选择");
			}
			JsonObject old = hold(p.get("tempstockid"));
			holds.remove(old);
			if (free(car, p.get("placeid"), take, ret, null) <= 0) {
				return answer(7, "该车型在此门店已订满，请重新选择车型");
			}
			JsonObject hold = new JsonObject();
			hold.addProperty("TempStockId", "T" + ++holdCount);
			hold.addProperty("MemberId", str(m, "MemberId"));
			hold.add("CarTypeId", car.get("cartypeid"));
			hold.addProperty("PlaceId", p.get("placeid"));
			hold.addProperty("TakeTime", p.get("taketime"));
			hold.addProperty("ReturnTime", p.get("returntime"));
			holds.add(hold);
			JsonObject o = answer(0, "");
			o.add("TempStockId", hold.get("TempStockId"));
			return o;
		}));
		s.api("Order/GetServAndAct", p -> member(p, m -> {
			LocalDateTime take = time(p.get("taketime")), ret = time(p.get("returntime"));
			if (take == null || ret == null) {
				return answer(1, "取还车时间有误");
			}
			JsonArray activities = new JsonArray();
			for (JsonElement e : promotions) {
				JsonObject a = e.getAsJsonObject();
				String why = days(take, ret) < a.get("MinDays").getAsInt() ? "租期满" + str(a, "MinDays") + "天可用"
						: m.get("MemberLevel").getAsInt() < a.get("MinLevel").getAsInt()
								? levels.get(a.get("MinLevel").getAsInt() - 1).getAsJsonObject().get("LevelName").getAsString() + "专享" : "";
				activities.add(secret("Fid", str(a, "Fid"), "Title", str(a, "Title"), "Money", str(a, "Money"), "Flag",
						why.isEmpty() ? "1" : "0", "FlagMsg", why));
			}
			for (int i = 0; i < coupons.size(); i++) {
				JsonObject c = coupons.get(i).getAsJsonObject();
				if (str(c, "MemberId").equals(str(m, "MemberId")) && !c.has("Used")) {
					activities.add(secret("Fid", String.valueOf(1000 + i), "Title", str(c, "Title"), "Money", str(c, "Money"),
							"Flag", "1", "FlagMsg", ""));
				}
			}
			JsonObject o = answer(0, "");
			o.add("Activitys", activities);
			o.add("Service", services);
			return o;
		}));
		s.api("Order/GetOrderConfrimData", p -> member(p.get("MemberId"), m -> {
			JsonObject order = order(p, m);
			if (order == null) {
				return answer(1, "预订信息有误，请重新预订");
			}
			JsonObject c = charges(order), o = answer(0, "");
			o.add("LevelName", level(m).get("LevelName"));
			o.add("OrderDeposit", c.get("Deposit"));
			o.add("Rent", c.get("Rent"));
			o.addProperty("AvgPrice", c.get("Rent").getAsInt() / c.get("Days").getAsInt());
			o.add("LeaseDays", c.get("Days"));
			o.add("AppendPrice", c.get("AppendPrice"));
			o.add("AcPrice", c.get("Favor"));
			o.add("SumPrice", c.get("Sum"));
			o.add("ViolationDeposit", s.seed.getAsJsonObject("charges").get("fineDeposit"));
			o.add("AppendServices", c.get("Services"));
			return o;
		}));
		s.api("Order/CreateOrder", p -> member(p.get("MemberId"), m -> {
			JsonObject hold = hold(p.get("TempStockId")), order = order(p, m);
			if (hold == null || !str(hold, "MemberId").equals(str(m, "MemberId"))) {
				JsonObject o = answer(1, "车辆保留已失效，请重新预订");
				o.addProperty("ExitFlag", 1);
				return o;
			}
			if (order == null) {
				return answer(1, "预订信息有误，请重新预订");
			}
			if (activeOrder(str(m, "MemberId"), time(str(order, "TakeTime")), time(str(order, "ReturnTime"))) != null) {
				return answer(1, "您在该时段已有订单，不能重复预订");
			}
			order.addProperty("OrderId", String.valueOf(1000001 + orders.size()));
			order.addProperty("StateId", 1);
			order.addProperty("Paid", 0);
			for (String key : new String[] { "ReceivePerson", "InvoiceTitle", "RefAddress", "ZipCode" }) {
				order.addProperty(key, p.getOrDefault(key, ""));
			}
			int fid = Integer.parseInt(p.getOrDefault("FavorId", "0"));
			if (fid >= 1000) {
				coupons.get(fid - 1000).getAsJsonObject().addProperty("Used", true);
			}
			orders.add(order);
			holds.remove(hold);
			JsonObject o = answer(0, "订单已生成");
			o.add("OrderId", order.get("OrderId"));
			return o;
		}));
		s.api("Order/GetOrderPayInfo", p -> paying(p, (m, order) -> payInfo(m, order, 0, "")));
		s.api("Order/OrderPay", p -> paying(p, (m, order) -> {
			JsonObject info = payInfo(m, order, 0, "");
			int due = info.get("SouldPayMoeny").getAsInt(), pay = "a".equals(p.get("paytype")) ? due
					: "b".equals(p.get("paytype")) ? Math.min(info.get("MaxPay").getAsInt(), (int) m.get("Beenz").getAsDouble()) : 0;
			String account = "a".equals(p.get("paytype")) ? "MemberBalance" : "Beenz";
			if (pay <= 0 || m.get(account).getAsDouble() < pay || order.get("StateId").getAsInt() == 14) {
				return payInfo(m, order, 1, "a".equals(p.get("paytype")) ? "现金账户余额不足，不能支付" : "金币账户不能支付");
			}
			m.addProperty(account, String.format("%.2f", m.get(account).getAsDouble() - pay));
			order.addProperty("Paid", order.get("Paid").getAsInt() + pay);
			if (account.equals("Beenz")) {
				order.addProperty("CoinsPaid", num(order, "CoinsPaid") + pay);
			}
			return payInfo(m, order, 0, "支付成功");
		}));
		s.api("Order/MyOrderList", p -> {
			String state = p.getOrDefault("stateid", "1"), from = p.getOrDefault("getcartime", ""), to = p.getOrDefault("returncartime", "");
			JsonArray found = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject order = orders.get(i).getAsJsonObject(), row = new JsonObject();
				int id = order.get("StateId").getAsInt();
				if (str(order, "MemberId").equals(p.get("memberid"))
						&& (state.equals("2") ? id < 8 : state.equals("3") ? id == 8 : !state.equals("4") || id == 14)
						&& (from.isEmpty() || str(order, "TakeTime").compareTo(from) >= 0)
						&& (to.isEmpty() || str(order, "ReturnTime").substring(0, 10).compareTo(to) <= 0)) {
					for (String key : new String[] { "OrderId", "StateId", "TakeTime", "ReturnTime" }) {
						row.addProperty(key, str(order, key));
					}
					row.addProperty("StateName", stateName(order));
					row.add("CarTypeName", carType(str(order, "CarTypeId")).get("cartypename"));
					row.add("SumPrice", charges(order).get("Sum"));
					found.add(row);
				}
			}
			return paged(found, "Orders", p.getOrDefault("pageindex", "1"), p.getOrDefault("pagesize", "10"));
		});
		s.api("Order/MyOrderDetail", p -> {
			JsonObject order = find(orders, "OrderId", p.get("orderid"));
			if (order == null) {
				return answer(1, "订单不存在");
			}
			JsonObject c = charges(order), car = carType(str(order, "CarTypeId")), o = answer(0, "");
			o.addProperty("StateId", str(order, "StateId"));
			o.addProperty("PaidAmount", str(order, "Paid"));
			o.addProperty("TakeAddress", address(str(order, "TakePlaceId")));
			o.addProperty("ReturnAddress", address(str(order, "ReturnPlaceId")));
			o.add("CarTypeName", car.get("cartypename"));
			o.add("CityName", find(s.cities, "CityId", str(order, "CityId")).get("CityName"));
			o.add("TakeTime", order.get("TakeTime"));
			o.add("ReturnTime", order.get("ReturnTime"));
			o.add("Deposit", c.get("Deposit"));
			o.add("Rent", c.get("Rent"));
			o.addProperty("DayRent", str(car, "price") + "元/天");
			o.addProperty("WeekRent", "");
			o.addProperty("FestivalRent", "");
			o.add("AppendPrice", c.get("AppendPrice"));
			o.add("FavorablePrice", c.get("Favor"));
			o.addProperty("FavorableName", order.has("FavorTitle") ? str(order, "FavorTitle") : "");
			o.addProperty("ShouldPay", c.get("Sum").getAsInt() - order.get("Paid").getAsInt());
			JsonArray names = new JsonArray(), prices = new JsonArray();
			for (JsonElement e : c.getAsJsonArray("Services")) {
				if (e.getAsJsonObject().get("Checked").getAsBoolean()) {
					names.add(e.getAsJsonObject().get("Name"));
					prices.add(e.getAsJsonObject().get("TotalPrice").getAsString());
				}
			}
			o.add("ServiceNames", names);
			o.add("ServicePrices", prices);
			return o;
		});
		s.api("Order/CancelOrder", p -> {
			JsonObject order = find(orders, "OrderId", p.get("orderid"));
			if (order == null || order.get("StateId").getAsInt() >= 6) {
				return answer(3, "此订单不能取消");
			}
			if (order.get("Paid").getAsInt() > 0) {
				return answer(3, "订单已支付，不能取消");
			}
			order.addProperty("StateId", 14);
			return answer(0, "订单已取消");
		});
		s.api("Member/MyFavorableList", p -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : coupons) {
				JsonObject c = e.getAsJsonObject(), row = new JsonObject();
				if (str(c, "MemberId").equals(p.get("memberid"))) {
					for (String key : new String[] { "Title", "Money", "EndDate" }) {
						row.add(key, c.get(key));
					}
					row.addProperty("State", c.has("Used") ? "已使用" : "未使用");
					mine.add(row);
				}
			}
			return paged(mine, "Favorables", p.getOrDefault("pageindex", "1"), p.getOrDefault("pagesize", "10"));
		});
	}

	private static LocalDateTime time(String text) {
		try {
			return LocalDateTime.parse(text.trim(), TIME);
		} catch (Exception e) {
			return null;
		}
	}

	private static String description(JsonObject car) {
		return str(car, "gearsname") + "/" + str(car, "wingnumname") + "/" + str(car, "seatname");
	}

	/** The car type's picture, by its name as the main version asks for it. */
	private static String image(JsonObject car) {
		return "http://203.0.113.10:8055/images/" + URLEncoder.encode(str(car, "cartypename"), StandardCharsets.UTF_8) + ".png";
	}

	/** An object of the given keys and values, the values encrypted as the app decrypts them. */
	private static JsonObject secret(String... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.addProperty(keysAndValues[i], Crypto.encrypt(keysAndValues[i + 1]));
		}
		return o;
	}

	/** The answer with a page (from 1) of the rows under the key, and how many rows there are in all. */
	private static JsonObject paged(JsonArray rows, String key, String index, String size) {
		JsonArray page = new JsonArray();
		int n = Integer.parseInt(size), first = (Integer.parseInt(index) - 1) * n;
		for (int i = Math.max(first, 0); i < Math.min(first + n, rows.size()); i++) {
			page.add(rows.get(i));
		}
		JsonObject o = answer(0, "");
		o.addProperty("TotalCount", rows.size());
		o.add(key, page);
		return o;
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private JsonObject carType(String id) {
		return find(carTypes, "cartypeid", id);
	}

	private JsonObject hold(String id) {
		return find(holds, "TempStockId", id);
	}

	private String address(String placeId) {
		JsonObject place = find(places, "TradareaID", placeId);
		return place == null ? "" : str(place, "name") + "（" + str(place, "address") + "）";
	}

	private static String stateName(JsonObject order) {
		switch (order.get("StateId").getAsInt()) {
		case 1:
			return "已预订";
		case 8:
			return "已完成";
		case 14:
			return "已取消";
		default:
			return "已取车";
		}
	}

	private static boolean overlap(JsonObject booked, LocalDateTime take, LocalDateTime ret) {
		return time(str(booked, "TakeTime")).isBefore(ret) && take.isBefore(time(str(booked, "ReturnTime")));
	}

	/** Cars of the type left at the store for the time: what Booking has left (after both versions' orders) less the holds but one. */
	private int free(JsonObject car, String placeId, LocalDateTime take, LocalDateTime ret, String exceptHold) {
		int free = booking.available(car, placeId, TIME.format(take), TIME.format(ret));
		for (JsonElement e : holds) {
			JsonObject h = e.getAsJsonObject();
			free -= str(h, "CarTypeId").equals(str(car, "cartypeid")) && str(h, "PlaceId").equals(placeId)
					&& !str(h, "TempStockId").equals(exceptHold) && overlap(h, take, ret) ? 1 : 0;
		}
		return free;
	}

	/** This version's open orders that take a car of the type from the store in the period (for Booking's stock). */
	static int booked(StubServer s, String carTypeId, String placeId, String take, String ret) {
		int n = 0;
		for (JsonElement e : s.seed.getAsJsonArray("otherOrders")) {
			JsonObject o = e.getAsJsonObject();
			n += str(o, "CarTypeId").equals(carTypeId) && str(o, "TakePlaceId").equals(placeId) && o.get("StateId").getAsInt() < 8
					&& overlap(o, time(take), time(ret)) ? 1 : 0;
		}
		return n;
	}

	/** The member's open order (not finished or cancelled) in the time, if any. */
	private JsonObject activeOrder(String memberId, LocalDateTime take, LocalDateTime ret) {
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			if (take != null && ret != null && str(o, "MemberId").equals(memberId) && o.get("StateId").getAsInt() < 8
					&& overlap(o, take, ret)) {
				return o;
			}
		}
		return null;
	}

	/** The order an OrderRequest describes (its fields with a capital first letter), or null when it can't be booked. */
	private JsonObject order(Map<String, String> p, JsonObject m) {
		LocalDateTime take = time(p.get("TakeDate") + " " + p.get("TakeTime")), ret = time(p.get("ReturnDate") + " " + p.get("ReturnTime"));
		if (take == null || ret == null || !ret.isAfter(take) || carType(p.get("CarTypeId")) == null) {
			return null;
		}
		JsonObject order = new JsonObject();
		order.addProperty("MemberId", str(m, "MemberId"));
		for (String key : new String[] { "CarTypeId", "CityId", "TakePlaceId", "ReturnPlaceId", "FavorId" }) {
			order.addProperty(key, Integer.parseInt(p.getOrDefault(key, "0")));
		}
		order.addProperty("TakeTime", TIME.format(take));
		order.addProperty("ReturnTime", TIME.format(ret));
		order.addProperty("ServiceIds", p.getOrDefault("ServiceIds", ""));
		int fid = order.get("FavorId").getAsInt();
		JsonObject favor = fid >= 1000 && fid - 1000 < coupons.size() ? coupons.get(fid - 1000).getAsJsonObject()
				: find(promotions, "Fid", String.valueOf(fid));
		if (favor != null) {
			order.add("FavorTitle", favor.get("Title"));
			order.addProperty("FavorMoney", favor.get("Money").getAsInt());
		}
		return order;
	}

	/** What an order costs: rent by the day (weekends dearer, less the car's discount for 5 or 15 days), services, offer. */
	private JsonObject charges(JsonObject order) {
		JsonObject car = carType(str(order, "CarTypeId")), c = new JsonObject();
		LocalDateTime take = time(str(order, "TakeTime"));
		int days = days(take, time(str(order, "ReturnTime"))), rent = car.get("price").getAsInt() * days, append = 0;
		double factor = 1;
		for (String part : str(car, "discount").isEmpty() ? new String[0] : str(car, "discount").split(",")) {
			factor = days >= Integer.parseInt(part.split(":")[0]) ? Double.parseDouble(part.split(":")[1]) / 10 : factor;
		}
		rent = (int) Math.round(rent * factor);
		JsonArray list = new JsonArray();
		for (JsonElement e : services) {
			JsonObject service = e.getAsJsonObject(), row = new JsonObject();
			boolean checked = ("," + str(order, "ServiceIds") + ",").contains("," + str(service, "CodeID") + ",");
			row.add("Name", service.get("CHName"));
			row.add("DayPrice", service.get("DayPrice"));
			row.addProperty("TotalPrice", service.get("DayPrice").getAsInt() * days);
			row.addProperty("Checked", checked);
			append += checked ? service.get("DayPrice").getAsInt() * days : 0;
			list.add(row);
		}
		int favor = order.has("FavorMoney") ? order.get("FavorMoney").getAsInt() : 0;
		c.addProperty("Days", days);
		c.addProperty("Rent", rent);
		c.addProperty("AppendPrice", append);
		c.addProperty("Favor", favor);
		c.addProperty("Sum", Math.max(0, rent + append - favor));
		c.add("Deposit", car.get("deposit"));
		c.add("Services", list);
		return c;
	}

	/** Runs the call for the member's order named by memberid and orderid. */
	private Object paying(Map<String, String> p, BiFunction<JsonObject, JsonObject, Object> call) {
		return member(p, m -> {
			JsonObject order = find(orders, "OrderId", p.get("orderid"));
			return order == null || !str(order, "MemberId").equals(str(m, "MemberId")) ? answer(2, "订单不存在") : call.apply(m, order);
		});
	}

	/** What the order still costs and what the accounts hold; coins may pay up to a fifth of an order. */
	private JsonObject payInfo(JsonObject m, JsonObject order, int status, String msg) {
		int sum = charges(order).get("Sum").getAsInt(), due = sum - order.get("Paid").getAsInt();
		JsonObject o = answer(status, msg);
		o.add("CashBalance", m.get("MemberBalance"));
		o.add("GoldBalance", m.get("Beenz"));
		o.addProperty("MaxPay", Math.max(0, Math.min(due, sum / 5 - num(order, "CoinsPaid"))));
		o.addProperty("SouldPayMoeny", due);
		o.add("PaidAmount", order.get("Paid"));
		return o;
	}
}
