package unnamed;

import java.util.List;

/** One order with its charges and extra services; resultCode "3" when it can't be had. */
public class OrderDetail {
	/**
	 * MyOrderDetail sets resultCode to "0" or "3" only, after Gson has filled the other fields.
	 */
	public String stateId, paidAmount, resultCode, message, takeAddress, returnAddress, carTypeName, cityName, takeTime,
			returnTime, deposit, rent, dayRent, weekRent, festivalRent, appendPrice, favorablePrice, favorableName,
			shouldPay;
	public List<String> serviceNames, servicePrices;
}
