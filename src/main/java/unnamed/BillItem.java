package unnamed;

/** A member's saved invoice data. */
public class BillItem {
	/**
	 * All fields are plain strings.
	 */
	public String id, recipient, invoiceTitle, zipCode, address;
}
