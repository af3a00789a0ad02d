package unnamed;

/** A way to pay for a level. */
public class UpgradeOption {
	/**
	 * payType is 0 when the answer lacks PayType.
	 */
	public int payType;
	public String money, title;
}
