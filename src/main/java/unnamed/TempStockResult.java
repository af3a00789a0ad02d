package unnamed;

/**
 * A car held for a booking: code 0 held, 2 the times are no longer valid, 7 the stock changed.
 */
public class TempStockResult {
	/**
	 * getTempStockResul sets code to 1 when the answer has no Status.
	 */
	public int code;
	public String tempStockId, message;
}
