/*
 * Stores three string values, settable through setters or all at once through the three-argument
 * constructor.
 */
package csd.bean;

public class MemberAccountBean {
	private String PreAccount;
	private String MemberBalance;
	private String Beenz;

	public String getPreAccount() {
		return PreAccount;
	}

	public void setPreAccount(String preAccount) {
		PreAccount = preAccount;
	}

	public String getMemberBalance() {
		return MemberBalance;
	}

	public void setMemberBalance(String memberBalance) {
		MemberBalance = memberBalance;
	}

	public String getBeenz() {
		return Beenz;
	}

	public void setBeenz(String beenz) {
		Beenz = beenz;
	}

	@Override
	public String toString() {
		// The label printed is MemberAccount, not the class name.
		return "MemberAccount [PreAccount=" + PreAccount + ", MemberBalance="
				+ MemberBalance + ", Beenz=" + Beenz + "]";
	}

	/**
	 * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
	 * keeps new MemberAccountBean() compiling.
	 */
	public MemberAccountBean() {
	}

	public MemberAccountBean(String preAccount, String memberBalance,
			String beenz) {
		// Calls Object's constructor, which the compiler would insert anyway.
		super();
		PreAccount = preAccount;
		MemberBalance = memberBalance;
		Beenz = beenz;
	}

}
