package unnamed;

/**
 * The answer {"Status":…,"Msg":…} of the 8055 server. Screens read the status as code, status or c and
 * the message as message or d; all hold the same answer.
 */
public class ApiResult {
	public int code, status, c;
	public String message, d;
}
