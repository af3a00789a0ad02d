/*
 * Response envelope with a status code, a message and one MemberAccountBean payload. Only the
 * payload has a setter, and toString includes the payload's own toString.
 */
package csd.bean;

public class MemberAccount {
	private int status;
	private String msg;
	private MemberAccountBean data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public MemberAccountBean getData() {
		return data;
	}

	public void setData(MemberAccountBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MemberAccount [status=" + status + ", msg=" + msg + ", data="
				+ data + "]";
	}

}
