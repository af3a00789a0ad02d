package unnamed;

/** The made order: errorFlag 1 when it could not be made, exitFlag 1 when the booking must start again. */
public class CreateOrderResult {
	public int errorFlag, exitFlag;
	/**
	 * orderId refers to the made order. message accompanies the flags.
	 */
	public String message, orderId;
}
