package unnamed;

import java.util.List;

/** One page of a member's addresses, and how many there are in all. */
public class AddressListResult {
	public int code;
	public String message;
	public List<AddressItem> addresses;
	/**
	 * totalCount can exceed addresses.size() when there are more pages.
	 */
	public int totalCount;
}
