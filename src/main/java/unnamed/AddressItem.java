package unnamed;

/** A member's saved address with its delivery price; defaultFlag "1" marks the default one. */
public class AddressItem {
	/**
	 * All values are strings, so defaultFlag is compared with "1".
	 */
	public String addressId, addressText, price, defaultFlag;
}
