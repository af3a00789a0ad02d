package unnamed;

/** A car type free for the chosen time, with its price and its discounts for 5 and 15 days. */
public class CarType {
	/**
	 * CarTypeAdapter reads empty discounts as none, isShow "1" as other stores, and status "0" as
	 * booked out.
	 */
	public String carTypeId, carTypeName, contain, img, isShow, price, status, discount, licenseFee, description,
			fiveDiscount, fifteenDiscount;
}
