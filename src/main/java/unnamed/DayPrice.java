package unnamed;

/** The price of one day of a rental. */
public class DayPrice {
	/**
	 * DayPriceAdapter adds the ￥ sign, so price has none.
	 */
	public String week, price, today;
}
