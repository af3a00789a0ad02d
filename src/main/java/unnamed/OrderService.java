package unnamed;

import org.json.JSONObject;

import csd.common.ActivityNavigator;
import csd.common.PhoneValidator;

/** Booking calls of the 8055 server: an order already there, holding a car, the charges, making the order. */
public class OrderService {

	/** status 1 and the order in message when the member already has an order in that time. */
	public static ApiResult IsExistOrderDetail(String memberId, String takeTime, String returnTime) {
		// The times are encoded. The answer is read by ActivityNavigator.getResult, not by
		// ServerApi.answer.
		return ActivityNavigator.getResult(ServerApi.URL + "Order/IsExistOrder?memberid=" + memberId + "&taketime="
				+ PhoneValidator.encode(takeTime) + "&returntime=" + PhoneValidator.encode(returnTime));
	}

	/** Holds a car of the type at the store for the time; tempStockId is the hold made before, if any. */
	public static TempStockResult getTempStockResul(String memberId, String takeCityId, String returnCityId,
			String takeTime, String returnTime, String carTypeId, String tempStockId, String placeId) {
		// All eight values go into the query; only the two times are encoded.
		JSONObject json = ServerApi.get("Order/SaveTempStock?memberid=" + memberId + "&takecity=" + takeCityId
				+ "&returncity=" + returnCityId + "&taketime=" + PhoneValidator.encode(takeTime) + "&returntime="
				+ PhoneValidator.encode(returnTime) + "&cartypeid=" + carTypeId + "&tempstockid=" + tempStockId
				+ "&placeid=" + placeId);
		TempStockResult result = new TempStockResult();
		// A missing Status gives 1, which is none of the codes TempStockResult names.
		result.code = json.optInt("Status", 1);
		result.tempStockId = json.optString("TempStockId");
		result.message = json.optString("Msg");
		return result;
	}

	/** json is an OrderRequest's GetJsonString(). */
	public static OrderConfirmData GetOrderConfrimData(String json) {
		JSONObject answer = ServerApi.post("Order/GetOrderConfrimData", json);
		// Gson maps capitalized keys such as LevelName onto levelName. resultCode and message then
		// replace whatever Gson set.
		OrderConfirmData data = ServerApi.bean(answer, OrderConfirmData.class);
		data.resultCode = answer.optInt("Status", 1);
		data.message = answer.optString("Msg");
		return data;
	}

	public static CreateOrderResult CreateOrder(String json) {
		JSONObject answer = ServerApi.post("Order/CreateOrder", json);
		CreateOrderResult result = ServerApi.bean(answer, CreateOrderResult.class);
		// errorFlag is 0 only for Status 0; any other or missing Status gives 1.
		result.errorFlag = answer.optInt("Status", 1) == 0 ? 0 : 1;
		result.message = answer.optString("Msg");
		return result;
	}
}
