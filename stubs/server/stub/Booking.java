package stub;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the server replacement: stores, car types, charges, discounts/coupons and activation, invoices and orders: booking, paying and my orders (main version, 8090). */
class Booking {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String CAR_IMAGES = "http://www.carimages.example/images/carTypeimage/ScarTypeimage/";
	/** Order states: 1 unpaid, 2 paid, 10 finished, 14 cancelled. */
	static final int UNPAID = 1, PAID = 2, FINISHED = 10, CANCELLED = 14;

	private final StubServer s;
	private final JsonArray stores, carTypes, extras, coupons, invoices, orders;
	private final JsonObject charges;

	Booking(StubServer s) {
		this.s = s;
		stores = s.seed.getAsJsonArray("stores");
		carTypes = s.seed.getAsJsonArray("carTypes");
		extras = s.seed.getAsJsonArray("extras");
		coupons = s.seed.getAsJsonArray("coupons");
		invoices = s.seed.getAsJsonArray("invoices");
		orders = s.seed.getAsJsonArray("orders");
		charges = s.seed.getAsJsonObject("charges");

		s.order("GetTradarea", p -> {
			JsonArray rows = cityStores(p);
			JsonObject o = rows.size() == 0 ? Accounts.answer(1, "该城市暂无门店") : Accounts.answer(0, "");
			o.add("data", rows);
			return o;
		});
		s.order("GetTradareaByMgrPlace", p -> StubServer.list(cityStores(p)));
		s.order("GetTradareaAndDistrict", p -> {
			JsonArray districts = new JsonArray();
			for (JsonElement e : cityStores(p)) {
				String name = e.getAsJsonObject().get("district").getAsString();
				JsonObject district = find(districts, "DistrictName", name);
				if (district == null) {
					district = new JsonObject();
					district.addProperty("DistrictName", name);
					district.add("Tradarea", new JsonArray());
					districts.add(district);
				}
				district.getAsJsonArray("Tradarea").add(e);
			}
			return StubServer.list(districts);
		});
		s.order("CheckChooseInfo", p -> {
			String refusal = refusal(p);
			return refusal == null ? Accounts.answer(0, "") : Accounts.answer(1, refusal);
		});
		s.order("GetLease", p -> {
			JsonObject o = new JsonObject();
			o.addProperty("data", days(p.get("beginTime"), p.get("endTime")));
			return o;
		});
		s.order("GetCarList", this::carList);
		s.order("GetBasicCharge", p -> {
			JsonObject q = quote(p), o = new JsonObject(), basic = new JsonObject();
			basic.addProperty("TotalAmt", money(q.get("rent").getAsDouble() + q.get("insurance").getAsDouble() + q.get("hand").getAsDouble()));
			basic.addProperty("lease", q.get("days").getAsString());
			basic.addProperty("TotalRent", money(q.get("rent").getAsDouble()));
			basic.addProperty("BasicInsurance", charges.get("insurance").getAsString());
			basic.addProperty("BasicInsuranceTotal", money(q.get("insurance").getAsDouble()));
			basic.addProperty("HandCharge", money(q.get("hand").getAsDouble()));
			o.add("data", basic);
			return o;
		});
		s.order("GetExtraCharg", p -> StubServer.list(extras));
		s.order("GetActivityList", p -> StubServer.list(discounts(p.get("phone"), days(p.get("beginTime"), p.get("endTime")))));
		s.order("Activating", this::activate);
		s.order("GetInsertInfo", p -> StubServer.list(detail(p)));
		s.order("insert", this::insert);

		s.order("GetMemberInvoice", p -> StubServer.list(mine(invoices, p.get("phone"))));
		s.order("OprateInvoiceInfo", p -> {
			JsonObject invoice;
			if ("0".equals(p.get("invoiceid"))) {
				invoice = new JsonObject();
				invoice.addProperty("InvoiceID", "" + (maxId(invoices, "InvoiceID") + 1));
				invoice.addProperty("phone", p.get("phone"));
				invoices.add(invoice);
			} else if ((invoice = mineById(invoices, "InvoiceID", p)) == null) {
				return Accounts.answer(1, "发票不存在");
			}
			for (String key : Arrays.asList("Payable", "Address", "Recipient", "InPhone", "Zip")) {
				invoice.addProperty(key, p.getOrDefault(key, ""));
			}
			return Accounts.answer(0, "保存成功");
		});
		s.order("DeleteInvoiceInfo", p -> {
			JsonObject invoice = mineById(invoices, "InvoiceID", p);
			return invoice != null && invoices.remove(invoice) ? Accounts.answer(0, "删除成功") : Accounts.answer(1, "发票不存在");
		});

		s.order("GetUserAccountByOrderId", p -> {
			JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID")), o = new JsonObject();
			if (order != null) {
				JsonObject member = Accounts.member(s, p.get("phone")), pay = new JsonObject();
				pay.add("OrderId", order.get("orderID"));
				pay.addProperty("OrderPayAmt", money(due(order)));
				for (String[] k : new String[][] { { "YFAccount", "PreAccount" }, { "XJAccount", "MemberBalance" }, { "JBAccount", "Beenz" } }) {
					String had = member.get(k[1]).getAsString();
					pay.addProperty(k[0], had.isEmpty() ? "" : money(Double.parseDouble(had)));
				}
				o.add("data", pay);
			}
			return o;
		});
		s.order("AccountPayOrder", this::pay);
		s.order("GetUserOrderList", p -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : mine(orders, p.get("phone"))) {
				JsonObject order = e.getAsJsonObject(), row = new JsonObject();
				int state = order.get("state").getAsInt();
				if ("1".equals(p.get("ordertype")) ? state != FINISHED && state != CANCELLED : p.get("orderstate").equals("" + state)) {
					row.add("orderID", order.get("orderID"));
					row.add("carTypeName", find(carTypes, "cartypeid", order.get("cartypeid").getAsString()).get("cartypename"));
					row.add("orderBeginDate", order.get("created"));
					row.add("BingDate", order.get("beginTime"));
					row.add("EndDate", order.get("endTime"));
					row.addProperty("statename", stateName(state));
					row.addProperty("FKFlag", state == UNPAID ? "1" : "0");
					rows.add(row);
				}
			}
			return StubServer.list(rows);
		});
		s.order("OrderDetail", p -> {
			JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID")), o = new JsonObject();
			o.add("data", order == null ? null : detail(order));
			return o;
		});
		s.order("GetCancelReasonList", p -> StubServer.list(s.seed.getAsJsonArray("cancelReasons")));
		s.order("CancelOrder", p -> {
			JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID"));
			if (order == null || order.get("state").getAsInt() != UNPAID) {
				return Accounts.answer(1, order == null ? "订单不存在" : "该订单不能取消，如需帮助请致电客服");
			}
			if (find(s.seed.getAsJsonArray("cancelReasons"), "Id", p.get("CancelId")) == null) {
				return Accounts.answer(1, "请选择取消原因");
			}
			order.addProperty("state", CANCELLED);
			order.addProperty("cancelId", p.get("CancelId"));
			order.addProperty("cancelReason", p.getOrDefault("CancelReason", ""));
			return Accounts.answer(0, "订单已取消");
		});
		s.order("GetEvaluationItem", p -> StubServer.list(s.seed.getAsJsonArray("evaluationItems")));
		s.order("GetMarketResearch", p -> StubServer.list(s.seed.getAsJsonArray("marketResearch")));
		s.order("SaveEvaluation", p -> {
			JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID")), evaluation = new JsonObject();
			if (order == null || order.get("state").getAsInt() != FINISHED || order.has("evaluation")) {
				return Accounts.answer(1, "该订单不能评价");
			}
			evaluation.addProperty("Created", LocalDateTime.now().format(TIME));
			for (String key : Arrays.asList("convenient", "speed", "service", "clean", "recommend", "Content", "msid")) {
				evaluation.addProperty(key, p.getOrDefault(key, ""));
			}
			order.add("evaluation", evaluation);
			return Accounts.answer(0, "评价成功");
		});
		s.order("GetEvaluationInfoBySelf", p -> {
			JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID")), o = new JsonObject();
			if (order != null && order.has("evaluation")) {
				JsonObject evaluation = order.getAsJsonObject("evaluation"), res = new JsonObject();
				double sum = 0;
				res.add("orderID", order.get("orderID"));
				res.add("Created", evaluation.get("Created"));
				for (JsonElement e : s.seed.getAsJsonArray("evaluationItems")) {
					String item = e.getAsJsonObject().get("Item").getAsString();
					double score = evaluation.get(item.toLowerCase()).getAsDouble();
					res.add(item + "Name", e.getAsJsonObject().get("ItemName"));
					res.addProperty(item + "Composite", money(score));
					sum += score;
				}
				res.addProperty("CompositeName", "综合评分");
				res.addProperty("Composite", money(sum / s.seed.getAsJsonArray("evaluationItems").size()));
				res.add("Content", evaluation.get("Content"));
				o.add("data", res);
			}
			return o;
		});
	}

	private static String stateName(int state) {
		return state == UNPAID ? "待付款" : state == PAID ? "已付款" : state == FINISHED ? "已完成" : "已取消";
	}

	/** What is left to pay on an order. */
	private double due(JsonObject order) {
		return charges(order).get("total").getAsDouble() - order.get("paid").getAsDouble();
	}

	/** Pays the member's unpaid order from one of the three balances (xj cash, yf prepaid, jb gold coins). */
	private Object pay(Map<String, String> p) {
		JsonObject order = mineById(orders, "orderID", p.get("phone"), p.get("orderID"));
		String type = p.getOrDefault("accounttype", "");
		String balance = type.equals("xj") ? "MemberBalance" : type.equals("yf") ? "PreAccount" : type.equals("jb") ? "Beenz" : null;
		if (order == null || order.get("state").getAsInt() != UNPAID || balance == null) {
			return Accounts.answer(1, order == null ? "订单不存在" : "该订单无需支付");
		}
		JsonObject member = Accounts.member(s, p.get("phone"));
		String had = member.get(balance).getAsString();
		double due = due(order), left = (had.isEmpty() ? 0 : Double.parseDouble(had)) - due;
		if (left < 0) {
			return Accounts.answer(1, "账户余额不足，请选择其他支付方式");
		}
		member.addProperty(balance, String.format("%.2f", left));
		order.addProperty("paid", order.get("paid").getAsDouble() + due);
		order.addProperty("state", PAID);
		return Accounts.answer(0, "支付成功");
	}

	/** An order as OrderDetailActivity reads it. */
	private JsonObject detail(JsonObject order) {
		JsonObject q = charges(order), d = new JsonObject(), invoice = order.has("invoice") && order.get("invoice").isJsonObject()
				? order.getAsJsonObject("invoice") : new JsonObject();
		JsonObject take = find(stores, "TradareaID", order.get("tplaceid").getAsString());
		JsonObject back = find(stores, "TradareaID", order.get("returnplaceid").getAsString());
		int state = order.get("state").getAsInt();
		d.add("OrderID", order.get("orderID"));
		d.addProperty("orderStateID", state);
		d.addProperty("orderStateName", stateName(state));
		d.addProperty("EvaluationFlag", state != FINISHED ? 2 : order.has("evaluation") ? 3 : 1);
		d.add("CartypeName", find(carTypes, "cartypeid", order.get("cartypeid").getAsString()).get("cartypename"));
		d.add("Areaname", find(s.cities, "CityId", order.get("cityID").getAsString()).get("CityName"));
		d.addProperty("leass", q.get("days").getAsString());
		d.add("TaketraDingPlace", take.get("TradareaID"));
		d.add("ReTurntraDingPlace", back.get("TradareaID"));
		d.add("TakeAddress", take.get("name"));
		d.add("ReturnAddress", back.get("name"));
		d.add("TakeInfo", take.get("address"));
		d.add("ReturnInfo", back.get("address"));
		d.addProperty("rent", money(q.get("rent").getAsDouble()));
		d.addProperty("BasicInsurance", money(q.get("insurance").getAsDouble()));
		d.addProperty("HandCharge", money(q.get("hand").getAsDouble()));
		d.addProperty("AddedAmt", money(q.get("added").getAsDouble()));
		d.addProperty("OffersCost", money(q.get("off").getAsDouble()));
		d.add("DisCountaID", order.get("offTitle"));
		d.addProperty("VehicleAmt", "0");
		for (String key : Arrays.asList("Recipient", "InPhone", "Payable", "Address", "Zip")) {
			d.addProperty(key, invoice.has(key) ? invoice.get(key).getAsString() : "");
		}
		d.addProperty("PayorderDeposit", money(q.get("deposit").getAsDouble()));
		d.addProperty("OrderFinedePosit", money(q.get("fine").getAsDouble()));
		d.addProperty("PayorderAmount", money(q.get("total").getAsDouble()));
		d.addProperty("PayMoney", money(due(order)));
		return d;
	}

	/** The city's stores, each with its distance from the position that the request gives ("0.0", which the lists hide, without one). */
	private JsonArray cityStores(Map<String, String> p) {
		JsonArray rows = new JsonArray();
		String lat = p.getOrDefault("latitude", ""), lng = p.getOrDefault("longitude", "");
		for (JsonElement e : stores) {
			JsonObject store = e.getAsJsonObject().deepCopy();
			if (store.get("cityID").getAsString().equals(p.get("cityID"))) {
				store.addProperty("distance", lat.isEmpty() || lng.isEmpty() ? "0.0" : km(store, Double.parseDouble(lat), Double.parseDouble(lng)));
				rows.add(store);
			}
		}
		return rows;
	}

	/** The distance from the position to the store, near enough within a city. */
	private static String km(JsonObject store, double lat, double lng) {
		double north = store.get("lat").getAsDouble() - lat, east = (store.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return String.format(Locale.ROOT, "%.1fkm", 111.2 * Math.hypot(north, east));
	}

	/** What rules out the chosen city, stores and times, or null when they are fine. */
	private String refusal(Map<String, String> p) {
		LocalDateTime begin, end;
		try {
			begin = LocalDateTime.parse(p.getOrDefault("beginTime", ""), TIME);
			end = LocalDateTime.parse(p.getOrDefault("endTime", ""), TIME);
		} catch (DateTimeParseException e) {
			return "请选择取还车时间";
		}
		if (begin.isBefore(LocalDateTime.now())) {
			return "取车时间不能早于当前时间";
		}
		if (!end.isAfter(begin)) {
			return "还车时间必须晚于取车时间";
		}
		JsonObject take = find(stores, "TradareaID", p.get("takeplaceid")), back = find(stores, "TradareaID", p.get("returnplaceid"));
		if (take == null || !take.get("cityID").getAsString().equals(p.get("cityid"))) {
			return "取车门店不在所选城市";
		}
		if (back == null || !back.get("cityID").getAsString().equals(p.get("cityid"))) {
			return "还车门店不在所选城市";
		}
		return null;
	}

	/** Rental days: every started 24 hours counts as a day, at least one. */
	static int days(String begin, String end) {
		return days(LocalDateTime.parse(begin, TIME), LocalDateTime.parse(end, TIME));
	}

	static int days(LocalDateTime begin, LocalDateTime end) {
		long minutes = Duration.between(begin, end).toMinutes();
		return (int) Math.max(1, (minutes + 1439) / 1440);
	}

	/** The cars of this type that the store still has for the period: its stock less the orders (of both versions) that hold one then. */
	int available(JsonObject car, String store, String begin, String end) {
		JsonElement stock = car.getAsJsonObject("stock").get(store);
		int left = stock == null ? 0 : stock.getAsInt();
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			int state = o.get("state").getAsInt();
			if ((state == UNPAID || state == PAID) && o.get("cartypeid").getAsString().equals(car.get("cartypeid").getAsString())
					&& o.get("tplaceid").getAsString().equals(store) && o.get("beginTime").getAsString().compareTo(end) < 0
					&& o.get("endTime").getAsString().compareTo(begin) > 0) {
				left--;
			}
		}
		return left - OtherSite.booked(s, car.get("cartypeid").getAsString(), store, begin, end);
	}

	private Object carList(Map<String, String> p) {
		int days = days(p.get("beginTime"), p.get("endTime"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray cityStores = cityStores(p);
		for (JsonElement e : carTypes) {
			JsonObject car = e.getAsJsonObject();
			boolean inCity = false;
			for (JsonElement store : cityStores) {
				inCity |= car.getAsJsonObject("stock").has(store.getAsJsonObject().get("TradareaID").getAsString());
			}
			if (inCity) {
				JsonObject row = car.deepCopy();
				row.remove("stock");
				row.addProperty("average", money(car.get("price").getAsDouble()));
				row.addProperty("amt", money(car.get("price").getAsDouble() * days));
				row.addProperty("iscan", "" + (available(car, p.get("tplaceid"), p.get("beginTime"), p.get("endTime")) > 0));
				row.addProperty("img", CAR_IMAGES + car.get("cartypename").getAsString() + ".png");
				rows.add(row);
			}
		}
		if (!"2".equals(p.get("orderby"))) {
			Comparator<JsonObject> byPrice = Comparator.comparingDouble(r -> r.get("price").getAsDouble());
			rows.sort("1".equals(p.get("orderby")) ? byPrice.reversed() : byPrice);
		}
		JsonArray data = new JsonArray();
		rows.forEach(data::add);
		JsonObject o = new JsonObject();
		o.add("data", StubServer.list(data));
		return o;
	}

	/**
	 * The charges of a trip (car type, times, extra codes, discount): days, price, rent, insurance, hand, the chosen
	 * extras with their amounts, added (their sum), the discount (offTitle, off), total, deposit and fine.
	 */
	private JsonObject charges(String carTypeId, String begin, String end, String extraCodes, String offTitle, double off) {
		JsonObject car = find(carTypes, "cartypeid", carTypeId), q = new JsonObject();
		int days = days(begin, end);
		double price = car.get("price").getAsDouble(), added = 0;
		JsonArray chosen = new JsonArray();
		for (String code : extraCodes == null ? new String[0] : extraCodes.split(",")) {
			JsonObject extra = find(extras, "code", code);
			if (extra != null) {
				JsonObject line = new JsonObject();
				line.addProperty("name", extra.get("name").getAsString());
				line.addProperty("amount", extra.get("price").getAsDouble() * days);
				added += extra.get("price").getAsDouble() * days;
				chosen.add(line);
			}
		}
		q.addProperty("days", days);
		q.addProperty("price", price);
		q.addProperty("rent", price * days);
		q.addProperty("insurance", charges.get("insurance").getAsDouble() * days);
		q.addProperty("hand", charges.get("handCharge").getAsDouble());
		q.add("extras", chosen);
		q.addProperty("added", added);
		q.addProperty("offTitle", offTitle);
		q.addProperty("off", off);
		q.addProperty("total", price * days + q.get("insurance").getAsDouble() + q.get("hand").getAsDouble() + added - off);
		q.addProperty("deposit", car.get("deposit").getAsDouble());
		q.addProperty("fine", charges.get("fineDeposit").getAsDouble());
		return q;
	}

	/** The charges of the trip that a booking request describes, without extras or discount. */
	private JsonObject quote(Map<String, String> p) {
		return charges(p.get("carTypeID"), p.get("beginTime"), p.get("endTime"), "", "", 0);
	}

	/** The charges of a stored order. */
	JsonObject charges(JsonObject order) {
		return charges(order.get("cartypeid").getAsString(), order.get("beginTime").getAsString(), order.get("endTime").getAsString(),
				order.get("extras").getAsString(), order.get("offTitle").getAsString(), order.get("offMoney").getAsDouble());
	}

	/**
	 * The discounts for a member's trip of so many days: the promotions that apply by themselves (ZDYH), then the
	 * member's unused coupons that have not expired, with TermErr telling why one can't be used for this trip.
	 */
	private JsonArray discounts(String phone, int days) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("promotions")) {
			JsonObject promotion = e.getAsJsonObject();
			if (days >= promotion.get("minDays").getAsInt()) {
				rows.add(discount(promotion, money(promotion.get("perDay").getAsDouble() * days), "", true));
			}
		}
		for (JsonElement e : mine(coupons, phone)) {
			JsonObject coupon = e.getAsJsonObject();
			int minDays = coupon.get("minDays").getAsInt();
			if ("unused".equals(coupon.get("state").getAsString())
					&& !LocalDate.parse(coupon.get("EndDt").getAsString()).isBefore(LocalDate.now())) {
				rows.add(discount(coupon, coupon.get("offMoney").getAsString(), days < minDays ? "租期满" + minDays + "天可用" : "", false));
			}
		}
		return rows;
	}

	private static JsonObject discount(JsonObject from, String offMoney, String termErr, boolean automatic) {
		JsonObject row = new JsonObject();
		row.add("Id", from.get("Id"));
		row.add("Title", from.get("Title"));
		row.addProperty("offMoney", offMoney);
		row.addProperty("TermErr", termErr);
		row.addProperty("ZDYH", automatic);
		return row;
	}

	/** The discount with this id that can be taken off this member's trip, or null. */
	private JsonObject usableDiscount(Map<String, String> p) {
		JsonObject d = find(discounts(p.get("phone"), days(p.get("beginTime"), p.get("endTime"))), "Id", p.get("ActivityId"));
		return d == null || !d.get("TermErr").getAsString().isEmpty() ? null : d;
	}

	/** An activation code not yet used gives the member a coupon valid for the code's days. */
	private Object activate(Map<String, String> p) {
		JsonObject code = find(s.seed.getAsJsonArray("activationCodes"), "code", p.getOrDefault("actCode", "").trim());
		if (Accounts.member(s, p.get("phone")) == null) {
			return Accounts.answer(1, "请先登录");
		}
		if (code == null) {
			return Accounts.answer(1, "激活码不存在");
		}
		if (!code.get("phone").getAsString().isEmpty()) {
			return Accounts.answer(1, "激活码已被使用");
		}
		code.addProperty("phone", p.get("phone"));
		JsonObject coupon = new JsonObject();
		coupon.addProperty("Id", "" + (maxId(coupons, "Id") + 1));
		coupon.addProperty("phone", p.get("phone"));
		coupon.add("Title", code.get("Title"));
		coupon.add("offMoney", code.get("offMoney"));
		coupon.add("minDays", code.get("minDays"));
		coupon.addProperty("state", "unused");
		coupon.addProperty("EndDt", LocalDate.now().plusDays(code.get("validDays").getAsInt()).toString());
		coupons.add(coupon);
		return Accounts.answer(0, "激活成功");
	}

	/** The charge lines of the order being booked, as DetailActivity folds them (flag 1 and 2 notes, 3 total, 4 deposits). */
	private JsonArray detail(Map<String, String> p) {
		JsonObject d = usableDiscount(p);
		JsonObject q = charges(p.get("carTypeID"), p.get("beginTime"), p.get("endTime"), p.get("OrderExtraCharg"),
				d == null ? "" : d.get("Title").getAsString(), d == null ? 0 : d.get("offMoney").getAsDouble());
		JsonArray rows = new JsonArray();
		rows.add(line("车辆租金", money(q.get("rent").getAsDouble()), 0));
		rows.add(line("日租金", money(q.get("price").getAsDouble()) + "元/天 × " + q.get("days").getAsInt() + "天", 1));
		rows.add(line("基本保险", money(q.get("insurance").getAsDouble()), 0));
		rows.add(line("手续费", money(q.get("hand").getAsDouble()), 0));
		for (JsonElement e : q.getAsJsonArray("extras")) {
			rows.add(line(e.getAsJsonObject().get("name").getAsString(), money(e.getAsJsonObject().get("amount").getAsDouble()), 0));
		}
		if (d != null) {
			rows.add(line("优惠金额", "-" + money(q.get("off").getAsDouble()), 2));
			rows.add(line("优惠活动", q.get("offTitle").getAsString(), 2));
		}
		rows.add(line("订单总额", money(q.get("total").getAsDouble()), 3));
		rows.add(line("车辆押金", money(q.get("deposit").getAsDouble()), 4));
		rows.add(line("违章押金", money(q.get("fine").getAsDouble()), 4));
		return rows;
	}

	private static JsonObject line(String name, String price, int flag) {
		JsonObject row = new JsonObject();
		row.addProperty("Name", name);
		row.addProperty("PreePrice", price);
		row.addProperty("Flag", flag);
		return row;
	}

	/** Creates the member's unpaid order: 9 asks for the personal info first, 12 for the unpaid order there is. */
	private Object insert(Map<String, String> p) {
		JsonObject member = Accounts.member(s, p.get("phone"));
		if (member == null) {
			return Accounts.answer(1, "请先登录");
		}
		if (member.get("RealName").getAsString().isEmpty() || member.get("IdCard").getAsString().isEmpty()) {
			return Accounts.answer(9, "请先完善个人信息（真实姓名和证件号码）");
		}
		for (JsonElement e : mine(orders, p.get("phone"))) {
			if (e.getAsJsonObject().get("state").getAsInt() == UNPAID) {
				return Accounts.answer(12, "您有未支付的订单，请先支付或取消该订单");
			}
		}
		String refusal = refusal(p);
		if (refusal != null) {
			return Accounts.answer(1, refusal);
		}
		JsonObject car = find(carTypes, "cartypeid", p.get("carTypeID"));
		if (car == null || available(car, p.get("takeplaceid"), p.get("beginTime"), p.get("endTime")) <= 0) {
			return Accounts.answer(1, "该车型在所选时间已无库存");
		}
		JsonObject d = usableDiscount(p);
		if (d == null && !"0".equals(p.get("ActivityId"))) {
			return Accounts.answer(1, "所选优惠不可用");
		}
		JsonObject order = new JsonObject(), invoice = mineById(invoices, "InvoiceID", p.get("phone"), p.get("InvoiceID"));
		order.addProperty("orderID", "" + (maxId(orders, "orderID") + 1));
		order.addProperty("phone", p.get("phone"));
		order.addProperty("cartypeid", p.get("carTypeID"));
		order.addProperty("cityID", Integer.valueOf(p.get("cityid")));
		order.addProperty("tplaceid", p.get("takeplaceid"));
		order.addProperty("returnplaceid", p.get("returnplaceid"));
		order.addProperty("beginTime", p.get("beginTime"));
		order.addProperty("endTime", p.get("endTime"));
		order.addProperty("created", LocalDateTime.now().format(TIME));
		order.addProperty("extras", p.getOrDefault("OrderExtraCharg", ""));
		order.addProperty("offTitle", d == null ? "" : d.get("Title").getAsString());
		order.addProperty("offMoney", d == null ? "0" : d.get("offMoney").getAsString());
		order.add("invoice", invoice == null ? null : invoice.deepCopy());
		order.addProperty("state", UNPAID);
		order.addProperty("paid", 0);
		orders.add(order);
		JsonObject coupon = d == null ? null : mineById(coupons, "Id", p.get("phone"), d.get("Id").getAsString());
		if (coupon != null) {
			coupon.addProperty("state", "used");
			coupon.add("orderId", order.get("orderID"));
		}
		JsonObject o = Accounts.answer(0, "下单成功");
		o.add("data", order.get("orderID"));
		return o;
	}

	static String money(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	static JsonObject find(JsonArray rows, String key, String value) {
		for (JsonElement e : rows) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The rows that belong to the member with this phone. */
	static JsonArray mine(JsonArray rows, String phone) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				mine.add(e);
			}
		}
		return mine;
	}

	static JsonObject mineById(JsonArray rows, String key, String phone, String id) {
		return find(mine(rows, phone), key, id);
	}

	private static JsonObject mineById(JsonArray rows, String key, Map<String, String> p) {
		return mineById(rows, key, p.get("phone"), p.get(key.toLowerCase()));
	}

	static int maxId(JsonArray rows, String key) {
		int max = 0;
		for (JsonElement e : rows) {
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		}
		return max;
	}
}
