package unnamed;

/** What an order still costs and what the member's accounts hold; resultCode "0" ok, "3" not to be had. */
public class PayInfo {
	/**
	 * OrderDao.payInfo sets resultCode to "0", "1" or "3", with a missing Status giving "1".
	 */
	public String paidAmount, resultCode, message, payAmount, cashBalance, coinBalance, coinLimit;
}
