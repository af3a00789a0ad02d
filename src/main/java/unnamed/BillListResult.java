/*
 * A list of the member's saved invoices, with the answer's code and message.
 */
package unnamed;

import java.util.List;

public class BillListResult {
	public int code;
	public String message;
	public List<BillItem> items;
}
