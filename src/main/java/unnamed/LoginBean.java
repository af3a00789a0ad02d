package unnamed;

/**
 * A member as log in, register and first log in answer it: status 0 ok, 10 phone not verified.
 */
public class LoginBean {
	/**
	 * member() fills msg and message with the same Msg text, so either can be read.
	 */
	public String msg, message, memberId, phone, memberLevel, memberLevelName, realName, isBlackList, flag, idCard;
	public int status;
}
