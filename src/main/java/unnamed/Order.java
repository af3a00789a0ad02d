package unnamed;

/** A row of the member's orders. */
public class Order extends PageRow {
	/**
	 * All values stay as the server's text; statusCode, message and totalCount come from PageRow.
	 */
	public String orderId, stateId, stateName, carTypeName, takeTime, returnTime, sumPrice;
}
