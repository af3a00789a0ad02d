package unnamed;

/**
 * A car held for a booking: code 0 held, 2 the times are no longer valid, 7 the stock changed; a/b/c
 * are the same code, tempStockId and message under the names some screens read.
 */
public class TempStockResult {
	public int code, a;
	public String tempStockId, b, message, c;
}
