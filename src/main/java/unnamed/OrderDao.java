package unnamed;

import java.util.List;

import org.json.JSONObject;

import csd.common.ActivityNavigator;
import csd.common.PhoneValidator;

/** The member's orders on the 8055 server: the list, one order, paying and cancelling. */
public class OrderDao {

	/** A page of the orders in a state and time; one Order with statusCode "3" and the message on failure. */
	public List<Order> MyOrderList(String memberId, String stateId, String getCarTime, String returnCarTime,
			String pageIndex, String pageSize) {
		// Only the two times are encoded; the ids and page values go in as given.
		JSONObject json = ServerApi.get("Order/MyOrderList?memberid=" + memberId + "&stateid=" + stateId
				+ "&getcartime=" + PhoneValidator.encode(getCarTime) + "&returncartime="
				+ PhoneValidator.encode(returnCarTime) + "&pageindex=" + pageIndex + "&pagesize=" + pageSize);
		return ServerApi.page(json, "Orders", Order.class);
	}

	public OrderDetail MyOrderDetail(String orderId) {
		JSONObject json = ServerApi.get("Order/MyOrderDetail?orderid=" + orderId);
		// Gson fills the fields from the answer's capitalized keys. resultCode and message are set
		// afterwards, so they win.
		OrderDetail detail = ServerApi.bean(json, OrderDetail.class);
		// Any Status but 0, including a missing one, becomes "3".
		detail.resultCode = json.optInt("Status", 1) == 0 ? "0" : "3";
		detail.message = json.optString("Msg");
		return detail;
	}

	public PayInfo MyOrderPayInfo(String memberId, String orderId) {
		return payInfo(ServerApi.get("Order/GetOrderPayInfo?memberid=" + memberId + "&orderid=" + orderId));
	}

	/** Pays the order from the cash (a) or coin (b) account; resultCode "0" paid, "1" not. */
	public PayInfo MyOrderPay(String memberId, String orderId, String payType) {
		return payInfo(ServerApi.get("Order/OrderPay?memberid=" + memberId + "&orderid=" + orderId + "&paytype="
				+ payType));
	}

	public ApiResult MyOrderCancel(String orderId) {
		// This answer is read by ActivityNavigator.getResult, not by ServerApi.answer, so the
		// Status 1 fallback there does not apply.
		return ActivityNavigator.getResult(ServerApi.URL + "Order/CancelOrder?orderid=" + orderId);
	}

	/** The answer of GetOrderPayInfo and OrderPay, as OrderSuccess reads it too. */
	private static PayInfo payInfo(JSONObject json) {
		PayInfo info = new PayInfo();
		int status = json.optInt("Status", 1);
		// Status 0 and 1 pass through as "0" and "1", and any other value, e.g. 5, becomes "3". A
		// missing Status gives "1".
		info.resultCode = status == 0 || status == 1 ? String.valueOf(status) : "3";
		info.message = json.optString("Msg");
		info.paidAmount = json.optString("PaidAmount");
		// The key must be spelled exactly as the server sends it, or payAmount stays empty.
		info.payAmount = json.optString("SouldPayMoeny");
		info.cashBalance = json.optString("CashBalance");
		info.coinBalance = json.optString("GoldBalance");
		info.coinLimit = json.optString("MaxPay");
		return info;
	}
}
