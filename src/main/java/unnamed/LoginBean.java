package unnamed;

/**
 * A member as log in, register and first log in answer it. The log-in screen reads the one-letter
 * fields, the register screens the named ones; both hold the same answer:
 * a memberId, b phone, c memberLevel, d memberLevelName, e ID card, f realName, g isBlackList, h flag,
 * i status (0 ok, 10 phone not verified), j msg.
 */
public class LoginBean {
	public String a, b, c, d, e, f, g, h, j;
	public int i;
	public String msg, message, memberId, phone, memberLevel, memberLevelName, realName, isBlackList, flag;
	public int status;
}
