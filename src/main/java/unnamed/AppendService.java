package unnamed;

/** An extra service of a booking with its price a day and for the whole rental; checked when chosen. */
public class AppendService {
	/**
	 * Prices are strings. checked is false until the service is chosen.
	 */
	public String name, dayPrice, totalPrice;
	public boolean checked;
}
