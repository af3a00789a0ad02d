package unnamed;

/**
 * The answer {"Status":…,"Msg":…} of the 8055 server. Screens read the status as code or status; both
 * hold the same answer.
 */
public class ApiResult {
	/**
	 * Screens read either code or status, so both must carry the answer.
	 */
	public int code, status;
	public String message;
}
