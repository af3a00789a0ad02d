/*
 * Holds five String values for one member (MemberId, RealName, IdCardType, IdCard and IsOld), with
 * plain accessors and a toString that prints all five.
 */
package csd.bean;

public class SelfBean {
	private String MemberId;
    private String RealName;
   
	
	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getIdCardType() {
		return IdCardType;
	}

	public void setIdCardType(String idCardType) {
		IdCardType = idCardType;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		IdCard = idCard;
	}

	/**
	 * IsOld is a String, not a boolean, so whatever text is set comes back unchanged and nothing
	 * here converts it.
	 */
	public String getIsOld() {
		return IsOld;
	}

	public void setIsOld(String isOld) {
		IsOld = isOld;
	}

	/**
	 * These fields sit after their accessors, which Java permits; all start null.
	 */
	private String IdCardType;
	private String IdCard;
    private String IsOld;
   
   
	
	
	@Override
	public String toString() {
		return "SelfBean [MemberId=" + MemberId + ", RealName=" + RealName
				+ ", IdCardType=" + IdCardType + ", IdCard=" + IdCard
				+ ", IsOld=" + IsOld + "]";
	}
	
	
}
