package unnamed;

/**
 * A member's info. The profile screen reads a phone, b ID card, c status (0 ok), d message, e real name,
 * f "1" while name and ID card may still be filled in; the account screen reads the named fields.
 */
public class MemberBean {
	public String a, b, d, e, f;
	public int c;
	public int status;
	public String message, phone, cardName, balance, beans, cardImagePath;
}
