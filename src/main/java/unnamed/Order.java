package unnamed;

/** A row of the member's orders; statusCode "3" marks a message in place of orders. */
public class Order {
	public String statusCode, message, totalCount;
	public String orderId, stateId, stateName, carTypeName, takeTime, returnTime, sumPrice;
}
