package unnamed;

/** The booking as the order confirmation and the new order send it. */
public class OrderRequest {
	public String memberId, takeDate, takeTime, returnDate, returnTime, takePlaceName, returnPlaceName, serviceIds,
			tempStockId, receivePerson, invoiceTitle, refAddress, zipCode;
	public int carTypeId, cityId, favorId, isTakeSend, isReturnSend, isGps, takePlaceId, returnPlaceId;
	public double version;

	/** The JSON text the server reads: the fields with a capital first letter. */
	public String GetJsonString() {
		// Gson's UPPER_CAMEL_CASE turns memberId into MemberId. version goes out as a JSON number.
		return ServerApi.toJson(this);
	}
}
