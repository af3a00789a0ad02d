package unnamed;

import java.util.ArrayList;

/** The charges of a booking before the order is made; resultCode 0 when they could be worked out. */
public class OrderConfirmData {
	/**
	 * This is set from Status after Gson fills the other fields. A missing Status gives 1.
	 */
	public int resultCode;
	public String message, levelName, orderDeposit, rent, avgPrice, leaseDays, appendPrice, acPrice, sumPrice,
			violationDeposit;
	public ArrayList<AppendService> appendServices;
}
