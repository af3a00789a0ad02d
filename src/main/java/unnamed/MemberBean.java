package unnamed;

/**
 * A member's info: status 0 ok, isEdit "1" while name and ID card may still be filled in.
 */
public class MemberBean {
	public int status;
	/**
	 * All values stay as the server's text; balance and beans are not parsed as numbers.
	 */
	public String message, phone, cardName, balance, beans, cardImagePath, idCard, realName, isEdit;
}
